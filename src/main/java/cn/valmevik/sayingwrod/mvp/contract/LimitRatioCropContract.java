/*
 * Pairs a view that receives a target path and an original path once cropping is done with a
 * presenter that tests whether a path is video.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface LimitRatioCropContract {

    interface View extends BaseView {
        void cropDone(String target, String orginal);
    }

    interface Presenter<T> extends BasePresenter<T> {
        boolean isVideo(String path);
    }
}
