/*
 * Tells whether a local media path is a video or an image, and crops an image with uCrop's
 * BitmapCropTask. The crop takes the crop-view state from the view. It writes a full-quality JPEG,
 * named by the current time in milliseconds, into FileUtil.getBgPath(). The resulting Uri or the
 * failure goes back to the view, and the loading dialog is closed in both outcomes when the view
 * is still attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ImgTemplateCropContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.model.ImageState;
import com.yalantis.ucrop.task.BitmapCropTask;

import java.io.File;

public class ImgTemplateCropPrensenter extends RxPresenter<ImgTemplateCropContract.View> implements ImgTemplateCropContract.Presenter<ImgTemplateCropContract.View> {

    @Override
    public void attachView(ImgTemplateCropContract.View view) {
        super.attachView(view);
    }

    @Override
    public boolean isVideo(String media) {
        return FileUtil.isVideoDocument(Uri.fromFile(new File(media)));
    }

    @Override
    public boolean isImg(String media) {
        return FileUtil.isImgDocument(Uri.fromFile(new File(media)));
    }

    @Override
    public void cropImg(String media, RectF cropViewRect, RectF imageRect, float currentScale, float currentAngle) {
        ImageState imageState = new ImageState(cropViewRect, imageRect, currentScale, currentAngle);
        // Dividing the displayed size by the current scale gives roughly the image's own pixel
        // size, rounded up, which serves as the largest allowed output size. For example, a rect
        // 1500 wide at scale 1.5 gives 1000.
        int w = (int) Math.ceil(imageRect.width() / currentScale);
        int h = (int) Math.ceil(imageRect.height() / currentScale);
        CropParameters cropParameters = new CropParameters(w, h, Bitmap.CompressFormat.JPEG, 100,
                media, FileUtil.getBgPath() + File.separator + System.currentTimeMillis() + ".jpeg",
                new ExifInfo(-1, 0, 1));
        if (isAttach()) {
            getView().showLoading("裁剪中...");
        }
        // The bitmap is decoded from the same path that is passed as the input path in
        // cropParameters.
        BitmapCropTask mBitmapCropTask = new BitmapCropTask(App.instance, BitmapFactory.decodeFile(media), imageState, cropParameters, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                if (isAttach()) {
                    getView().cropDone(resultUri);
                    getView().loadingCompelete();
                }
            }

            @Override
            public void onCropFailure(Throwable t) {
                if (isAttach()) {
                    getView().showError("裁剪失败:" + t.getMessage());
                    getView().loadingCompelete();
                }
            }
        });
        mBitmapCropTask.execute();
    }
}
