/*
 * Audio trimmer built entirely in code: a cover image on top, a duration label, and a
 * RangeSeekBarView at the bottom whose handles set rangeStart and rangeEnd in milliseconds.
 * initAudioUri prepares a MediaPlayer asynchronously; once it is prepared, the whole length is
 * selected and playback starts. A handler loop, progressRunnable, keeps playback inside the range
 * and reports progress as a percentage, and it stops rescheduling once the player is not playing.
 * Pressing a handle pauses playback and releasing it restarts from the new start. The
 * IVideoTrimmerView lifecycle calls pause, resume and release the player.
 */
package cn.valmevik.sayingwrod.view.videotrimmer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.util.TimeUtil;

import com.bumptech.glide.Glide;

/**
 * 音频裁剪：上方显示专辑封面，下方是覆盖整段音频的范围条；选中范围内循环播放，
 * 拖动把手时暂停，松手后从新的起点播放。
 */
public class AudioTrimmerView extends FrameLayout implements IVideoTrimmerView {

    /**
     * Polling period in ms; it also bounds how late the jump back to rangeStart can be, so up to
     * about 200 ms past rangeEnd may play.
     */
    private static final long PROGRESS_INTERVAL = 200;

    private final ImageView thumbView;
    private final TextView durationTv;
    private final RangeSeekBarView rangeSeekBarView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private OnAudioTrimmerListenr listener;
    private String audioPath;
    /**
     * Zero until the player is prepared; startPlay does nothing while it is zero, so lifecycle
     * calls made before preparation have no effect.
     */
    private long duration;
    private long rangeStart;
    private long rangeEnd;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                long position = mediaPlayer.getCurrentPosition();
                // Playback loops inside the selection.
                if (position >= rangeEnd || position < rangeStart) {
                    mediaPlayer.seekTo((int) rangeStart);
                    position = rangeStart;
                }
                // The percentage is of the whole audio, not of the selection: position 30000 of
                // 120000 gives 25.
                if (listener != null && duration > 0) {
                    listener.onProgress((int) (position * 100 / duration));
                }
                // Rescheduled only while playing; after a pause or completion the loop ends until
                // startPlay posts it again.
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioTrimmerView(Context context) {
        this(context, null);
    }

    public AudioTrimmerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioTrimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView.setBackgroundColor(Color.DKGRAY);
        int barHeight = (int) (56 * density);
        LayoutParams thumbParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Keeps the cover clear of the label and the bar below it: at density 3 the bar is 168px
        // and the label 96px, so the margin is 264px.
        thumbParams.bottomMargin = barHeight + (int) (32 * density);
        addView(thumbView, thumbParams);

        durationTv = new TextView(context);
        durationTv.setTextColor(Color.WHITE);
        durationTv.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (32 * density), Gravity.BOTTOM);
        textParams.bottomMargin = barHeight;
        addView(durationTv, textParams);

        rangeSeekBarView = new RangeSeekBarView(context);
        rangeSeekBarView.setBackgroundColor(Color.parseColor("#333333"));
        addView(rangeSeekBarView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        rangeSeekBarView.setNotifyWhileDragging(true);
        rangeSeekBarView.setOnRangeSeekBarChangeListener(new RangeSeekBarView.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
                rangeStart = minValue;
                rangeEnd = maxValue;
                showDuration();
                // Move events only update the range and the label; the bar reports a cancelled
                // drag as ACTION_UP, so a cancel also restarts playback.
                if (action == MotionEvent.ACTION_DOWN) {
                    pausePlay();
                } else if (action == MotionEvent.ACTION_UP) {
                    startPlay(rangeStart);
                }
            }
        });
    }

    public void setAudioTrimmerListenr(OnAudioTrimmerListenr listener) {
        this.listener = listener;
    }

    /**
     * Opens the audio; once it is prepared the whole length is selected and it starts to play.
     */
    public void initAudioUri(String path) {
        // Any previous player and its progress loop are dropped first, so only one player exists
        // at a time.
        releasePlayer();
        audioPath = path;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(mp -> {
                duration = mp.getDuration();
                rangeStart = 0;
                rangeEnd = duration;
                // The absolute range must be set before the handles, since the bar turns values
                // into fractions of that range.
                rangeSeekBarView.setPrim(0, duration);
                rangeSeekBarView.setSelectedMinValue(0);
                rangeSeekBarView.setSelectedMaxValue(duration);
                showDuration();
                startPlay(0);
            });
            // Reaching the true end of the file loops back to the selection start; the progress
            // loop handles the usual rangeEnd case.
            mediaPlayer.setOnCompletionListener(mp -> startPlay(rangeStart));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                if (listener != null) {
                    listener.onError(new IllegalStateException("audio error " + what + "," + extra));
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource can throw for a bad path; the half-built player is released and the
            // error is reported rather than thrown on.
            releasePlayer();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    public void setThumb(Uri uri) {
        Glide.with(getContext()).load(uri).into(thumbView);
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public long getDuration() {
        return duration;
    }

    private void showDuration() {
        durationTv.setText(TimeUtil.secToTime(rangeEnd - rangeStart));
    }

    private void startPlay(long position) {
        if (mediaPlayer == null || duration <= 0) {
            return;
        }
        mediaPlayer.seekTo((int) position);
        mediaPlayer.start();
        if (listener != null) {
            listener.onStart(audioPath);
        }
        // Removing before posting keeps a single progress loop even when startPlay is called
        // repeatedly.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void pausePlay() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onStop(audioPath);
            }
        }
    }

    private void releasePlayer() {
        // The loop is cancelled before release so it never reaches a released player.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        // Resumes from the selection start, not from where playback was paused.
        startPlay(rangeStart);
    }

    @Override
    public void onPause() {
        pausePlay();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        listener = null;
    }
}
