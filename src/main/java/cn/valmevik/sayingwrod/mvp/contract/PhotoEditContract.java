/*
 * Photo edit contract. getAgeList and getHaristylePicList return their lists directly, but
 * getActionList returns nothing. The view declares initActionList to receive a list of ImgBeans.
 * The preview callback takes an ImgBeans item, a Rect and a URL.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.Rect;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.template.PicBackgroundEnum;

import java.util.List;

public interface PhotoEditContract {

    interface View extends BaseView {
        void initActionList(List<ImgBeans> resoures);

        void previewActionVideo(ImgBeans imgBeans, Rect rect, String url);

        FragmentActivity getViewContext();

        /**
         * Receives the resulting URL together with the ImgBeans entry it belongs to.
         */
        void onChangeAgeComplete(String url, ImgBeans imgBeans);

        void showPreview();
    }

    interface Presenter<T> extends BasePresenter<T> {
        List<ImgBeans> getAgeList();

        List<PicBackgroundEnum> getHaristylePicList();

        void preview();

        void getActionList();
    }
}
