/*
 * Connects a view that reports video errors, frames and dialog requests with a presenter that adds
 * an image selection entry point.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface KSongContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void handleVideoError();

        void showReputationDialog(boolean isSave);

        /**
         * A general completion callback that takes an int action code and an untyped Object
         * payload, which the receiver must cast.
         */
        void onMarketDone(int action, Object obj);

        void addFrame(VideoTrimmerFrameBean bean);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void openImgSelect();
    }
}
