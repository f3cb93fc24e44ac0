/*
 * Covers each line of text with a flower bitmap stamped at fixed steps along the outlines of its
 * glyphs. onDraw chooses the point the flowers fly from, works out how far the fly-in has run, and
 * lays the lines out around rotateCenter. drawSingleLine walks every contour of one line's
 * outline. progressPoint pulls each stamp between its outline position and the fly-in point, and
 * drawRotateBitmap draws the scaled, spinning bitmap. With a looping action the flowers go out and
 * back over the whole measured span instead of arriving once.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersAnim;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersType;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.AbstractDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;

public class TransferFlowersDecorator extends AbstractDecorator<TransferFlowersEvent> {
    private Bitmap bitmap;
    /**
     * Used only for font metrics and text outlines; the bitmaps themselves are drawn with a null
     * paint.
     */
    private Paint mPaint;
    private Matrix pathMatrix = new Matrix();
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public TransferFlowersDecorator(Decotator<TransferFlowersEvent> decotator, Bitmap bitmap) {
        super(decotator);
        this.bitmap = bitmap;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(null);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.RED);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF viewBounds, TransferFlowersEvent event, TextStyleBean style,
                       MeasureInfo measureInfo, long currentTime, float measureHeight, float scaleValue, float rotateValue, PointF rotateCenter, boolean isText) {
        super.onDraw(canvas, paint, viewBounds, event, style, measureInfo, currentTime, measureHeight, scaleValue, rotateValue, rotateCenter, isText);
        // super.onDraw has already run, so it runs even when there is no bitmap.
        if (bitmap == null) {
            return;
        }
        PointF animPoint;
        boolean loop = false;
        //动画从哪出现
        if (event.getFlowerAnimAction() != null) {
            animPoint = getAnimPoint(event.getFlowerAnimAction(), rotateCenter, viewBounds);
            loop = event.getFlowerAnimAction().getType() == TransferFlowersType.loop;
        } else {
            // Without an action the fly-in point is rotateCenter, so flowers come from the middle
            // of the text.
            animPoint = new PointF(rotateCenter.x, rotateCenter.y);
        }
        //从出现到显示的动画时间
        long animRangeTime;
        if (loop) {
            // A looping action cycles over the whole measured time span; otherwise the fly-in
            // lasts the event's own range.
            animRangeTime = measureInfo.endTime - measureInfo.startTime;
        } else {
            animRangeTime = event.getFlowerAnimRange();
        }
        float per = 1;
        // per is the fly-in progress. It is 1 once the range has passed, otherwise elapsed /
        // range, and a zero range leaves it at 1. For example, range 1000 with 250 ms elapsed
        // gives 0.25.
        if ((currentTime - measureInfo.startTime) >= animRangeTime) {
            per = 1;
        } else if (animRangeTime != 0) {
            float current = (currentTime - measureInfo.startTime) * 1.0f;
            float range = animRangeTime * 1.0f;
            float percent = current % range;
            per = percent / range;
        }

        // Copying the caller's text size makes the outlines match the text measured in
        // measureInfo.
        mPaint.setTextSize(paint.getTextSize());
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float topOffset = Math.abs(fm.ascent);
        float bottomOffset = Math.abs(fm.descent);
        // Baseline of the first line: the top of a text block centred vertically on rotateCenter,
        // plus the ascent.
        float startY = rotateCenter.y - measureInfo.drawHeight / 2 + topOffset;

        for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {
            MeasureInfo.LineMeasureInfo measureInfo1 = measureInfo.lineMeasureInfos.get(i);
            // Each line is centred on rotateCenter.x. The spin angle advances one degree every 3
            // ms of currentTime and wraps at 360.
            drawSingleLine(canvas, event, rotateCenter.x - measureInfo1.lineWidth / 2,
                    startY, animPoint, loop, measureInfo1.lineContent, currentTime / 3.0f % 360,
                    per);
            // The next baseline is lower by the descent, the line gap and the ascent.
            startY += bottomOffset + measureInfo.lineSpace + topOffset;
        }
    }

    /**
     * Maps an action to the corner, edge or centre it starts from; edge points line up with
     * rotateCenter. An unlisted action gives null, and then the flowers stay on their outline
     * positions.
     */
    private PointF getAnimPoint(TransferFlowersAnim animAction, PointF rotateCenter, RectF viewBounds) {
        switch (animAction) {
            case left_top_loop:
            case left_top_in:
                return new PointF(viewBounds.left, viewBounds.top);
            case left_bottom_loop:
            case left_bottom_in:
                return new PointF(viewBounds.left, viewBounds.bottom);
            case right_top_loop:
            case right_top_in:
                return new PointF(viewBounds.right, viewBounds.top);
            case right_bottom_loop:
            case right_bottom_in:
                return new PointF(viewBounds.right, viewBounds.bottom);
            case top_loop:
            case top_in:
                return new PointF(rotateCenter.x, viewBounds.top);
            case bottom_loop:
            case bottom_in:
                return new PointF(rotateCenter.x, viewBounds.bottom);
            case left_loop:
            case left_in:
                return new PointF(viewBounds.left, rotateCenter.y);
            case right_loop:
            case right_in:
                return new PointF(viewBounds.right, rotateCenter.y);
            case center_in:
            case center_loop:
                return new PointF(rotateCenter.x, rotateCenter.y);
            default:
                return null;
        }
    }

    private void drawSingleLine(Canvas canvas, TransferFlowersEvent flowerTextShowEvent, float _x, float _y,
                                PointF flowerAnimPoint, boolean isLoop, String lineContent, float alpha, float progress) {
        pathMatrix.reset();
        Path path = new Path();
        // Outline of the glyphs, with the baseline at (_x, _y) in mPaint's text size.
        mPaint.getTextPath(lineContent, 0, lineContent.length(), _x, _y, path);
        PathMeasure measure = new PathMeasure(path, false);
        float[] current = new float[2];
        float scale = flowerTextShowEvent.getPatternSize();
        float space = Math.max(flowerTextShowEvent.getPatternSpacing(), 0.2f);

        // Stamps go at 0, size, 2*size and so on while below length. For example, a 25 px contour
        // with size 10 gets stamps at 0, 10 and 20, and a zero-length contour gets none.
        float length = measure.getLength();
        float temp = 0;
        float size = scale * space;
        while (length > temp) {
            measure.getPosTan(temp, current, null);
            temp += size;
            if (flowerAnimPoint != null) {
                progressPoint(current, progress, flowerAnimPoint, isLoop);
            }
            drawRotateBitmap(canvas, alpha, current, scale);
        }

        // PathMeasure starts on the first contour, so the loop above covers it and this loop
        // handles each further glyph piece.
        while (measure.nextContour()) {
            length = measure.getLength();
            temp = 0;
            while (length > temp) {
                measure.getPosTan(temp, current, null);
                temp = temp + size;
                if (flowerAnimPoint != null) {
                    progressPoint(current, progress, flowerAnimPoint, isLoop);
                }
                drawRotateBitmap(canvas, alpha, current, scale);
            }
        }
    }

    /**
     * alpha is a rotation in degrees. The bitmap is centred on the origin, rotated, scaled to
     * scale by scale pixels, then moved to the point; a 100 x 50 bitmap with scale 20 is scaled by
     * 0.2 and 0.4.
     */
    private void drawRotateBitmap(Canvas canvas, float alpha, float[] current, float scale) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-(bitmap.getWidth() / 2.0f), -(bitmap.getHeight() / 2.0f));
        matrix.postRotate(alpha);
        matrix.postScale(scale / bitmap.getWidth(), scale / bitmap.getHeight());
        matrix.postTranslate(current[0], current[1]);
        canvas.drawBitmap(bitmap, matrix, null);
    }


    /**
     * Moves current along the line from pointF: an eased fraction of 0 puts it on pointF, and 1
     * leaves it at its own position. With loop the fraction rises to 1 at progress 0.5 and falls
     * back to 0 at 1 (0.75 becomes 0.5), so looping flowers reach the outline and go back.
     */
    private void progressPoint(float[] current, float progress, PointF pointF, boolean loop) {
        float c0 = current[0], c1 = current[1];
        float per = progress;
        if (loop) {
            if (per <= 0.5f) {
                per = per * 2;
            } else {
                per = (1 - per) * 2;
            }

        }
        current[0] = pointF.x + (c0 - pointF.x) * interpolator.getInterpolation(per);
        current[1] = pointF.y + (c1 - pointF.y) * interpolator.getInterpolation(per);

    }

}
