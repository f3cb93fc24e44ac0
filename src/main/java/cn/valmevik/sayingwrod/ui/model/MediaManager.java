/*
 * Wraps one MediaPlayer at a time for looping playback of a single path. prepare releases any
 * earlier player, builds a new one and reports preparation, completion and the first error through
 * the TaskListener. The other methods check the player for null and log or swallow failures from
 * calls made in the wrong state. A playback speed and the last known duration are cached across
 * calls.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import cn.valmevik.sayingwrod.util.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.IOException;

public class MediaManager {
    private MediaPlayer videoPlayer;
    private String path;
    /**
     * Lets the error listener report only the first error of each prepared player; prepare re-arms
     * it.
     */
    boolean onErrorOnce=false;

    public MediaPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public boolean hasContent(){
        return !TextUtils.isEmpty(path);
    }

    /**
     * Returns true once asynchronous preparation has begun, with readiness arriving later through
     * onComplete; false means setup threw and onError was called.
     */
    public boolean prepare(String path, TaskListener<MediaPlayer> taskListener) {
        try {
            // The previous player is released first. onStart therefore gets null.
            videoStop();
            if(taskListener!=null)
                taskListener.onStart(videoPlayer);
            videoPlayer = new MediaPlayer();
            this.path = path;
            videoPlayer.setDataSource(path);
            videoPlayer.setLooping(true);
            videoPlayer.setOnPreparedListener(mp -> {
                if(taskListener!=null)
                    taskListener.onComplete(mp);
            });
            videoPlayer.setOnCompletionListener(mp -> {
                if(taskListener!=null)
                    taskListener.onPlayComplete(mp);
            });
            onErrorOnce=true;
            videoPlayer.setOnErrorListener((mp, what, extra) -> {
                if(taskListener!=null&&onErrorOnce){
                    onErrorOnce=false;
                    taskListener.onError(mp);
                }
                // Returning true marks the error handled, which keeps MediaPlayer from calling the
                // completion listener afterward.
                return true;
            });
            videoPlayer.setOnInfoListener((mp, what, extra) -> true);
            // prepareAsync returns at once; the player is usable only after the prepared listener
            // fires.
            videoPlayer.prepareAsync();
            return true;
        }catch (NullPointerException | IllegalStateException e){
            if(taskListener!=null)
                taskListener.onError(videoPlayer);
        } catch (IOException e) {
            e.printStackTrace();
            if(taskListener!=null)
                taskListener.onError(videoPlayer);
        }
        return false;
    }

    private float speed=1.0f;
    public float getSpeed() {
        return speed;
    }

    public boolean speedEnable(){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.M;
    }

    /**
     * Works only on Android M and later. An unchanged speed returns true without touching the
     * player, and any failure, such as a missing player, is swallowed and returns false.
     */
    public boolean setSpeed(float value){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            try {
                if (getSpeed() != value) {
                    boolean isPaused = !videoIsPlaying();
                    PlaybackParams playbackParams = videoPlayer.getPlaybackParams();
                    playbackParams.setSpeed(value);
                    videoPlayer.setPlaybackParams(playbackParams);
                    speed=value;
                    // setting playback params may start playback, so restore the previous state
                    if(isPaused){
                        videoPause();
                    }else{
                        videoStart();
                    }
                }
                return true;
            }catch (Exception e){}
        }
        return false;
    }


    public boolean isDisable(){
        return videoPlayer==null;
    }

    public boolean videoIsPlaying(){
        try {
            return videoPlayer!=null&&videoPlayer.isPlaying();
        } catch (NullPointerException | IllegalStateException e){}
        return false;
    }

    public void videoPause(){
        try {
            if (videoPlayer != null&&videoPlayer.isPlaying())
                videoPlayer.pause();
        } catch (NullPointerException | IllegalStateException e){
            Logger.wtf("视频暂停失败:%s",e.getMessage());
        }
    }


    public void videoSeekTo(int current){
        try {
            // The position wraps modulo duration plus one, so with a 10000 ms clip a request of
            // 12000 lands at 1999; a zero duration skips the seek.
            if (videoPlayer != null&&getVideoDuration()!=0) {
                // SEEK_CLOSEST on Android O and later lands on the exact requested position; older
                // versions use the single-argument seek.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    videoPlayer.seekTo(current%(getVideoDuration()+1), MediaPlayer.SEEK_CLOSEST);
                }else{
                    videoPlayer.seekTo((int)(current%(getVideoDuration()+1)));
                }
            }
        } catch (NullPointerException | IllegalStateException | ArithmeticException e){
            Logger.wtf("视频跳转失败:%s",e.getMessage());
        }
    }

    public void videoStart(){
        try {
            if (videoPlayer != null) {
                videoPlayer.start();
            }
        } catch (NullPointerException | IllegalStateException e){
            Logger.wtf("视频开始失败:%s",e.getMessage());
        }
    }

    public void videoStop(){
        try {
            // path is cleared even when no player exists, so hasContent turns false after any
            // stop.
            path=null;
            if (videoPlayer != null) {
                // A failed stop is logged, but the player is still released and dropped.
                try {
                    videoPlayer.stop();
                } catch (IllegalStateException e) {
                    Logger.wtf("视频停止失败:%s",e.getMessage());
                }
                videoPlayer.release();
                videoPlayer = null;
            }
        } catch (NullPointerException | IllegalStateException e){
            Logger.wtf("视频停止失败:%s",e.getMessage());
        }
    }

    public long getVideoCurrent(){
        try {
            return videoPlayer!=null?videoPlayer.getCurrentPosition():0;
        } catch (NullPointerException | IllegalStateException e) {
            Logger.wtf("获取视频当前时间失败:%s", e.getMessage());
        }
        return 0;
    }

    long duration=0;
    public long getVideoDuration(){
        try {
            // Each successful read refreshes the cached duration; with no player the last cached
            // value is returned, so it can outlive a stopped player.
            return duration=videoPlayer!=null?videoPlayer.getDuration():duration;
        } catch (NullPointerException | IllegalStateException e) {
            Logger.wtf("获取视频总时长失败:%s", e.getMessage());
        }
        return duration;
    }

    public void setVideoVolume(float value){
        try {
            if (videoPlayer != null)
                videoPlayer.setVolume(value, value);
        } catch (NullPointerException | IllegalStateException e) {
            Logger.wtf("设置视频音量失败:%s", e.getMessage());
        }
    }

    public void setVideoVolume(float volume1,float volume2){
        try {
            if (videoPlayer != null)
                videoPlayer.setVolume(volume1, volume2);
        } catch (NullPointerException | IllegalStateException e) {
            Logger.wtf("设置视频音量失败:%s", e.getMessage());
        }
    }

    public String getPath() {
        return path;
    }
}
