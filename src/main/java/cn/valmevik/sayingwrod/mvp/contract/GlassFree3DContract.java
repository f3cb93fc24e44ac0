/*
 * Declares a view exposing a SubEditVideoObject, the current media position, the duration, its
 * height and its activity. It is notified through two onProgress overloads, one with no argument
 * and one taking a long position. The presenter declares nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

public interface GlassFree3DContract {

    interface View extends BaseView {
        SubEditVideoObject getVideoObject();

        long getMediaCurrent();

        long getMeduaDuration();

        FragmentActivity getViewContext();

        int getViewHeight();

        void onProgress();

        void onProgress(long pos);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
