/*
 * Declares a view that the presenter can query for the SubEditVideoObject, the media position and
 * duration and its height, and tell to show an effect panel or report progress.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

public interface MattingContract {

    interface View extends BaseView {
        SubEditVideoObject getVideoObject();

        void onProgress();

        void onProgress(long current);

        long getMediaCurrent();

        long getMeduaDuration();

        void showEffectPanel(int id);

        /**
         * The three-argument form adds a height to set and a flag for whether the video panel is
         * shown.
         */
        void showEffectPanel(int id, int setHeight, boolean needShowVideoPanel);

        int getViewHeight();

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
