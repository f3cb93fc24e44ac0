/*
 * Mirrors the image check contract for video. selectVideo takes a request code and
 * onDetectionVideo takes a path. The view exposes a FragmentActivity and a Fragment and declares
 * onDetectionVideoResult for a VideoCheckBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.VideoCheckBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface ProhibitedVideoDetectionContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        Fragment getFragment();

        void onDetectionVideoResult(VideoCheckBean bean);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void selectVideo(int requestCode);

        void onDetectionVideo(String path);
    }
}
