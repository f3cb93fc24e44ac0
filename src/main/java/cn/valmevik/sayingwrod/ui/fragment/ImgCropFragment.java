/*
 * Lets the user crop one local image to a fixed aspect ratio with the uCrop view, then returns the
 * saved crop to the hosting activity. onCreate takes the media path, size, target width and height
 * from saved state or arguments. initView then loads the image into the gesture crop view with a
 * fresh PNG output file in the cache directory and applies the overlay and ratio options. Done
 * crops and saves asynchronously and sends the resulting URI back as the activity result under
 * EXTRA_KEY, then finishes the activity. Restore undoes rotation and zoom.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.SizeF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.ImgTemplateCropContract;
import cn.valmevik.sayingwrod.mvp.presenter.ImgTemplateCropPrensenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

public class ImgCropFragment extends BaseFragment<ImgTemplateCropPrensenter> implements ImgTemplateCropContract.View {

    /**
     * These keys serve both the arguments and the saved state; EXTRA_KEY also carries the cropped
     * URI in the result intent.
     */
    public static final String EXTRA_KEY = "extra_key";
    public static final String SIZE = "SIZE";
    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";
    @BindView(R.id.ucrop)
    UCropView cropView;
    @BindView(R.id.img_template_crop_restore)
    AppCompatTextView restore;
    @BindView(R.id.img_template_crop_done)
    AppCompatTextView cropDone;
    @BindView(R.id.img_crop_layout)
    RelativeLayout imgLayout;

    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;

    String mediaPath;
    SizeF mSize;
    float scale = 1.0f;
    /**
     * Target output size in pixels. Their ratio fixes the crop frame, and each is cast to int as
     * the maximum result size. The defaults of 1 are overwritten in onCreate.
     */
    float width = 1.0f;
    float height = 1.0f;
    RectF cropArea = new RectF();

    /**
     * Only attaches the bundle. onCreate reads EXTRA_KEY, SIZE, WIDTH and HEIGHT from it without
     * checking for them, so a missing float reads as 0.
     */
    public static ImgCropFragment instance(Bundle bundle) {
        ImgCropFragment fragment = new ImgCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Saves the inputs so a recreated fragment crops the same file with the same ratio and size.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_KEY, mediaPath);
        outState.putSizeF(SIZE, mSize);
        outState.putFloat(WIDTH, width);
        outState.putFloat(HEIGHT, height);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_img_crop;
    }

    /**
     * Saved state takes precedence over the arguments. If the path does not point to an existing
     * file, a toast is shown and the host activity is finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mediaPath = savedInstanceState.getString(EXTRA_KEY);
            mSize = savedInstanceState.getSizeF(SIZE);
            width = savedInstanceState.getFloat(WIDTH);
            height = savedInstanceState.getFloat(HEIGHT);
        } else {
            mediaPath = getArguments().getString(EXTRA_KEY);
            mSize = getArguments().getSizeF(SIZE);
            width = getArguments().getFloat(WIDTH);
            height = getArguments().getFloat(HEIGHT);
        }
        if (!FileUtil.isFileExists(mediaPath)) {
            showToast("文件不存在");
            getLifecycleActivity().finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ImgTemplateCropPrensenter();
        }
    }

    @Override
    protected void initView() {
        // Any exception while loading the image or applying the options is caught and reported
        // through showError. In that case the done and restore buttons are left at their layout
        // visibility.
        try {
            initImgUI();
            // The output is always written as PNG, so it is named ".png" whatever the source
            // extension is. The millisecond timestamp gives each crop its own file in the cache
            // directory.
            String directory = FileUtil.getPicCachePath();
            String path = directory + File.separator + System.currentTimeMillis() + ".png";
            Uri from = Uri.fromFile(new File(mediaPath));
            Uri to = Uri.fromFile(new File(path));
            // Both URIs are file URIs; the cropped result is written to the destination file when
            // cropAndSaveImage runs.
            mGestureCropImageView.setImageUri(from, to);
            setCropOption();
            cropDone.setVisibility(View.VISIBLE);
            restore.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            showError("加载失败:" + e.getMessage());
        }

    }

    /**
     * One handler serves all three buttons, and the binder's debouncing listeners deliver each
     * click.
     */
    @OnClick({R.id.img_template_crop_cancel, R.id.img_template_crop_done, R.id.img_template_crop_restore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_template_crop_cancel:
                if (getLifecycleActivity() != null) {
                    getLifecycleActivity().onBackPressed();
                }
                break;
            case R.id.img_template_crop_done:
                // When CheckUtil.isFastClick() returns false, the press is dropped with a toast
                // and nothing is cropped.
                if (!CheckUtil.isFastClick()) {
                    showToast("点的太快了");
                    return;
                }
                // Saves as PNG, which matches the .png name chosen in initView. On success only
                // the result URI is passed on; the offsets and pixel size are ignored.
                mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 90, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                        cropDone(resultUri);
                    }

                    @Override
                    public void onCropFailure(Throwable t) {
                        showError("裁剪失败:" + t.getMessage());
                    }
                });

                break;
            case R.id.img_template_crop_restore:
                if (!CheckUtil.isFastClick()) {
                    showToast("点的太快了");
                    return;
                }
                if (mGestureCropImageView != null) {
                    // Rotates back by the current angle to reach 0, zooms to the minimum scale and
                    // snaps the image so it covers the crop frame again.
                    mGestureCropImageView.postRotate(-mGestureCropImageView.getCurrentAngle());
                    mGestureCropImageView.zoomInImage(mGestureCropImageView.getMinScale());
                    mGestureCropImageView.setImageToWrapCropBounds();
                }
                break;
        }

    }

    /**
     * Freestyle cropping is off, so the frame keeps the target ratio. For example, width 1080 and
     * height 1920 give a ratio of 0.5625 and cap the output at 1080 by 1920 pixels.
     */
    private void setCropOption() {
        // Zoom may reach 50 times the minimum scale, and snapping back into the frame animates
        // over 300 ms.
        mGestureCropImageView.setMaxScaleMultiplier(50f);
        mGestureCropImageView.setImageToWrapCropBoundsAnimDuration(300L);

        mOverlayView.setFreestyleCropEnabled(false);
        //设置裁剪区域外透明度
        mOverlayView.setDimmedColor(Color.parseColor("#101D1D1D"));
        //设置是否为圆形裁剪区域
        mOverlayView.setCircleDimmedLayer(false);
        //设置是否显示裁剪边框
        mOverlayView.setShowCropFrame(true);
        //设置裁剪边框色
        mOverlayView.setCropFrameColor(Color.WHITE);
        //设置裁剪边框的宽度
        mOverlayView.setCropFrameStrokeWidth(ScreenUtils.dp2px(1));
        //设置是否显示裁剪网格
        mOverlayView.setShowCropGrid(false);
        //背景图宽高比
        mGestureCropImageView.setTargetAspectRatio(width / height);
        //最大的结果图像宽度
        mGestureCropImageView.setMaxResultImageSizeX((int) width);
        //最大的结果图像高度
        mGestureCropImageView.setMaxResultImageSizeY((int) height);
    }

    /**
     * Animates the crop view's alpha to 1 once the image has loaded and reports load failures
     * through showError; rotation and scale updates are not used.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            cropView.animate().alpha(1).setDuration(300L).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(Exception e) {
            showError(e.getMessage());
        }

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }
    };

    /**
     * Must run before setImageUri and setCropOption, which both use these two fields. It also
     * attaches the listener that reports load completion and failure.
     */
    @Override
    public void initImgUI() {
        mGestureCropImageView = cropView.getCropImageView();
        mOverlayView = cropView.getOverlayView();
        mGestureCropImageView.setTransformImageListener(mImageListener);
    }

    /**
     * Returns the cropped file URI under EXTRA_KEY with RESULT_OK and closes the host activity.
     * When no activity is attached, the result is dropped.
     */
    @Override
    public void cropDone(Uri uri) {
        if (getLifecycleActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY, uri);
            getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
            getLifecycleActivity().finish();
        }
    }
}
