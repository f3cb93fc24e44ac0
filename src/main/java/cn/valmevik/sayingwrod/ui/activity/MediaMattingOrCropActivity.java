/*
 * Shows an image or video from a path, lets the user drag a crop rectangle over it and, for
 * images, switch to a matted version made by the presenter. The chosen file path is returned
 * through setResult. obtainData reads the path, aspect size, statistics key and video-cut flag
 * from saved state or intent extras. onViewCreated shows the media and, after the first layout,
 * initImgUI fits the container to the media's aspect ratio and sets the crop rectangle to cover it
 * all. Pressing done either returns the current file as it is or asks the presenter to crop it.
 * cropDone and onMattingDone are the contract callbacks that finish the flow.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SizeF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.PipCropContract;
import cn.valmevik.sayingwrod.mvp.presenter.PipCropPrensenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.fragment.ImgCropFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.RectTintView;
import cn.valmevik.sayingwrod.view.VideoRectView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.lansosdk.videoeditor.MediaInfo;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

/** 实现了抠图 裁剪  */
public class MediaMattingOrCropActivity extends BaseActivity<PipCropPrensenter> implements PipCropContract.View {
    /**
     * Also used as the saved-state key for the media path.
     */
    public static final String EXTRA_KEY = "extra_key";
    public static final String PIP_CROP_RESULT_KEY = "pip_crop_result_key"; //裁剪结果文件 地址 key
    public static final String MATTING_STAT_KEY = "matting_stat_key";  //统计 key
    public static final String EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH = "extra_need_show_video_cut_switch";   //是否显示视频裁剪开关  默认false
    public static final String CUT_VIDEO_ABLE_RESULT_KEY = "cut_video_able_result_key"; //使用抠图开关

    @BindView(R.id.img_crop_layout)
    RelativeLayout imgLayout;                               //内容布局
    @BindView(R.id.img_template_crop_thumb)
    AppCompatImageView thumb;                               //图片  or 视频第一帧
    @BindView(R.id.img_template_crop_rectview)
    VideoRectView rectView;
    @BindView(R.id.img_template_crop_container)
    RatioRelativeLayout container;    //长宽比容器
    @BindView(R.id.img_template_crop_shadow)
    RectTintView shadow;
    @BindView(R.id.playstate)           //视频播放状态图标
    AppCompatImageView playstate;

    @BindView(R.id.matting_switch_ll)   //抠图开关
    LinearLayout mattingSwitchLl;

    @BindView(R.id.croptv)
    AppCompatTextView cropTv;   //裁剪按钮

    @BindView(R.id.matting_video_cutting_ll)
    LinearLayout mattingVideoCuttingLl;
    @BindView(R.id.matting_video_cutting_switch)
    Switch videoCuttingSwitch;


    /**
     * Read from extras or saved state; the post-layout listener in initImgUI divides its height by
     * its width.
     */
    SizeF mSize;
    /**
     * Replaced after the container is laid out and passed to the presenter's cropImg.
     */
    float scale = 1f;   // 缩放比例
    /**
     * Normalized to a width of 1. For example, an mSize of 1080x1920 gives (0, 0, 1, 1.777…).
     */
    RectF cropArea = new RectF();
    public static final String SIZE = "SIZE";


    private ExoPlayer exoPlayer;
    private String mediaPath;       //视频地址  图片地址
    /**
     * Whichever file is on screen, the original or the matted one; done always acts on this path.
     */
    private String resultPath;      //cropPath or mattingPath 文件
    /**
     * Stays null until onMattingDone stores a path.
     */
    private String mattingPath;     //抠图文件

    private String mattingStatKey = "";  //统计key

    /**
     * Decides whether a video shows the cut switch instead of the crop label, and whether cropDone
     * reports that switch's state.
     */
    private boolean showVideoCutting = false;
    public static ImgCropFragment instance(Bundle extra) {
        ImgCropFragment fragment = new ImgCropFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pip_crop;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty path is not saved. On restore, obtainData then finds no path and returns false.
        if(!TextUtils.isEmpty(mediaPath)) {
            outState.putString(EXTRA_KEY, mediaPath);
        }

        if(mSize != null) {
            outState.putSizeF(SIZE, mSize);
        }

        if(!TextUtils.isEmpty(mattingStatKey)) {
            outState.putString(MATTING_STAT_KEY, mattingStatKey);
        }

        // Always saved, so a restore keeps the value even when it is false.
        outState.putBoolean(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH, showVideoCutting);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // When a saved bundle exists, the intent extras are ignored completely, even for keys the
        // bundle lacks.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_KEY)) {
                mediaPath = savedInstanceState.getString(EXTRA_KEY);
            }

            if(savedInstanceState.containsKey(SIZE)) {
                mSize = savedInstanceState.getSizeF(SIZE);
            }

            if(savedInstanceState.containsKey(MATTING_STAT_KEY)) {
                mattingStatKey = savedInstanceState.getString(MATTING_STAT_KEY);
            }

            if(savedInstanceState.containsKey(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH)) {
                showVideoCutting = savedInstanceState.getBoolean(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH);
            }

        } else if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA_KEY)) {
                mediaPath = getIntent().getExtras().getString(EXTRA_KEY);
            }

            if(getIntent().getExtras().containsKey(SIZE)) {
                mSize = getIntent().getExtras().getSizeF(SIZE);
            }

            if(getIntent().hasExtra(MATTING_STAT_KEY)) {
                mattingStatKey = getIntent().getStringExtra(MATTING_STAT_KEY);
            }

            if(getIntent().hasExtra(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH)) {
                showVideoCutting = getIntent().getBooleanExtra(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH, false);
            }
        }

        // False when neither source supplied a non-empty media path.
        return !TextUtils.isEmpty(mediaPath);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new PipCropPrensenter();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        // The original media is shown first; matting only replaces it when the switch is turned
        // on.
        toggleMediaResult(mediaPath);

        imgLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed right away so initImgUI runs only once, after imgLayout has a real size
                // to compute its ratio from.
                imgLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initImgUI();
            }
        });

    }



    @OnCheckedChanged(R.id.matting_switch)
    public void onSwitchChange(CompoundButton buttonView, boolean isChecked) {
        // When turned on, this logs the statistics key and reuses an existing matting file.
        // Without one it pauses and asks the presenter to matte the original, and the result
        // arrives in onMattingDone.
        if(isChecked) {
            if(!TextUtils.isEmpty(mattingStatKey)) onStatis(mattingStatKey);
            if(FileUtil.isFileExists(mattingPath)) {
                toggleMediaResult(mattingPath);
            } else {
                videoPause();
                getPresenter().startMatting(mediaPath);
            }
        } else {
            // When turned off, the original is shown again; mattingPath is kept, so turning the
            // switch back on reuses the file.
            toggleMediaResult(mediaPath);
        }
    }

    private void toggleMediaResult(String mediaPath) {
        // resultPath changes even when the path is neither an image, a GIF nor a video; in that
        // case the views stay as they are.
        this.resultPath = mediaPath;
        if(FileUtil.isImgDocument(mediaPath) || FileUtil.isGifDocument(mediaPath)) {
            toggleMediaType(false);
            Glide.with(this)
                    .load(mediaPath)
                    .into(thumb);
        } else if(FileUtil.isVideoDocument(mediaPath)) {
            toggleMediaType(true);
            Glide.with(this)
                    .load(mediaPath)
                    .into(thumb);
        }
    }

    /**
     * For video, the matting switch is hidden and either the cut switch or the crop label is
     * shown. For an image, only the matting switch is shown.
     */
    private void toggleMediaType(boolean isVideo) {
        if(isVideo) {
            mattingSwitchLl.setVisibility(View.GONE);
            thumb.setVisibility(View.VISIBLE);
            if(showVideoCutting) {
                mattingVideoCuttingLl.setVisibility(View.VISIBLE);
                cropTv.setVisibility(View.GONE);
            } else {
                mattingVideoCuttingLl.setVisibility(View.GONE);
                cropTv.setVisibility(View.VISIBLE);
            }
        } else {
            mattingVideoCuttingLl.setVisibility(View.GONE);
            mattingSwitchLl.setVisibility(View.VISIBLE);
            cropTv.setVisibility(View.GONE);
            thumb.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.playstate, R.id.img_template_crop_cancel, R.id.img_template_crop_done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_template_crop_cancel:
                onBackPressed();
                break;
            case R.id.img_template_crop_done:
                if (FileUtil.isImgDocument(resultPath)) {
                    // A rectangle still equal to its parent bounds means no crop was made, so the
                    // file is returned as it is without calling the presenter.
                    if (rectView.getRectF().equals(rectView.getParentRect())) {
                        cropDone(resultPath);
                    } else {
                        getPresenter().cropImg(resultPath, rectView.getRectF(), rectView.getParentRect(), scale, 0);
                    }
                } else if (FileUtil.isVideoDocument(resultPath)) {
                    if (rectView.getRectF().equals(rectView.getParentRect())) {
                        cropDone(resultPath);
                    } else {
                        // Videos are cropped with the rectangle and its parent bounds only; scale
                        // is not passed.
                        getPresenter().cropVideo2(resultPath, rectView.getRectF(), rectView.getParentRect());
                    }
                } else {
                    // A path that is neither an image nor a video by FileUtil's checks is returned
                    // unchanged.
                    cropDone(resultPath);
                }
                break;
            case R.id.playstate:
                videoPlay();
                break;
        }
    }


    @Override
    public void initImgUI() {
        // Aspect ratio of the space available; it is compared with the media's ratio below.
        float viewParentRatio = imgLayout.getWidth() * 1f / imgLayout.getHeight();
        final int size[] = new int[2];
        // Sizing always uses the original mediaPath, not a matted resultPath.
        if (FileUtil.isImgDocument(mediaPath)) {
            int[] ret = FileUtil.getImgFileRealDegree(mediaPath);
            if (ret != null && ret.length == 2) {
                size[0] = ret[0];
                size[1] = ret[1];
            }
        } else if(FileUtil.isVideoDocument(mediaPath)) {
            MediaInfo info = new MediaInfo(mediaPath);
            boolean prepare = info.prepare();
            boolean isSupport = info.isSupport();
            boolean flag = prepare && isSupport;
            int w = info.getWidth(), h = info.getHeight();
            // The info is released before the size is used; the size is kept only when both
            // prepare and isSupport succeeded, otherwise it stays 0x0.
            info.release();
            if(flag) {
                size[0] = w;
                size[1] = h;
            }
        }
        // Media wider than the area is fitted by width, otherwise by height. For example, an area
        // of 1080x1500 (0.72) and a 1920x1080 video (1.78) select DATUM_WIDTH. An unknown 0x0 size
        // gives 0/0 = NaN, so the comparison is false and DATUM_HEIGHT is chosen.
        if ((size[0] * 1f / size[1]) >= viewParentRatio) {
            container.setRatio(RatioDatumMode.DATUM_WIDTH, size[0], size[1]);
        } else {
            container.setRatio(RatioDatumMode.DATUM_HEIGHT, size[0], size[1]);
        }
        Glide.with(this)
                .asBitmap()
                .load(mediaPath)
                .into(thumb);

        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once, after the container has taken its new aspect ratio.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int w = container.getWidth();
                int h = container.getHeight();

                cropArea.set(0, 0, 1, mSize.getHeight() / mSize.getWidth());

                // The crop rectangle starts equal to its bounds, so pressing done without dragging
                // returns the file uncropped.
                rectView.init(new RectF(0, 0, w, h), new RectF(0, 0, w, h));

                shadow.setRect(rectView.getRectF());

                // Container-to-media size factor. For example, a 1080x607.5 container over
                // 1920x1080 media gives max(0.5625, 0.5625) = 0.5625.
                scale = Math.max(w * 1f / size[0], h * 1f / size[1]);
            }
        });

        rectView.setVideoMotionAction(new VideoRectView.OnVideoMotionAction() {
            @Override
            public void onActionStart(VideoRectView view, int action, PointF point) {

            }

            @Override
            public void onAction(VideoRectView view, int action, PointF point) {
                // The tint overlay follows the rectangle while it is dragged or resized.
                shadow.setRect(view.getRectF());
            }

            @Override
            public float[] onCornerAction(VideoRectView rectView, int action, float deltaWidth, float deltaHeight) {
                shadow.setRect(rectView.getRectF());
                return new float[]{0f, 0f};
            }

            @Override
            public void onActionEnd(VideoRectView view, int action, PointF point) {
            }
        });
    }

    private void initVideoPlayer(String mediaPath) {
    }

    private void videoPlay() {
    }

    private void videoPause() {
    }

    /**
     * Exceptions from stopping or releasing the player are caught and only printed.
     */
    private void videoStop() {
        try {
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
            }
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoStop();
    }

    @Override
    public void cropDone(String resultPath) {
        Intent intent = new Intent();
        intent.putExtra(PIP_CROP_RESULT_KEY, resultPath);
        // The cut switch state is added only for a video while that switch is being shown.
        if(showVideoCutting && FileUtil.isVideoDocument(resultPath)) {
            intent.putExtra(CUT_VIDEO_ABLE_RESULT_KEY, videoCuttingSwitch.isChecked());
        }
        // Hands the chosen path back to the caller and closes this screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMattingDone(String resultPath) {
        // Stored even if the file is missing; in that case the next time the switch is turned on,
        // matting starts again.
        this.mattingPath = resultPath;
        if(FileUtil.isFileExists(resultPath)) {
            toggleMediaResult(resultPath);
        }
    }
}
