/*
 * Declares a photo editing view that extends AutoSaveVideoObjectPresenter.VideoObjectView, with
 * one completion callback per operation, each given a string and, for the age change, an int age;
 * it can also preview an action video within a head Rect and finish its activity.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.Rect;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

public interface OldPictureContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        FragmentActivity getContext();

        void onRepairComplete(String repairPath);

        void onChangeAgeComplete(String data, int age);

        void onColorizationComplete(String data);

        void onChangeViewToBitmapComplete(String savePath);

        void onChangeViewToGifComplete(String gifPath);

        void previewActionVideo(ImgBeans action, Rect headRect, String actionVideoPath);

        void finishActivity();

        VideoObject getVideoObject();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
