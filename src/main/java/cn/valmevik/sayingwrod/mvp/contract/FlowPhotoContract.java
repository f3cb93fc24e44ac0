/*
 * Declares a view-presenter pair for a flow-photo editor whose view extends
 * AutoSaveVideoObjectPresenter.VideoObjectView and returns a FlowPhotoBean as its video object.
 * Each of the three presenter methods takes the same SurfaceFlowPhotoView and FlowGestureView pair
 * along with a FlowPhotoBean. The view also offers preview start and stop and an export dialog
 * with show, progress and dismiss calls.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.FlowGestureView;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.surface.SurfaceFlowPhotoView;

public interface FlowPhotoContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        void stopPreview();

        FlowPhotoBean getVideoObject();

        void showPreview();

        FragmentActivity getViewContext();

        void updateExportProgress(int progress);

        void showExportDialog();

        void dismissExportDialog();

        void onLoadOldOver(Bitmap bitmap);
    }

    interface Presenter<T> extends BasePresenter<T> {
        /**
         * Besides the two views and the bean, takes a String op, an integer width and height, and
         * an isCreateVideo flag.
         */
        void onSave(SurfaceFlowPhotoView svContent, FlowGestureView copy, FlowPhotoBean computedVideoObject, String op, int width, int height, boolean isCreateVideo);

        /**
         * Unlike onSave and preview, returns a Bitmap directly, and it takes a float scale
         * alongside the width and height.
         */
        Bitmap changeImage(SurfaceFlowPhotoView svContent, FlowGestureView copy, FlowPhotoBean o, int width, int height, float scale);

        void preview(SurfaceFlowPhotoView svContent, FlowGestureView copy, FlowPhotoBean computedVideoObject, int mode);
    }
}
