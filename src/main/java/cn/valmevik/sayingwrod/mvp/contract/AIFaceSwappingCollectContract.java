/*
 * Declares a paged list view of AIFaceTemplateBean items: showResult takes a result list,
 * showMoreComplete, showMoreEnd and showMoreError cover further loading, and showPageLoading and
 * pageError cover the page state. The presenter adds nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface AIFaceSwappingCollectContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showMoreEnd();

        void pageError(String message);

        void showMoreComplete(List<AIFaceTemplateBean> aiFaceTemplateBeans);

        void showResult(List<AIFaceTemplateBean> aiFaceTemplateBeans);

        void showMoreError(String message);

        void showPageLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
