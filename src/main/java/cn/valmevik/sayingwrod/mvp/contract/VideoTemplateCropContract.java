/*
 * Crop contract: the presenter checks isVideo on a path and crops by a millisecond time range, a
 * RectF and a target size. The view gets the result through cropDone as a uri String.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.RectF;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface VideoTemplateCropContract {

    interface View extends BaseView {
        void cropDone(String uri);
    }

    interface Presenter<T> extends BasePresenter<T> {
        boolean isVideo(String filePath);

        void cropVideo(String input, long startTimeMs, long endTimeMs, RectF cropRatio, float targetWidth, float targetHeight);
    }
}
