/*
 * Timeline helpers shared by the track views. They convert between durations and pixel widths,
 * read a file's duration, join thumbnail frames into one strip bitmap, and track the longest
 * duration reported by any source so TrackActionManager can broadcast it. The scale ties a fixed
 * span of duration to one thumbnail width plus one label width. The strip builders use the width
 * of one million duration units as each frame's cell.
 */
package cn.valmevik.sayingwrod.multitrack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import cn.valmevik.sayingwrod.multitrack.bean.TwoTuple;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 轨道工具类
 */
public class TrackUtil {
    public static final int mMainVideoTrackHeight = ScreenUtil.dp2px(50.f);
    public static final int mPipTrackHeight = ScreenUtil.dp2px(37.f);
    private static TrackUtil instance;
    /**
     * Latest duration for each caller key; updateMaxTrackDuration broadcasts the largest value.
     */
    HashMap<Integer, Long> maxDurationMap = new HashMap<>();
    private int mainTrackScrollX;
    
    private TrackUtil() {
        
    }

    public static TrackUtil getInstance() {
        if (instance == null) {
            instance = new TrackUtil();
        }
        return instance;
    }

    /**
     * 当前持续时间轴的宽度是多少
     */
    public int getDurationWidth(long duration) {
        // A "00:00" label in 9dp text is measured on each call, so the result follows screen
        // density. Every 2,000,000 of duration spans one thumbnail plus that label; for example,
        // 3,000,000 gives 1.5 of those widths, truncated to int.
        Paint paint = new Paint();
        paint.setTextSize(ScreenUtil.dp2px(9.0f));
        double textWidth = paint.measureText("00:00");
        return (int) (duration / 2000000.0f * (TrackConfig.THUMB_WIDTH + textWidth));
    }

    public long getDurationByLength(double length) {
        Paint paint = new Paint();
        paint.setTextSize(ScreenUtil.dp2px(9.0f));
        double textWidth = paint.measureText("00:00");
        // Inverse of getDurationWidth apart from truncation, so a width converted back gives
        // roughly the original duration.
        return (long) (length / (TrackConfig.THUMB_WIDTH + textWidth) * 2000000.0d);
    }


    /**
     * 获取本地视频时长
     *
     * @param videoPath 视频地址
     * @return 视频时长（毫秒）
     */
    public double getLocalVideoDuration(String videoPath) {

        int min = 0;
        //获取视频时长
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            String video_duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Any failure, including a missing duration or an unreadable path, leaves 0, so
            // callers cannot tell an error from a zero duration.
            min = Integer.parseInt(video_duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release has its own try so that an error there is only logged and the result is
            // still returned.
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (double) min;
    }
    
    public void clear() {
        if (maxDurationMap != null) {
            maxDurationMap.clear();
        }
    }

    public TwoTuple<Bitmap, Float> zipBitmap(Bitmap[] bitmaps) {
        return zipBitmap(new ArrayList<>(Arrays.asList(bitmaps)));
    }

    /**
     * 拼接图片，如果图片超过OpenGL最大长度，进行缩放
     */
    public TwoTuple<Bitmap, Float> zipBitmap(List<Bitmap> listBitmap) {
        Bitmap lastBitmap = null;
        float scale = 1;
        if (listBitmap != null && !listBitmap.isEmpty()) {
            // Always uses the picture-in-picture height for the strip.
            lastBitmap = TrackUtil.getInstance().add2Bitmap(listBitmap, false);
            // Strips 4096 px or wider are shrunk and scale reports the factor, e.g. 8192 px gives
            // 2.0; otherwise scale stays 1, and a null or empty input returns a null bitmap.
            if (lastBitmap != null && lastBitmap.getWidth() >= 4096) {
                Bitmap resized = BitmapUtil.resizeImage(lastBitmap, 4096);
                scale = lastBitmap.getWidth() * 1f / 4096;
                lastBitmap = resized;
            }
        } else {
            return new TwoTuple<>(null, scale);
        }
        return new TwoTuple<Bitmap, Float>(lastBitmap, scale);
    }

    /**
     * 将多张Bitmap横向拼接为一张
     */
    public Bitmap add2Bitmap(List<Bitmap> listBitmap, boolean isMainVideo) {
        if (listBitmap == null) {
            return null;
        }
        Bitmap[] pip = new Bitmap[listBitmap.size()];
        for (int i = 0; i < listBitmap.size(); i++) {
            pip[i] = listBitmap.get(i);
        }
        if (isMainVideo) {
            return add2BitmapOfMainVideo(pip);
        } else {
            return add2BitmapOfPip(pip);
        }

    }

    public Bitmap add2BitmapOfMainVideo(Bitmap[] bs) {
        return add2Bitmap(bs, mMainVideoTrackHeight, getDurationWidth(1000000L));
    }

    public Bitmap add2BitmapOfPip(Bitmap[] bs) {
        return add2Bitmap(bs, mPipTrackHeight, getDurationWidth(1000000L));
    }

    public Bitmap add2Bitmap(Bitmap[] bs, int height, int width) {
        try{
            // Width is the frame count times the cell width at a fixed height; RGB_565 has no
            // alpha. Any exception, including a null frame, returns null.
            Bitmap result = Bitmap.createBitmap(bs.length * width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            for (int i = 0; i < bs.length; i++) {
                // Center-crop: the scale makes the frame cover the cell, and the source rect is
                // the centered part with the cell's aspect. Example: a 200x200 frame in a 100x50
                // cell gives scale 0.5 and source rect 0,50 to 200,150.
                float scale = Math.max(width * 1.0f / bs[i].getWidth(), height * 1.0f / bs[i].getHeight());
                float newW = bs[i].getWidth() * scale;
                float newH = bs[i].getHeight() * scale;
                float left = Math.max(0, Math.min((newW / 2 - width / 2f) / newW, 1.0f));
                float top = Math.max(0, Math.min((newH / 2 - height / 2f) / newH, 1.0f));
                float right = Math.max(0, Math.min((newW / 2 + width / 2f) / newW, 1.0f));
                float bottom = Math.max(0, Math.min((newH / 2 + height / 2f) / newH, 1.0f));
                canvas.drawBitmap(bs[i], new Rect((int) (bs[i].getWidth() * left), (int) (bs[i].getHeight() * top), (int) (bs[i].getWidth() * right), (int) (bs[i].getHeight() * bottom)), new Rect(width * i, 0, width * i + width, height), null);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public int getMainTrackScrollX() {
        return mainTrackScrollX;
    }

    public void setMainTrackScrollX(int mainTrackScrollX) {
        this.mainTrackScrollX = mainTrackScrollX;
    }

    /**
     * 更新当前视频总长度
     */
    public void updateMaxTrackDuration(int from, long duration, boolean isActionUp) {
        maxDurationMap.put(from, duration);
        long maxDuration = 0;
        // The map cannot be empty here because of the put above, so Collections.max does not
        // throw.
        maxDuration = Collections.max(maxDurationMap.values());
        TrackActionManager.getInstance().updateMaxDuration(maxDuration, isActionUp);
    }

    /**
     * Callback carrying the id, total width and bitmap when a frame load finishes.
     */
    public interface OnFrameLoadListener {
        void onFrameLoadFinish(String id, int widthTotal, Bitmap bitmap);
    }

}
