/*
 * Declares a view that takes a list of AiFaceTemplateType values, a loading state and an error
 * message; the presenter side declares nothing beyond BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.AiFaceTemplateType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface AIFaceSwappingContract {

    interface View extends BaseView {
        void pageError(String msg);

        void onTemplatesTypeResult(List<AiFaceTemplateType> lists);

        void pageLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
