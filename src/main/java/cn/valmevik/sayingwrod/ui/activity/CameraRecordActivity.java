/*
 * Runs the camera recording screen: a LanSong camera preview with a lyrics sticker overlay, an
 * optional song, settings panels for beauty, filter, lyrics template, foreground effect and
 * AI-matting background, and a segmented record button. The button's listener drives each take by
 * hiding or restoring controls and forwarding each stage to the camera and to
 * CameraRecordPresenter. The camera's progress listener writes recorded milliseconds into
 * recordingTime, and the handler carries them to the button, the time label and the sticker view,
 * which reads them back through getTextCurrent. Every panel is added to one container under one
 * fragment tag, which lets back presses and preview taps find and close the open panel before the
 * screen is left. The presenter's permission check runs after the camera's async create and on
 * each resume, and openCamera starts the camera. A song picked in another activity sets the
 * lyrics, the record cap and the background volume.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.http.bean.LyricsStyleBean;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.CameraRecordContract;
import cn.valmevik.sayingwrod.mvp.presenter.CameraRecordPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.fragment.caption.FgEffectRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.record.ConfigChildFragment;
import cn.valmevik.sayingwrod.ui.fragment.record.FaceBeautyFilterFragment;
import cn.valmevik.sayingwrod.ui.fragment.record.FaceBeautyFragment;
import cn.valmevik.sayingwrod.ui.fragment.record.LyricsTemplateFragment;
import cn.valmevik.sayingwrod.ui.fragment.record.RecordingConfigFragment;
import cn.valmevik.sayingwrod.ui.model.FaceBeautyManager;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.ui.model.SubEnumManager;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.DoubleClickViewGroup;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.record.RecordVideoButton;

import com.lansosdk.box.LSOAIMattingType;
import com.lansosdk.box.LSOCamRelativeLayout;
import com.lansosdk.box.OnAiMattingTryRunProgressListener;
import com.lansosdk.box.OnCameraSizeChangedListener;
import com.lansosdk.box.OnLayerTextureOutListener;
import com.lansosdk.videoeditor.LSOCamera2;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static android.view.View.GONE;

/**
 * Serves as the presenter's view and as the callback target of the lyrics template, recording
 * config, child config, foreground effect and face beauty panels, so panel choices land directly
 * on the camera or the shared video object.
 */
public class CameraRecordActivity extends BaseActivity<CameraRecordPresenter> implements CameraRecordContract.View,
        LyricsTemplateFragment.Callback, RecordingConfigFragment.Callback, ConfigChildFragment.Callback,
        FgEffectRemoteFragment.FgEffectRemoteChange, FaceBeautyFragment.Callback {
    /**
     * Shared by every settings panel, so findFragmentByTag and removeFragment reach whichever
     * panel was added under it last.
     */
    private static final String FRAGMENT_TAG = "BOTTOM_FRAGMENT_TAG";
    /**
     * Default cap for one session; times 1000 gives 600000 ms, which onViewCreated and cancelMusic
     * both pass to the record button and which mm:ss formats as 10:00.
     */
    private static final int MAX_DURATION_SECONDS = 600;
    private static final int CODE_MSG_RECORDING = 110;
    private static final int CODE_MSG_MUSIC_PLAYING = 120;
    private static final int CODE_MSG_UPDATE_TIME = 121;
    /**
     * Milliseconds, compared with recordingTime in the handler: once 3000 ms or more is recorded,
     * the complete button appears.
     */
    private static final long MIN_RECORD_SECOND_MIli = 3000;

    @BindView(R.id.content_layout)
    DoubleClickViewGroup contentLayout;
    @BindView(R.id.title_back_iv)
    AppCompatImageView backBtn;
    @BindView(R.id.camera_switch_btn)
    AppCompatImageView switchCameraBtn;
    @BindView(R.id.title_music_state)
    AppCompatTextView musicStateTv;
    @BindView(R.id.record_title_music_layout)
    View titleMusicLayout;
    @BindView(R.id.sticker_content_layout)
    View stickerContentLayout;
    @BindView(R.id.subtitle_lyrics_stickerview)
    TextStickerView<TextTouchBehaviorNew<SentenceText>> stickerView;
    @BindView(R.id.title_add_music_btn)
    View addMusicBtn;
    @BindView(R.id.record_music_layout)
    View showMusicLayout;
    @BindView(R.id.record_opt_layout)
    View recordOptLayout;
    @BindView(R.id.record_music_title)
    AppCompatTextView musicTitle;
    @BindView(R.id.music_time_tv)
    AppCompatTextView musicPlayTimeTv;
    @BindView(R.id.recording_time_tv)
    AppCompatTextView recordingTimeTv;
    @BindView(R.id.recording_dot)
    AppCompatImageView recordingDotIv;
    @BindView(R.id.music_play_state)
    AppCompatImageView musicPlayStateIv;
    @BindView(R.id.music_controller_layout)
    View musicControllerLayout;
    @BindView(R.id.music_song_switch_btn)
    AppCompatTextView musicSongSwitchBtn;
    @BindView(R.id.lso_cam_relative_layout)
    LSOCamRelativeLayout lsoCamRelativeLayout;
    @BindView(R.id.shoot_video_camera)
    LSOCamera2 lsoCamera;
    @BindView(R.id.record_music_cover)
    AppCompatImageView musicCoverIm;
    @BindView(R.id.record_button)
    RecordVideoButton recordBtn;
    @BindView(R.id.record_complete_iv)
    AppCompatImageView recordCompleteBtn;
    @BindView(R.id.fragment_bottom_container)
    FrameLayout bottomContainer;
    @BindView(R.id.recording_template_btn)
    AppCompatTextView lyricsTemplateBtn;
    @BindView(R.id.recording_effect_btn)
    AppCompatTextView effectBtn;
    @BindView(R.id.record_del_part_iv)
    AppCompatImageView delLastPartBtn;
    @BindView(R.id.count_down_tv)
    TextView countDownTv;
    @BindView(R.id.count_down_layout)
    View countDownLayout;
    @BindView(R.id.btn_qa)
    ImageView btnQa;

    RecordingConfigFragment lyricsTemplateFragment;//字幕模板切换
    RecordingConfigFragment fgEffectFragment;//前景可选效果
    RecordingConfigFragment backgroundFragment;//背景AI抠图。
    FaceBeautyFilterFragment mFilterFragment;//滤镜切换
    FaceBeautyFragment faceBeautyFragment;//美颜切换

    /**
     * Created in onViewCreated; it processes each camera texture on the GPU and is handed to
     * FaceBeautyFragment through getBeautyManager.
     */
    protected FaceBeautyManager beautyManager;
    /**
     * Set while a panel slide runs; each show and hide method returns early while it is set, so
     * two slide animations never start together.
     */
    private boolean mFragmentAnimating;
    /**
     * Total recorded milliseconds, written by the camera progress listener, set to 0 on start,
     * stop, cancel and reset, and set to the remaining duration when the last part is deleted.
     */
    private int recordingTime;
    SubEnumManager subEnumManager;//字幕的管理者。
    /**
     * Formats recordingTime for the recording label, e.g. 65000 ms becomes 01:05.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
    /**
     * Degrees, one of 0, 90, 180 or 270, set by the orientation listener; it turns the countdown
     * text and is stored on the video object when a take starts.
     */
    private float phoneRotate = 0;
    private int lastStopTime;//继续录制时的录制时长，录制进度到达该时间后再调用presenter开始录制。
    private OrientationEventListener mOrientationListener;

    /**
     * Builds the presenter only when none is set, so an existing presenter is reused.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new CameraRecordPresenter();
        }
    }

    @Override
    public int getStatusBarHeight(Context context) {
        return super.getStatusBarHeight(context);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // 录制时长按时长格式化，不受本地时区影响。
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The button's cap is in milliseconds: 600 seconds becomes 600000.
        recordBtn.setMaxRecordTime(MAX_DURATION_SECONDS * 1000);
        // The button reports each stage of a take here; each handler changes which controls show
        // and forwards the stage to the camera, the presenter or both.
        recordBtn.setOnRecordStateChangedListener(new RecordVideoButton.OnRecordStateChangedListener() {
            @Override
            public void onRecordPrepare() {
                // 重置录制状态并清理已录制的文件。
                if (presenter != null) {
                    presenter.resetRecord();
                    // Clearing the camera's segment files here means a new take starts without
                    // segments left from an earlier one.
                    lsoCamera.removeAllRecordFiles();
                    // The countdown text is turned to match how the phone is held when the
                    // countdown begins.
                    countDownTv.setRotation(phoneRotate);
                }
            }

            @Override
            public void onRecordStart() {
                //开始录制
                if (countDownLayout != null) {
                    recordingTime = 0;
                    countDownLayout.setVisibility(View.GONE);
                    recordOptLayout.setVisibility(View.GONE);
                    switchCameraBtn.setVisibility(View.INVISIBLE);
                    recordCompleteBtn.setVisibility(View.GONE);
                    recordingTimeTv.setVisibility(View.VISIBLE);
                    effectBtn.setVisibility(GONE);
                    showMusicLayout.setVisibility(View.GONE);
                    addMusicBtn.setVisibility(View.GONE);
                    backBtn.setVisibility(View.INVISIBLE);
                    btnQa.setVisibility(GONE);
                    recordingTimeTv.setText("00:00");
                    startDotAnimation();
                    // The rotation captured now stays with the take even if the phone turns later.
                    presenter.getVideoObject().setRecordRotate(phoneRotate);
                    musicControllerLayout.setVisibility(View.GONE);
                    stickerView.setCanTouch(false);
                    // The camera starts recording at once, while the presenter's own start runs
                    // 300 ms later on the shared scheduler.
                    lsoCamera.startRecord();
                    lastStopTime = -1;//首次开始录制，最后一次暂定时间为-1。
                    addDisposable(Observable.just(1).delay(300, TimeUnit.MILLISECONDS).compose(RxPresenter
                            .commonObserableScheduler()).subscribe(integer -> {
                        presenter.startRecord();
                    }));
                }
            }

            @Override
            public void onRecordPause() {
                // Restores the controls a paused take needs, including delete-last-part, and
                // pauses both presenter and camera; recordingTime keeps its value so
                // onContinueRecord can save it as the resume point.
                if (recordBtn != null) {
                    recordBtn.recordPause();
                    recordOptLayout.setVisibility(View.VISIBLE);
                    switchCameraBtn.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    btnQa.setVisibility(View.VISIBLE);
                    delLastPartBtn.setVisibility(View.VISIBLE);
                    recordingDotIv.setVisibility(GONE);
                    presenter.pauseRecord();
                    lsoCamera.pauseRecord();
                }
            }

            @Override
            public void onContinueRecord() {
                if (recordOptLayout != null) {
                    recordOptLayout.setVisibility(GONE);
                    switchCameraBtn.setVisibility(View.INVISIBLE);
                    delLastPartBtn.setVisibility(GONE);
                    backBtn.setVisibility(View.INVISIBLE);
                    btnQa.setVisibility(GONE);
                    // On resume, the presenter is not restarted here. The handler restarts it once
                    // recording progress reaches this saved time. A saved value of 0 also
                    // triggers that restart, because the handler requires lastStopTime >= 0.
                    lastStopTime = recordingTime;
                    // Only the camera restarts here; the handler restarts the presenter later.
                    lsoCamera.startRecord();
                    startDotAnimation();
                }
            }

            @Override
            public void onRecordStop() {
                // Stopping the camera is asynchronous: the merged file arrives later through the
                // record-completed listener set in startCamera, which opens the result screen.
                if (recordOptLayout != null) {
                    recordOptLayout.setVisibility(View.VISIBLE);
                    switchCameraBtn.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    btnQa.setVisibility(View.VISIBLE);
                    recordCompleteBtn.setVisibility(GONE);
                    recordingTimeTv.setVisibility(GONE);
                    delLastPartBtn.setVisibility(GONE);
                    recordingDotIv.setVisibility(GONE);
                    effectBtn.setVisibility(View.VISIBLE);
                    // The music layout and controller come back only when a song is set; without
                    // one the add-music button comes back instead.
                    if (presenter.getVideoObject().getScreenSongBaen() != null) {
                        showMusicLayout.setVisibility(View.VISIBLE);
                        musicControllerLayout.setVisibility(View.VISIBLE);
                    } else {
                        addMusicBtn.setVisibility(View.VISIBLE);
                    }
                    recordingTime = 0;
                    lsoCamera.stopRecordAsync();
                    presenter.stopRecord();
                    stickerView.setCanTouch(true);
                }
            }

            // The duration the button reports becomes recordingTime; e.g. 4000 makes the label
            // show 00:04 and seeks the song to 4000 so music and footage stay in step.
            @Override
            public void onDeleteLastPart(int partsSize, long duration) {
                if (presenter != null) {
                    recordingTime = (int) duration;
                    updateCurrentTime();
                    lsoCamera.deleteLastRecord();
                    //处理音乐时间。
                    presenter.setMusicSeekTo(recordingTime);
                }
            }

            // Shows the countdown layer and hands its TextView to the button, which fills in the
            // countdown.
            @Override
            public TextView startCountDown() {
                if (countDownLayout != null) {
                    countDownLayout.setVisibility(View.VISIBLE);
                }
                return countDownTv;
            }

            // Restores the idle controls like onRecordStop, but only resets the presenter; no
            // camera stop is requested here.
            @Override
            public void onRecordCancel() {
                if (recordOptLayout != null) {
                    recordOptLayout.setVisibility(View.VISIBLE);
                    switchCameraBtn.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    btnQa.setVisibility(View.VISIBLE);
                    recordCompleteBtn.setVisibility(GONE);
                    recordingTimeTv.setVisibility(GONE);
                    delLastPartBtn.setVisibility(GONE);
                    recordingDotIv.setVisibility(GONE);
                    effectBtn.setVisibility(View.VISIBLE);
                    if (presenter.getVideoObject().getScreenSongBaen() != null) {
                        showMusicLayout.setVisibility(View.VISIBLE);
                        musicControllerLayout.setVisibility(View.VISIBLE);
                    } else {
                        addMusicBtn.setVisibility(View.VISIBLE);
                    }
                    recordingTime = 0;
                    stickerView.setCanTouch(true);
                    presenter.resetRecord();
                }
            }
        });
        // The sticker view asks this listener for the current time and total length of the lyrics,
        // and reports gesture results to it.
        stickerView.setListener(new TextStickerView.TextSubListener<TextTouchBehaviorNew<SentenceText>>() {
            @Override
            public void onActionStart(TextStickerView<TextTouchBehaviorNew<SentenceText>> stickerView,
                                      TextTouchBehaviorNew<SentenceText> textHvBehavior, int mode, float scale,
                                      float degree, PointF center) {

            }

            @Override
            public boolean isRunning() {
                return true;
            }

            // This returns recording milliseconds while recording, the music position while music
            // plays, and 0 otherwise.
            @Override
            public long getTextCurrent() {
                //当前状态可能是录制状态和音乐播放状态。
                if (presenter == null || lsoCamera == null) {
                    return 0;
                }
                if (lsoCamera.isRecording()) {
                    return recordingTime;
                }
                if (presenter.isMusicPlaying()) {
                    return presenter.getMusicPosition();
                }
                return 0;
            }

            // Total length the lyrics span: the song duration stored by initMusicData, or whatever
            // the video object holds when no song is set.
            @Override
            public long getTextDuration() {
                if (presenter != null) {
                    return presenter.getVideoObject().getDuration();
                }
                return 0;
            }

            // Saves the final scale, rotation and center of the dragged lyrics onto the video
            // object, which is later passed to the result screen.
            @Override
            public void onActionEnd(TextStickerView<TextTouchBehaviorNew<SentenceText>> stickerView, TextTouchBehaviorNew<SentenceText>
                    textHvBehavior, int mode, float scale, float degree, PointF center) {
                presenter.getVideoObject().setSubScale(scale);
                presenter.getVideoObject().setSubDegree(degree);
                presenter.getVideoObject().getSubCenter().set(center.x, center.y);
            }
        });
        // Ties the video object's lyric data to the sticker view; cancelMusic, initMusicData and
        // onSelectLyricsStyle change the lyric style through it.
        subEnumManager = new SubEnumManager(presenter.getVideoObject(), stickerView, null);
        // Sizes the sticker layer and the video object once the layout has real dimensions.
        initPreviewSurface();
        //创建人脸美颜管理器。
        beautyManager = new FaceBeautyManager(this);
        // Front camera and 20 frames per second are set before startCamera starts the camera.
        lsoCamera.setFrontCamera(true);
        lsoCamera.setFrameRate(20);
        // The presenter reports back through the contract methods below: initCompleted leads on to
        // the camera, initError to a dialog that closes the screen.
        presenter.init();
        new FunctionMenuDispatcher().bindQaListener(this, TargetType.TARGET_VIDEO_RECORD, true, btnQa);

        // Maps the sensor angle to a record rotation: 45 to 134 gives 270, 135 to 224 gives 180,
        // 225 to 315 gives 90 and anything else gives 0; e.g. 100 gives 270 and 330 gives 0.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // A negative angle is the listener's unknown value, reported when the device lies
                // near flat.
                if (orientation < 0) {
                    return; // 保持上一个屏幕方向
                }
                if (orientation >= 45 && orientation <= 315) {
                    if (orientation < 135) {
                        phoneRotate = 270;
                    } else if (orientation < 225) {
                        phoneRotate = 180;
                    } else if (orientation <= 315) {
                        phoneRotate = 90;
                    }
                } else {
                    phoneRotate = 0;
                }
            }
        };
        // Disabled again in onDestroy.
        mOrientationListener.enable();
    }

    /**
     * Shows the recording dot and starts it only when its drawable is an AnimationDrawable; any
     * other drawable is just shown.
     */
    private void startDotAnimation() {
        recordingDotIv.setVisibility(View.VISIBLE);
        Drawable drawable = recordingDotIv.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * One handler for all bound views; ids with no case, such as the countdown layout and the
     * bottom container, end in default and do nothing beyond the click check.
     */
    @OnClick({R.id.title_back_iv, R.id.camera_switch_btn, R.id.record_del_part_iv, R.id.record_complete_iv,
            R.id.record_title_music_layout, R.id.record_music_cancel, R.id.recording_filter_btn, R.id.recording_template_btn,
            R.id.music_song_switch_btn, R.id.music_play_state, R.id.recording_background_btn, R.id.count_down_layout,
            R.id.recording_effect_btn, R.id.recording_beauty_btn, R.id.fragment_bottom_container})
    public void onClick(View view) {
        // The click goes on only when CheckUtil.isFastClick returns true; otherwise a toast says
        // the tap was too fast and the click is dropped.
        if(!CheckUtil.isFastClick()){
            showToast("点的太快了");
            return;
        }
        switch (view.getId()) {
            case R.id.recording_effect_btn:
                showEffectsFragment();
                break;
            case R.id.recording_filter_btn:
                showFilterFragment();
                break;
            case R.id.recording_template_btn:
                showLyricsTempFragment();
                break;
            case R.id.recording_beauty_btn:
                showFaceBeautyFragment();
                break;
            case R.id.recording_background_btn:
                // AI-matting backgrounds need API 23 (Android 6.0) or later; older devices get the
                // unsupported dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showBackgroundFragment();
                } else {
                    onShowUnSupperDialog();
                }
                break;
            case R.id.camera_switch_btn:
                lsoCamera.changeCamera();
                break;
            case R.id.record_music_cancel:
                cancelMusic();
                break;
            case R.id.record_title_music_layout:
                addMusic();
                break;
            case R.id.record_complete_iv:
                // The camera and presenter stops live in the listener's onRecordStop, not here.
                recordBtn.recordStop();
                break;
            case R.id.record_del_part_iv:
                delLastRecord();
                break;
            case R.id.music_play_state:
                // The presenter's contract callbacks musicStarted, musicStopped and musicPaused
                // start or stop the 20 ms lyrics refresh loop.
                presenter.switchMeMusicState();
                break;
            case R.id.title_back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Asks before deleting: only the confirm item removes the last segment from both the button
     * and the camera; the retain item just closes the dialog.
     */
    private void delLastRecord() {
        List<DialogConfirm.ChooseItem> data = new ArrayList<>();
        data.add(DialogConfirm.ChooseItem.itemRetain);
        data.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false).title(getResources().getString(R.string
                        .del_last_video),
                getResources().getColor(R.color.text_black)).items(data)
                .listener((dialog, chooseItem) -> {
                    dialog.dismissAllowingStateLoss();
                    if (chooseItem == DialogConfirm.ChooseItem.itemsure) {
                        recordBtn.deleteLastPartRecord();
                        lsoCamera.deleteLastRecord();
                    }
                }).build().show(getSupportFragmentManager(), "dialog_del_last_confirm");
    }

    /**
     * A single tap on the preview closes an open panel through onClickBack, and double taps do
     * nothing.
     */
    private void initPreviewSurface() {
        contentLayout.setOnDoubleClickListener(new DoubleClickViewGroup.OnDoubleClickListener() {
            @Override
            public void onTouch(MotionEvent event) {
                onClickBack();
            }

            @Override
            public void onDoubleClick() {
            }

        });
        // Runs on each layout pass until the view has a nonzero size, then removes itself so the
        // sizing happens once.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = contentLayout.getWidth();
                int height = contentLayout.getHeight();
                if (height > 0 && width > 0) {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 0.5625 is 9/16; a taller screen keeps its width and gets a 16:9 height, e.g.
                    // 1080 x 2340 becomes 1080 x 1920, while a wider one keeps its height, e.g.
                    // 1200 x 1920 becomes 1080 x 1920.
                    if (0.5625 > width * 1.0 / height) {
                        //屏幕比例比9:16更窄
                        height = 1920 * width / 1080;
                    } else {
                        width = 1080 * height / 1920;
                    }
                    // The sticker layer and all six size fields on the video object get the same
                    // fitted size.
                    stickerContentLayout.getLayoutParams().width = width;
                    stickerContentLayout.getLayoutParams().height = height;
                    presenter.getVideoObject().setVideoOrignalWidth(width);
                    presenter.getVideoObject().setVideoOrignalHeight(height);
                    presenter.getVideoObject().setVideoWidth(width);
                    presenter.getVideoObject().setVideoHeight(height);
                    presenter.getVideoObject().setWidth(width);
                    presenter.getVideoObject().setHeight(height);
                    // Lyrics start unscaled, unrotated and centred; onActionEnd later writes the
                    // user's changes into the same fields.
                    presenter.getVideoObject().setSubScale(1);
                    presenter.getVideoObject().setSubDegree(0);
                    stickerView.setScale(presenter.getVideoObject().getSubScale());
                    stickerView.setDegree(presenter.getVideoObject().getSubDegree());
                    stickerView.setCenter(width / 2f, height / 2f);
                    presenter.getVideoObject().getSubCenter().set(width / 2f, height / 2f);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are checked again after the camera's async resume; startCamera returns early
        // when the camera already runs, so listeners are not registered twice.
        lsoCamera.onResumeAsync(() -> {
            presenter.checkPermissions();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera pauses first, then an active take is paused through the button, then the song
        // is paused.
        lsoCamera.onPause();
        if (recordBtn.isRecording()) {
            recordBtn.onRecordPause();
        }
        presenter.pauseMusic();
    }

    @Override
    protected void onDestroy() {
        // Errors from the SDK teardown are caught and printed so super.onDestroy still runs.
        try {
            if (lsoCamRelativeLayout != null) {
                lsoCamRelativeLayout.unBindViewLayer();
            }
            lsoCamera.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        mOrientationListener.disable();
    }

    /**
     * Registers every camera listener and starts the preview; it does nothing when the camera is
     * already running.
     */
    private void startCamera() {
        if (lsoCamera.isRunning()) {
            return;
        }
        lsoCamera.setCameraFocusListener((x, y) -> {
            //相机对焦监听
        });
        //录制进度监听，通过handler更新界面。
        lsoCamera.setOnRecordProgressListener((currentRecordDurationMs, currentTotalDurationMs) -> {
            // The SDK reports microseconds and recordingTime holds milliseconds, e.g. 12345000 us
            // becomes 12345. The view work is handed to the handler, which was created with the
            // activity on the main thread.
            recordingTime = (int) (currentTotalDurationMs / 1000);
            handler.sendEmptyMessage(CODE_MSG_UPDATE_TIME);
        });
        // An SDK error shows its code and returns the screen to idle through onRecordRest.
        lsoCamera.setOnLanSongSDKErrorListener(errorCode -> {
            showError("执行错误,错误码是:" + errorCode);
            onRecordRest();
        });
        // A finished recording opens the result screen, then the controls return to idle.
        lsoCamera.setOnRecordCompletedListener(savePath -> {
            recordComplete(savePath);
            onRecordRest();
        });
        lsoCamera.setOnCameraSizeChangedListener(new OnCameraSizeChangedListener() {
            @Override
            public void onCameraSize(int width, int height) {
                // The reported width and height are not passed on; the beauty manager gets fixed
                // arguments.
                if (beautyManager != null)
                    beautyManager.onCameraChanged2(0, 90);
            }
        });
        // Progress of the SDK's AI-matting trial run shows as a percent in the loading dialog,
        // which closes on completion.
        lsoCamera.setOnAiMattingTryRunProgressListener(new OnAiMattingTryRunProgressListener() {
            @Override
            public void onProgressPercent(int percent) {
                showLoading("正在测试手机性能:" + percent);
            }

            @Override
            public void onCompleted() {
                loadingCompelete();
            }
        });
        lsoCamera.setOnCameraLayerTextureOutListener(new OnLayerTextureOutListener() {
            @Override
            public int textureProcessOnGPU(int inTexture, int width, int height) {
                // Each camera frame's texture goes through the beauty manager; with no manager the
                // callback returns -1.
                if (beautyManager != null) {
                    return beautyManager.renderOnGPU(inTexture, width, height);
                }
                return -1;
            }

            @Override
            public void onReleaseOnGPU() {
                if (beautyManager != null) {
                    beautyManager.releaseOnGPU();
                }
            }
        });
        // If start fails, a one-button dialog closes the screen; the layout is bound to the camera
        // only after a successful start.
        if (!lsoCamera.start()) {
            //启动相机失败。
            List<DialogConfirm.ChooseItem> data = new ArrayList<>();
            data.add(DialogConfirm.ChooseItem.itemsurered);
            new DialogConfirm.Builder().cancel(true).cancelOutTouch(false).title("相机开启失败！", getResources()
                    .getColor(R.color.text_black)).items(data)
                    .listener((dialog, chooseItem) -> {
                        dialog.dismissAllowingStateLoss();
                        finish();
                    }).build().show(getSupportFragmentManager(), "dialog_open_camera_error");
            return;
        }
        lsoCamera.setRelativeLayout(lsoCamRelativeLayout, true);
    }


    /**
     * Back does nothing while the camera records; otherwise an open panel is closed first and only
     * a later press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (lsoCamera.isRecording()) {
            return;
        }
        if (onClickBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns false after starting to hide an open panel and true when no panel is open; the
     * preview tap listener ignores the result.
     */
    public boolean onClickBack() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null) {
            hideFragmentAnimating();
            return false;
        }
        return true;
    }

    /**
     * 展示美颜滤镜fragment
     */
    private void showFilterFragment() {
        // Each show method follows the same steps: skip while a slide runs, create the panel once,
        // add it under the shared tag or show it if still attached, then slide the container up.
        if (mFragmentAnimating) {
            return;
        }
        // The panel object is created once and reused on later opens.
        if (mFilterFragment == null) {
            mFilterFragment = new FaceBeautyFilterFragment();
        }
        // hideFragmentAnimating removes the panel after it slides down, so a reopened panel is
        // normally added again; show covers one still attached.
        if (!mFilterFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_container, mFilterFragment,
                    FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mFilterFragment).commitAllowingStateLoss();
        }
        showFragmentAnimating();
    }

    /**
     * Same steps as the filter panel, for the face beauty settings.
     */
    private void showFaceBeautyFragment() {
        if (mFragmentAnimating) {
            return;
        }
        if (faceBeautyFragment == null) {
            faceBeautyFragment = new FaceBeautyFragment();
        }
        if (!faceBeautyFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_container, faceBeautyFragment,
                    FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(faceBeautyFragment).commitAllowingStateLoss();
        }
        showFragmentAnimating();
    }

    private void showLyricsTempFragment() {
        if (mFragmentAnimating) {
            return;
        }
        if (lyricsTemplateFragment == null) {
            // Type 17 is the lyrics template panel; onConfigCancel resets the lyrics style for
            // this type.
            lyricsTemplateFragment = RecordingConfigFragment.instance(17);
        }

        if (!lyricsTemplateFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_container,
                    lyricsTemplateFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(lyricsTemplateFragment).commitAllowingStateLoss();
        }
        showFragmentAnimating();
    }

    private void showBackgroundFragment() {
        if (mFragmentAnimating) {
            return;
        }

        if (backgroundFragment == null) {
            // Type 19 is the AI-matting background panel; onChangeConfig sets and onConfigCancel
            // clears the camera background for it.
            backgroundFragment = RecordingConfigFragment.instance(19);
        }

        if (!backgroundFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_container,
                    backgroundFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(backgroundFragment).commitAllowingStateLoss();
        }
        showFragmentAnimating();
    }

    private void showEffectsFragment() {
        if (mFragmentAnimating) {
            return;
        }

        if (fgEffectFragment == null) {
            // Type 100 is the foreground effect panel; onConfigCancel removes the foreground layer
            // for it.
            fgEffectFragment = RecordingConfigFragment.instance(100);
        }

        if (!fgEffectFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_container, fgEffectFragment,
                    FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(fgEffectFragment).commitAllowingStateLoss();
        }
        showFragmentAnimating();
    }

    /**
     * Makes the container visible and slides it up; when the slide ends the flag clears and
     * hideAllLayout hides the recording controls.
     */
    private void showFragmentAnimating() {
        if (mFragmentAnimating) {
            return;
        }
        mFragmentAnimating = true;
        bottomContainer.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_bottom);
        bottomContainer.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFragmentAnimating = false;
                hideAllLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Hides the recording controls while a panel is open; resetAllLayout brings them back when it
     * closes.
     */
    private void hideAllLayout() {
        backBtn.setVisibility(View.INVISIBLE);
        btnQa.setVisibility(GONE);
        recordOptLayout.setVisibility(View.GONE);
        switchCameraBtn.setVisibility(View.INVISIBLE);
        titleMusicLayout.setVisibility(View.GONE);
        recordOptLayout.setVisibility(View.GONE);
        recordBtn.setVisibility(View.GONE);
        delLastPartBtn.setVisibility(View.GONE);
        recordCompleteBtn.setVisibility(View.GONE);
        musicControllerLayout.setVisibility(View.GONE);
    }

    /**
     * Restores controls after a panel closes: during a take the delete and complete buttons
     * return, otherwise the music controller returns only when a song is set.
     */
    private void resetAllLayout() {
        bottomContainer.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        btnQa.setVisibility(View.VISIBLE);
        recordOptLayout.setVisibility(View.VISIBLE);
        switchCameraBtn.setVisibility(View.VISIBLE);
        recordOptLayout.setVisibility(View.VISIBLE);
        titleMusicLayout.setVisibility(View.VISIBLE);
        recordBtn.setVisibility(View.VISIBLE);
        if (lsoCamera.isRecording()) {
            delLastPartBtn.setVisibility(View.VISIBLE);
            recordCompleteBtn.setVisibility(View.VISIBLE);
        } else if (presenter.getVideoObject().getScreenSongBaen() != null) {
            musicControllerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the container down; only when the slide ends are the controls restored and the tagged
     * panel removed, and the flag clears last so no panel can open during that cleanup.
     */
    private void hideFragmentAnimating() {
        if (mFragmentAnimating) {
            return;
        }
        mFragmentAnimating = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down_bottom);
        bottomContainer.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetAllLayout();
                removeFragment(FRAGMENT_TAG);
                mFragmentAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Removes whichever panel is found under the tag, if any; commitAllowingStateLoss lets this
     * run even after the activity state is saved.
     */
    private void removeFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns to the no-song state: stops music, clears the lyrics and the song, switches
     * subtitles back to the default style, restores the 600000 ms cap and sets the background
     * volume to 0.7.
     */
    private void cancelMusic() {
        presenter.stopMusic();
        addMusicBtn.setVisibility(View.VISIBLE);
        showMusicLayout.setVisibility(View.GONE);
        musicTitle.setText("");
        lyricsTemplateBtn.setVisibility(GONE);
        presenter.getVideoObject().setSentenceList(new ArrayList<>());//清空数据。
        presenter.getVideoObject().setScreenSongBaen(null);
        subEnumManager.changeEnum();//字幕切换回默认。
        stickerView.update();
        musicControllerLayout.setVisibility(View.GONE);
        recordBtn.setMaxRecordTime(MAX_DURATION_SECONDS * 1000);
        lsoCamera.setBgVolume(0.7f);//没有音频的时候。
    }

    /**
     * Opens the song picker for a result; a Bundle keeps one value per key, so use_tag arrives as
     * 1_music_import.
     */
    private void addMusic() {
        Bundle bundle = new Bundle();
        bundle.putString("use_tag", "1_music_recommend");
        bundle.putString("use_tag", "1_music_import");
        LoginLogic.jump(CameraRecordActivity.this, SplitScreenSelectMusicActivity.class, bundle, true, SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE);
    }

    /**
     * Created on first use by updateMusicTimeTv.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Shows the song position as mm:ss in GMT, e.g. 75000 ms gives 01:15; any exception is ignored
     * and the label keeps its old text.
     */
    private void updateMusicTimeTv() {
        try {
            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00.0"));
            }
            String time = simpleDateFormat.format(presenter.getMusicPosition());
            musicPlayTimeTv.setText(time);
        } catch (Exception e) {
        }
    }

    /**
     * Writes recordingTime as mm:ss and redraws the sticker view, which reads the same time
     * through getTextCurrent.
     */
    private void updateCurrentTime() {
        if (stickerView != null) {
            String time = formatter.format(recordingTime);
            recordingTimeTv.setText(time);
            stickerView.update();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the one passed to LoginLogic.jump in addMusic. A song is applied only
        // if its local file exists.
        if (requestCode == SplitScreenSelectMusicActivity.SELECT_MUSIC_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("musicData")) {
                ScreenSongBean bean = (ScreenSongBean) data.getSerializableExtra("musicData");
                if (bean != null && FileUtil.isFileExists(bean.getLocalPath())) {
                    showMusicLayout.setVisibility(View.VISIBLE);
                    addMusicBtn.setVisibility(View.GONE);
                    musicTitle.setText(bean.getName() + "-" + bean.getAuthor());
                    lyricsTemplateBtn.setVisibility(View.VISIBLE);
                    initMusicData(bean);
                }
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // Code 101 returns a chosen video; its first path becomes the camera background with
            // AI matting after a 300 ms delay, and errors from that delayed step are not reported.
            SubEditVideoObject videoObject = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");

            if (videoObject != null && videoObject.getVideoPath() != null && !videoObject.getVideoPath().isEmpty()) {
                String path = videoObject.getVideoPath().get(0).getPath();
                if (!TextUtils.isEmpty(path) && lsoCamera != null) {
                    addDisposable(Observable.just(1).delay(300, TimeUnit.MILLISECONDS).compose(RxPresenter
                            .commonObserableScheduler()).subscribe(integer -> {
                        lsoCamera.setAIMattingType(LSOAIMattingType.AI_MATTING);
                        lsoCamera.setBackGroundPath(path);
                    }, throwable -> {

                    }));
                }
            }

        }
    }

    /**
     * Stores the song on the video object; a duration of 0 or less is replaced by the media file's
     * own duration, which also becomes the video duration and the record button's cap, and the
     * background volume goes to 0.
     */
    private void initMusicData(ScreenSongBean cursorData) {
        presenter.getVideoObject().setScreenSongBaen(cursorData);
        long duration = cursorData.getDuration();
        if (duration <= 0) {
            duration = FileUtil.getMediaDuration(cursorData.getLocalPath());
        }
        presenter.getVideoObject().setDuration(duration);
        presenter.getVideoObject().setSentenceList(cursorData.getSentenceTexts());//设置歌词
        subEnumManager.changeStyle();
        presenter.initMusic(false);
        musicControllerLayout.setVisibility(View.VISIBLE);
        recordBtn.setMaxRecordTime((int) duration);
        lsoCamera.setBgVolume(0f);
    }

    /**
     * Handler created with the activity on the main thread; it turns camera progress into view
     * updates and runs the song refresh loop.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_MSG_UPDATE_TIME:
                    // E.g. recordingTime 2980 keeps the complete button hidden, while 3020 shows
                    // it.
                    if (recordingTime >= MIN_RECORD_SECOND_MIli) {
                        recordCompleteBtn.setVisibility(View.VISIBLE);
                    }
                    if (recordBtn != null) {
                        recordBtn.setCurrentRecordTime(recordingTime);
                    }
                    //在视频进行中，判断是否可以开始播放音乐，只有当当前时间大于等于lastStopTime时才可以。
                    if (lastStopTime >= 0 && lastStopTime <= recordingTime) {
                        lastStopTime = -1;
                        presenter.startRecord();
                    }
                    updateCurrentTime();
                    break;
                case CODE_MSG_MUSIC_PLAYING:
                    // While the song plays this redraws lyrics, updates the time label and reposts
                    // itself every 20 ms; when playback has stopped it does not repost, which ends
                    // the loop.
                    if (presenter.isMusicPlaying()) {
                        if (stickerView.getVisibility() == View.GONE) {
                            stickerView.setVisibility(View.VISIBLE);
                        }
                        stickerView.update();
                        updateMusicTimeTv();
                        handler.sendEmptyMessageDelayed(CODE_MSG_MUSIC_PLAYING, 20);
                    }
                    break;
            }
        }
    };

    /**
     * After presenter init, the camera's async create is followed by the permission check, from
     * which openCamera can start the camera.
     */
    @Override
    public void initCompleted() {
        lsoCamera.onCreateAsync(() -> {
            presenter.checkPermissions();
        });
    }

    /**
     * Unlike the other dialogs this one cannot be cancelled; confirming finishes the activity.
     */
    @Override
    public void initError(String result) {
        List<DialogConfirm.ChooseItem> data = new ArrayList<>();
        data.add(DialogConfirm.ChooseItem.itemsurered);
        new DialogConfirm.Builder().cancel(false).cancelOutTouch(false).title("初始化失败:" + result,
                getResources().getColor(R.color.text_black)).items(data)
                .listener((dialog, chooseItem) -> {
                    dialog.dismissAllowingStateLoss();
                    finish();
                }).build().show(getSupportFragmentManager(), "dialog_del_last_confirm");
    }

    @Override
    public void openCamera() {
        startCamera();
    }

    /**
     * Starts the 20 ms lyrics refresh loop; the play icon is unselected while playing and selected
     * after a stop or pause.
     */
    @Override
    public void musicStarted() {
        handler.sendEmptyMessage(CODE_MSG_MUSIC_PLAYING);
        musicPlayStateIv.setSelected(false);
    }

    @Override
    public void musicStopped() {
        // Removing pending messages ends the refresh loop at once.
        handler.removeMessages(CODE_MSG_MUSIC_PLAYING);
        musicPlayStateIv.setSelected(true);
    }

    @Override
    public void musicPaused() {
        handler.removeMessages(CODE_MSG_MUSIC_PLAYING);
        musicPlayStateIv.setSelected(true);
    }

    /**
     * Stores the saved path on the video object and sends the whole object as extra_param_key to
     * the result screen; recordComplete does the same after clearing the camera's segment files.
     */
    @Override
    public void compositeSuccess(String savePath) {
        if (presenter != null) {
            Intent intent = new Intent(CameraRecordActivity.this, RecordVideoResultActivity.class);
            presenter.getVideoObject().setRecordPtah(savePath);
            intent.putExtra("extra_param_key", presenter.getVideoObject());
            startActivity(intent);
        }
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_record;
    }


    /**
     * Wrapped in runOnUiThread because the SDK error and completion listeners call it; it resets
     * the button and returns the controls to idle as onRecordStop does.
     */
    public void onRecordRest() {
        runOnUiThread(() -> {
            recordBtn.onRest();
            recordOptLayout.setVisibility(View.VISIBLE);
            switchCameraBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            btnQa.setVisibility(View.VISIBLE);
            recordCompleteBtn.setVisibility(GONE);
            recordingTimeTv.setVisibility(GONE);
            recordingDotIv.setVisibility(GONE);
            delLastPartBtn.setVisibility(GONE);
            effectBtn.setVisibility(View.VISIBLE);
            if (presenter.getVideoObject().getScreenSongBaen() != null) {
                showMusicLayout.setVisibility(View.VISIBLE);
                musicControllerLayout.setVisibility(View.VISIBLE);
            } else {
                addMusicBtn.setVisibility(View.VISIBLE);
            }
            recordingTime = 0;
            stickerView.setCanTouch(true);
        });
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    public void recordComplete(final String savePath) {
        // The segment files are cleared once the merged file path is known.
        lsoCamera.removeAllRecordFiles();
        if (presenter != null) {
            Intent intent = new Intent(CameraRecordActivity.this, RecordVideoResultActivity.class);
            presenter.getVideoObject().setRecordPtah(savePath);
            intent.putExtra("extra_param_key", presenter.getVideoObject());
            startActivity(intent);
        }
    }

    /**
     * Applies the chosen style to the sticker and keeps it on the video object for the result
     * screen.
     */
    @Override
    public void onSelectLyricsStyle(LyricsStyleBean bean) {
        subEnumManager.onLyricsStyle(bean);
        presenter.getVideoObject().setLyricsStyleBean(bean);
    }

    /**
     * Undoes a panel's effect by type: 19 clears AI matting and the background layer on API 23 and
     * later, 100 removes the foreground layer, and 17 resets to an empty lyrics style.
     */
    @Override
    public void onConfigCancel(int functionType) {
        if (functionType == 19) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lsoCamera.setAIMattingType(LSOAIMattingType.NONE);
                lsoCamera.removeBackGroundLayer();
            }
        } else if (functionType == 100) {
            lsoCamera.removeForeGroundLayer();
        } else if (functionType == 17) {
            subEnumManager.onLyricsStyle(new LyricsStyleBean());
            presenter.getVideoObject().setLyricsStyleBean(new LyricsStyleBean());
        }
    }

    /**
     * Closes the panel first, then asks the presenter to open image selection.
     */
    @Override
    public void onCustomImage() {
        hideFragmentAnimating();
        presenter.openImgSelect();
    }

    @Override
    public void onConfigDone() {
        hideFragmentAnimating();
    }

    @Override
    public FaceBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /**
     * Only type 19 is handled: the chosen material's local file becomes the matted background, or
     * below API 23 the unsupported dialog shows.
     */
    @Override
    public void onChangeConfig(int functionType, MaterialBean bean) {
        if (functionType == 19) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lsoCamera.setAIMattingType(LSOAIMattingType.AI_MATTING);
                lsoCamera.setBackGroundPath(bean.getLocalPath());
            } else {
                onShowUnSupperDialog();
            }
        }
    }

    /**
     * A 3D effect uses a color video and a mask video together as the camera foreground.
     */
    @Override
    public void onFgEffectMvChange(ResourceBean bean, MV3DBean bean3d) {
        lsoCamera.setForeGroundVideoPath(bean3d.getColorVideoPath(), bean3d.getMaskVideoPath());
    }

    /**
     * A simple effect uses the resource's local file as a foreground bitmap.
     */
    @Override
    public void onFgEffectSimpleChange(ResourceBean info) {
        lsoCamera.setForeGroundBitmap(info.getLocalPath());
    }

    /**
     * One-button dialog shown when AI matting is chosen below API 23; its button only closes it.
     */
    private void onShowUnSupperDialog() {
        List<DialogConfirm.ChooseItem> data = new ArrayList<>();
        data.add(DialogConfirm.ChooseItem.itemsurered);
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(true).title("本功能暂不支持Android6.0以下的机型",
                getResources().getColor(R.color.text_black)).items(data)
                .listener((dialog, chooseItem) -> dialog.dismissAllowingStateLoss()).build().show
                (getSupportFragmentManager(), "dialog_del_last_confirm");
    }
}
