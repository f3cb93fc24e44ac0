/*
 * Transition list contract that pairs a VideoMatterItem list load and its three page states with
 * per-item download callbacks. The presenter declares nothing beyond BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface TransitionAnimFragmentContract {

    interface View extends BaseView {
        void fetchDone(List<VideoMatterItem> result);

        void showStateLoading();

        void showStateError(String msg);

        void showStateComplete();

        void onDownloadStart();

        /**
         * The success call carries the item's list position as well as the item itself.
         */
        void onDownloadSuccess(int pos, VideoMatterItem bean);

        void onDownloadFail();

        void onDownloading(int progress);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
