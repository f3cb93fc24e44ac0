package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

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
