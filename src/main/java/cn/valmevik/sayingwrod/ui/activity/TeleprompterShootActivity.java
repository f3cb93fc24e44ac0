/*
 * Runs a teleprompter camera-recording screen: an LSOCamera2 preview, a RecordVideoButton and a
 * teleprompter fragment, with a bottom panel that slides in filter, beauty, background and
 * foreground-effect pickers. The button's state callbacks (prepare, start, pause, continue, stop,
 * delete part, cancel) keep the camera, the presenter, the teleprompter fragment and the on-screen
 * controls in step. Startup runs in order: obtainData loads a TeleprompterBean, onViewCreated
 * wires the listeners and calls presenter.init, initCompleted creates the camera asynchronously
 * and then checks permissions, and openCamera runs startCamera to configure and start the camera.
 * Camera progress writes the elapsed milliseconds into recordingTime and posts to a main-thread
 * Handler, which redraws the timer and resumes the presenter after a pause. A finished file is
 * stored in the presenter's video object and handed to RecordVideoResultActivity.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.CameraRecordContract;
import cn.valmevik.sayingwrod.mvp.presenter.TeleprompterShootPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.fragment.TeleprompterShootFragment;
import cn.valmevik.sayingwrod.ui.fragment.TeleprompterShootQFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.FgEffectRemoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.record.ConfigChildFragment;
import cn.valmevik.sayingwrod.ui.fragment.record.FaceBeautyFilterFragment;
import cn.valmevik.sayingwrod.ui.fragment.record.FaceBeautyFragment;
import cn.valmevik.sayingwrod.ui.fragment.record.RecordingConfigFragment;
import cn.valmevik.sayingwrod.ui.model.FaceBeautyManager;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.DoubleClickViewGroup;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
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
import java.util.concurrent.TimeUnit;

/**
 * 提词录屏录制页面
 */
public class TeleprompterShootActivity extends BaseActivity<TeleprompterShootPresenter> implements CameraRecordContract.View,
        RecordingConfigFragment.Callback, ConfigChildFragment.Callback, FgEffectRemoteFragment.FgEffectRemoteChange, FaceBeautyFragment.Callback {
    /**
     * All four bottom-panel fragments are added under this one tag, so findFragmentByTag returns
     * whichever panel is open; onClickBack and removeFragment rely on that.
     */
    private final static String FRAGMENT_TAG = "BOTTOM_FRAGMENT_TAG";
    /**
     * 录屏按钮
     */
    @BindView(R.id.record_button)
    RecordVideoButton recordBtn;
    /**
     * 录制完成
     */
    @BindView(R.id.record_complete_iv)
    AppCompatImageView recordCompleteBtn;
    /**
     * 删除录制
     */
    @BindView(R.id.record_del_part_iv)
    AppCompatImageView delLastPartBtn;
    /**
     * 录制特效滤镜美颜
     */
    @BindView(R.id.record_opt_layout)
    View recordOptLayout;
    /**
     * 特效滤镜美颜容器
     */
    @BindView(R.id.fragment_bottom_container)
    FrameLayout bottomContainer;
    /**
     * Hosts the teleprompter fragment, which is added only after this container's first global
     * layout.
     */
    @BindView(R.id.fragment_tele_container)
    FrameLayout teleContainer;
    /**
     * 返回按钮
     */
    @BindView(R.id.title_back_iv)
    AppCompatImageView backBtn;
    /**
     * 切换摄像头按钮
     */
    @BindView(R.id.camera_switch_btn)
    AppCompatImageView switchCameraBtn;
    /**
     * The camera is bound to this layout through setRelativeLayout only after it starts
     * successfully, and onDestroy unbinds it.
     */
    @BindView(R.id.lso_cam_relative_layout)
    LSOCamRelativeLayout lsoCamRelativeLayout;
    /**
     * 录屏时间显示
     */
    @BindView(R.id.recording_time_tv)
    AppCompatTextView recordingTimeTv;


    /**
     * A single touch here goes to onClickBack, so tapping the preview closes an open bottom panel;
     * double taps are ignored.
     */
    @BindView(R.id.content_layout)
    DoubleClickViewGroup contentLayout;
    /**
     * 录屏特效按钮
     */
    @BindView(R.id.recording_effect_btn)
    AppCompatTextView effectBtn;

    /**
     * 录屏录制显示时的点显示
     */
    @BindView(R.id.recording_dot)
    AppCompatImageView recordingDotIv;

    /**
     * 录屏时间格式化
     */
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
    /**
     * Compared with recordingTime, which also holds milliseconds: after 3000 ms of recording the
     * complete button becomes visible.
     */
    private final static long MIN_RECORD_SECOND_MIli = 3000;
    /**
     * 录屏美颜相关界面控件
     */
    FaceBeautyFilterFragment mFilterFragment;
    /**
     * Like the filter fragment, each panel fragment is created on first use and then reused; after
     * each slide-down it is removed, so the next open adds it again.
     */
    FaceBeautyFragment faceBeautyFragment;
    /**
     * Built with tag 19, which onConfigCancel and onChangeConfig treat as the AI-matting
     * background setting.
     */
    RecordingConfigFragment backgroundFragment;
    /**
     * Built with tag 100, which onConfigCancel treats as the foreground-effect layer.
     */
    RecordingConfigFragment fgEffectFragment;
    /**
     * True while a slide-up or slide-down of the bottom container runs; show and hide requests
     * made during that time are dropped, so a panel cannot be opened and closed at once.
     */
    private boolean mFragmentAnimating;
    /**
     * Given in seconds and turned into milliseconds for the record button: 600 s becomes 600000
     * ms.
     */
    private final static int MAX_DURATION_SECONDS = 10 * 60;//最长10分钟
    /**
     * 相机
     */
    @BindView(R.id.shoot_video_camera)
    LSOCamera2 lsoCamera;
    /**
     * Created in onViewCreated; processes each camera texture on the GPU and is handed to the
     * beauty fragment through getBeautyManager.
     */
    protected FaceBeautyManager beautyManager;

    /**
     * Sent by the camera progress listener; the handler redraws the timer on this code.
     */
    private static final int CODE_MSG_UPDATE_TIME = 121;
    private static final int CODE_MSG_RECORDING = 110;

    //倒计时布局
    @BindView(R.id.count_down_layout)
    View countDownLayout;
    /**
     * Returned to the record button from startCountDown so the button can drive the countdown
     * text.
     */
    @BindView(R.id.count_down_tv)
    TextView countDownTv;
    /**
     * 继续录制时记录的录制时间
     */
    private int lastStopTime;
    /**
     * 录制时间统计
     */
    private int recordingTime;

    /**
     * 手机角度
     */
    private float phoneRotate = 0;
    /**
     * Holds a TeleprompterShootQFragment on Android Q and above, otherwise the base fragment.
     */
    TeleprompterShootFragment teleprompterFragment;
    /**
     * Enabled at the end of onViewCreated, then disabled and cleared in onDestroy.
     */
    private OrientationEventListener mOrientationListener;
    /**
     * Loaded in obtainData and passed to the teleprompter fragment factory.
     */
    private TeleprompterBean teleprompterBean;

    /**
     * Creates the presenter only when none exists yet, so an existing instance is kept.
     */
    @Override
    protected void inject() {
        if (this.presenter == null) {
            this.presenter = new TeleprompterShootPresenter();
        }
    }

    /**
     * The saved instance state wins over the launch intent; the result tells the caller whether a
     * TeleprompterBean was found under extra_param_key.
     */
    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_param_key")) {
            this.teleprompterBean = (TeleprompterBean) savedInstanceState.getSerializable("extra_param_key");
        } else if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
            this.teleprompterBean = (TeleprompterBean) getIntent().getSerializableExtra("extra_param_key");
        }
        return teleprompterBean != null;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public int getStatusBarHeight(Context context) {
        return super.getStatusBarHeight(context);
    }



    /**
     * Sets up the record button listener, the preview sizing, the beauty manager, the presenter,
     * the teleprompter fragment and the orientation sensor, in that order.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The button takes milliseconds: 10 * 60 * 1000 = 600000.
        this.recordBtn.setMaxRecordTime(MAX_DURATION_SECONDS * 1000);
        // Each callback first checks that a bound view or the presenter is still present, so late
        // callbacks after views are gone do nothing.
        this.recordBtn.setOnRecordStateChangedListener(new RecordVideoButton.OnRecordStateChangedListener() {
            /**
             * 准备录制
             */
            @Override
            public void onRecordPrepare() {
                // Before the countdown, the presenter is reset, earlier camera segment files are
                // removed, and the countdown text is turned to match the phone's current rotation.
                if (presenter != null) {
                    presenter.resetRecord();
                    lsoCamera.removeAllRecordFiles();
                    countDownTv.setRotation(phoneRotate);
                }
            }

            /**
             * 开始录制
             */
            @Override
            public void onRecordStart() {
                if (countDownLayout != null) {
                    // recordingTime counts milliseconds and starts from zero for each new
                    // recording.
                    recordingTime = 0;
                    countDownLayout.setVisibility(View.GONE);
                    recordOptLayout.setVisibility(View.GONE);
                    switchCameraBtn.setVisibility(View.INVISIBLE);
                    backBtn.setVisibility(View.INVISIBLE);
                    recordCompleteBtn.setVisibility(View.GONE);
                    recordingTimeTv.setVisibility(View.VISIBLE);
                    effectBtn.setVisibility(View.GONE);
                    startDotAnimation();
                    recordingTimeTv.setText("00:00");
                    //设置录制角度
                    presenter.getVideoObject().setRecordRotate(phoneRotate);
                    //开始录制
                    lsoCamera.startRecord();
                    // -1 keeps the handler from restarting the presenter; on a fresh start the
                    // presenter is started by the delayed call below instead.
                    lastStopTime = -1;
                    // Starts the presenter 300 ms after the camera begins recording, on the
                    // schedulers from RxPresenter, registered through addDisposable.
                    addDisposable(Observable.just(1).delay(300, TimeUnit.MILLISECONDS).
                            compose(RxPresenter.commonObserableScheduler()).subscribe(integer -> {
                        presenter.startRecord();
                    }));
                    // The teleprompter fragment starts together with the camera; pause, continue
                    // and stop mirror this call.
                    if (teleprompterFragment != null) {
                        teleprompterFragment.startRecord();
                    }
                }
            }

            /**
             * 暂停录制
             */
            @Override
            public void onRecordPause() {
                // Restores the editing controls and the delete-part button, then pauses the
                // presenter, the teleprompter and the camera, in that order.
                if (recordBtn != null) {
                    recordBtn.recordPause();
                    recordOptLayout.setVisibility(View.VISIBLE);
                    switchCameraBtn.setVisibility(View.VISIBLE);
                    delLastPartBtn.setVisibility(View.VISIBLE);
                    recordingDotIv.setVisibility(View.GONE);
                    backBtn.setVisibility(View.VISIBLE);
                    //设置视频暂停
                    presenter.pauseRecord();
                    if (teleprompterFragment != null) {
                        teleprompterFragment.stopRecord();
                    }
                    lsoCamera.pauseRecord();
                }
            }

            /**
             * 继续录制
             */
            @Override
            public void onContinueRecord() {
                if (recordOptLayout != null) {
                    recordOptLayout.setVisibility(View.GONE);
                    switchCameraBtn.setVisibility(View.INVISIBLE);
                    delLastPartBtn.setVisibility(View.GONE);
                    backBtn.setVisibility(View.INVISIBLE);
                    // Marks the pause point in milliseconds. The presenter is not restarted here:
                    // if recording paused at 12500 ms, the first progress update at or past 12500
                    // ms restarts it in the handler.
                    lastStopTime = recordingTime;
                    if (teleprompterFragment != null) {
                        teleprompterFragment.startRecord();
                    }
                    lsoCamera.startRecord();
                    startDotAnimation();
                }
            }

            /**
             * 停止录制
             */
            @Override
            public void onRecordStop() {
                // Stopping is asynchronous: the final file arrives in the record-completed
                // listener set in startCamera, which calls recordComplete and then onRecordRest.
                if (recordOptLayout != null) {
                    recordOptLayout.setVisibility(View.VISIBLE);
                    switchCameraBtn.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);

                    recordCompleteBtn.setVisibility(View.GONE);
                    recordingTimeTv.setVisibility(View.GONE);
                    delLastPartBtn.setVisibility(View.GONE);
                    effectBtn.setVisibility(View.VISIBLE);
                    recordingTime = 0;
                    if (teleprompterFragment != null) {
                        teleprompterFragment.stopRecord();
                    }
                    //设置视频结束录制
                    lsoCamera.stopRecordAsync();
                    presenter.stopRecord();
                    recordingDotIv.setVisibility(View.GONE);
                }
            }

            /**
             * 删除上一次录制
             */
            @Override
            public void onDeleteLastPart(int partSize, long duration) {
                // The remaining duration reported by the button replaces recordingTime and the
                // timer text is redrawn; the camera and the teleprompter each drop their last
                // segment.
                if (presenter != null) {
                    recordingTime = (int) duration;
                    updateCurrentTime();
                    lsoCamera.deleteLastRecord();
                    if (teleprompterFragment != null) {
                        teleprompterFragment.deleteLastRecord();
                    }
                }
            }

            // Shows the countdown overlay and gives its TextView to the button.
            @Override
            public TextView startCountDown() {
                if (countDownLayout != null) {
                    countDownLayout.setVisibility(View.VISIBLE);
                }
                return countDownTv;
            }

            /**
             * 取消录制
             */
            @Override
            public void onRecordCancel() {
                // Returns the controls to the idle state and resets recordingTime, the presenter
                // and the teleprompter fragment.
                if (recordOptLayout != null) {
                    recordOptLayout.setVisibility(View.VISIBLE);
                    switchCameraBtn.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    recordCompleteBtn.setVisibility(View.GONE);
                    recordingTimeTv.setVisibility(View.GONE);
                    delLastPartBtn.setVisibility(View.GONE);
                    effectBtn.setVisibility(View.VISIBLE);
                    recordingDotIv.setVisibility(View.GONE);
                    recordingTime = 0;
                    presenter.resetRecord();
                    if (teleprompterFragment != null) {
                        teleprompterFragment.resetRecord();
                    }
                }
            }
        });
        initPreviewSurface();
        beautyManager = new FaceBeautyManager(this);
        presenter.init();

        // Picks the Q-specific teleprompter fragment on Android 10 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            teleprompterFragment = TeleprompterShootQFragment.instance(teleprompterBean);
        } else {
            teleprompterFragment = TeleprompterShootFragment.instance(teleprompterBean);
        }
        // The listener removes itself before adding the fragment, so the fragment is added once,
        // after the container has been laid out.
        teleContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                teleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_tele_container,
                        teleprompterFragment, "TeleprompterShootFragment").commitAllowingStateLoss();
            }
        });
        //手机方向传感器
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // A negative reading means the orientation is unknown (device lying flat); it is
                // ignored and the last rotation is kept.
                if (orientation < 0) {
                    return;
                }
                //~45横屏视频
                //~135竖屏视频
                //~225横屏视频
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
                // Every reading is forwarded to the teleprompter fragment, even when the snapped
                // value has not changed.
                if (teleprompterFragment != null) {
                    teleprompterFragment.orientationChanged(phoneRotate);
                }
            }
        };
        this.mOrientationListener.enable();
    }

    /**
     * If CheckUtil.isFastClick returns false, the click counts as too fast: a toast is shown and
     * the click is dropped. Clicks on the countdown overlay and the bottom container are bound but
     * fall to the default branch.
     */
    @OnClick({R.id.recording_effect_btn, R.id.camera_switch_btn, R.id.record_complete_iv,
            R.id.record_del_part_iv, R.id.recording_background_btn, R.id.recording_beauty_btn, R.id.title_back_iv, R.id.recording_filter_btn,
            R.id.count_down_layout, R.id.fragment_bottom_container})
    public void onClick(View v) {
        if (!CheckUtil.isFastClick()) {
            showToast("点的太快了");
            return;
        }
        switch (v.getId()) {
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.recording_background_btn:
                showBackgroundFragment();
                break;
            case R.id.recording_effect_btn:
                showEffectsFragment();
                break;
            case R.id.recording_beauty_btn:
                showFaceBeautyFragment();
                break;
            case R.id.recording_filter_btn:
                showFilterFragment();
                break;
            case R.id.camera_switch_btn:
                lsoCamera.changeCamera();
                break;
            case R.id.record_del_part_iv:
                delLastRecord();
                break;
            case R.id.record_complete_iv:
                recordBtn.recordStop();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation first; only itemsure deletes, and then the button and the camera each
     * drop their last part, while itemRetain only closes the dialog.
     */
    private void delLastRecord() {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemRetain);
        items.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(getResources().getString(R.string.del_last_video),
                        getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog, items1) -> {
                    dialog.dismissAllowingStateLoss();
                    if (items1 == DialogConfirm.ChooseItem.itemsure) {
                        recordBtn.deleteLastPartRecord();
                        lsoCamera.deleteLastRecord();
                    }
                }).build()
                .show(getSupportFragmentManager(), "dialog_del_last_confirm");
    }

    /**
     * Fits the largest 9:16 frame inside the content area and sets the presenter's video object to
     * that size.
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
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int widthLayout = contentLayout.getWidth();
                int heightLayout = contentLayout.getHeight();
                // The listener stays registered until both sizes are positive, so layout passes
                // with zero size are retried.
                if (heightLayout > 0 && widthLayout > 0) {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int view_height;
                    int view_width;
                    float rate_ = 9f / 16f;
                    float rate = (float) ((1.0 * widthLayout) / (1.0 * heightLayout));
                    // If the area is narrower than 9:16, the width is kept and the height derived:
                    // 1080x2340 has a ratio of 0.46, below 0.5625, giving 1080x1920. Otherwise the
                    // height is kept: 1200x1920 has a ratio of 0.625, giving 1080x1920.
                    if (rate_ > rate) {
                        view_width = widthLayout;
                        view_height = (view_width * 1920 / 1080);
                    } else {
                        view_height = heightLayout;
                        view_width = (view_height * 1080 / 1920);
                    }
                    // Original, video and plain sizes all start as the frame size, with scale 1,
                    // no rotation and the center in the middle of the frame, for example (540,
                    // 960) for 1080x1920.
                    presenter.getVideoObject().setVideoOrignalWidth(view_width);
                    presenter.getVideoObject().setVideoOrignalHeight(view_height);
                    presenter.getVideoObject().setVideoWidth(view_width);
                    presenter.getVideoObject().setVideoHeight(view_height);
                    presenter.getVideoObject().setWidth(view_width);
                    presenter.getVideoObject().setHeight(view_height);
                    presenter.getVideoObject().setSubScale(1.0f);
                    presenter.getVideoObject().setSubDegree(0);
                    presenter.getVideoObject().getSubCenter().set(view_width / 2f, view_height / 2f);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_teleprompter_shoot;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera resumes asynchronously, and the permission check runs only after it has
        // resumed.
        lsoCamera.onResumeAsync(() -> presenter.checkPermissions());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera pauses with the activity; a recording in progress is also paused through the
        // button.
        lsoCamera.onPause();
        if (recordBtn.isRecording()) {
            recordBtn.onRecordPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Camera teardown is wrapped so that an exception there still lets super.onDestroy and the
        // sensor shutdown run.
        try {
            if (lsoCamRelativeLayout != null) {
                lsoCamRelativeLayout.unBindViewLayer();
            }
            lsoCamera.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // The orientation listener is disabled here so it stops delivering readings once the
        // activity is gone.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
    }

    /**
     * Returns early when the camera already runs, so listeners are set once. Otherwise it selects
     * the front camera at 20 fps, sets all listeners, then starts the camera; the preview layout
     * is bound only after a successful start.
     */
    private void startCamera() {
        if (lsoCamera.isRunning()) {
            return;
        }
        lsoCamera.setFrontCamera(true);
        lsoCamera.setFrameRate(20);
        lsoCamera.setCameraFocusListener((success, camera) -> {
        });
        lsoCamera.setOnRecordProgressListener((currentTimeUs, durationUs) -> {
            // The SDK reports microseconds and recordingTime keeps milliseconds: 4500000 µs
            // becomes 4500. UI work is posted to the handler, which belongs to the main looper
            // because the field is created while the activity is built.
            recordingTime = (int) (durationUs / 1000);
            handler.sendEmptyMessage(CODE_MSG_UPDATE_TIME);
        });
        // On an SDK error the code is shown and the controls return to the idle state.
        lsoCamera.setOnLanSongSDKErrorListener(i -> {
            showError("执行错误,错误码是:" + i);
            onRecordRest();
        });
        // The finished file is handed to the result screen first, then the controls are reset.
        lsoCamera.setOnRecordCompletedListener(path -> {
            recordComplete(path);
            onRecordRest();
        });
        lsoCamera.setOnCameraSizeChangedListener(new OnCameraSizeChangedListener() {
            @Override
            public void onCameraSize(int width, int height) {
                if (beautyManager != null) {
                    beautyManager.onCameraChanged2(0, 90);
                }
            }
        });
        // Progress of the SDK's AI-matting trial run is shown as loading text, which is closed
        // when the run completes.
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
        // Each camera texture goes through the beauty manager on the GPU; without a manager, -1 is
        // returned.
        lsoCamera.setOnCameraLayerTextureOutListener(new OnLayerTextureOutListener() {
            @Override
            public int textureProcessOnGPU(int textureID, int width, int height) {
                if (beautyManager != null) {
                    return beautyManager.renderOnGPU(textureID, width, height);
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
        // If the camera fails to start, a dialog is shown whose only choice finishes the activity,
        // and the method returns before the layout is bound.
        if (!lsoCamera.start()) {
            List<DialogConfirm.ChooseItem> items = new ArrayList<>();
            items.add(DialogConfirm.ChooseItem.itemsurered);
            new DialogConfirm.Builder()
                    .cancel(true)
                    .cancelOutTouch(false)
                    .title("相机开启失败！", getResources().getColor(R.color.text_black))
                    .items(items)
                    .listener((dialog, items1) -> {
                        dialog.dismissAllowingStateLoss();
                        finish();
                    }).build()
                    .show(getSupportFragmentManager(), "dialog_open_camera_error");
            return;
        }
        this.lsoCamera.setRelativeLayout(this.lsoCamRelativeLayout, true);
    }

    /**
     * Runs on the main thread and reacts only to CODE_MSG_UPDATE_TIME.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CODE_MSG_UPDATE_TIME) {
                // Shows the complete button once at least 3000 ms have been recorded; it is never
                // hidden here.
                if (recordingTime >= MIN_RECORD_SECOND_MIli) {
                    recordCompleteBtn.setVisibility(View.VISIBLE);
                }
                if (recordBtn != null) {
                    recordBtn.setCurrentRecordTime(recordingTime);
                }
                // Set to the paused duration by onContinueRecord and to -1 by onRecordStart. The
                // presenter is resumed only once camera progress reaches the point where recording
                // paused, then the mark is cleared so it fires once per resume. A value of -1 never
                // triggers it.
                if (lastStopTime >= 0 && lastStopTime <= recordingTime) {
                    lastStopTime = -1;
                    presenter.startRecord();
                }
                // Redraws the timer after any presenter restart.
                updateCurrentTime();
            }
        }
    };

    /**
     * Back does nothing while the camera records; otherwise it first closes an open panel and
     * leaves the screen only when no panel is open.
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
     * Returns false and starts the slide-down when a panel fragment is present, and true when none
     * is present, so the caller may go back.
     */
    public boolean onClickBack() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            hideFragmentAnimating();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 显示滤镜列表
     */
    private void showFilterFragment() {
        // Dropped while a panel animation runs. The fragment is added under the shared tag when it
        // is not attached and only shown otherwise; the same pattern holds for the other three
        // panels.
        if (mFragmentAnimating) {
            return;
        }
        if (mFilterFragment == null) {
            mFilterFragment = new FaceBeautyFilterFragment();
        }
        if (!mFilterFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_container,
                    mFilterFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mFilterFragment).commitAllowingStateLoss();
        }
        showFragmentAnimating();
    }

    /**
     * 显示美颜列表
     */
    private void showFaceBeautyFragment() {
        // Same flow as the filter panel, for the beauty fragment.
        if (mFragmentAnimating) {
            return;
        }
        if (faceBeautyFragment == null) {
            faceBeautyFragment = new FaceBeautyFragment();
        }
        if (!faceBeautyFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_container,
                    faceBeautyFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(faceBeautyFragment).commitAllowingStateLoss();
        }
        showFragmentAnimating();
    }

    /**
     * 显示背景设置
     */
    private void showBackgroundFragment() {
        // Same flow, for the background panel created with tag 19.
        if (mFragmentAnimating) {
            return;
        }
        if (backgroundFragment == null) {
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

    /**
     * 显示特效
     */
    private void showEffectsFragment() {
        // Same flow, for the foreground-effect panel created with tag 100.
        if (mFragmentAnimating) {
            return;
        }
        if (fgEffectFragment == null) {
            fgEffectFragment = RecordingConfigFragment.instance(100);
        }
        if (!fgEffectFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom_container,
                    fgEffectFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(fgEffectFragment).commitAllowingStateLoss();
        }
        showFragmentAnimating();
    }

    /**
     * The container is made visible before the slide-up starts, and when it ends the flag is
     * cleared and the recording controls are hidden.
     */
    private void showFragmentAnimating() {
        if (mFragmentAnimating) {
            return;
        }
        mFragmentAnimating = true;
        bottomContainer.setVisibility(View.VISIBLE);
        Animation fragmentAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_bottom);
        bottomContainer.startAnimation(fragmentAnim);
        fragmentAnim.setAnimationListener(new Animation.AnimationListener() {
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
     * Hides the back, option, switch, record, delete-part and complete controls while a panel
     * covers the bottom.
     */
    private void hideAllLayout() {
        backBtn.setVisibility(View.INVISIBLE);
        recordOptLayout.setVisibility(View.GONE);
        switchCameraBtn.setVisibility(View.INVISIBLE);
        recordOptLayout.setVisibility(View.GONE);
        recordBtn.setVisibility(View.GONE);
        delLastPartBtn.setVisibility(View.GONE);
        recordCompleteBtn.setVisibility(View.GONE);
    }

    /**
     * Restores the controls and hides the container; delete-part and complete come back only while
     * the camera is recording.
     */
    private void resetAllLayout() {
        bottomContainer.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        recordOptLayout.setVisibility(View.VISIBLE);
        switchCameraBtn.setVisibility(View.VISIBLE);
        recordOptLayout.setVisibility(View.VISIBLE);
        recordBtn.setVisibility(View.VISIBLE);
        if (lsoCamera.isRecording()) {
            delLastPartBtn.setVisibility(View.VISIBLE);
            recordCompleteBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the slide-down, the layout is restored and the panel fragment removed before the flag
     * is cleared, so a new show request waits until removal is committed.
     */
    private void hideFragmentAnimating() {
        if (mFragmentAnimating) {
            return;
        }
        mFragmentAnimating = true;
        Animation fragmentAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_bottom);
        bottomContainer.startAnimation(fragmentAnim);
        fragmentAnim.setAnimationListener(new Animation.AnimationListener() {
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
     * Does nothing when no fragment carries the tag.
     */
    private void removeFragment(String fragmentTag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Converts milliseconds to mm:ss: 125000 gives 125000 / 60000 = 2 and 125000 / 1000 % 60 = 5,
     * shown as 02:05.
     */
    private void updateCurrentTime() {
        if (recordingTimeTv != null) {
            String current = String.format(Locale.getDefault(), "%02d:%02d", recordingTime / 60000, recordingTime / 1000 % 60);
            recordingTimeTv.setText(current);
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    /**
     * Creates the camera asynchronously; the permission check runs after creation.
     */
    @Override
    public void initCompleted() {
        lsoCamera.onCreateAsync(() -> {
            presenter.checkPermissions();
        });

    }

    /**
     * Both cancel options are off, so the only way out is the confirm item, which finishes the
     * activity.
     */
    @Override
    public void initError(String error) {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemsurered);
        new DialogConfirm.Builder()
                .cancel(false)
                .cancelOutTouch(false)
                .title("初始化失败:" + error,
                        getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog, items1) -> {
                    dialog.dismissAllowingStateLoss();
                    finish();
                }).build()
                .show(getSupportFragmentManager(), "dialog_del_last_confirm");
    }

    /**
     * The music callbacks from the view contract have no effect on this screen.
     */
    @Override
    public void musicStarted() {

    }

    @Override
    public void musicPaused() {

    }

    @Override
    public void musicStopped() {

    }

    /**
     * Runs startCamera, which does nothing if the camera is already running.
     */
    @Override
    public void openCamera() {
        startCamera();
    }

    /**
     * Stores the path in the video object and opens the result screen with it, like recordComplete
     * but without removing camera segment files.
     */
    @Override
    public void compositeSuccess(String path) {
        if (presenter != null) {
            Intent intent = new Intent(this, RecordVideoResultActivity.class);
            presenter.getVideoObject().setRecordPtah(path);
            intent.putExtra("extra_param_key", presenter.getVideoObject());
            startActivity(intent);
        }
    }


    /**
     * Wrapped in runOnUiThread because it is called from the camera's error and completion
     * listeners; it returns the button and controls to the idle state and zeroes recordingTime.
     */
    public void onRecordRest() {
        runOnUiThread(() -> {
            recordBtn.onRest();
            recordOptLayout.setVisibility(View.VISIBLE);
            switchCameraBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            recordCompleteBtn.setVisibility(View.GONE);
            recordingTimeTv.setVisibility(View.GONE);
            delLastPartBtn.setVisibility(View.GONE);
            effectBtn.setVisibility(View.VISIBLE);
            recordingDotIv.setVisibility(View.GONE);
            recordingTime = 0;
        });
    }

    /**
     * Removes the camera's segment files, then passes the saved path inside the presenter's video
     * object to RecordVideoResultActivity under extra_param_key.
     */
    public void recordComplete(String savePath) {
        lsoCamera.removeAllRecordFiles();
        if (presenter != null) {
            Intent intent = new Intent(TeleprompterShootActivity.this, RecordVideoResultActivity.class);
            presenter.getVideoObject().setRecordPtah(savePath);
            intent.putExtra("extra_param_key", presenter.getVideoObject());
            startActivity(intent);
        }
    }

    /*************************ConfigChildFragment回调************************************/
    @Override
    public void onConfigCancel(int tag) {
        // Cancelling the background (tag 19) turns AI matting off and removes the background
        // layer, but only on Android 6.0 and above; cancelling the effect (tag 100) removes the
        // foreground layer.
        if (tag == 19) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lsoCamera.setAIMattingType(LSOAIMattingType.NONE);
                lsoCamera.removeBackGroundLayer();
            }
        } else if (tag == 100) {
            lsoCamera.removeForeGroundLayer();
        }
    }

    /*************************RecordingConfigFragment回调************************************/

    @Override
    public void onCustomImage() {
        // Image selection is left to the presenter.
        presenter.openImgSelect();
    }

    @Override
    public void onConfigDone() {
        // Closing a config panel uses the same slide-down as back.
        hideFragmentAnimating();
    }

    /*************************FaceBeautyFragment回调************************************/

    @Override
    public FaceBeautyManager getBeautyManager() {
        // Returns null if called before onViewCreated has created the manager.
        return beautyManager;
    }

    /*************************ConfigChildFragment回调************************************/

    @Override
    public void onChangeConfig(int tag, MaterialBean bean) {
        // Only tag 19 is handled: on Android 6.0 and above the chosen material's local file
        // becomes the AI-matting background, while older versions get the unsupported dialog.
        if (tag == 19) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lsoCamera.setAIMattingType(LSOAIMattingType.AI_MATTING);
                lsoCamera.setBackGroundPath(bean.getLocalPath());
            } else {
                onShowUnSupperDialog();
            }
        }
    }

    @Override
    public void onFgEffectMvChange(ResourceBean resourceBean, MV3DBean bean) {
        // An MV effect sets a color video and a mask video as the foreground layer.
        lsoCamera.setForeGroundVideoPath(bean.getColorVideoPath(), bean.getMaskVideoPath());
    }

    @Override
    public void onFgEffectSimpleChange(ResourceBean resourceBean) {
        // A simple effect sets one local image as the foreground layer.
        lsoCamera.setForeGroundBitmap(resourceBean.getLocalPath());
    }

    /**
     * Informs the user only; confirming just closes the dialog.
     */
    private void onShowUnSupperDialog() {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemsurered);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(true)
                .title("本功能暂不支持Android6.0以下的机型", getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog, items1) -> dialog.dismissAllowingStateLoss()).build()
                .show(getSupportFragmentManager(), "dialog_del_last_confirm");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 is handled: on RESULT_OK the first entry of the returned
        // SubEditVideoObject supplies a video path, which becomes the AI-matting background if it
        // is not empty.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    SubEditVideoObject object = (SubEditVideoObject) data.getSerializableExtra(
                            "RESULT_ASSETS");
                    if (object != null && object.getVideoPath() != null && !object.getVideoPath().isEmpty()) {
                        MatterEvent event = object.getVideoPath().get(0);
                        String videoPath = event.getPath();
                        if (!TextUtils.isEmpty(videoPath)) {
                            if (lsoCamera != null) {
                                lsoCamera.setAIMattingType(LSOAIMattingType.AI_MATTING);
                                lsoCamera.setBackGroundPath(videoPath);
                            }
                        }
                    }
                }
                break;
        }
    }



    /**
     * Shows the dot and starts its frame animation when the drawable is an AnimationDrawable; any
     * other drawable is shown without animation.
     */
    private void startDotAnimation() {
        recordingDotIv.setVisibility(View.VISIBLE);
        Drawable drawable = recordingDotIv.getDrawable();
        if (drawable != null && (drawable instanceof AnimationDrawable)) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }
}
