/*
 * Declares a presenter whose startConversion takes a Context, an integer media type and two
 * strings. The view supplies its activity and Fragment and receives a path through
 * onConversionCompleted.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface FormatConversionContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onConversionCompleted(String descPath);

        Fragment getFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void startConversion(Context context, int mediaType, String info, String descType);
    }
}
