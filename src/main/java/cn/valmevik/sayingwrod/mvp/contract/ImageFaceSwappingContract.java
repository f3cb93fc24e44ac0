/*
 * Declares a view with loading and error states and an onTemplatesTypeResult callback taking
 * AiFaceTemplateType lists. The presenter adds nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.AiFaceTemplateType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ImageFaceSwappingContract {

    interface View extends BaseView {
        void onTemplatesTypeResult(List<AiFaceTemplateType> result);

        void pageError(String msg);

        void pageLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
