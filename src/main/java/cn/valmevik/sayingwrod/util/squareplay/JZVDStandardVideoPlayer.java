package cn.valmevik.sayingwrod.util.squareplay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

/**
 * JiaoZi's standard player with what JZVDStandardControlBehavior asks of it: its state, volume
 * and URL, seeking, starting at a position, following the screen's orientation, and telling
 * the back and seek-bar taps.
 */
public class JZVDStandardVideoPlayer extends JzvdStd {
    private JZVDStandardVideoAllCallBack callBack;

    public JZVDStandardVideoPlayer(Context context) {
        super(context);
    }

    public JZVDStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(JZVDStandardVideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** Set up with a source. */
    public boolean isInited() {
        return jzDataSource != null && state != STATE_IDLE;
    }

    /** The music stream's volume, 0 to 1. */
    public float getCurrentVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0f;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0f : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1f / max;
    }

    public String getCurrentUrl() {
        return jzDataSource == null || jzDataSource.getCurrentUrl() == null ? null : jzDataSource.getCurrentUrl().toString();
    }

    public void seekTo(long position) {
        if (mediaInterface != null && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            mediaInterface.seekTo(position);
        } else {
            seekToInAdvance = position;
        }
    }

    /** Starts playing from position (milliseconds). */
    public void startVideo(long position) {
        seekToInAdvance = position;
        startVideo();
    }

    /** Prepares the video and plays it once ready, from position (milliseconds). */
    public void startVideoAfterPreloading(long position) {
        seekToInAdvance = position;
        startPreloading();
        startVideoAfterPreloading();
    }

    /** Goes full screen when the phone turns landscape, and back when it turns portrait. */
    public void orientationChange(int orientation) {
        boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (landscape && screen != SCREEN_FULLSCREEN) {
            gotoFullscreen();
        } else if (!landscape && screen == SCREEN_FULLSCREEN) {
            gotoNormalScreen();
        }
    }

    @Override
    protected void clickBack() {
        if (screen != SCREEN_FULLSCREEN && callBack != null) {
            callBack.onBackClick();
            return;
        }
        super.clickBack();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (callBack != null) {
            long seekTo = seekBar.getProgress() * getDuration() / 100;
            if (screen == SCREEN_FULLSCREEN) {
                callBack.onCusClickSeekbarFullscreen(seekTo);
            } else {
                callBack.onCusClickSeekbar(seekTo);
            }
        }
    }
}
