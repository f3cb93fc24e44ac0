/*
 * Crop contract. The presenter classifies a path as video or image through two boolean checks and
 * crops an image. The view declares cropDone and onMattingDone, and each receives a result path.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.RectF;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface PipCropContract {

    interface View extends BaseView {
        void initImgUI();

        void cropDone(String resultPath);

        void onMattingDone(String resultPath);
    }

    interface Presenter<T> extends BasePresenter<T> {
        boolean isVideo(String path);

        boolean isImg(String path);

        /**
         * The call passes two RectF values together with float scale and angle values, so the crop
         * region, the bitmap's bounds and the view transform all arrive at once.
         */
        void cropImg(String path, RectF cropRect, RectF bitmapRect, float scale, float angle);
    }
}
