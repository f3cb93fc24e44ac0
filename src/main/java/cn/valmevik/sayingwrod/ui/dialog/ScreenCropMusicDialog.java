/*
 * Lets the user pick a sub-range of a song's audio and returns the song to the calling activity,
 * either as it was or as a newly cut file. The range bar writes selectMin and selectMax in
 * milliseconds. A 300 ms timer and the completion listener keep playback looping inside that
 * range, and the label shows the range length. On confirm, the length is checked against the
 * caller's limit in seconds; then either the whole song is returned, or cutAudio runs the editor
 * on an IO thread and returns the updated song on the main thread.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.ffmpeg.LanSoVideoEditor;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.mvp.presenter.ScreenCropMusicPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.videotrimmer.RangeSeekBarView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ScreenCropMusicDialog extends BaseActivity<ScreenCropMusicPresenter> {

    /**
     * Intent extra key under which the chosen ScreenSongBean is returned with RESULT_OK.
     */
    public static final String RESULT_KEY = "musicData";
    /**
     * Key for the length limit in seconds, used both as a launch extra and as a saved-state entry.
     */
    public static final String MAX_TIME = "max_time";
    @BindView(R.id.spec_rangebar)
    RangeSeekBarView rangeSeekBarView;
    MediaPlayer mediaPlayer;
    /**
     * Start of the selection in milliseconds of the song; 0 until the range bar reports a change.
     */
    long selectMin;
    /**
     * End of the selection in milliseconds; obtainData sets it to the full song duration.
     */
    long selectMax;
    /**
     * Set while a cut is running, so a second tap on confirm does not start another cut; both
     * result callbacks of cutAudio clear it.
     */
    boolean isCrop = false;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    ScreenSongBean songBaen;
    int activityCloseEnterAnimation;
    int activityCloseExitAnimation;
    /**
     * Limit in seconds for the selected length; 0, the default when no extra is given, turns the
     * check off.
     */
    private int maxTime;

    /**
     * Launches the screen for a result; the song travels as a Serializable extra and comes back
     * under RESULT_KEY in the caller's result for reqeustCode.
     */
    public static void start(Activity activity, ScreenSongBean songBaen, int second, int reqeustCode) {
        Intent intent = new Intent(activity, ScreenCropMusicDialog.class);
        intent.putExtra("songBaen", songBaen);
        intent.putExtra(MAX_TIME, second);
        activity.startActivityForResult(intent, reqeustCode);
    }

    /**
     * Converts the song's millisecond duration to seconds as a float, e.g. 45500 gives 45.5.
     */
    private float getMediaDuration() {
        return songBaen.getDuration()/1000f;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ScreenCropMusicPresenter();
        }
    }

    /**
     * Fires during dragging, since onViewCreated enables notify-while-dragging, so the label
     * follows the thumbs; the player moves to the new start only when the finger lifts, which
     * avoids a seek for every move event.
     */
    private RangeSeekBarView.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener<Long>() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, Long minValue, Long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
            selectMax = maxValue;
            selectMin = minValue;
            showTime();
            if (action == MotionEvent.ACTION_UP) {
                seekTo(minValue);
            }

        }

    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // obtainData reads saved state before the intent extras, so a recreated screen keeps the
        // song it had.
        if (songBaen != null) {
            outState.putSerializable("songBaen", songBaen);
        }

        outState.putInt(MAX_TIME, maxTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state wins over the intent for both the song and the limit.
        if (savedInstanceState != null && savedInstanceState.containsKey("songBaen")) {
            songBaen = (ScreenSongBean) savedInstanceState.getSerializable("songBaen");
        } else if (getIntent() != null && getIntent().hasExtra("songBaen")) {
            songBaen = (ScreenSongBean) getIntent().getSerializableExtra("songBaen");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(MAX_TIME)) {
            maxTime = savedInstanceState.getInt(MAX_TIME, 0);
        } else if (getIntent() != null && getIntent().hasExtra(MAX_TIME)) {
            maxTime = getIntent().getIntExtra(MAX_TIME, 0);
        }

        // With no song there is nothing to play or cut, so the screen closes and the method
        // returns false.
        if (songBaen == null) {
            showError("音乐不存在");
            finish();
            return false;
        }
        // The initial selection is the whole song, which is also the case where confirm returns
        // the song without cutting.
        selectMin = 0;
        selectMax = songBaen.getDuration();
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Starts the loop-keeping timer; its ticks do nothing until the player is actually
        // playing.
        initTimer(300);
        showTime();
        rangeSeekBarView.setPrim(0, songBaen.getDuration());
        rangeSeekBarView.setSelectedMinValue(0L);              //设置默认的最小 开始时间
        rangeSeekBarView.setSelectedMaxValue(songBaen.getDuration());       //设置默认的最大 结束时间
        rangeSeekBarView.setMinShootTime(3000L);            //设置最小的裁剪时间  3000ms
        rangeSeekBarView.setNotifyWhileDragging(true);
        rangeSeekBarView.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
    }

    /**
     * Shows the selected length in whole seconds using integer division, e.g. 45500 - 12000 =
     * 33500 ms shows as 33.
     */
    private void showTime() {
        if (tvStartTime != null) {
            tvStartTime.setText(String.format("音乐时长:%ss", (selectMax - selectMin) / 1000));
        }
    }

    /**
     * Seeks in milliseconds. From Android O, SEEK_CLOSEST lands on the exact time rather than a
     * nearby sync point; older versions take an int. Errors, such as seeking before the player is
     * prepared, are ignored.
     */
    private void seekTo(long mms) {
        try {
            if (mediaPlayer != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(mms, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo((int) mms);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The player prepares asynchronously and starts itself when ready. It is created on the main
     * thread, so its callbacks arrive there after this method returns, and listeners set after
     * prepareAsync still take effect.
     */
    private void initMediaPlayer() {//创建媒体播放器

        try {
            mediaPlayer = new MediaPlayer();//创建实例对象
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(songBaen.getLocalPath());
            mediaPlayer.prepareAsync();//异步准备
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
            });//设置预处理完成监听
            // Returning true marks the error as handled, so the completion listener is not called
            // afterwards.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                showError("初始化失败");
                return true;
            });
            // On reaching the end of the file, playback restarts at the selection start, so the
            // loop also holds when the selection ends at the song's end.
            mediaPlayer.setOnCompletionListener(mp -> {
                mediaPlayer.seekTo((int) selectMin);
                mediaPlayer.start();
            });
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            showError("初始化失败");
            // A failed setup leaves no player, so the next onResume tries again.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Docks the window at the bottom and stretches it to full width.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void finish() {
        // Reads the theme's window animation style, then its close-enter and close-exit
        // animations, and applies them right after finishing so the close uses the theme's
        // transition. A missing attribute yields 0, which means no animation.
        super.finish();
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = a.getResourceId(0, 0);
        activityCloseExitAnimation = a.getResourceId(1, 0);
        a.recycle();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_voiceprint;
    }

    @OnClick({R.id.bt_select_music, R.id.spec_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_select_music:
                // Example: with maxTime 30 and a 33500 ms selection, 33500 > 30000, so the user is
                // asked to trim and nothing is returned.
                if (maxTime > 0 && (selectMax - selectMin > maxTime * 1000)) {
                    showError("当前音乐超过" + maxTime + "秒，请裁剪音乐");
                    return;
                }

                // The bar spans 0 to the duration, so an equal length means the whole song is
                // selected; it is returned uncut and marked as not cropped.
                if(selectMax - selectMin == songBaen.getDuration()) {
                    Intent data = new Intent();
                    songBaen.setCropAudio(false);
                    data.putExtra(RESULT_KEY, songBaen);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }

                // Taps are ignored while a cut runs; a song with an empty local path is not cut
                // and the tap does nothing.
                if (!isCrop) {
                    if (songBaen != null && !TextUtils.isEmpty(songBaen.getLocalPath())) {
                        isCrop = true;
                        cutAudio(songBaen.getLocalPath());
                    }
                }
                break;
            case R.id.spec_close:
                finish();
                break;
        }
    }


    /**
     * Ticks every lua_time_out ms on the main thread; once playback passes selectMax it jumps back
     * to selectMin, so only the chosen range is heard. The subscription is handed to the
     * presenter, and errors are ignored.
     */
    private void initTimer(long lua_time_out) {
        getPresenter().addTask(Observable.interval(lua_time_out, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isPlaying()) {
                        if (getCurrentPos() >= selectMax) {
                            seekTo(selectMin);
                        }
                        showTime();
                    }

                }, throwable -> {

                }));
    }

    /**
     * Current position in ms, or 0 when there is no player or the query throws in the player's
     * current state.
     */
    private long getCurrentPos() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
        }
        return 0L;
    }

    /**
     * Returns false when there is no player or the call throws, so the timer skips its work until
     * playback runs.
     */
    private boolean isPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Created on the first cut and reused for later ones; onDestroy cancels it.
     */
    LanSoVideoEditor videoEditor=null;

    /**
     * The editor runs on an IO thread. On success (response 0), the song's path and duration are
     * replaced there with the cut file and the selection length. The main thread then records the
     * crop bounds and returns the song. A loading view is shown on subscribe and hidden in both
     * outcomes.
     */
    public void cutAudio(String filePath) {
        if(videoEditor==null) {
            videoEditor = new LanSoVideoEditor();
            videoEditor.setOnProgressListener((v, progress) -> uploadProgress(progress));
        }

        getPresenter().addTask(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // The output name keeps the source extension: for a source ending in .mp3, it is the
            // audio folder plus the current millis, "_cut" and ".mp3". A path with no dot makes
            // substring(-1) throw, which ends in the error callback.
            String dstPath = FileUtil.getAudioPath() + File.separator + System.currentTimeMillis() + "_cut" + filePath.substring(filePath.lastIndexOf("."));
            int response = videoEditor.executeVideoEditor(FFmpegUtil.cutAudio(filePath, selectMin, (selectMax - selectMin), dstPath));
            if (response == 0) {
                songBaen.setLocalPath(dstPath);
                songBaen.setDuration(selectMax - selectMin);
            }
            emitter.onNext(response);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    isCrop = false;
                    loadingCompelete();
                    // A non-zero editor code is shown in the message; the song keeps its original
                    // path and duration in that case.
                    if (response != 0) {
                        showError("剪切音频失败" + response);

                    } else {
                        Intent data = new Intent();
                        songBaen.setCropStartTime(selectMin);
                        songBaen.setCropEndTime(selectMax);
                        songBaen.setCropAudio(true);
                        data.putExtra(RESULT_KEY, songBaen);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }, throwable -> {
                    // Thrown errors also clear isCrop, so the user can confirm again.
                    isCrop = false;
                    showError("剪切音频失败:" + throwable.getMessage());
                    loadingCompelete();
                }, () -> {

                }, disposable -> {
                    showLoading("裁剪中...");

                }));
    }


    /**
     * Pauses playback while hidden; a null player from a failed setup, or a state that cannot
     * pause, is ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            mediaPlayer.pause();
        } catch (NullPointerException | IllegalStateException e) {

        }
    }

    @Override
    protected void onResume() {
        // The first resume creates the player; later resumes continue it.
        super.onResume();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (NullPointerException | IllegalStateException e) {

            }
        } else {
            initMediaPlayer();
        }

    }

    @Override
    protected void onDestroy() {
        // stop can throw if the player never reached a stoppable state, so it is guarded; release
        // still runs afterwards.
        super.onDestroy();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
        }

        // Cancels a cut that may still be running when the screen is destroyed.
        if(videoEditor!=null){
            videoEditor.cancel();
        }
    }

}
