/*
 * Solid background contract. The view adds nothing to BaseView, and the presenter returns a list
 * of PureBackgroundEnum synchronously, shaped by the needBlur, needExtraOption and needClose
 * flags.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;

import java.util.List;

public interface PureBgFragmentContract {

    interface View extends BaseView {
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<PureBackgroundEnum> getBgList(boolean needBlur, boolean needExtraOption, boolean needClose);
    }
}
