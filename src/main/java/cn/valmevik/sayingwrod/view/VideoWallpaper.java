/*
 * Live wallpaper that plays a video file silently in a loop. setToWallPaper stores the path in app
 * preferences and opens the system screen for choosing this service as the wallpaper. The engine
 * reads that path when its surface is created, so the path must be stored first, and a later
 * change takes effect only with a new surface. The player runs while the wallpaper is visible and
 * is released when the surface is destroyed.
 */
package cn.valmevik.sayingwrod.view;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import cn.valmevik.sayingwrod.util.sp.SPUtil;

/**
 * 视频动态壁纸：setToWallPaper 记下视频路径并打开系统的动态壁纸设置页；壁纸引擎在桌面上
 * 静音循环播放该视频，不可见时暂停。
 */
public class VideoWallpaper extends WallpaperService {

    private static final String KEY_VIDEO_PATH = "video_wallpaper_path";

    public void setToWallPaper(Context context, String videoPath) {
        SPUtil.getInstance().getAppPreferences().put(KEY_VIDEO_PATH, videoPath);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallpaper.class));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Read when the surface is created rather than when the engine is, so a path saved
            // before the surface appears is the one used.
            String path = SPUtil.getInstance().getAppPreferences().getString(KEY_VIDEO_PATH, "");
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0f, 0f);
                // prepare is synchronous, so playback can start right after it; any failure during
                // setup releases the player and leaves it null, so visibility changes then do
                // nothing.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mediaPlayer != null) {
                if (visible) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The player is released before the superclass call.
            release();
            super.onSurfaceDestroyed(holder);
        }

        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
