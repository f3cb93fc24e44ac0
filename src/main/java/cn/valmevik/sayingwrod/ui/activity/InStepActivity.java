/*
 * Records the camera in step with a template video and optional music, or takes a single photo,
 * and then exports the composed result. obtainData loads and checks the SubEditVideoObject.
 * onViewCreated asks for permissions, wires the views and prepares the two MediaManagers. The
 * permission result and onResume then build the drawpad, with the camera layer laid over the
 * template video layer. The shutter runs a countdown runnable that either takes a snapshot or
 * rewinds the media and starts recording. Recording stops on the progress limit, and the ok and
 * cancel buttons then export or reset. The drawpad size is kept in videoWidth and videoHeight,
 * which setVideoLayoutSize fills from the measured container. Both startDrawPad and the snapshot
 * crop read these fields.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.InStepContract;
import cn.valmevik.sayingwrod.mvp.presenter.InStepPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.model.BaseLayerManager;
import cn.valmevik.sayingwrod.ui.model.DrawpadCameraExecuteProxy;
import cn.valmevik.sayingwrod.ui.model.MediaManager;
import cn.valmevik.sayingwrod.ui.model.TaskListener;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawAllExecute2;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.view.CameraProgressBar;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.lansosdk.box.CameraLayer;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.box.onDrawPadSnapShotListener;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;
import com.lansosdk.videoeditor.oldVersion.DrawPadCameraView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the MVP view for InStepPresenter and as a BaseLayerManager.ViewStateChange. Most of the
 * layer-editing callbacks are left empty because this screen only records.
 */
public class InStepActivity extends BaseVideoObjectActivity<InStepPresenter> implements InStepContract.View, BaseLayerManager.ViewStateChange {
    private final String TAG = InStepActivity.class.getSimpleName();

    private CameraLayer cameraLayer = null;
    private VideoLayer videoLayer = null;
    private VideoLayer musicLayer = null;
    @BindView(R.id.dp_camera)
    DrawPadCameraView drawPadCameraView;

    private MediaManager videoManager;
    private MediaManager musicManager;

    /**
     * These values only tag the timer state that the iv_clock button cycles through. The countdown
     * length itself lives in delay.
     */
    private int CLOCK_DETAULT = 0, CLOCK_3 = 3, CLOCK_5 = 5;

    //延迟拍摄
    private int clockType = CLOCK_3;
    private boolean hasBgMusic = true;
    private boolean hasFlash = false;
    private boolean isFront = true;
    private boolean isTakePhoto = false;
    /**
     * This is one more than the number of seconds shown, because myRunnale decrements before it
     * displays. With delay 4, the screen shows 3, 2 and 1, and the shot fires on the fourth tick.
     * With delay 0, the first tick gives -1 and the shot fires at once.
     */
    private int delay = 4;
    /**
     * Counts down the ticks left. The shutter click sets it to delay, and it is reset to delay
     * after it fires.
     */
    private int temp = 0;

    /**
     * Holds the length of a recording in milliseconds. obtainData overwrites it from the template
     * duration, and it also serves as the progress bar maximum.
     */
    private int MAX_TIME = 15000;
    private int videoWidth, videoHeight;

    /**
     * Points to the recording output. It is deleted on cancel, on destroy and after a completed
     * export.
     */
    private String dstPath = null;
    public static final String EXTRA_KEY = "extraVideoObject";

    @BindView(R.id.view_layout)
    RelativeLayout viewLayout;
    @BindView(R.id.view_container)
    RelativeLayout viewContainer;
    @BindView(R.id.rg_camera)
    RadioGroup rgCamera;

    @BindView(R.id.cl_top)
    ConstraintLayout topMenu;

    @BindView(R.id.iv_music)
    ImageView ivMusic;
    @BindView(R.id.iv_clock)
    ImageView ivClock;
    @BindView(R.id.iv_flash)
    ImageView ivFlash;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;

    //拍摄完成后选择是否保留结果
    @BindView(R.id.iv_camera_cancel)
    ImageView ivCameraCancel;
    @BindView(R.id.iv_camera_ok)
    ImageView ivCameraOk;


    //拍摄进度条
    @BindView(R.id.camera_take)
    CameraProgressBar cameraTake;
    //倒计时延迟时显示
    @BindView(R.id.tv_delay)
    TextView tvDelay;
    //显示拍摄进度
    @BindView(R.id.tv_progress)
    TextView tvProgress;


    /**
     * onResume only restarts the drawpad once permissions have been granted.
     */
    private boolean permissionsOk = false;

    /**
     * While this is set, the progress listener ignores late callbacks from a drawpad that is
     * stopping.
     */
    private boolean onPause = false;

    private SubEditVideoObject videoObject;

    /**
     * Holds the cropped photo snapshot. While it is non-null, no new snapshot is taken. It is also
     * handed to the export as the foreground bitmap.
     */
    private Bitmap bitmap = null;

    private Handler mHandler = new Handler();
    /**
     * Runs once a second during the countdown. When the count reaches zero, it either takes a
     * snapshot or starts recording.
     */
    private Runnable myRunnale = new Runnable() {
        @Override
        public void run() {
            if (drawPadCameraView.isRecording()) {
                return;
            }
            // Keeps the template paused for the whole countdown, so playback only starts with the
            // recording.
            pauseMedia();

            temp--;
            if (temp > 0) {
                mHandler.postDelayed(myRunnale, 1000);
                tvDelay.setVisibility(View.VISIBLE);
                tvDelay.setText(temp + "");
            } else {
                tvDelay.setVisibility(View.GONE);
                temp = delay;
                if (isTakePhoto) {
                    // A pending, unconfirmed photo blocks a second snapshot until cancel clears
                    // bitmap.
                    if (bitmap == null) {
                        drawPadCameraView.toggleSnatShot();
                    }
                } else {
                    if (drawPadCameraView == null || videoManager == null || musicManager == null || !drawPadCameraView.isRunning()) {
                        return;
                    }
                    StatUtil.onStat("shot_click");
                    // Rewinds both players to 0 and starts them just before recording, so the
                    // recording lines up with the start of the template.
                    seekTo(0);
                    startMedia();
                    drawPadCameraView.startPreview();
                    drawPadCameraView.startRecord();
                }
                // The menus stay hidden until cancel, ok or onPause shows them again.
                topMenu.setVisibility(View.GONE);
                rgCamera.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Crops the camera rectangle out of the full drawpad frame. The rectangle is stored in
     * template coordinates, so it is scaled by the drawpad-to-template ratio. For example, a
     * 720x1280 template shown at 540x960 gives a ratio of 0.75. A camera rect at 100,200 of size
     * 400x400 then crops 75,150 at 300x300.
     */
    private onDrawPadSnapShotListener onDrawPadSnapShotListener = ((drawPad, bitmap) -> {
        this.bitmap = bitmap;

        float videoWidth2 = videoObject.getInstepModel().getVideoWidth();
        float videoHeight2 = videoObject.getInstepModel().getVideoHeight();
        float cameraWidth = videoObject.getInstepModel().getCameraWidth();
        float cameraHeight = videoObject.getInstepModel().getCameraHeight();
        float x = videoObject.getInstepModel().getCameraX();
        float y = videoObject.getInstepModel().getCameraY();


        float widthRatio = (videoWidth * 1.0f) / videoWidth2;
        float heightRatio = (videoHeight * 1.0f) / videoHeight2;
        this.bitmap=Bitmap.createBitmap(bitmap, (int) (x*widthRatio), (int) (y*heightRatio), (int) (cameraWidth*widthRatio), (int) (cameraHeight*heightRatio));


        ivCameraCancel.setVisibility(View.VISIBLE);
        ivCameraOk.setVisibility(View.VISIBLE);

        // Stopping the drawpad freezes the screen until the user picks ok or cancel.
        stopDrawPad();
    });
    /**
     * The drawpad reports microseconds. These are turned into milliseconds for the bar and whole
     * seconds for the label.
     */
    private onDrawPadProgressListener drawPadProgressListener = ((id, currentTimeUs) -> {
        int currentTime = (int) (currentTimeUs / 1000);

        if (currentTime > 0 && !onPause) {
            cameraTake.setProgress(currentTime);
            tvProgress.setText((int) currentTimeUs / 1000000 + "s/" + MAX_TIME / 1000 + "s");
            // Recording ends one second past MAX_TIME. For example, a 15000 ms limit stops at
            // 16000 ms, and the confirm buttons then appear.
            if (currentTime >= MAX_TIME + 1000) {
                stopDrawPad();
                ivCameraCancel.setVisibility(View.VISIBLE);
                ivCameraOk.setVisibility(View.VISIBLE);
                tvProgress.setText("");
            }
        }
    });

    @Override
    protected int getLayout() {
        return R.layout.activity_in_step;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new InStepPresenter();
        }
    }


    /**
     * Saved instance state takes priority over the intent extra. Any failure to read the object
     * leaves it null, and the screen then shows an error and finishes.
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY)) {
                this.videoObject = (SubEditVideoObject) savedInstanceState.getSerializable(EXTRA_KEY);

            } else if (getIntent() != null && getIntent().hasExtra(EXTRA_KEY)) {
                this.videoObject = (SubEditVideoObject) getIntent().getSerializableExtra(EXTRA_KEY);
            }
        } catch (Exception e) {
            this.videoObject = null;
        }
        boolean result = false;
        if (this.videoObject != null && FileUtil.isFileExists(videoObject.getFilePath())) {
            MediaInfo mInfo = null;
            try {
                mInfo = new MediaInfo(videoObject.getFilePath());
                result = mInfo.prepare() && mInfo.isSupport();
                // Size and video flag are only filled from the file when the object has no saved
                // config, so a configured size is kept.
                if (result && !videoObject.isHasConfig()) {
                    videoObject.setVideoOrignalWidth(mInfo.getWidth());
                    videoObject.setVideoOrignalHeight(mInfo.getHeight());
                    videoObject.setVideoWidth(mInfo.getWidth());
                    videoObject.setVideoHeight(mInfo.getHeight());
                    videoObject.setHasVideo(mInfo.isHaveVideo());
                }

                // Converts the duration to milliseconds. A zero or negative value leaves the
                // stored duration unchanged.
                long duration = mInfo.getDurationUs() / 1000;
                if (duration > 0) {
                    videoObject.setDuration(duration);
                }
                // Treats the template duration as seconds, so 15 gives a 15000 ms limit. An
                // exception here also fails the whole check.
                MAX_TIME = videoObject.getInstepModel().getDuration() * 1000;
            } catch (Exception e) {
                result = false;
            } finally {
                // Releases the MediaInfo on both the success and failure paths.
                if (mInfo != null) {
                    mInfo.release();
                }
            }
        }
        if (result == false) {
            showError(App.instance.getResources().getString(R.string.commom_resource_passed_null));
            finish();
            return false;
        }
        return true;
    }


    /**
     * Only requests permissions here. The drawpad is started later, from permissionsResult.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        getPresenter().getPermissions();
        initView();
        initDrawPad();
    }

    /**
     * 权限返回结果
     *
     * @param isOk 是否允许
     */
    @Override
    public void permissionsResult(boolean isOk) {
        permissionsOk = isOk;
        if (isOk) {
            // The short delay gives the layout pass a chance to fill videoWidth and videoHeight
            // before the drawpad is sized.
            new Handler().postDelayed(() -> startDrawPad(), 200);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPause = false;
        if (permissionsOk) {
            // onPause tears the drawpad down, so it has to be rebuilt every time the activity
            // resumes.
            new Handler().postDelayed(() -> startDrawPad(), 200);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before stopDrawPad, so progress callbacks that arrive while it stops are ignored.
        onPause = true;
        topMenu.setVisibility(View.VISIBLE);
        rgCamera.setVisibility(View.VISIBLE);
        stopDrawPad();

        cameraTake.setProgress(0);
        tvProgress.setText("");
    }

    /**
     * Removes the pending countdown runnable first, so it cannot fire into a destroyed activity.
     * The temporary recording is then deleted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        stopDrawPad();


        LanSongFileUtil.deleteFile(dstPath);

    }

    void initView() {
        //切换拍照/录像模式
        rgCamera.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_photo:
                    isTakePhoto = true;
                    break;
                case R.id.rb_video:
                    isTakePhoto = false;
                    break;
            }
        });

        // A one-shot listener: it waits until viewLayout has its real size, then fits the preview
        // container into it.
        viewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                measureVideoContainer(viewLayout.getWidth(), viewLayout.getHeight(), (width, height) -> {

                });
            }
        });

        // The bar maximum is in milliseconds, the same unit the progress listener passes to
        // setProgress.
        cameraTake.setMaxProgress(MAX_TIME);

        // Ignores taps during a countdown or while a result waits for confirmation. Otherwise it
        // starts the countdown through myRunnale.
        cameraTake.setOnClickListener(v -> {
            if (tvDelay.getVisibility() == View.VISIBLE) {
                //当正在倒计时不点击
                return;
            }
            if (ivCameraCancel.getVisibility() == View.VISIBLE || ivCameraOk.getVisibility() == View.VISIBLE) {
                //等待确认拍摄结果时不响应
                return;
            }
            temp = delay;
            mHandler.post(myRunnale);
        });


    }

    /**
     * The music file is only prepared once the template video is ready, and only if it exists.
     * Whether music prepares or fails, the template is muted and the music is set to full volume.
     */
    void initDrawPad() {
        videoManager = new MediaManager();
        musicManager = new MediaManager();

        videoManager.prepare(videoObject.getInstepModel().getVideoPath(), new TaskListener<MediaPlayer>() {
            @Override
            public void onComplete(MediaPlayer data) {
                if (FileUtil.isFileExists(videoObject.getInstepModel().getMusicPath())) {
                    musicManager.prepare(videoObject.getInstepModel().getMusicPath(), new TaskListener<MediaPlayer>() {
                        @Override
                        public void onComplete(MediaPlayer data) {
                            videoManager.setVideoVolume(0);
                            musicManager.setVideoVolume(1);
                        }

                        @Override
                        public void onError(MediaPlayer data) {
                            videoManager.setVideoVolume(0);
                            musicManager.setVideoVolume(1);
                        }

                        @Override
                        public void onPlayComplete(MediaPlayer mp) {

                        }
                    });
                }
            }

            // Loops the template: at its end, both players rewind and start again together.
            @Override
            public void onPlayComplete(MediaPlayer mp) {
                seekTo(0);
                startMedia();
            }
        });

        // Each activity instance gets a new output path. This path is reused for every take and
        // deleted as described on dstPath.
        dstPath = LanSongFileUtil.newMp4PathInBox();
        drawPadCameraView.setOnDrawPadProgressListener(drawPadProgressListener);
        drawPadCameraView.setOnDrawPadSnapShotListener(onDrawPadSnapShotListener);


        // The microphone is not recorded.
        drawPadCameraView.setRecordMic(false);
        drawPadCameraView.setCameraParam(true, null);
    }


    /**
     * Builds the drawpad at the measured preview size and lays out the camera layer. It places the
     * camera either by scaling it into the template camera rectangle or, when a frame image
     * exists, by masking it with that image.
     */
    private void startDrawPad() {
        boolean imageExists = FileUtil.isFileExists(videoObject.getInstepModel().getImagePath());

        float videoWidth2 = videoObject.getInstepModel().getVideoWidth();
        float videoHeight2 = videoObject.getInstepModel().getVideoHeight();
        float cameraWidth = videoObject.getInstepModel().getCameraWidth();
        float cameraHeight = videoObject.getInstepModel().getCameraHeight();
        float x = videoObject.getInstepModel().getCameraX();
        float y = videoObject.getInstepModel().getCameraY();

        //原始预览画板最终尺寸
        int drawpadWidth = videoWidth, drawpadHeight = videoHeight;

        // The camera size is taken as a fraction of the template, so videoWidth * cameraRelativeWidth
        // below is the camera width in drawpad pixels.
        float cameraRelativeWidth = (cameraWidth * 1.0f) / videoWidth2;
        float cameraRelativeHeight = (cameraHeight * 1.0f) / videoHeight2;

        // This is the centre of the camera rect in template pixels, not a fraction. It is divided
        // by the template size when the position is set. For example, x 180 and width 360 give
        // 360, and 540*360/720 puts the centre at 270.
        float cameraRelativeX = (cameraWidth / 2.0f + x);
        float cameraRelativeY = (cameraHeight / 2.0f + y);

        videoObject.setWidth(drawpadWidth);
        videoObject.setHeight(drawpadHeight);

        // Encodes the recording at drawpad size, 3072000 bit/s and 25 fps, into dstPath.
        drawPadCameraView.setRealEncodeEnable(drawpadWidth, drawpadHeight, 3072000, 25, dstPath);
        if (drawPadCameraView.setupDrawPad()) {
            cameraLayer = drawPadCameraView.getCameraLayer();
            addVideoLayer();
            // Without a frame image, the camera is shrunk into its rectangle. With one, the camera
            // stays full size and the mask below cuts it to shape.
            if (!imageExists && cameraLayer != null) {
                cameraLayer.setScaledValue(videoWidth * cameraRelativeWidth, videoHeight * cameraRelativeHeight);
                cameraLayer.setPosition(videoWidth * cameraRelativeX / videoWidth2, videoHeight * cameraRelativeY / videoHeight2);
            }

            Bitmap bitmap = BitmapFactory.decodeFile(videoObject.getInstepModel().getImagePath());
            if (BitmapUtil.isBitmapEnable(bitmap)) {
                if (cameraLayer != null) {
                    // Scales the frame to the camera rect and draws it at x,y on a canvas the size
                    // of the template. This keeps the mask in template coordinates.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) cameraWidth, (int) cameraHeight, true);
                    //校准画框
                    Bitmap tmp = Bitmap.createBitmap((int) videoWidth2, (int) videoHeight2, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(tmp);
                    canvas.drawBitmap(bitmap, x, y, null);
                    cameraLayer.setMaskBitmapWithRecycle(tmp, true);
                }
            }

            drawPadCameraView.startPreview();
        }
    }


    /**
     * Does nothing unless the drawpad is running. Clearing cameraLayer makes the flash and
     * camera-switch buttons do nothing until startDrawPad runs again.
     */
    private void stopDrawPad() {
        if (drawPadCameraView != null && drawPadCameraView.isRunning()) {
            drawPadCameraView.stopDrawPad();
            cameraLayer = null;

            seekTo(0);
            videoManager.videoPause();
            musicManager.videoPause();
        }
    }

    /**
     * Gives each player a surface backed by a drawpad layer. The template video fills the drawpad
     * at position 0 in the layer order. The music player gets a 0x0 layer only to have a surface.
     */
    private void addVideoLayer() {
        if (drawPadCameraView == null || !drawPadCameraView.isRunning() || videoObject.getInstepModel().getVideoPath() == null) {
            return;
        }
        if (drawPadCameraView == null || !drawPadCameraView.isRunning()) {
            return;
        }
        videoLayer = drawPadCameraView.addVideoLayer(videoWidth, videoHeight, null);
        videoManager.getVideoPlayer().setSurface(new Surface(videoLayer.getVideoTexture()));

        drawPadCameraView.changeLayerPosition(videoLayer, 0);

        musicLayer = drawPadCameraView.addVideoLayer(0, 0, null);
        try {
            // If the music surface cannot be set up, the failure is logged and the template still
            // plays.
            musicManager.getVideoPlayer().setSurface(new Surface(musicLayer.getVideoTexture()));
        } catch (Exception e) {
            Logger.e("音乐素材有误");
        }

        startMedia();
    }


    /**
     * Always moves both players together, so music and template stay in sync.
     */
    void seekTo(int pro) {
        videoManager.videoSeekTo(pro);
        musicManager.videoSeekTo(pro);
    }


    void startMedia() {
        videoManager.videoStart();
        musicManager.videoStart();
    }

    void pauseMedia() {
        videoManager.videoPause();
        musicManager.videoPause();
    }

    @OnClick({R.id.iv_music, R.id.iv_clock, R.id.iv_flash, R.id.iv_camera, R.id.iv_back, R.id.iv_camera_ok, R.id.iv_camera_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            // Discards the take: it rebuilds the drawpad, deletes the recording and, in photo
            // mode, clears the snapshot so a new one can be taken.
            case R.id.iv_camera_cancel:


                cameraTake.setProgress(0);
                tvProgress.setText("");
                //重置拍摄界面
                ivCameraCancel.setVisibility(View.GONE);
                ivCameraOk.setVisibility(View.GONE);
                stopDrawPad();
                startDrawPad();
                topMenu.setVisibility(View.VISIBLE);
                rgCamera.setVisibility(View.VISIBLE);
                LanSongFileUtil.deleteFile(dstPath);
                if (isTakePhoto)
                    bitmap = null;

                break;

            case R.id.iv_camera_ok:

                cameraTake.setProgress(0);
                //重置拍摄界面
                ivCameraCancel.setVisibility(View.GONE);
                ivCameraOk.setVisibility(View.GONE);

                topMenu.setVisibility(View.VISIBLE);
                rgCamera.setVisibility(View.VISIBLE);
                // exportVideo only starts background work that sleeps five seconds before it reads
                // videoObject. The setFilePath below therefore runs before the export uses the
                // object.
                exportVideo();
                StatUtil.onStat("shot_done");


                if (!isTakePhoto)
                    videoObject.setFilePath(dstPath);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_music:
                if (hasBgMusic) {
                    ivMusic.setImageResource(R.mipmap.ic_instep_music_off);
                    hasBgMusic = false;
                    // Only the music player is changed, because the template video stays muted.
                    musicManager.setVideoVolume(0, 0);
                } else {
                    ivMusic.setImageResource(R.mipmap.ic_instep_music_on);
                    hasBgMusic = true;
                    musicManager.setVideoVolume(1, 1);
                }
                break;
            // Cycles the timer through three states: none → 3 s (delay 4) → 5 s (delay 6) → none
            // (delay 0).
            case R.id.iv_clock:
                if (clockType == CLOCK_DETAULT) {
                    ivClock.setImageResource(R.mipmap.ic_instep_clock_3);
                    clockType = CLOCK_3;
                    delay = 4;
                } else if (clockType == CLOCK_3) {
                    ivClock.setImageResource(R.mipmap.ic_instep_clock_5);
                    clockType = CLOCK_5;
                    delay = 6;
                } else if (clockType == CLOCK_5) {
                    ivClock.setImageResource(R.mipmap.ic_instep_clock);
                    clockType = CLOCK_DETAULT;
                    delay = 0;
                }
                break;
            case R.id.iv_flash:
                // Flash is only toggled on the rear camera with a live camera layer. Otherwise an
                // error message is shown.
                if(isFront||cameraLayer==null){
                    showError("前置摄像头不支持闪光灯");
                }else {
                    hasFlash = !hasFlash;
                    cameraLayer.changeFlash();
                    if(hasFlash){
                        ivFlash.setImageResource(R.mipmap.ic_instep_flash_on);
                    }else {
                        ivFlash.setImageResource(R.mipmap.ic_instep_flash_off);
                    }
                }
                break;
            case R.id.iv_camera:
                // The preview is paused around the switch. The flash icon is hidden for the front
                // camera.
                if (cameraLayer != null && drawPadCameraView.isRunning() && CameraLayer.isSupportFrontCamera()) {
                    drawPadCameraView.pausePreview();
                    cameraLayer.changeCamera();
                    drawPadCameraView.resumePreview();
                    isFront = !isFront;
                    if (isFront) {//禁用前置闪光灯
                        ivFlash.setVisibility(View.GONE);
                    } else {
                        ivFlash.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }


    }

    @Override
    public SubEditVideoObject getVideoObject() {
        return videoObject;
    }

    @Override
    public void mediaPaused() {

    }

    @Override
    public void mediaStarted() {

    }

    @Override
    public void mediaStoped() {

    }

    @Override
    public void onProgressTimeLine(boolean needUpdateRangerBar) {

    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {

    }

    /**
     * May be called off the main thread, so the loading UI is posted to the UI thread.
     */
    @Override
    public void showProxyLoading() {
        runOnUiThread(() -> {
            showLoading("加载中...");
        });
    }

    @Override
    public void loadProxyComplete() {
        runOnUiThread(() -> {
            loadingCompelete();
        });
    }

    @Override
    public void showProxyError(String errr) {
        runOnUiThread(() -> {
            showError(errr);
        });
    }

    @Override
    public void addMainRectView(RectF inner, RectF outter) {

    }

    @Override
    public void removeMainRectView() {

    }

    @Override
    public void resetSubView() {

    }

    @Override
    public void switch2Ratio(float setWidth, float setHeight, BaseLayerManager.SizeChangeListener sizeChangeListener) {

    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    /**
     * Shared by exportVideo and its callbacks and by exportErrorJump, which cancels and releases
     * it on failure.
     */
    MyDrawAllExecute2 execute = null;

    /**
     * 导出视频
     */
    private void exportVideo() {
        try {


            Logger.e("视频导出尺寸：width=" + videoObject.getExportWidth() + ",heihgt=" + videoObject.getExportHeight());
            // The duration is stored in milliseconds, so it is multiplied by 1000L to give
            // microseconds. For example, 15000 ms becomes 15000000.
            execute = new MyDrawAllExecute2(this, videoWidth, videoHeight, 1000L * videoObject.getDuration());
            execute.setOnLanSongSDKProgressListener((s, i) -> {
                // Loading with progress is only shown once some progress has been reported.
                if (i > 0) {
                    showLoading("处理中...");
                    uploadProgress(i);
                }
            });

            execute.setOnLanSongSDKCompletedListener((s) -> {
                execute.removeAllLayer();
                execute.release();
                loadingCompelete();
                toResult(s);
                LanSongFileUtil.deleteFile(dstPath);
            });

            execute.setOnLanSongSDKErrorListener(
                    code -> {
                        exportErrorJump("导出失败:drawpad导出(" + code + ")");
                    }
            );


            getPresenter().addTask(
                    Observable.create((ObservableEmitter<Boolean> observableEmitter) -> {
                        // Runs on an io thread. The proxy sets up the layers, and start() returns
                        // false if the drawpad could not start, which is reported as an error on
                        // the main thread.
                        Thread.sleep(5000);

                        DrawpadCameraExecuteProxy proxy = new DrawpadCameraExecuteProxy(execute, videoObject);
                        proxy.setFgBitmap(bitmap);


                        //第一步初始化DrawPad中的各层
                        proxy.startDrawpad();
                        //第二步启动DrawPad的编码到输出
                        observableEmitter.onNext(execute.start());
                        observableEmitter.onComplete();
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    aBoolean -> {
                                        if (!aBoolean) {
                                            exportErrorJump("导出失败:启动drawpad失败");
                                        }
                                    }
                                    , throwable -> {
                                        exportErrorJump(throwable.getMessage());
                                    }
                                    ,
                                    () -> {

                                    }, disposable -> {
                                        // Called on subscribe, before the background work starts,
                                        // so the loading state appears at once.
                                        showLoading("处理中...1%");
                                    }
                            ));
        } catch (Exception e) {
            e.printStackTrace();
            exportErrorJump("导出异常");
        }
    }


    /**
     * Passes the exported file path under VIDEO_PATH and jumps to InStepPlayActivity.
     */
    private void toResult(String path) {
        try {
            loadingCompelete();

            Bundle bundle = new Bundle();
            bundle.putString("VIDEO_PATH", path);
            LoginLogic.jump(this, InStepPlayActivity.class, bundle, true);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels and releases any running export before showing the feedback dialog.
     */
    private void exportErrorJump(String msg) {
        try {
            loadingCompelete();

            if (execute != null) {
                execute.cancel();
                execute.release();
            }

            DialogErrorFeedback.showDialog(this, "", "特效模板");
        } catch (Exception e) {
        }
    }


    /**
     * Fits the video aspect ratio into the available area. For example, an area of 1080x1600 with
     * a 9:16 ratio needs 1920 in height at full width. That is too tall, so the width becomes
     * 1080*1600/1920 = 900 and the height 1600.
     */
    private int[] measureVideoContainer(int width, int height, BaseLayerManager.SizeChangeListener sc) {
        int vWidth = width, vHeight;
        float videoRatio;

        // Uses the source video ratio when the object has video, and otherwise the ratio of the
        // chosen screen format.
        if (videoObject.isHasVideo()) {
            videoRatio = videoObject.getVideoOrignalWidth() * 1.0f / videoObject.getVideoOrignalHeight();
        } else {
            videoRatio = videoObject.getScreenRatioEnum().getWidth() * 1.0f / videoObject.getScreenRatioEnum().getHeight();
        }

        //按可用宽度计算高度，超出可用高度时按比例缩小
        float tmpAbleHeight = width / videoRatio;
        if (tmpAbleHeight > height) {
            vWidth = (int) (width * (height / tmpAbleHeight));
            vHeight = (int) (vWidth / videoRatio);
        } else {
            vHeight = (int) (tmpAbleHeight);
        }

        // Both sides are rounded up to even numbers, because video encoding at these sizes expects
        // even dimensions.
        if (vWidth % 2 != 0) {
            vWidth = vWidth + 1;
        }
        if (vHeight % 2 != 0) {
            vHeight = vHeight + 1;
        }

        return setVideoLayoutSize(vWidth, vHeight, sc);
    }

    /**
     * Stores videoWidth and videoHeight at once, as the drawpad size, and applies them to the
     * container. The listener only reports the real size after the next layout.
     */
    private int[] setVideoLayoutSize(int width, int height, BaseLayerManager.SizeChangeListener sc) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewContainer.getLayoutParams();
        params.height = height;
        params.width = width;
        viewContainer.setLayoutParams(params);

        videoWidth = width;
        videoHeight = height;

        viewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (sc != null) {
                    sc.onSizeChange(viewContainer.getWidth(), viewContainer.getHeight());
                }
            }
        });

        return new int[]{width, height};
    }

}
