/*
 * Paged material list contract in which fetchVideoType takes an id and a type name. The view keeps
 * the full VideoMatterItem result apart from load-more outcomes (complete, error, end) and from
 * page loading and error states. It supplies its activity through getViewActivity.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface VideoMatterFragmentContract {

    interface View extends BaseView {
        FragmentActivity getViewActivity();

        void showResult(List<VideoMatterItem> songBeans);

        void showMoreComplete(List<VideoMatterItem> songBeans);

        void showMoreError(String err);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String error);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchVideoType(String id, String typeName);
    }
}
