/*
 * Declares a paged template list view: showResult takes AIFaceTemplateBean samples,
 * showMoreComplete, showMoreError and showMoreEnd cover further loading, and showPageLoading and
 * pageError cover the page state; the presenter adds nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface AIFaceTemplateContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void showResult(List<AIFaceTemplateBean> samples);

        void showMoreComplete(List<AIFaceTemplateBean> samples);

        void showMoreError(String error);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String message);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
