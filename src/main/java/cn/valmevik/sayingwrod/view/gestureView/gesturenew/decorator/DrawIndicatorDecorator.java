/*
 * Draws a row or column of identical indicator bitmaps beside a lyric sentence, after the wrapped
 * decorator has drawn first. The number of copies and the indicator image come from the
 * constructor, along with optional x and y offsets. The bitmap is decoded through IndicatorUtil at
 * a size scaled from textScaled. In vertical mode the column sits left of rect, starting half the
 * measured draw height above pointF.y; otherwise the row sits above rect, starting half the
 * measured draw width left of pointF.x.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class DrawIndicatorDecorator<T extends SentenceText> extends AbstractDecorator<T> {

    private float offsetX;
    private float offsetY;
    /**
     * Number of indicator copies; zero or less draws nothing.
     */
    private int count = 0;

    private IndicatorBean indicatorBean;

    public DrawIndicatorDecorator(Decotator<T> composer, int count, IndicatorBean indicatorBean) {
        super(composer);
        this.count = count;
        this.indicatorBean = indicatorBean;
    }

    public DrawIndicatorDecorator(Decotator<T> composer, int count, IndicatorBean indicatorBean, float offsetX, float offsetY) {
        super(composer);
        this.count = count;
        this.indicatorBean = indicatorBean;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }


    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rect, T entity, TextStyleBean textStyleBean, MeasureInfo measureInfo, long currentTime, float audioPitch, float textScaled, float lineDegress, PointF pointF, boolean isVertical) {
        // The wrapped decorator draws even when the checks below stop this one.
        super.onDraw(canvas, paint, rect, entity, textStyleBean, measureInfo, currentTime, audioPitch, textScaled, lineDegress, pointF, isVertical);
        if (entity == null) {
            return;
        }
        if (textStyleBean == null) {
            return;
        }
        if (canvas == null || rect == null) {
            return;
        }
        if (indicatorBean == null) {
            return;
        }
        if (count <= 0) {
            return;
        }

        if (isVertical) {
            // Example: textScaled 1.5 gives a textSize of 30, a requested bitmap size of 60 and a
            // gap of 6, so copies are placed every 66 px.
            float textSize = 20 * textScaled;
            Bitmap bitmap = IndicatorUtil.getInstance().decodeIndicatorBitmap(indicatorBean, (int) (textSize * 2));
            if (!BitmapUtil.isBitmapEnable(bitmap)) {
                return;
            }

            float offset = 0.2f * textSize;
            // The column's left edge is two text sizes left of rect, based on the requested size
            // rather than the decoded bitmap's width.
            float temLeft = rect.left - textSize * 2 + offsetX;
            float temStart = pointF.y - measureInfo.drawHeight / 2f + offsetY;
            for (int i = 0; i < count; i++) {
                canvas.drawBitmap(bitmap, temLeft, temStart, null);

                // Each step moves down by the requested size plus the gap.
                temStart = temStart + (textSize * 2 + offset);
            }

        } else {

            float textSize = 20 * textScaled;
            Bitmap bitmap = IndicatorUtil.getInstance().decodeIndicatorBitmap(indicatorBean, (int) (textSize * 2));
            if (!BitmapUtil.isBitmapEnable(bitmap)) {
                return;
            }

            float offset = 0.2f * textSize;
            float temStart = pointF.x - measureInfo.drawWidth / 2f + offsetX;
            // The row's top is two text sizes above rect.top, and the copies then step to the
            // right.
            float temTop = rect.top - textSize * 2 + offsetY;
            for (int i = 0; i < count; i++) {
                canvas.drawBitmap(bitmap, temStart, temTop, null);
                temStart = temStart + (textSize * 2 + offset);
            }

        }


    }

}
