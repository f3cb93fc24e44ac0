/*
 * Unlike the other contracts here, the view extends AutoSaveVideoObjectPresenter.VideoObjectView
 * instead of BaseView directly; the presenter takes a selection Intent with an int destination and
 * declares openImgSelect.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;

public interface BookviewContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void handleVideoSelect(Intent data, int destination);

        void openImgSelect();
    }
}
