/*
 * Turns text laid out in a MeasureInfo into stroke-outline paths for each character and passes
 * them, with a clamped animation length, to a subclass's drawStroke. loadAllStrokes positions each
 * line by alignment, loadForSingle walks its characters and keeps an emoji char with the one after
 * it, and loadWordStrokes maps the event's stroke paths into each character's cell.
 * drawRotateBitmap and progressPoint help subclasses draw the bitmap along a stroke. pathMatrix is
 * one shared field, reset for every character.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.util.TextStrokeUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.AbstractDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制单笔画基类
 */
public abstract class BaseDrawSingleStrokeDecorator extends AbstractDecorator<TransferFlowersEvent> {
    /**
     * The image drawRotateBitmap draws; it is scaled to the font height on both sides, so a
     * non-square image is stretched to a square.
     */
    Bitmap bitmap;
    /**
     * A red, round-capped stroke paint for subclasses; onDraw copies the incoming paint's text
     * size into it each frame.
     */
    Paint mPaint;
    private Matrix pathMatrix = new Matrix();

    protected float strokeFactor = 0.25f;

    public BaseDrawSingleStrokeDecorator(Decotator decotator, Bitmap bitmap) {
        super(decotator);
        this.bitmap = bitmap;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setPathEffect(null);
        mPaint.setStrokeCap(Paint.Cap.ROUND); //线冒样式
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.RED);
    }

    /**
     * @param paint
     * @param t
     * @param textStyleBean   文字样式
     * @param measureInfo     文字(分行)的大小
     * @param animProgress    当前动画执行的进度
     * @param canvasScale     画布当前的缩放大小
     */
    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF1, TransferFlowersEvent t, TextStyleBean textStyleBean, MeasureInfo measureInfo, long animProgress, float canvasScale, float mScreenScale, float canvasRotate, PointF center, boolean mVertical) {
        // super.onDraw runs before the null checks, so it gets the arguments even when this class
        // then draws nothing.
        super.onDraw(canvas, paint, rectF1, t, textStyleBean, measureInfo, animProgress, canvasScale, mScreenScale, canvasRotate, center, mVertical);
        if (blockDraw() || paint == null || rectF1 == null || t == null || textStyleBean == null || measureInfo == null || center == null) {
            return;
        }

        // The stroke animation is capped at the event's length: a range of 5000 with start 1000
        // and end 4000 becomes 3000.
        long strokeAnimTotal = t.getFlowerAnimRange();

        //增加对超限的处理
        if (strokeAnimTotal > t.getEndTime() - t.getStartTime()) {
            strokeAnimTotal = t.getEndTime() - t.getStartTime();
        }

        mPaint.setTextSize(paint.getTextSize());

        //加载所有的笔画
        List<Path> paths = loadAllStrokes(paint, t, measureInfo, animProgress, center, mVertical, 0, 0);
        drawStroke(canvas, paint, t, paths, strokeAnimTotal, animProgress);
    }

    /**
     * 获取所有笔画的轮廓
     *
     * @param paint
     * @param t
     * @param measureInfo
     * @param animProgress
     * @param dx           x方向的偏移
     * @param dy           y方向的偏移
     */
    protected List<Path> loadAllStrokes(final Paint paint, TransferFlowersEvent t, MeasureInfo measureInfo, long animProgress, PointF center, boolean mVertical, float dx, float dy) {
        List<Path> paths = new ArrayList<Path>();
        Paint.FontMetrics mFontMetrics = paint.getFontMetrics();
        float halfH = Math.abs(mFontMetrics.ascent);//基线上方高度
        float ascent = Math.abs(mFontMetrics.descent);//基线下方高度
        // x and y start at the top-left corner of the whole block, with y moved down by the ascent
        // onto the first baseline.
        float x = center.x-measureInfo.drawWidth/2.0f + dx;
        float y = center.y -measureInfo.drawHeight/2.0f+ halfH + dy;

        for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {

            // Vertical lines are columns whose top y is reset by alignment; horizontal lines reset
            // their left x. For example, a centred line with center.x 500 and lineWidth 300 starts
            // at 350.
            if (mVertical) {
                if (t.getTextStyleBean().getAlign() == SentenceAlign.Start) {
                    y = center.y - (measureInfo.drawHeight/2.0f )+halfH;
                } else if (t.getTextStyleBean().getAlign() == SentenceAlign.End) {
                    y = center.y + measureInfo.drawHeight/2.0f -measureInfo.lineMeasureInfos.get(i).lineHeight + halfH;
                } else {
                    y = center.y - measureInfo.lineMeasureInfos.get(i).lineHeight/2.0f + halfH;
                }
            } else {
                if (t.getTextStyleBean().getAlign() == SentenceAlign.Start) {
                    x = center.x - measureInfo.drawWidth/2.0f;
                } else if (t.getTextStyleBean().getAlign() == SentenceAlign.End) {
                    x = center.x + measureInfo.drawWidth/2.0f - measureInfo.lineMeasureInfos.get(i).lineWidth;
                } else {
                    x = center.x - measureInfo.lineMeasureInfos.get(i).lineWidth/2.0f;
                }
            }

            List<Path> lineList = loadForSingle(x, y, paint, t, measureInfo, i, animProgress, mVertical, center);
            paths.addAll(lineList);

            //更新x,y坐标
            if (mVertical) {
                // Columns move right by their width plus lineSpace. Rows move down by ascent,
                // descent and lineSpace: 30 + 10 + 5 = 45.
                x = x + measureInfo.lineMeasureInfos.get(i).lineWidth + measureInfo.lineSpace;
            } else {
                y = y + ascent + measureInfo.lineSpace+halfH;
            }
        }
        return paths;
    }

    /**
     * 获取每个字的笔画轮廓
     *
     * @param x
     * @param y
     * @param paint
     * @param t
     * @param measureInfo
     * @param index
     * @param animProgress
     * @param mVertical
     * @return
     */
    protected List<Path> loadForSingle(float x, float y, Paint paint, TransferFlowersEvent t, MeasureInfo measureInfo, int index, long animProgress, boolean mVertical, PointF center) {
        List<Path> paths = new ArrayList<Path>();
        char[] currentDrawChar = null;

        Paint.FontMetrics mFontMetrics = paint.getFontMetrics();
        float halfH = Math.abs(mFontMetrics.ascent);//基线上方高度
        float ascent = Math.abs(mFontMetrics.descent);//基线下方高度
        float mPaintFontHeight = ascent + halfH; //字体高度

        // The condition rechecks that the line exists and has content, so a null, empty or
        // out-of-range line yields an empty list.
        for (int j = 0; measureInfo != null && measureInfo.lineMeasureInfos != null && index < measureInfo.lineMeasureInfos.size()
                && !TextUtils.isEmpty(measureInfo.lineMeasureInfos.get(index).lineContent)
                && j < measureInfo.lineMeasureInfos.get(index).lineContent.length(); j++) {
            char currentchar = measureInfo.lineMeasureInfos.get(index).lineContent.charAt(j);
            boolean isEmoji = isEmojiCharacter(currentchar);
            currentDrawChar = null;
            // An emoji char is drawn with the char after it. If it is the line's last char,
            // nothing is drawn and the pen does not move.
            if (isEmoji) {
                if (j + 1 < measureInfo.lineMeasureInfos.get(index).lineContent.length()) {
                    char endChar = measureInfo.lineMeasureInfos.get(index).lineContent.charAt(j + 1);
                    currentDrawChar = new char[]{currentchar, endChar};
                }
            } else {
                currentDrawChar = new char[]{currentchar};
            }

            if (currentDrawChar != null) {
                List<Path> temp = loadWordStrokes(x, y, paint, t, currentDrawChar);
                paths.addAll(temp);

                float currentCharWidth = paint.measureText(currentDrawChar, 0, currentDrawChar.length);
                if (mVertical) {
                    // Vertical advance is the font height times one plus letterSpace: 40 × 1.2 =
                    // 48. Horizontal advance is only the measured width, without letterSpace.
                    y = y + (t.getTextStyleBean().getLetterSpace() * mPaintFontHeight + mPaintFontHeight);
                } else {
                    x = x + currentCharWidth;
                }
            }

            if (isEmoji) {
                // Skips the pair's second char so it is not drawn again.
                j++;
            }
        }
        return paths;
    }

    /**
     * 一个字一个字的进行笔画加载释放
     *
     * @param x
     * @param y
     * @param paint
     * @param t
     * @param currentDrawChar
     * @return
     */
    private List<Path> loadWordStrokes(float x, float y, Paint paint, TransferFlowersEvent t, char[] currentDrawChar) {
        Paint.FontMetrics mFontMetrics = paint.getFontMetrics();
        float halfH = Math.abs(mFontMetrics.ascent);//基线上方高度
        float ascent = Math.abs(mFontMetrics.descent);//基线下方高度

        float mPaintStrokeWidth = paint.measureText(currentDrawChar, 0, currentDrawChar.length);//文字宽度

        //转化成当前画笔对应的轮廓,使用matrix实现
        pathMatrix.reset();
        // Stroke paths come in a square of side FIXED_SIZE. The shift centres that square on x +
        // width/2, and scale width/FIXED_SIZE shrinks it to the glyph width. A glyph exactly
        // FIXED_SIZE wide gets scale 1 and no shift.
        float translateX = (mPaintStrokeWidth - TextStrokeUtil.FIXED_SIZE) * 1.0f / 2;
        float translateY = (mPaintStrokeWidth - TextStrokeUtil.FIXED_SIZE) * 1.0f / 2;
        float scale = 1.0f * mPaintStrokeWidth / TextStrokeUtil.FIXED_SIZE;
        pathMatrix.postTranslate(x + translateX, y + translateY - halfH + ascent);
        // The negative y scale mirrors the paths vertically about the middle of the glyph cell,
        // whose top is the baseline y minus the ascent.
        pathMatrix.postScale(scale, -scale, mPaintStrokeWidth * 0.5f + x, y - halfH + (halfH + ascent) * 0.5f);
        String str = new String(currentDrawChar);
        List<Path> matrixPaths = new ArrayList<Path>();

        List<Path> outPaths = t.getStrokePath(str);
        for (Path p : outPaths) {
            Path targetPath = new Path();
            // Transforming into a new Path leaves the event's stroke paths unchanged for the next
            // frame.
            p.transform(pathMatrix, targetPath);
            matrixPaths.add(targetPath);
        }
        return matrixPaths;
    }

    //绘制笔画的方式有差异，需要在子类中实现
    protected abstract void drawStroke(Canvas canvas, Paint paint, TransferFlowersEvent t, List<Path> paths, long animTotal, long animProgress);

    protected void drawRotateBitmap(Canvas canvas, float currentDegree, float[] currentPos, float mPaintFontHeight) {
        this.drawRotateBitmap(canvas, currentDegree, currentPos, mPaintFontHeight, null);
    }

    /**
     * 绘制旋转的图像
     *
     * @param canvas
     * @param currentDegree 角度
     * @param currentPos    位置
     * @param mPaintFontHeight
     */
    protected void drawRotateBitmap(Canvas canvas, float currentDegree, float[] currentPos, float mPaintFontHeight, Matrix matrix) {
        Matrix targetMatrix = new Matrix();
        if (matrix != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            // MSCALE_X and MSKEW_Y form the matrix's transformed x axis, so their length is its x
            // scale even under rotation. Dividing the font height by it lets the later postConcat
            // restore the size: 40 / 2 = 20, then × 2 = 40.
            float mSx = values[android.graphics.Matrix.MSCALE_X];
            float mSy = values[android.graphics.Matrix.MSKEW_Y];
            float sl = (float) Math.sqrt(mSx * mSx + mSy * mSy);
            if (sl != 0)
                mPaintFontHeight = mPaintFontHeight / sl;
        }

        // Order matters: centre the bitmap on the origin so it rotates about its middle, rotate,
        // scale each side to mPaintFontHeight, then move it to currentPos.
        targetMatrix.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
        targetMatrix.postRotate(currentDegree);
        targetMatrix.postScale(mPaintFontHeight / bitmap.getWidth(), mPaintFontHeight / bitmap.getHeight());
        targetMatrix.postTranslate(currentPos[0], currentPos[1]);
        if (matrix != null) {
            targetMatrix.postConcat(matrix);
        }
        canvas.drawBitmap(bitmap, targetMatrix, null);
    }

    /**
     * 插值坐标
     *
     * @param currentPos
     * @param factor
     * @param startPoint
     */
    protected void progressPoint(float[] currentPos, float factor, PointF startPoint) {
        float x = currentPos[0];
        float y = currentPos[1];

        // Moves currentPos in place, the fraction factor of the way from startPoint. Start (0, 0),
        // point (10, 20) and factor 0.5 give (5, 10); factor 1 leaves the point unchanged, and 0
        // puts it at startPoint.
        currentPos[0] = startPoint.x + (x - startPoint.x) * factor;
        currentPos[1] = startPoint.y + (y - startPoint.y) * factor;
    }

    /**
     * A hook for subclasses: returning true makes onDraw stop after super.onDraw and build no
     * strokes.
     */
    protected boolean blockDraw() {
        return false;
    }
}
