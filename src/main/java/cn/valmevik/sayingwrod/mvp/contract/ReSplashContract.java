/*
 * Splash contract whose presenter adds registePermission and checkAdaudit. The view declares
 * permissinDone and checkModeDone to receive boolean outcomes, plus delayDone, a channel Drawable
 * getter and a FragmentActivity getter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface ReSplashContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void permissinDone(boolean success);

        void checkModeDone(boolean auditMode);

        void delayDone();

        Drawable getChannelBg();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void registePermission();

        void checkAdaudit();
    }
}
