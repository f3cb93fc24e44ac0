package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import java.util.List;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

public interface VideoBgFragmentContract {

    interface View extends BaseView {
        void setVideos(List<ResourceBean> imgs);

        void showEmpty();

        FragmentActivity getViewContext();

        Fragment getViewFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getVideoList();

        void fetchVideos(String id, String key);
    }
}
