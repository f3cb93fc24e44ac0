/*
 * Cover contract: the presenter takes MatterEvent videos through setVideos and a saveVideo
 * request. The view supplies getImageNum and gets two completion calls, one with a String list for
 * the video covers.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface TriptychCoverContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        int getImageNum();

        void saveVideoCoverComplete(List<String> videoList);

        void saveCoverImageComplete();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void setVideos(List<MatterEvent> videoList);

        void saveVideo();
    }
}
