/*
 * Splash contract. registePermission is the one method the presenter adds. The view declares
 * permissinDone, checkModeDone and fetchConfigDone with boolean outcomes, delayDone, a channel
 * Drawable getter and a FragmentActivity getter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface SplashContract {

    interface View extends BaseView {
        void permissinDone(boolean granted);

        void checkModeDone(boolean isAdMode);

        Drawable getChannelBg();

        void fetchConfigDone(boolean done);

        void delayDone();

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void registePermission();
    }
}
