/*
 * Draws a sentence's characters shifted by a fixed offset: onDraw first lets the wrapped decorator
 * draw, then calls startDraw with the offsetX and offsetY given at construction. beforeDraw
 * returns true for every character, getDrawPath returns null and afterDraw does nothing, so the
 * per-character hooks add no effect of their own. The Camera and Matrix passed in are what
 * draw3DText uses to turn the canvas about its center around the X or Y axis before drawing.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class DrawScrollWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    /**
     * Passed to startDraw as its offset arguments on every onDraw.
     */
    private float offsetX = 0;
    private float offsetY = 0;

    private Camera camera;
    private Matrix matrix;
    private boolean scrollX = false;

    public DrawScrollWordOnce(Decotator<T> decotator, Paint strokPaint, Camera camera, Matrix matrix, boolean scrollX, float offsetX, float offsetY) {
        super(decotator, strokPaint);
        this.camera = camera;
        this.matrix = matrix;
        this.scrollX = scrollX;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawX, float drawY, Paint paint, T source,
                               MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex,
                               int indexInLine, int totalDrawNum, char[] chars, long endTime) {
        return null;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawX, float drawY, Paint paint,
                                 T source, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                 int lineIndex, int indexInLine, int totalDrawNum,
                                 char[] drawChars, long endTime, boolean canvas270Degree, PointF canvasCenterPoint) {
        // Every character passes through with no effect of its own.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF, T source,
                       TextStyleBean textStyle, MeasureInfo measureInfo, long endTime,
                       float paddingLeft, float canvasScaleX, float radian, PointF canvasCenterPoint, boolean canvasVertical) {

        // The wrapped decorator draws first, so this one's text lands on top of it.
        if (decotator != null) {
            decotator.onDraw(canvas, paint, rectF, source, textStyle, measureInfo, endTime,
                    paddingLeft, canvasScaleX, radian, canvasCenterPoint, canvasVertical);
        }
        startDraw(canvas, paint, rectF, source, textStyle, measureInfo, endTime,
                paddingLeft, canvasScaleX, radian, canvasCenterPoint, canvasVertical, offsetX, offsetY);
    }

    /**
     * When xyz is true the text turns around the X axis with drawHeight as radius; otherwise it
     * turns around the Y axis with drawWidth.
     */
    private void draw3DText(Canvas canvas, Camera camera, Matrix matrix, Paint paint, boolean xyz, RectF rect, T source,
                            TextStyleBean textStyle, MeasureInfo measureInfo, long endTime,
                            float paddingLeft, float canvasScaleX, float radian, PointF canvasCenterPoint, boolean canvasVertical) {

        float textHeight = xyz ? measureInfo.drawHeight : measureInfo.drawWidth;

        double angleX = (endTime - source.getStartTime() / 100f) / (double) textHeight;
        // The camera turns by -angle in degrees and moves back by textHeight × (1 - cos angle),
        // while the text shifts by textHeight × sin angle, so it moves like a point on a cylinder
        // of radius textHeight.
        float rotateCompensation = (float) Math.toDegrees(-angleX);
        float translateY = (float) (textHeight * Math.sin(angleX));
        float translateCompensation = (float) (textHeight * (1 - Math.cos(angleX)));
        canvas.save();
        if (xyz) {
            // save and restore leave the shared Camera unchanged for the next call; only the
            // matrix keeps the result.
            camera.save();
            camera.translate(0, 0, translateCompensation);
            camera.rotateX(rotateCompensation);
            camera.getMatrix(matrix);
            camera.restore();
            float deltaY = canvasCenterPoint.y + translateY;
            // Pre- and post-translation move the rotation pivot to the canvas center, shifted by
            // translateY along the scroll axis.
            matrix.preTranslate(-canvasCenterPoint.x, -deltaY);
            matrix.postTranslate(canvasCenterPoint.x, deltaY);
            // setMatrix replaces the whole canvas matrix; the restore at the end undoes it.
            canvas.setMatrix(matrix);
            startDraw(canvas, paint, rect, source, textStyle, measureInfo, endTime,
                    paddingLeft, canvasScaleX, radian, canvasCenterPoint, canvasVertical, 0, translateY);
        } else {
            camera.save();
            camera.translate(0, 0, translateCompensation);
            camera.rotateY(rotateCompensation);
            camera.getMatrix(matrix);
            camera.restore();
            float deltaX = canvasCenterPoint.x + translateY;
            matrix.preTranslate(-deltaX, -canvasCenterPoint.y);
            matrix.postTranslate(deltaX, canvasCenterPoint.y);
            canvas.setMatrix(matrix);
            startDraw(canvas, paint, rect, source, textStyle, measureInfo, endTime,
                    paddingLeft, canvasScaleX, radian, canvasCenterPoint, canvasVertical, translateY, 0);
        }
        canvas.restore();
    }


    @Override
    protected void afterDraw(Canvas canvas, float drawX, float drawY, Paint paint, T source,
                             MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                             int lineIndex, int indexInLine, int totalDrawNum, char[] chars,
                             long endTime) {
    }


}
