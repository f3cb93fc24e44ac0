/*
 * Draws two pen-tip effects from decoded image files. drawSparkPath spawns a sprite at the tip at
 * most once per 200 ms of wall time, and only when progress has moved. Each live sprite is
 * animated over 1500 progress units along a curve toward an end point supplied by the
 * ICoordAlgorithm, growing from zero size and fading out over the last fifth. Sprites whose window
 * no longer contains progress are dropped. drawSpark draws one effect image anchored to the pen
 * position, and each decoded bitmap is cached by its file path until destory recycles it.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

import java.util.ArrayList;
import java.util.List;

/**
 *  用于展示手写笔迹的笔尖特效
 */
public class FreehandEffectManager2 {

    private long lastAddMill = 0;
    /**
     * Starts at 0, so a call with progress 0 never spawns a sprite until progress changes.
     */
    private long lastAddProgress = 0;
    private List<SparkItem> sparkItems = new ArrayList<>();
    private Bitmap pathBitmap;
    private String pathTemplate;
    private String effectTemplate;
    private Bitmap effectBitmap;
    private Paint paint = new Paint();

    public boolean drawSparkPath(Canvas canvas, long progress, float startX, float startY, HandWritingBean path, ICoordAlgorithm dismissAlgorithm, float density) {
        if (path != null && FileUtil.isFileExists(path.getLocalPath())) {
            if (!TextUtils.equals(pathTemplate, path.getLocalPath()) || !BitmapUtil.isBitmapEnable(pathBitmap)) {
                // Decoded once per file path at a requested 200 by 200; the drawn size is computed
                // below from density and the aspect ratio.
                pathBitmap = BitmapUtil.decodeAbsSizeBitmap(path.getLocalPath(), 200, 200);
                pathTemplate = path.getLocalPath();
            }
        } else {
            pathBitmap = null;
            pathTemplate = null;
        }
        // With no usable bitmap all sprites are discarded, so none resume when a bitmap later
        // becomes available.
        if (!BitmapUtil.isBitmapEnable(pathBitmap)) {
            sparkItems.clear();
            return false;
        }
        long currentMill = System.currentTimeMillis();
        // Both conditions must hold: the time gate limits the spawn rate, and the progress check
        // stops spawning while the pen is idle.
        if (currentMill - lastAddMill > SparkItem.SPARK_ANIM_INTERVAL && lastAddProgress != progress) {
            lastAddProgress = progress;
            lastAddMill = currentMill;
            SparkItem sparkItem = new SparkItem();
            sparkItem.currentX = startX;
            sparkItem.currentY = startY;
            sparkItem.startProgress = progress;
            sparkItem.duration = SparkItem.SPARK_ANIM_DURATION;
            // The end point comes from the algorithm with the list size as the index, so it
            // depends on how many sprites are alive.
            PointF pointF = dismissAlgorithm.calCoordinate(sparkItems.size(), startX, startY, startX, startY, progress, 1, density);
            sparkItem.endX = pointF.x;
            sparkItem.endY = pointF.y;
            sparkItem.startX = startX;
            sparkItem.startY = startY;
            sparkItem.scale = 0f;
            sparkItems.add(sparkItem);
        }
        // Survivors are collected into a new list and swapped in after the loop, so nothing is
        // removed while indexing.
        List<SparkItem> tempList = new ArrayList<>();
        for (int i = 0; i < sparkItems.size(); i++) {
            // Keeps sprites whose window holds progress; progress that moves back before a
            // sprite's start also drops it.
            if (progress >= sparkItems.get(i).startProgress && progress <= sparkItems.get(i).startProgress + sparkItems.get(i).duration) {
                float rate = (progress - sparkItems.get(i).startProgress) * 1f / SparkItem.SPARK_ANIM_DURATION;
                // The control point is the midpoint of start and end.
                PointF pointF = MathUtils.calBezier(rate, sparkItems.get(i).startX, sparkItems.get(i).startY, MathUtils.centerOfTwo(sparkItems.get(i).startX, sparkItems.get(i).endX), MathUtils.centerOfTwo(sparkItems.get(i).startY, sparkItems.get(i).endY), sparkItems.get(i).endX, sparkItems.get(i).endY);
                sparkItems.get(i).currentY = pointF.y;
                sparkItems.get(i).currentX = pointF.x;
                // Height that keeps the bitmap's aspect ratio at a width of 100 * density.
                float pathBitmapHeight = 100 * density / pathBitmap.getWidth() * pathBitmap.getHeight();
                // Both sides carry an extra density factor and scale with rate, so the sprite
                // grows from zero with its aspect ratio kept: at density 2 and rate 0.5 the width
                // is 100.
                RectF tmpRectF = new RectF(pointF.x - 100 * density * density * rate / 2, pointF.y - pathBitmapHeight * density * rate / 2, pointF.x + 100 * density * density * rate / 2, pointF.y + pathBitmapHeight * density * rate / 2);
                int currentPaintAlpha = 255;
                // Fades linearly over the last 20%: rate 0.9 gives 255 - 127 = 128.
                if (rate > 0.8f) {
                    currentPaintAlpha = 255 - (int) ((rate - 0.8f) / 0.2f * 255);
                }
                // The shared paint's alpha is set before every draw, so each sprite uses its own
                // fade.
                paint.setAlpha(currentPaintAlpha);
                canvas.drawBitmap(pathBitmap, null, tmpRectF, paint);
                tempList.add(sparkItems.get(i));
            }
        }
        sparkItems.clear();
        sparkItems.addAll(tempList);

        return false;
    }

    /**
     * 绘制笔尖特殊效果
     */
    public void drawSpark(Canvas canvas, HandWritingBean effect, HandWritingConfigBean effectConfig, float textScale, int posX, int posY, long progress) {
        if (effectConfig != null && FileUtil.isFileExists(effectConfig.getLink())) {
            if (!TextUtils.equals(effectTemplate, effectConfig.getLink()) || !BitmapUtil.isBitmapEnable(effectBitmap)) {
                effectBitmap = BitmapUtil.decodeAbsSizeBitmap(effectConfig.getLink(), 400, 400);
                effectTemplate = effectConfig.getLink();
            }
        } else {
            effectBitmap = null;
            effectTemplate = null;
        }
        drawPath(canvas, effectBitmap, posX, posY, effectConfig != null ? effectConfig.getTrace_x() : 0, effectConfig != null ? effectConfig.getTrace_y() : 0, textScale);
    }

    private void drawPath(Canvas canvas, Bitmap effectBitmap, float posX, float posY, float effectTraceX, float effectTraceY, float textScale) {
        if (BitmapUtil.isBitmapEnable(effectBitmap)) {
            float effectBitmapWidth = 250 * textScale;
            // Width follows textScale and height keeps the image's aspect ratio; the anchor
            // fractions put that point of the image on (posX, posY), so 0.5 and 0.5 centre it.
            float effectBitmapHeight = effectBitmapWidth / effectBitmap.getWidth() * effectBitmap.getHeight();
            canvas.drawBitmap(effectBitmap, null, new RectF(posX - effectBitmapWidth * effectTraceX, posY - effectBitmapHeight * effectTraceY, posX - effectBitmapWidth * effectTraceX + effectBitmapWidth, posY - effectBitmapHeight * effectTraceY + effectBitmapHeight), null);
        }
    }

    public void destory() {
        BitmapUtil.recycleBitmap(pathBitmap);
        BitmapUtil.recycleBitmap(effectBitmap);
        // Clearing the keys makes the next draw decode again, since a non-null path no longer
        // matches.
        effectTemplate = null;
        pathTemplate = null;
    }

    private static class SparkItem {
        /**
         * The spawn gap is in wall-clock milliseconds, while the duration is in progress units.
         */
        public static final long SPARK_ANIM_INTERVAL = 200;
        public static final long SPARK_ANIM_DURATION = 1500;
        public float startX;
        public float startY;
        public float currentX;
        public float currentY;
        public float endX;
        public float endY;
        public long startProgress;
        public float scale = 0f;
        public long duration;
    }
}
