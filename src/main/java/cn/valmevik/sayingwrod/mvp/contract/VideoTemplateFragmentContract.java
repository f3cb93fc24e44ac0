/*
 * Paged template list contract with the same callbacks as VideoMatterFragmentContract but carrying
 * VideoTemplateConcat lists. fetchVideoType takes a classification_id and a name.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.video.VideoTemplateConcat;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface VideoTemplateFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewActivity();

        void showResult(List<VideoTemplateConcat> songBeans);

        void showMoreComplete(List<VideoTemplateConcat> songBeans);

        void showMoreError(String err);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String error);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchVideoType(String classification_id, String name);
    }
}
