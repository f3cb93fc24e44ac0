/*
 * Drives a JZVDStandardVideoPlayer through the Jzvd library and, when auto fullscreen is on, ties
 * it to ScreenRotateUtils orientation updates. initPlayer stores the activity and player, then
 * initPlayerEnternal releases all Jzvd videos, sets up the URL, loads a Glide poster, starts
 * playback and may register this object for rotation tracking. The hosting activity forwards
 * onPause, onResume, onDestory and back presses to it. Pause, stop and back handling act on Jzvd's
 * static state, so they affect whichever video is current, not only this player.
 */
package cn.valmevik.sayingwrod.util.squareplay;

import android.app.Activity;
import android.content.res.Configuration;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.SystemUtil;

import com.bumptech.glide.Glide;

public class JZVDStandardControlBehavior<T extends JZVDStandardVideoPlayer> implements VideoControlBehavior, ScreenRotateUtils.OrientationChangeListener, JZVDStandardVideoAllCallBack {

    protected Activity activity;
    protected T videoPlayer;
    /**
     * True between a start and the matching stop of ScreenRotateUtils, so repeated onResume or
     * onPause calls do not start or stop it twice.
     */
    protected boolean fullScreenInited;
    protected boolean autoFullScreen;

    @Override
    public void startPlayer() {
        // Does nothing until a player is set and Jzvd reports a current video; a paused video
        // resumes through Jzvd, otherwise playback starts anew.
        if (this.videoPlayer == null || Jzvd.CURRENT_JZVD == null) {
            return;
        }

        if (this.videoPlayer.isPausing()) {
            Jzvd.goOnPlayOnResume();
        } else {
            this.videoPlayer.startVideo();
        }
    }

    @Override
    public void pausePlayer() {
        // Acts on Jzvd's global current video, so it runs even when videoPlayer is null.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void stopPlayer() {
        Jzvd.releaseAllVideos();
    }

    @Override
    public void seekTo(long seekTo) {
        if (this.videoPlayer == null) {
            return;
        }
        this.videoPlayer.seekTo(seekTo);
    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public boolean isInited() {
        return this.videoPlayer != null && this.videoPlayer.isInited();
    }

    @Override
    public boolean isPlaying() {
        if (this.videoPlayer != null) {
            return this.videoPlayer.isPlaying();
        }

        return false;
    }

    @Override
    public float getVolume() {
        float volume = 0;
        if (this.videoPlayer != null) {
            volume = this.videoPlayer.getCurrentVolume();
        }

        return volume;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (this.videoPlayer != null) {
            duration = this.videoPlayer.getDuration();
        }

        return duration;
    }

    @Override
    public long getCurrentPostion() {
        long postion = 0;
        if (this.videoPlayer != null) {
            postion = this.videoPlayer.getCurrentPositionWhenPlaying();
        }

        return postion;
    }

    @Override
    public String getVideoUrl() {
        String videoUrl = null;
        if (this.videoPlayer != null) {
            videoUrl = this.videoPlayer.getCurrentUrl();
        }

        return videoUrl;
    }

    public boolean onBackPressed(Activity activity) {
        boolean consumedInternal = false;

        // Jzvd.backPress returns true when it handled the press itself; false tells the caller to
        // process back normally.
        if (Jzvd.backPress()) {
            consumedInternal = true;
        }

        return consumedInternal;
    }

    public void onPause() {
        pausePlayer();
        pauseOrientation();
    }

    public void onResume(Activity activity) {
        startOrientation(activity);
    }

    public void onDestory() {
        // Stopping rotation also clears the listener, but only in auto fullscreen mode, since only
        // that mode set it.
        stopPlayer();
        stopOritation();
    }


    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
    }

    public void initPlayer(final Activity context, final String videoUrl, final boolean autoPlay, final boolean autoFullscreen, T video) {
        // A missing or finishing activity makes the whole call a no-op, leaving the previous
        // player and activity fields untouched.
        if (context == null || context.isFinishing()) {
            return;
        }

        // Must be set before initPlayerEnternal, which reads it to decide on orientation tracking.
        this.autoFullScreen = autoFullscreen;

        videoPlayer = video;
        this.activity = context;

        initPlayerEnternal(videoUrl, autoPlay, 0);
    }

    protected void initPlayerEnternal(String videoUrl, boolean autoPlay, long autoPlaySeek) {
        if (!SystemUtil.isActivityEnable(activity) || videoPlayer == null) {
            return;
        }

        // Releases any video already playing so the new setup becomes the only current Jzvd.
        stopPlayer();

        videoPlayer.setUp(videoUrl, "", 0, JZMediaSystem.class);
        // Registers this object for back and seekbar callbacks from the player.
        videoPlayer.setCallBack(this);
        Glide.with(activity).load(videoUrl).into(videoPlayer.posterImageView);

        // Both branches pass autoPlaySeek; autoPlay only selects which player method receives it,
        // and initPlayer always passes 0.
        if (autoPlay) {
            videoPlayer.startVideoAfterPreloading(autoPlaySeek);
        } else {
            videoPlayer.startVideo(autoPlaySeek);
        }

        if (autoFullScreen) {
            // Registered on the app-wide ScreenRotateUtils instance, so stopOritation clears it
            // again on destroy.
            ScreenRotateUtils.getInstance(App.instance).setOrientationChangeListener(this);
            startOrientation(activity);
        }
    }

    @Override
    public void orientationChange(int orientation) {
        // Forwards only while a Jzvd video is current, so rotation events after release are
        // ignored.
        if (Jzvd.CURRENT_JZVD != null && this.videoPlayer != null) {
            videoPlayer.orientationChange(orientation);
        }
    }

    @Override
    public void onBackClick() {
        // Ignored once SystemUtil.isActivityEnable rejects the activity.
        if (SystemUtil.isActivityEnable(activity)) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onCusClickSeekbar(long seekTo) {

    }

    @Override
    public void onCusClickSeekbarFullscreen(long seekTo) {

    }

    private void stopOritation() {
        pauseOrientation();

        if (autoFullScreen) {
            ScreenRotateUtils.getInstance(App.instance).setOrientationChangeListener(null);
        }
    }

    private void pauseOrientation() {
        // Any exception from ScreenRotateUtils is swallowed, so rotation problems never interrupt
        // the lifecycle call.
        try {
            if (autoFullScreen) {
                if (this.fullScreenInited) {

                    // Cleared before stop is called, so a throwing stop still leaves the state as
                    // stopped and a later start can retry.
                    this.fullScreenInited = false;
                    ScreenRotateUtils.getInstance(App.instance).stop();
                }
            }
        } catch (Exception ex) {
        }

    }

    private void startOrientation(Activity context) {
        try {
            if (autoFullScreen) {
                if (!fullScreenInited) {

                    // Set before start: if start throws, the flag stays true and later calls skip
                    // starting until a pause resets it.
                    this.fullScreenInited = true;
                    ScreenRotateUtils.getInstance(App.instance).start(context);
                }
            }
        } catch (Exception ex) {
        }
    }
}
