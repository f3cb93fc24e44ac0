/*
 * Background video list contract: getVideoList takes no arguments and fetchVideos takes an id and
 * a key. The view takes ResourceBean lists through setVideos or gets showEmpty, and supplies
 * activity and fragment getters.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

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
