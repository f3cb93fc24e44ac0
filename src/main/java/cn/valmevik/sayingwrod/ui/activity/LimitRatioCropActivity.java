/*
 * Lets the user crop one image or video to a fixed target width and height, then returns the
 * cropped file path together with the source path. obtainData reads the path, sizes and
 * text-material flag from saved state or the launching intent. onViewCreated then builds either a
 * uCrop image view or a VideoRangeCropView inside cropContainer, so at most one of imageCropView
 * and videoCropView is non-null. The done button crops through whichever view exists: images
 * finish through the uCrop callback and videos go to the presenter, and both paths end in
 * cropDone. The replace button picks new material and rebuilds the crop view.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.SizeF;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.mvp.contract.LimitRatioCropContract;
import cn.valmevik.sayingwrod.mvp.presenter.LimitRatioCropPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.VideoRangeCropView;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.lansosdk.videoeditor.MediaInfo;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

/**
 * 指定范围裁剪
 */
public class LimitRatioCropActivity extends BaseActivity<LimitRatioCropPresenter> implements LimitRatioCropContract.View {
    /**
     * 媒体文件路径
     */
    String mediaPath;

    /**
     * 尺寸
     */
    SizeF mSize;
    /**
     * 比例
     */

    float scale = 0;
    /**
     * Target output size. The ratio of width to height fixes the crop aspect, and obtainData
     * rejects the launch unless both are positive.
     */
    float width = 0;
    float height = 0;
    /**
     * Only persisted across state saves and forwarded to the selection config when replacing
     * material.
     */
    boolean needTextMaterial = false;

    /**
     * Extra key under which cropDone returns the source path alongside the cropped one.
     */
    public static final String EXTRA_RESULT_ORIGINAL_PATH="result_original_path";

    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";
    public static final String SIZE = "SIZE";

    public static final String NEED_TEXT_MATERIAL = "NEED_TEXT_MATERIAL";

    /**
     * At most one of these two views is non-null at a time; removeAllCrop clears both before a new
     * one is built.
     */
    private VideoRangeCropView videoCropView;
    private GestureCropImageView imageCropView;
    @BindView(R.id.done)
    AppCompatTextView done;
    @BindView(R.id.replace)
    AppCompatTextView cancel;
    @BindView(R.id.cancel)
    AppCompatImageView back;
    @BindView(R.id.img_crop_layout)
    RelativeLayout cropContainer;

    /**
     * Request code that ties onActivityResult to the replace selection.
     */
    private static final int REQUEST_REPLACE_MATERIAL = 0x100;

    RectF cropArea = new RectF();

    /**
     * Stores only values that are set, so the containsKey checks in obtainData keep the field
     * defaults for missing keys. The keys match the intent extras.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (!TextUtils.isEmpty(mediaPath)) {
            outState.putString("extra_param_key", mediaPath);
        }
        if (width > 0) {
            outState.putFloat(WIDTH, width);
        }
        if (height > 0) {
            outState.putFloat(HEIGHT, height);
        }
        outState.putBoolean(NEED_TEXT_MATERIAL, needTextMaterial);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state wins over the intent; the intent is read only on a fresh start.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_param_key")) {
                mediaPath = savedInstanceState.getString("extra_param_key", mediaPath);
            }
            if (savedInstanceState.containsKey(WIDTH)) {
                width = savedInstanceState.getFloat(WIDTH, width);
            }
            if (savedInstanceState.containsKey(HEIGHT)) {
                height = savedInstanceState.getFloat(HEIGHT, height);
            }
            if (savedInstanceState.containsKey(NEED_TEXT_MATERIAL)) {
                needTextMaterial = savedInstanceState.getBoolean(NEED_TEXT_MATERIAL, needTextMaterial);
            }
        } else {
            if (getIntent() != null) {
                if (getIntent().hasExtra("extra_param_key")) {
                    mediaPath = getIntent().getStringExtra("extra_param_key");
                }
                if (getIntent().hasExtra(WIDTH)) {
                    width = getIntent().getFloatExtra(WIDTH, width);
                }
                if (getIntent().hasExtra(HEIGHT)) {
                    height = getIntent().getFloatExtra(HEIGHT, height);
                }
                if (getIntent().hasExtra(NEED_TEXT_MATERIAL)) {
                    needTextMaterial = getIntent().getBooleanExtra(NEED_TEXT_MATERIAL, needTextMaterial);
                }
            }
        }
        // Accepts only an existing file with both sizes positive; for example, a missing WIDTH
        // extra leaves width at 0 and fails.
        return FileUtil.isFileExists(mediaPath) && width > 0 && height > 0;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_limit_ratio_crop;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new LimitRatioCropPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // A failure while building the crop view is reported with showError instead of
        // propagating.
        try {
            addCropView();
        } catch (Exception e) {
            e.printStackTrace();
            showError("加载失败:" + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        // Only the video view has lifecycle hooks to forward; the uCrop view gets none.
        super.onPause();
        if (videoCropView != null) {
            videoCropView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoCropView != null) {
            videoCropView.onDestroy();
        }
    }

    /**
     * The media type is decided from the path by FileUtil, with images checked first; any other
     * type only shows an error and leaves the current view in place.
     */
    private void addCropView() {
        if(FileUtil.isImgDocument(mediaPath)){
            addImgCropView();
        }else if(FileUtil.isVideoDocument(mediaPath)){
            addVideoCropView();
        }else{
            showError(getString(R.string.no_support_material));
        }
    }

    private void addVideoCropView() {
        MediaInfo mediaInfo = new MediaInfo(mediaPath);
        // getDurationUs is in microseconds, so dividing by 1000 gives milliseconds. The value is
        // used only when the media is supported.
        boolean enable = mediaInfo.prepare() && mediaInfo.isSupport();
        long duration = mediaInfo.getDurationUs() / 1000;
        if (enable) {
            // The old view is removed only after the video is known to be playable, so an
            // unsupported replacement keeps the previous crop view; onActivityResult depends on
            // this.
            removeAllCrop();
            videoCropView = new VideoRangeCropView(this);
            cropContainer.addView(videoCropView);
            //裁剪10秒
            videoCropView.initVideoByURI(new SizeF(width,height),mediaPath, 0L, Math.min(duration,10*1000L));
            videoCropView.setEnabled(false);
            videoCropView.showMenuPanelVisible(View.GONE);
        } else {
            showError(getString(R.string.video_editor_no_support_video));
        }
    }


    /**
     * Pauses and destroys the old video view before detaching it. Both references are then nulled
     * so the done handler and onActivityResult see only the new view.
     */
    private void removeAllCrop(){
        if (videoCropView != null) {
            videoCropView.onPause();
            videoCropView.onDestroy();
        }
        cropContainer.removeAllViews();
        imageCropView = null;
        videoCropView = null;
    }

    private void addImgCropView() {
        removeAllCrop();
        UCropView cropView = new UCropView(this, null);
        cropContainer.addView(cropView);

        imageCropView = cropView.getCropImageView();
        OverlayView overlayView = cropView.getOverlayView();

        File file = new File(mediaPath);
        Uri imgUri = Uri.fromFile(file);
        // The output goes to the path built by getExportPath, which embeds the target size.
        Uri outUri = Uri.fromFile(new File(getExportPath(mediaPath)));
        try {
            imageCropView.setImageUri(imgUri, outUri);
            imageCropView.setMaxScaleMultiplier(50);
            imageCropView.setImageToWrapCropBoundsAnimDuration(300);

            overlayView.setFreestyleCropEnabled(false);
            overlayView.setDimmedColor(Color.parseColor("#101D1D1D"));
            overlayView.setCircleDimmedLayer(false);
            overlayView.setShowCropFrame(true);
            overlayView.setCropFrameColor(Color.WHITE);
            overlayView.setCropFrameStrokeWidth(ScreenUtils.dp2px(1.0F));
            overlayView.setShowCropGrid(false);

            // Fixes the frame to the target ratio, e.g. 1080×1920 gives 0.5625. The next two calls
            // cap the saved bitmap at the truncated target size.
            imageCropView.setTargetAspectRatio(width/height);
            imageCropView.setMaxResultImageSizeX((int) width);
            imageCropView.setMaxResultImageSizeY((int) height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the file name after the last '/'. For example, "/sdcard/a/b.jpg" at 720×1280 becomes
     * "limit_ratio_crop_720.0_1280.0_b.jpg" in the video-picture directory, since float
     * concatenation adds ".0".
     */
    private String getExportPath(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        return FileUtil.getVideoPicPath() + File.separator + "limit_ratio_crop_" + width + "_" + height + "_" + name;
    }


    @OnClick({R.id.done, R.id.replace, R.id.cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.replace:
                // Requests a single item without GIFs or network sources and passes
                // needTextMaterial on. The pick returns through onActivityResult.
                SelectConfig config = new SelectConfig.Builder().mode(3).maxCount(1)
                        .hasGif(false).isNeedNetSource(false).fromType(TargetType.TARGET_MAGIC3D.getValue())
                        .needTextMaterial(needTextMaterial).build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_KEY_CONFIG", config);
                LoginLogic.jump(this, SelectActivity.class, bundle, true, REQUEST_REPLACE_MATERIAL);
                break;
            case R.id.done:
                // A tap is rejected with a toast whenever CheckUtil.isFastClick returns false.
                if (!CheckUtil.isFastClick()) {
                    showToast("点的太快了");
                    return;
                }
                if(imageCropView != null){
                    // Saves as PNG at quality 90. On success the result URI is turned into a file
                    // path and passed to cropDone with the source path.
                    imageCropView.cropAndSaveImage((Bitmap.CompressFormat.PNG), 90, new BitmapCropCallback() {

                        @Override
                        public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                            String path = FileUtil.getPath(App.instance,resultUri);
                            cropDone(path,mediaPath);
                        }

                        @Override
                        public void onCropFailure(@NonNull Throwable t) {
                            showError("裁剪失败:" + t.getMessage());

                        }
                    });
                }else if(videoCropView != null){
                    // Video cropping needs the zoom view's crop rectangle. The presenter receives
                    // the selected range, that rectangle and the target size, and cropDone is the
                    // contract method through which it can report back.
                    if(videoCropView.getZoomView() != null){
                        getPresenter().cropVideo(mediaPath,videoCropView.getRangeStart(),videoCropView.getRangeEnd(),videoCropView.getZoomView().getCropRect(),width,height);
                    }else{
                        showError("裁剪视频失败");
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLACE_MATERIAL) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("RESULT_ASSETS")) {
                        SubEditVideoObject subEditAssetObject = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
                        // Only the first returned path is used; an empty list leaves the current
                        // material untouched.
                        if (subEditAssetObject != null && !Utils.isEmptyList(subEditAssetObject.getVideoPath())) {
                            // The old references are snapshotted because addCropView swaps views
                            // only on success. An image always rebuilds, but an unsupported file
                            // or video keeps the same objects.
                            String oldPath = mediaPath;
                            GestureCropImageView oldImage = imageCropView;
                            VideoRangeCropView oldVideo = videoCropView;
                            mediaPath = subEditAssetObject.getVideoPath().get(0).getPath();
                            addCropView();
                            // If neither view changed, nothing new was loaded, so the path is
                            // restored and done keeps acting on the material still on screen.
                            if (imageCropView == oldImage && videoCropView == oldVideo) {
                                mediaPath = oldPath;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets RESULT_OK (-1) and finishes only when the cropped file exists. Otherwise it shows an
     * error and stays open.
     */
    @Override
    public void cropDone(String target, String orginal) {
        if (FileUtil.isFileExists(target)) {
            Intent intent = new Intent();
            intent.putExtra("extra_result_key", target);
            intent.putExtra(EXTRA_RESULT_ORIGINAL_PATH, orginal);
            setResult(-1, intent);
            finish();
        } else {
            showError(getString(R.string.file_no_exit));
        }
    }
}
