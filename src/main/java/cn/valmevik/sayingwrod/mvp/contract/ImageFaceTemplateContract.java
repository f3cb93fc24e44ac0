/*
 * Declares a view for AIFaceTemplateBean lists. showResult and showMoreComplete both carry
 * templates, and showMoreError and showMoreEnd close a further load. The view also has page
 * loading and error states. The presenter declares nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface ImageFaceTemplateContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showResult(List<AIFaceTemplateBean> templateBeans);

        void showMoreComplete(List<AIFaceTemplateBean> templateBeans);

        void showMoreError(String err);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String error);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
