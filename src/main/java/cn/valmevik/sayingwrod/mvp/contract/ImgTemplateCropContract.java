/*
 * Declares a presenter that tests a media string with isVideo and isImg and crops through cropImg.
 * The view has initImgUI and a cropDone callback receiving a Uri.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.RectF;
import android.net.Uri;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface ImgTemplateCropContract {

    interface View extends BaseView {
        void initImgUI();

        void cropDone(Uri uri);
    }

    interface Presenter<T> extends BasePresenter<T> {
        boolean isVideo(String media);

        boolean isImg(String media);

        /**
         * Takes the crop view and image rectangles as RectF, plus the current scale and angle as
         * floats.
         */
        void cropImg(String media, RectF cropViewRect, RectF imageRect, float currentScale, float currentAngle);
    }
}
