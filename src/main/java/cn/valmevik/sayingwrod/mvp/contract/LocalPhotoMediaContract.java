/*
 * Declares two local media load calls on the presenter and, on the view, a typed query result
 * callback, loading, error and completion states, and an audit callback that pairs an
 * ImageAtionBean with a VideoTemplateMaterial.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface LocalPhotoMediaContract {

    interface View extends BaseView {
        void showStateLoading();

        void showStateError(String msg);

        void showStateComplete();

        FragmentActivity getViewContext();

        void onQueryResult(int queryType, List<VideoTemplateMaterial> datas);

        void onMediaAuditSuccess(ImageAtionBean imageAtionBean, VideoTemplateMaterial material);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void loadLocalPicture(boolean includeGif);

        /**
         * The minimum is an int and the maximum a long, so the two bounds have different ranges.
         */
        void loadLocalVideo(int minDuration, long maxDuration);
    }
}
