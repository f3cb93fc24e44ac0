/*
 * Converts between video durations in microseconds and pixel widths on an editing timeline, reads
 * a local video's length, and stitches frame bitmaps side by side into one strip. Both conversions
 * use the same scale: two seconds span one thumbnail plus the measured width of a "00:00" label.
 * Because of that, each conversion is the inverse of the other. Strips are built by add2Bitmap,
 * which center-crops each frame into an equal slot. zipBitmap wraps it at the picture-in-picture
 * height, shrinks results 4096 px or wider, and returns the shrink ratio alongside the bitmap.
 */
package cn.valmevik.sayingwrod.track;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.bean.TwoTuple;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrackUtil2 {

    /**
     * 主视频轨道高度，单位px
     */
    public final static int mMainVideoTrackHeight = ScreenUtil.dp2px(50.0f);

    /**
     * 副视频轨道高度，单位px
     */
    public final static int mPipTrackHeight = ScreenUtil.dp2px(37.0f);

    /**
     * 根据时长获取宽度
     * @param duration 单位为us
     * @return
     */
    public static int getDurationWidth(long duration) {
        // A fresh Paint at 9 dp measures the label on each call, so the scale follows the current
        // screen density.
        Paint paint = new Paint();
        paint.setTextSize(ScreenUtil.dp2px(9.0f));
        double textW = paint.measureText("00:00");
        // Two seconds (2,000,000 us) map to THUMB_WIDTH plus the label width. If that sum were 100
        // px, 3,000,000 us gives 150 px and 1,000,000 us gives 50 px; the cast truncates any
        // fraction.
        double durationW = duration / 2000000f * (TrackConfig.THUMB_WIDTH + textW);
        return (int) durationW;
    }

    /**
     * 根据宽度计算视频时长
     * @param w
     * @return
     */
    public static long getDurationByLength(double w) {
        Paint paint = new Paint();
        paint.setTextSize(ScreenUtil.dp2px(9.0f));
        double textW = paint.measureText("00:00");
        // Uses the same per-two-seconds unit as getDurationWidth; with a 100 px unit, 150 px gives
        // 3,000,000 us.
        double durationUs = w / (TrackConfig.THUMB_WIDTH + textW) * 2000000;
        return (long) durationUs;
    }

    /**
     * 获取本地视频时长，单位毫秒
     * @param path
     * @return
     */
    public static double getLocalVideoDuration(String path) {
        double duration = 0.0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The retriever reports the duration in milliseconds as text. If it is missing or
            // unparsable, or setDataSource fails, the exception is caught and 0.0 is returned.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release runs on every path, including failure, and its own errors are swallowed so
            // the method still returns.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }


    /**
     * 把一组图片拼接在一起
     * @param mBitmaps
     * @return
     */
    public static TwoTuple<Bitmap, Float> zipBitmap(Bitmap[] mBitmaps) {
        List<Bitmap> data = new ArrayList<>(Arrays.asList(mBitmaps));
        return zipBitmap(data);
    }

    /**
     * 把一组图片拼接在一起，拼接结果宽度超过4096时缩小，并返回缩小比例
     * @param mBitmaps
     * @return
     */
    public static TwoTuple<Bitmap, Float> zipBitmap(List<Bitmap> mBitmaps) {

        if (mBitmaps != null && !mBitmaps.isEmpty()) {

            float ratio = 1.0f;

            Bitmap bitmap = null;
            // Always built with the picture-in-picture track height, since false is passed here.
            bitmap = add2Bitmap(mBitmaps, false);
            // Strips at least 4096 px wide are replaced by the result of BitmapUtil.resizeImage
            // with 4096. The ratio is the original width over 4096: 6144 px gives 1.5, and exactly
            // 4096 px gives 1.0.
            if (bitmap != null && bitmap.getWidth() >= 4096) {
                Bitmap temp = BitmapUtil.resizeImage(bitmap, 4096);
                ratio = bitmap.getWidth()*1.0f / 4096;
                bitmap = temp;
            }

            return new TwoTuple<>(bitmap, ratio);
        }
        // Null or empty input yields a null bitmap with ratio 1.0.
        return new TwoTuple<>(null, 1.0f);
    }

    public static Bitmap add2Bitmap(List<Bitmap> bitmapList, boolean isVideoTrack) {
        if (bitmapList == null) {
            return null;
        }

        Bitmap[] array = new Bitmap[bitmapList.size()];
        for (int i=0; i<bitmapList.size(); i++) {
            array[i] = bitmapList.get(i);
        }

        // true selects the main-track height and false the picture-in-picture height; both use the
        // slot width that one second maps to.
        return isVideoTrack ? add2BitmapOfMainVideo(array) : add2BitmapOfPip(array);
    }

    public interface OnFrameLoadListener {
        void onFrameLoadFinish(String path, int index, Bitmap bitmap);
    }

    public static Bitmap add2BitmapOfMainVideo(Bitmap[] orgBitmaps) {
        return add2Bitmap(orgBitmaps, mMainVideoTrackHeight, getDurationWidth(1000000));
    }

    public static Bitmap add2BitmapOfPip(Bitmap[] orgBitmaps) {
        return add2Bitmap(orgBitmaps, mPipTrackHeight, getDurationWidth(1000000));
    }

    public static Bitmap add2Bitmap(Bitmap[] orgBitmaps, int frameHeight, int frameWidth) {
        Bitmap returnBitmap = null;
        Canvas canvas = null;
        try{
            // Output width is frame count times slot width. An empty array gives zero width, which
            // Bitmap.createBitmap rejects; that exception, like any other in the loop, makes the
            // method return null. RGB_565 keeps no alpha.
            returnBitmap = Bitmap.createBitmap(orgBitmaps.length * frameWidth, frameHeight,
                    Bitmap.Config.RGB_565);
            canvas = new Canvas(returnBitmap);
            // Each frame is scaled by the larger of the two slot-to-source ratios so it covers the
            // whole slot, then the overflow is cropped evenly from both sides. For a 100x50 slot
            // and a 200x200 source, scale 0.5 gives 100x100, with left 0, right 1, top 0.25 and
            // bottom 0.75, so source rows 50 to 150 fill the slot.
            for (int i = 0; i < orgBitmaps.length; i++) {
                //等比例缩放原图
                float scale = Math.max(frameWidth * 1.0f / orgBitmaps[i].getWidth(),
                        frameHeight * 1.0f / orgBitmaps[i].getHeight());

                //计算缩放后原图的宽高
                float newWidth = orgBitmaps[i].getWidth() * scale;
                float newHeight = orgBitmaps[i].getHeight() * scale;

                //计算左边裁剪百分比
                float left = Math.max(0, Math.min((newWidth / 2.0f - frameWidth / 2.0f) / newWidth,
                        1.0f));

                //计算上边裁剪百分比
                float top = Math.max(0, Math.min((newHeight / 2.0f - frameHeight / 2.0f) / newHeight,
                        1.0f));

                //计算右边裁剪百分比
                float right = Math.max(0, Math.min((newWidth / 2.0f + frameWidth / 2.0f) / newWidth,
                        1.0f));

                //计算下边裁剪百分比
                float bottom = Math.max(0, Math.min((newHeight / 2.0f + frameHeight / 2.0f) / newHeight,
                        1.0f));

                // The crop fractions are applied to the unscaled source size; drawBitmap then
                // scales this rectangle into the slot.
                Rect rectSrc = new Rect((int) (orgBitmaps[i].getWidth() * left),
                        (int) (orgBitmaps[i].getHeight() * top), (int) (orgBitmaps[i].getWidth() * right),
                        (int) (orgBitmaps[i].getHeight() * bottom));

                // Slot i spans x from i*frameWidth to (i+1)*frameWidth at full frame height.
                Rect rectDsc = new Rect(i*frameWidth, 0, (i+1) * frameWidth, frameHeight);
                canvas.drawBitmap(orgBitmaps[i], rectSrc, rectDsc, null);
            }

            return returnBitmap;
        }catch (Exception e){
            return null;
        }

    }

}
