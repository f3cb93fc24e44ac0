/*
 * Plays a recorded in-step video from a local path and lets the user save a copy. The path comes
 * from the saved state or the launching intent, and the screen closes if the file is missing. Once
 * the video is prepared, playback starts and a 500 ms loop on the main-thread Handler keeps the
 * seek bar and the elapsed time in step. Save goes through SaveLogic and runs only when its
 * callback reports VIP. The copy into the gallery runs on an io thread, and its result either
 * opens ExportResultActivity or shows an error dialog. EventBus pay events are turned into
 * statistics while the screen exists.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.mvp.contract.InStepPlayContract;
import cn.valmevik.sayingwrod.mvp.presenter.InStepPlayPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InStepPlayActivity extends BaseVideoObjectActivity<InStepPlayPresenter> implements InStepPlayContract.View {
    /**
     * The same key carries the path in the intent, in saved state and in the bundle sent to
     * ExportResultActivity.
     */
    public static final String EXTRA_KEY = "VIDEO_PATH";
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.video_state)
    ImageView videoState;
    @BindView(R.id.lyric_seekbar)
    AppCompatSeekBar seekBar;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_total_duration)
    TextView tvTotalDuration;

    /**
     * Set in obtainData and stored again in onSaveInstanceState, so it survives recreation. This
     * is the file that onDestroy deletes.
     */
    private String path = null;
    private String newPath = null;

    private Handler handler = new Handler();
    // Updates the seek bar and elapsed time every 500 ms while playing
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Checking isPlaying stops updates while paused, but the loop keeps rescheduling until
            // onDestroy removes it.
            if (videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                tvDuration.setText(time(videoView.getCurrentPosition()));
            }
            handler.postDelayed(runnable, 500);
        }
    };

    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new InStepPlayPresenter();
    }

    @Override
    public SubEditVideoObject getVideoObject() {
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_in_step_play;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state is read first, so a recreated screen reuses the earlier path instead of the
        // intent extra.
        super.obtainData(savedInstanceState);
        if (savedInstanceState != null)
            path = savedInstanceState.getString(EXTRA_KEY);
        else
            path = getIntent().getStringExtra(EXTRA_KEY);
        if (FileUtil.isFileExists(path)) {
            videoView.setVideoPath(path);
            return true;
        } else {
            showToast("文件不存在");
            // The screen closes and false is returned, so no setup runs for a file that does not
            // exist.
            finish();
            return false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY, path);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        EventBus.getDefault().register(this);
        initView();
    }

    void initView() {
        // The seek bar's maximum is the duration in milliseconds, so progress values and seekTo
        // positions use the same unit.
        videoView.setOnPreparedListener(mediaPlayer -> {
            tvTotalDuration.setText(time(videoView.getDuration()));
            videoState.setVisibility(View.GONE);
            videoState.setSelected(false);
            // Starts the position loop only once a duration is known.
            handler.postDelayed(runnable, 0);
            seekBar.setMax(videoView.getDuration());
            videoView.start();
        });
        videoView.setOnCompletionListener(mp -> videoView.resume());
        // Returning true marks the error as handled, so the player takes no further default action
        // for it.
        videoView.setOnErrorListener((mp, what, extra) -> {
            showToast("无法播放此视频");
            videoView.stopPlayback();
            finish();
            return true;
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, not on every progress change, so playback moves
                // once per drag.
                int i = seekBar.getProgress();
                videoView.seekTo(i);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here shows the selected play icon, which matches the paused state the toggle
        // below expects.
        if (videoView != null) {
            videoView.pause();
            videoState.setVisibility(View.VISIBLE);
            videoState.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Without this, the runnable would keep posting itself and touching the views after
        // destroy.
        handler.removeCallbacks(runnable);
        // The source file is removed when the screen closes for good, not when it is made again
        // from its saved state (after a rotation); a saved copy keeps its own gallery path.
        if (isFinishing()) LanSongFileUtil.deleteFile(path);
    }

    @OnClick({R.id.tv_save, R.id.iv_back, R.id.rl_video_state})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                SaveLogic.instance().save(this, isVip -> {
                    // Export runs only when the callback reports VIP. Otherwise nothing is copied.
                    if (isVip) evport();
                }, "14_shot_save_vip", null);
                break;
            case R.id.rl_video_state:
                // The same tappable area toggles playback, and the icon is shown only while
                // paused.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoState.setVisibility(View.VISIBLE);
                    videoState.setSelected(true);
                } else {
                    videoView.start();
                    videoState.setVisibility(View.GONE);
                    videoState.setSelected(false);
                }
                break;
        }
    }

    void evport() {
        StatUtil.onStat("shot_save");
        getPresenter().addTask(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The current time in milliseconds makes each export file name unique for each save.
            newPath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis() + ".mp4";
            // A copy that fails gives an empty result, which reports the failure below.
            emitter.onNext(getPresenter().copyFile(path, newPath) ? newPath : "");
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (TextUtils.isEmpty(s))
                        exportErrorJump("导出失败:启动drawpad失败");
                    else {
                        toResult(s);
                        // The error and completion handlers, and the loading display on subscribe,
                        // are passed in this order: error, then complete, then on-subscribe. The
                        // subscription itself is handed to the presenter's addTask.
                        videoView.setVideoPath(s);
                    }
                }, throwable ->
                        exportErrorJump(throwable.getMessage()), () -> {
                }, disposable -> showLoading("处理中...")));
    }

    private void toResult(String path) {
        try {
            // Loading is dismissed before leaving. Any exception while jumping is ignored.
            loadingCompelete();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_KEY, path);
            // The copied file's path is passed under EXTRA_KEY for the result screen.
            LoginLogic.jump(this, ExportResultActivity.class, bundle, true);
            finish();
        } catch (Exception e) {
        }
    }

    private void exportErrorJump(String msg) {
        try {
            // The failure message is not shown. The user sees the error feedback dialog.
            loadingCompelete();
            DialogErrorFeedback.showDialog(this, "", "合拍");
        } catch (Exception e) {
        }
    }

    /**
     * Formats only minutes and seconds, so 83,000 ms gives "01:23" and 3,723,000 ms gives "02:03".
     */
    protected String time(long millionSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // Durations must not be shifted by the device's time zone offset
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millionSeconds);
        return sdf.format(c.getTime());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payEvent(PayEvent payEvent) {
        // Pay codes 4 and 3 each log their own statistic along with the plan title. Other codes
        // are ignored.
        if (payEvent.getCode() == 4)
            onStatis("14_shot_save_govip", payEvent.getComboTitle());
        if (payEvent.getCode() == 3)
            onStatis("14_shot_save_govip_succes", payEvent.getComboTitle());
    }
}
