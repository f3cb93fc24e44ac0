/*
 * Green-screen edit object on SubEditVideoObject that adds a mask dissolve setting and a main
 * frame bean. For the "clear" screen ratio it sizes the export from the video's own dimensions.
 * The nested RGB class holds a key colour, with normalized channels, a packed colour, smoothing
 * and sensitivity, and serves as a selectable config item. decodeMostColor grabs the middle frame
 * of a video and counts pixel colours in four corner patches through calSparrColors. It returns
 * the most frequent colour as an RGB, or the default green when anything fails.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.util.SparseIntArray;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;

import com.orhanobut.logger.Logger;

/**
 * 绿屏视频GreenSenceVideoObject
 */

public class GreenSenceVideoObject extends SubEditVideoObject {
    private DissovleEnum mainMaskDissovle;

    public DissovleEnum getMainMaskDissovle() {
        return mainMaskDissovle;
    }

    public void setMainMaskDissovle(DissovleEnum mainMaskDissovle) {
        this.mainMaskDissovle = mainMaskDissovle;
    }

    public void setMainFrameBean(PicInPicBean mainFrameBean) {
        this.mainFrameBean = mainFrameBean;
    }

    public PicInPicBean getMainFrameBean() {
        return mainFrameBean;
    }

    private PicInPicBean mainFrameBean;
    /**
     * Defaults to pure green: r 0, g 1 and b 0 on a 0 to 1 scale, matching the packed Color.GREEN.
     */
    public static class RGB implements CommonConfigAdapterBean {
        public static final float DEFAULT_SMOOTH = 0.04F;
        public static final float DEFAULT_SENSITIVITY = 0.08F;
        public float r = 0;
        public float g = 1;
        public float b = 0;
        public int color = Color.GREEN;
        public int count = 0;
        public float smooth = DEFAULT_SMOOTH;
        public float thresholdSensitivity = DEFAULT_SENSITIVITY;
        public boolean isSelect = false;

        @Override
        public String toString() {
            return "RGB{" +
                    "r=" + r +
                    ", g=" + g +
                    ", b=" + b +
                    ", color=" + color +
                    ", count=" + count +
                    ", smooth=" + smooth +
                    ", thresholdSensitivity=" + thresholdSensitivity +
                    ", isSelect=" + isSelect +
                    '}';
        }

        @Override
        public boolean isMore() {
            return false;
        }

        @Override
        public boolean isExtra() {
            return false;
        }

        @Override
        public boolean isVip() {
            return false;
        }

        @Override
        public boolean isClear() {
            return false;
        }

        /**
         * The preview swatch is drawn from the packed color field, not from r, g and b.
         */
        @Override
        public Object imgRes() {
            return new ColorDrawable(color);
        }

        @Override
        public boolean isSelected() {
            return isSelect;
        }

        @Override
        public void setSelected(boolean selete) {
            isSelect = selete;
        }

        @Override
        public int contentPadding() {
            // A selected item gets 5 dp of padding converted to pixels; an unselected item gets
            // none.
            return isSelected() ? ScreenUtils.dp2px(5.0F) : 0;
        }


    }

    @Override
    protected float getCurentExportRatio(float ratio) {
        // For the clear ratio, divides the requested size by the video's longer side; for example,
        // 1280 on a 1920x1080 video gives 1280/1920 ≈ 0.667.
        if (getScreenRatioEnum().isClear()) {
            return ratio / Math.max(getVideoWidth(), getVideoHeight());
        }
        return super.getCurentExportRatio(ratio);
    }

    @Override
    public float getExportHeight() {
        if (getScreenRatioEnum().isClear()) {
            // Scales the video height by that factor; with 0.667 and a 1080-high video the product
            // is 720, which is cast to int and passed to NumberUtil.nearestTo with 16.
            return NumberUtil.nearestTo((int) (getCurentExportRatio(Constant.CURRENT_EXPORT_RATIO) * getVideoHeight()), 16);
        }
        return super.getExportHeight();
    }

    @Override
    public float getExportScale() {
        // Takes the larger of the two axis ratios so the video covers the export area; for
        // example, 720x1280 over 1080x1920 gives max(0.667, 0.667). A zero video dimension makes
        // the float division yield Infinity or NaN rather than throw.
        return Math.max(getExportHeight() / getVideoHeight(), getExportWidth() / getVideoWidth());
    }

    @Override
    public float getExportWidth() {
        if (getScreenRatioEnum().isClear()) {
            return NumberUtil.nearestTo((int) (getCurentExportRatio(Constant.CURRENT_EXPORT_RATIO) * getVideoWidth()), 16);
        }
        return super.getExportWidth();
    }

    public static RGB decodeMostColor(String res) {
        RGB rgb = new RGB();
        try {
            MediaMetadataRetriever mGetFrame = new MediaMetadataRetriever();
            Bitmap coverImage;
            try {
                // Duration metadata is in milliseconds; multiplying by 1000 and halving gives the
                // midpoint in microseconds, so 10000 ms becomes 5,000,000. Missing metadata makes
                // Long.valueOf throw, and the outer catch turns that into the default result.
                mGetFrame.setDataSource(res);

                // 取视频中间时刻的帧（微秒）
                long time = (long) (Long.valueOf(mGetFrame.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L / 2.0F);
                coverImage = mGetFrame.getFrameAtTime(time);
            } finally {
                // Released in finally so the retriever is freed even when extraction throws,
                // before the bitmap is used.
                mGetFrame.release();
            }

            // Each corner patch is a tenth of the width by a tenth of the height; a 1920x1080
            // frame gives 192x108 patches at (0,0), (1728,0), (0,972) and (1728,972).
            Rect topLeftRect = new Rect(0, 0, (int) (coverImage.getWidth() / 10f), (int) (coverImage.getHeight() / 10f));
            Rect topRightRect = new Rect((int) (coverImage.getWidth() - coverImage.getWidth() / 10f), 0, coverImage.getWidth(), (int) (coverImage.getHeight() / 10f));
            Rect bottomLeftRect = new Rect(0, (int) (coverImage.getHeight() - coverImage.getHeight() / 10f), (int) (coverImage.getWidth() / 10f), coverImage.getHeight());
            Rect bottomRightRect = new Rect((int) (coverImage.getWidth() - coverImage.getWidth() / 10f), (int) (coverImage.getHeight() - coverImage.getHeight() / 10f), coverImage.getWidth(), coverImage.getHeight());

            SparseIntArray intArray = new SparseIntArray();
            // The nested calls run top-left, top-right, bottom-left, then bottom-right. They share
            // one SparseIntArray, so counts add up across all four patches, and each call starts
            // from the previous winner; the first call starts from colour 0.
            int color = calSparrColors(coverImage, intArray, bottomRightRect, calSparrColors(coverImage, intArray, bottomLeftRect, calSparrColors(coverImage, intArray, topRightRect, calSparrColors(coverImage, intArray, topLeftRect, 0))));
            int count = intArray.get(color);
            Logger.wtf("计算最多色值完成:区域:%s >> %s >> %s >> %s,最多的颜色:%s===>%s,最多的次数:%s", topLeftRect, topRightRect, bottomLeftRect, bottomRightRect, color, Integer.toHexString(color), count);
            // The bitmap is recycled once the winning colour is held as an int, so only the int is
            // used afterwards.
            BitmapUtil.recycleBitmap(coverImage);
            // Channels are normalized from 0..255 to 0..1; the RGB's color and count fields keep
            // their defaults.
            rgb.r = Color.red(color) / 255.0f;
            rgb.g = Color.green(color) / 255.0f;
            rgb.b = Color.blue(color) / 255.0f;
        } catch (Exception e) {
        }


        // Any failure, such as a null frame, bad duration metadata or a bitmap error, is
        // swallowed, so callers receive the default green RGB.
        return rgb;
    }

    /**
     * 计算每个矩形区域的最多的色值
     *
     * @param coverImage 图片
     * @param intArray   数据源
     * @param bottomRect 计算的矩形区域
     * @param endCount   之前出现次数最多的颜色
     * @return 返回此矩形区域出现最多的颜色
     */
    public static int calSparrColors(Bitmap coverImage, SparseIntArray intArray, Rect bottomRect, int endCount) {

        // count starts at the stored tally of the previous winner, so a colour must exceed that
        // total to take over.
        int count = intArray.get(endCount);
        int endColor = endCount;
        // A frame narrower or shorter than 10 pixels yields a zero-size patch, so the loop does
        // not run and the seed colour is returned.
        for (int i = 0; i < bottomRect.width(); i++) {
            for (int j = 0; j < bottomRect.height(); j++) {

                int tempColor = coverImage.getPixel(bottomRect.left + i, bottomRect.top + j);

                //颜色出现的次数
                int colorCount = 0;
                //判断集合是否出现过该颜色
                if (intArray.indexOfKey(tempColor) >= 0) {
                    colorCount = intArray.get(tempColor) + 1;
                    intArray.put(tempColor, colorCount);
                    // Strictly greater, so on a tie the colour that reached the count first stays
                    // the winner.
                    if (colorCount > count) {
                        count = colorCount;
                        endColor = tempColor;
                    }
                } else {
                    // A colour's first sighting is stored as 1 without comparison, so it can only
                    // win from its second sighting on; if every pixel differs, the seed colour
                    // comes back.
                    intArray.put(tempColor, 1);
                }
            }
        }
        return endColor;
    }
}
