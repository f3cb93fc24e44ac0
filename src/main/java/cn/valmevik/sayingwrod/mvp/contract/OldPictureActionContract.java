/*
 * Pairs a presenter that requests an action list with a view that initialises from the resulting
 * ImgBeans list.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface OldPictureActionContract {

    interface View extends BaseView {
        void initActionList(List<ImgBeans> resoures);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getActionList();
    }
}
