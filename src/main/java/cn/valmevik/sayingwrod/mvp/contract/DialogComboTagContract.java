/*
 * Declares a presenter with an argument-free getComboTags, and a view whose setComboTags takes a
 * list of MemberTagEnum values.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.MemberTagEnum;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface DialogComboTagContract {

    interface View extends BaseView {
        void setComboTags(List<MemberTagEnum> tagsEnums);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getComboTags();
    }
}
