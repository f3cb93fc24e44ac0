/*
 * Declares a paged list of VideoTemplateItem entries: fetchInstep starts loading, and the view
 * gets first-page, further-page, end and error callbacks plus a loading state.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface InStepListContract {

    interface View extends BaseView {
        void showMoreEnd();

        /**
         * pageError and showMoreError both take a String, one for the first page and one for a
         * later page.
         */
        void pageError(String error);

        void showMoreComplete(List<VideoTemplateItem> songBeans);

        void showResult(List<VideoTemplateItem> songBeans);

        void showMoreError(String err);

        void showPageLoading();

        FragmentActivity getViewActivity();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchInstep();
    }
}
