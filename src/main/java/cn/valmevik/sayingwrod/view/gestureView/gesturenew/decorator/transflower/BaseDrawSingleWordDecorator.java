/*
 * Turns the glyph of one character into stroke paths in screen space and hands them, with the
 * usual draw arguments, to a subclass that lays a bitmap pattern along them. beforeDraw is the
 * entry point: it checks that a bitmap and event content exist, maps the event's stroke paths for
 * the current characters into the text's box through the shared pathMatrix, then calls
 * drawSingleWord. The other helpers draw a rotated and scaled bitmap, move a point part of the way
 * toward a start point, and count characters. pathMatrix is reset and refilled on every mapping,
 * so it carries nothing from one call to the next.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.util.TextStrokeUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.BaseDrawSingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDrawSingleWordDecorator extends BaseDrawSingleWordOnce<TransferFlowersEvent> {
    /**
     * Scratch matrix shared by loadWordStrokes and strokePathMatrix; each of them resets it before
     * use.
     */
    protected Matrix pathMatrix = new Matrix();
    protected Bitmap bitmap;
    protected Paint mPaint;
    /**
     * Added to the flower-count quotient before rounding, so a stroke whose length leaves a
     * remainder of a quarter spacing or more gets one extra flower.
     */
    protected float strokeFactor = 0.25f;

    public BaseDrawSingleWordDecorator(Decotator<TransferFlowersEvent> decotator, Bitmap bitmap) {
        super(decotator, null);
        this.bitmap = bitmap;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(null);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(10);

    }

    /**
     * Returns no path; the drawing for this decorator happens in beforeDraw instead.
     */
    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint paint, TransferFlowersEvent t, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long progress) {
        return null;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint, TransferFlowersEvent t, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long progress, boolean isHuishou, PointF moveTo) {
        // With no bitmap or no event text there is nothing to place, so this returns true at once
        // and skips stroke loading and drawSingleWord.
        if (bitmap == null || t == null || t.getContent() == null || t.getContent().isEmpty()) {
            return true;
        }
        // Stroke paths are mapped with the text paint passed in, so they line up with the
        // character being drawn this frame.
        List<Path> strokePaths = loadWordStrokes(x, y, paint,t, currentDrawChars);
        return drawSingleWord(canvas, x, y, paint, t, measureInfo, lineMeasureInfo, lineIndex, totalIndex, currentIndex, currentDrawChars, progress,
                isHuishou, moveTo, strokePaths);
    }

    protected abstract boolean drawSingleWord(Canvas canvas, float x, float y, Paint paint, TransferFlowersEvent t, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long progress, boolean isHuishou, PointF moveTo, List<Path> strokePaths);

    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint, TransferFlowersEvent t, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long progress) {

    }

    /**
     * The event's stroke paths live in a square FIXED_SIZE box. Horizontally the translate centres
     * that box on x + width/2, and the scale about that same centre stretches it to the measured
     * text width; for example, text twice FIXED_SIZE wide gives factor 2. The negative y factor
     * mirrors the path around the text's vertical midpoint, taken from the ascent and descent, so
     * the path's y-up coordinates become the canvas's y-down ones.
     */
    private List<Path> loadWordStrokes(float x, float y, Paint paint, TransferFlowersEvent t, char[] currentDrawChars) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float offsetTop = Math.abs(fontMetrics.ascent);
        float offsetBottom = Math.abs(fontMetrics.descent);

        float width = paint.measureText(currentDrawChars, 0, currentDrawChars.length);
        pathMatrix.reset();
        float offset1 = (width - TextStrokeUtil.FIXED_SIZE) * 1.0f / 2;
        float offset2 = (width - TextStrokeUtil.FIXED_SIZE) * 1.0f / 2;
        float factor = width * 1.0f / TextStrokeUtil.FIXED_SIZE;
        pathMatrix.postTranslate(x + offset1, y + offset2 - offsetTop + offsetBottom);
        pathMatrix.postScale(factor, -factor, x + 0.5f * width, y - offsetTop + 0.5f * (offsetTop + offsetBottom));
        String word = new String(currentDrawChars);
        List<Path> paths = t.getStrokePath(word);

        List<Path> newPath = new ArrayList<>();

        for (Path path : paths) {
            Path newP = new Path();
            // Each path is transformed into a new Path, so the list the event returned is left
            // unchanged.
            path.transform(pathMatrix, newP);
            newPath.add(newP);
        }

        return newPath;
    }


    /**
     * Centres the bitmap on the origin, rotates it, then scales each axis so it ends up radius
     * pixels wide and radius pixels high before moving it to point. For example, a 64x32 bitmap
     * with radius 48 is scaled by 0.75 horizontally and 1.5 vertically.
     */
    protected void drawRotateBitmap(Canvas canvas, PointF point, float radius, float rotateDegree) {
        // 绘制旋转的图片
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2.f, -bitmap.getHeight() / 2.f);
        matrix.postRotate(rotateDegree);
        matrix.postScale(radius / bitmap.getWidth(), radius / bitmap.getHeight());
        matrix.postTranslate(point.x, point.y);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Overwrites point with a position on the line from points toward point: progress 0 gives
     * points, and 1 leaves point unchanged. For example, start (0,0), target (100,50) and progress
     * 0.4 give (40,20).
     */
    protected void progressPoint(float[] point, float progress, PointF points) {
        float x1 = point[0];
        float y1 = point[1];
        point[0] = points.x + (x1 - points.x) * progress;
        point[1] = points.y + (y1 - points.y) * progress;
    }

    protected long getCharCount(MeasureInfo measureInfo) {
        int wordSize = 0;
        for (MeasureInfo.LineMeasureInfo info : measureInfo.lineMeasureInfos) {
            int count = 0;
            // A null line or empty line content adds zero to the total.
            while (info != null && !TextUtils.isEmpty(info.lineContent) && count < info.lineContent.length()) {
                char mString = info.lineContent.charAt(count);
                // An emoji character advances the count by two, stepping over its second char as
                // well; if it is the last char, count ends one past the line length.
                if (isEmojiCharacter(mString)) {
                    count++;
                    count++;
                    continue;
                }
                count++;
            }
            wordSize = wordSize + count;
        }
        return wordSize;
    }

    /**
     * Applies the same box-to-text mapping as loadWordStrokes, but with font metrics and width
     * supplied by the caller. An empty list returns a new empty list without touching pathMatrix.
     */
    protected List<Path> strokePathMatrix(List<Path> paths, Paint.FontMetrics fontMetrics, float x, float y, float width) {
        List<Path> newPath = new ArrayList<>();
        if (paths.isEmpty()) {
            return newPath;
        }

        float offsetTop = Math.abs(fontMetrics.ascent);
        float offsetBottom = Math.abs(fontMetrics.descent);

        pathMatrix.reset();
        float offset1 = (width - TextStrokeUtil.FIXED_SIZE) * 1.0f / 2;
        float offset2 = (width - TextStrokeUtil.FIXED_SIZE) * 1.0f / 2;
        float factor = width * 1.0f / TextStrokeUtil.FIXED_SIZE;
        pathMatrix.postTranslate(x + offset1, y + offset2 - offsetTop + offsetBottom);
        pathMatrix.postScale(factor, -factor, x + 0.5f * width, y - offsetTop + 0.5f * (offsetTop + offsetBottom));

        for (Path path : paths) {
            Path newP = new Path();
            path.transform(pathMatrix, newP);
            newPath.add(newP);
        }

        return newPath;
    }
}
