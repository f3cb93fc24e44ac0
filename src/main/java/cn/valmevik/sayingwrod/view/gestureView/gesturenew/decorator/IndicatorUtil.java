/*
 * Decodes an indicator bitmap from the bean's local file at the current stroke width and caches
 * it, keyed by path, in a lazily created static instance shared by callers.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;

public class IndicatorUtil {

    private String indicatorPath = null;
    private static IndicatorUtil instance;
    private Bitmap indicatorBitmap = null;

    /**
     * Created on the first call and reused afterward.
     */
    public static IndicatorUtil getInstance() {
        if (instance == null) {
            instance = new IndicatorUtil();
        }
        return instance;
    }

    public Bitmap decodeIndicatorBitmap(IndicatorBean indicatorBean, int currentPaintStrokeWidth) {
        // Null results leave the cached path and bitmap unchanged.
        if (indicatorBean == null) {
            return null;
        }
        if (!FileUtil.isFileExists(indicatorBean.getLocalPath())) {
            return null;
        }
        // The cache key is the path alone: a new stroke width with the same path returns the
        // earlier decoded bitmap unless that bitmap is no longer usable.
        if (TextUtils.equals(indicatorPath, indicatorBean.getLocalPath())) {
            if (!BitmapUtil.isBitmapEnable(indicatorBitmap)) {
                indicatorBitmap = BitmapUtil.decodeAutoSizeBitmap(indicatorBean.getLocalPath(), currentPaintStrokeWidth, currentPaintStrokeWidth);
            }
        } else {
            indicatorPath = indicatorBean.getLocalPath();
            indicatorBitmap = BitmapUtil.decodeAutoSizeBitmap(indicatorBean.getLocalPath(), currentPaintStrokeWidth, currentPaintStrokeWidth);
        }
        return indicatorBitmap;
    }

}
