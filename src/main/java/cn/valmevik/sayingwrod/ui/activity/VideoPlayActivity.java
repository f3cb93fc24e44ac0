/*
 * Plays the video at the path passed in the intent, with a play/pause toggle, a seek bar and
 * elapsed and total time labels. startThisActivity puts the path under the "path" extra, and
 * onViewCreated rejects an empty path or loads it and installs the player listeners. When the
 * video is prepared, the seek bar's maximum is set to the duration, playback starts and the
 * runnable begins posting itself through the handler until onDestroy removes it. Pausing, from the
 * lifecycle or from a tap, shows the state icon; playback resumes only from a tap.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class VideoPlayActivity extends BaseActivity {

    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.tv_duration)
    AppCompatTextView tvDuration;
    @BindView(R.id.tv_total_duration)
    AppCompatTextView tvTotalDuration;
    @BindView(R.id.video_state)
    ImageView videoState;
    @BindView(R.id.lyric_seekbar)
    AppCompatSeekBar lyricSeekbar;
    /**
     * Read from the "path" extra written by startThisActivity.
     */
    String path;

    public static void startThisActivity(Context context, String playPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("path", playPath);
        context.startActivity(intent);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        path = getIntent().getStringExtra("path");
        // With no path the activity shows an error and closes before any listener is installed.
        if (TextUtils.isEmpty(path)) {
            showError("文件不存在");
            finish();
        } else {
            videoView.setVideoPath(path);
            initPlay();

            lyricSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seek bar progress uses the same scale as the player position, because its
                    // maximum is set to the duration, so the value is passed straight to seekTo.
                    // The seek happens only when the drag ends.
                    int progress = seekBar.getProgress();
                    videoView.seekTo(progress);
                }
            });
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void inject() {

    }

    private void initPlay() {
        videoView.setOnPreparedListener(mediaPlayer -> {
            // Duration, maximum and the polling loop are set here because the duration is only
            // known once the video is prepared.
            tvTotalDuration.setText(time(videoView.getDuration()));
            videoState.setVisibility(View.GONE);
            videoState.setSelected(false);
            handler.postDelayed(runnable, 0);
            lyricSeekbar.setMax(videoView.getDuration());
            videoView.start();
        });

        videoView.setOnCompletionListener(mediaPlayer -> videoView.resume());

        // Returning true marks the error as handled, so the completion listener is not called as
        // well. The screen closes after a toast.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            showToast("无法播放此视频");
            videoView.stopPlayback();
            finish();
            return true;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Playback is paused when the activity leaves the foreground and the icon shows the
            // paused state. onResume does not restart it, so the user taps to continue.
            videoView.pause();
            videoState.setVisibility(View.VISIBLE);
            videoState.setSelected(true);
        }

    }

    @OnClick({R.id.bt_close, R.id.rl_video_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.rl_video_state:
                // The tap toggles on the current playing state, and the icon is shown only while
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

    // Refreshes the seek bar and elapsed time every 500 ms while playing
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Position is read only while playing. The loop keeps rescheduling itself even when
            // paused, until onDestroy removes it.
            if (videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                lyricSeekbar.setProgress(currentPosition);

                tvDuration.setText(time(videoView.getCurrentPosition()));
            }
            handler.postDelayed(runnable, 500);
        }

    };

    /**
     * The value is formatted as an offset from the epoch in UTC, so the result is minutes and
     * seconds of the duration. For example, 75,000 gives 01:15.
     */
    protected String time(long millionSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millionSeconds);
        return sdf.format(c.getTime());
    }

    /**
     * Created on the thread that builds the activity, so the runnable's view updates run on that
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending runnable so the polling loop stops with the activity.
        handler.removeCallbacks(runnable);
    }
}
