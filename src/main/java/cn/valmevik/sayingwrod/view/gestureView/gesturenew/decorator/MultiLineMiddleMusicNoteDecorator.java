/*
 * Draws an animated lyric sentence. The character being timed is stretched from half to full
 * height and drawn again in a press color, and a note bitmap moves along a curve above the text,
 * with optional fading copies behind it. The code needs its hooks in this order:
 * drawSentenceCurrentStart allocates the point table, drawCurrentOnStart fills the lead-in point,
 * beforeDraw fills one point per character and advances the note, drawCurrentOnEnd adds the
 * trailing point, and onDraw calls drawNote after super has run. The fields carry state between
 * these hooks and from one character to the next.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.List;

/**
 * 画跟随进度沿曲线移动的音符
 *
 */

public class MultiLineMiddleMusicNoteDecorator<T extends SentenceText> extends BaseDrawMultiLineMiddleSingleWordOnce<T> {

    /**
     * Used twice: it raises the lead-in control point 100 above the usual lift, and, scaled by
     * shortWidth, it is how far the note slides past the last character's center. drawCurrentOnEnd
     * puts the trailing point the same 100 * shortWidth to the right, so the note reaches that
     * point when the last character's progress hits 1.
     */
    private static final int defaultLastWidth = 100;
    private float fontDescent = 0;
    private float fontAscent = 0;
    /**
     * Curve anchors. Row 0 is a lead-in point left of the text, the middle rows are character
     * centers and the last row is a trailing point. Column 0 is x in the running totalStartX +
     * totalX space used to search by progress, column 1 is x in draw space used for the curve,
     * column 2 is the text top y, and column 3 is the raised y used as the bend of the segment
     * that starts at this row.
     */
    private float[][] points;
    /**
     * The note position, in the same space as column 0 of points. It stays 0 until some character
     * has been current, and drawNote draws nothing while it is 0 or less.
     */
    private float currentProgressX = 0;
    private Bitmap bitmapToDraw;
    private float totalX = 0;//从开始到现在目前总共识别了多少，是相对于StartX的坐标增加的
    private float totalStartX = 0;//绘制的开始位置
    /**
     * Set in beforeDraw and read in afterDraw for the same character, so only the current
     * character gets the press-color overdraw.
     */
    private boolean currentPress = false;

    /**
     * These three keep the width and progress of the character that was current, because the
     * note's position between that character's center and the next center can only be worked out
     * once the next width is measured.
     */
    private boolean isPreviewInCurrent = false;//用来控制前一个需要延时两个音符，才绘制current,中间是特色
    private float isPreviewInCurrentWidth = 0;//用来之前的延时
    private float isPreviewInCurrentPercent = 0;
    /**
     * Created lazily as a copy of the first paint that reaches afterDraw, with its shader removed
     * and its color replaced.
     */
    private Paint pressPaint;
    private int pressColor;
    private boolean isPhantomSwitch;//是否重影，比较炫

    /**
     * How far the curve's bend points rise above the text top. It is recomputed at the start of
     * every onDraw.
     */
    private float baseControlYOffset = 0;

    /**
     * isPhantomSwitch turns on the trailing copies in drawNote, and pressColor colors the overdraw
     * of the current character.
     */
    public MultiLineMiddleMusicNoteDecorator(Decotator<T> decotator, Bitmap bitmapToDraw, Paint shadowPaint, boolean isPhantomSwitch, int pressColor) {
        super(decotator, shadowPaint);
        this.bitmapToDraw = bitmapToDraw;
        this.pressColor = pressColor;
        this.isPhantomSwitch = isPhantomSwitch;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF canvansRect, T sentenceText, TextStyleBean textStyleBean, MeasureInfo measureInfo, long progress, float longWidth, float shortWidth, float singleWidth, PointF center, boolean isLastSentence) {
        // Set before super.onDraw so the hooks see this frame's value: 100 * shortWidth with no
        // bitmap, otherwise twice the bitmap height times shortWidth. For example, a 40 px bitmap
        // with shortWidth 0.5 gives 40.
        baseControlYOffset = 100 * shortWidth;
        if (bitmapToDraw != null) {
            baseControlYOffset = 2 * bitmapToDraw.getHeight() * shortWidth;
        }
        super.onDraw(canvas, paint, canvansRect, sentenceText, textStyleBean, measureInfo, progress, longWidth, shortWidth, singleWidth, center, isLastSentence);
        if (canvas != null && paint != null && canvansRect != null && sentenceText != null && textStyleBean != null && measureInfo != null) {
            // Runs after super so that points and currentProgressX already hold this frame's
            // character positions.
            drawNote(canvas, currentProgressX, points);
        }
    }

    /**
     * 为每个字的坐标分配空间
     */
    @Override
    protected void drawSentenceCurrentStart(Canvas canvas, float drawStartX, float drawStartY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo currentMeasureInfo, List<MeasureInfo.LineMeasureInfo> measureInfoList, long progress, float longWith, float shortWidth, TextStyleBean textStyleBean) {
        if (currentMeasureInfo != null) {
            // wordCount + 2 rows: one lead-in row, one row per character and one trailing row. A
            // fresh zeroed table is made each time this runs.
            points = new float[currentMeasureInfo.wordCount + 2][4];
        }
    }

    /**
     * 计算起始点的坐标
     */
    @Override
    protected void drawCurrentOnStart(Canvas canvas, float drawStartX, float drawStartY, Paint paint, T sentenceText, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> measureInfoList, MeasureInfo.LineMeasureInfo currentMeasureInfo, long progress, float longWith, float shortWidth, TextStyleBean textStyleBean) {
        // The metrics are stored for beforeDraw, which uses the ascent for the text top and the
        // descent for the scale pivot.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        fontAscent = Math.abs(fontMetrics.ascent);
        fontDescent = Math.abs(fontMetrics.descent);
        totalStartX = drawStartX;
        if (points != null) {
            // The lead-in point sits left of the start by five phantom steps, which is 0.7 bitmap
            // widths (35 for a 50 px note), or by 200 when the bitmap is not usable. Its control y
            // is raised a further defaultLastWidth, which gives the first segment a taller arc.
            if (BitmapUtil.isBitmapEnable(bitmapToDraw)) {
                points[0][0] = totalStartX - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET * 5;
                points[0][1] = totalStartX - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET * 5;
                points[0][2] = drawStartY - fontAscent;//绘制的起点，y坐标
                points[0][3] = drawStartY - fontAscent - baseControlYOffset - defaultLastWidth;
            } else {
                points[0][0] = totalStartX - 200;
                points[0][1] = totalStartX - 200;
                points[0][2] = drawStartY - fontAscent;//绘制的起点，y坐标
                points[0][3] = drawStartY - fontAscent - baseControlYOffset - defaultLastWidth;
            }
        }
    }

    @Override
    protected void drawCurrentOnEnd(Canvas canvas, float drawStartX, float drawStartY, Paint paint, T sentenceText, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> measureInfoList, MeasureInfo.LineMeasureInfo currentMeasureInfo, long progress, float longWith, float shortWidth, TextStyleBean textStyleBean) {
        //末尾多出的点，在前一个点的基础上右移并上抬
        if (points != null && points.length >= 2) {
            // The 100 * shortWidth shift equals the slide that beforeDraw gives the note past the
            // last character, so the note lands on this point as that character finishes.
            points[points.length - 1][0] = points[points.length - 2][0] + shortWidth * 100;
            points[points.length - 1][1] = points[points.length - 2][1] + shortWidth * 100;

            // Column 3 is taken from the previous row's column 2, not its column 3, so both y
            // values here equal the previous text top minus one lift.
            points[points.length - 1][2] = points[points.length - 2][2] - baseControlYOffset;
            points[points.length - 1][3] = points[points.length - 2][2] - baseControlYOffset;
        }
    }

    @Override
    protected void drawSentenceCurrentEnd(Canvas canvas, float drawStartX, float drawStartY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo currentMeasureInfo, List<MeasureInfo.LineMeasureInfo> measureInfoList, long progress, float longWith, float shortWidth, TextStyleBean textStyleBean) {

    }

    @Override
    protected void beforeDraw(Canvas canvas, float drawStartX, float drawStartY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo currentMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineInedx, int sentenceCurrentIndex, int lineCurrentIndex, char[] currentDrawChars, long progress, float longWith, float shortWidth, TextStyleBean textStyleBean, boolean isLastChar) {
        // Reset for every character so that afterDraw overdraws only the one marked below.
        currentPress = false;

        // Only the sentence that measureInfo marks as current takes part, and only after its start
        // time. Other sentences leave points and the note untouched.
        if (points != null && progress > sentenceText.getStartTime() && currentDrawChars != null && currentDrawChars.length > 0 && paint != null && currentMeasureInfo != null && measureInfo.currentSentenceInfo == currentMeasureInfo) {
            int lineIndex = -1;
            float currentPercent = 1;
            float extraYoffset = 0;
            // Per-character timing is used when the child list is non-empty, no longer than the
            // sentence text and indexed in range. Otherwise the duration is spread evenly across
            // the characters.
            if (lineMeasureInfo != null && lineMeasureInfo.childLyricTexts != null && lineMeasureInfo.childLyricTexts.size() > 0 && lineMeasureInfo.childLyricTexts.size() <= sentenceText.getContent().length() && lineCurrentIndex >= 0 && lineCurrentIndex < lineMeasureInfo.childLyricTexts.size()) {
                // Outside this child's time window, lineIndex stays -1 and the character is not
                // current. Inside the window, the percent is the elapsed fraction, and a zero or
                // negative length counts as finished (1).
                if (progress >= lineMeasureInfo.childLyricTexts.get(lineCurrentIndex).startTime && progress <= lineMeasureInfo.childLyricTexts.get(lineCurrentIndex).endTime) {
                    lineIndex = sentenceCurrentIndex;
                    currentPercent = lineMeasureInfo.childLyricTexts.get(lineCurrentIndex).endTime > lineMeasureInfo.childLyricTexts.get(lineCurrentIndex).startTime ? 1.0f * (progress - lineMeasureInfo.childLyricTexts.get(lineCurrentIndex).startTime) / (lineMeasureInfo.childLyricTexts.get(lineCurrentIndex).endTime - lineMeasureInfo.childLyricTexts.get(lineCurrentIndex).startTime) : 1;
                    extraYoffset = getExtraYoffset(lineMeasureInfo.childLyricTexts.get(lineCurrentIndex));
                }
            } else {
                //没有逐字时间时，按字数平均分配时长
                int bgIndex = Math.max(1, (int) (1.0f * (sentenceText.getEndTime() - sentenceText.getStartTime()) / currentMeasureInfo.wordCount));
                lineIndex = (int) ((progress - sentenceText.getStartTime()) / bgIndex);
                currentPercent = 1.0f * ((progress - sentenceText.getStartTime()) * 1.0f % bgIndex) / bgIndex;
            }
            boolean isCurrentChar = lineIndex == sentenceCurrentIndex;


            // With the shadow paint, only the stretch is applied, so the shadow scales the same
            // way. Positions, totalX and the note position are updated only for the other paint.
            if (paint == getShadowPaint()) {//实际绘制
                if (isCurrentChar) {
                    // The height grows from half to full as the character progresses, pivoting at
                    // the descent line. For example, a percent of 0.5 gives 0.75.
                    canvas.scale(1f, 1f * currentPercent * 0.5f + 0.5f, drawStartX, drawStartY + fontDescent);
                }
            } else {
                float textWidth = paint.measureText(currentDrawChars, 0, currentDrawChars.length);

                // The row is shifted by one because row 0 is the lead-in point. The x is the
                // character center, stored in both the running space and the draw space.
                points[sentenceCurrentIndex + 1][0] = totalX + textWidth / 2 + totalStartX;
                points[sentenceCurrentIndex + 1][1] = drawStartX + textWidth / 2;
                points[sentenceCurrentIndex + 1][2] = drawStartY - fontAscent;//绘制的起点，y坐标
                // Characters held longer than 500 ms get a higher bend point through
                // getExtraYoffset.
                points[sentenceCurrentIndex + 1][3] = drawStartY - fontAscent - baseControlYOffset - extraYoffset;

                // The previous character was current, so the note moves from its center toward
                // this character's center by the saved percent. Example, ignoring totalStartX: the
                // previous character spans 100 to 140, this one is 30 wide, spacing is 0 and
                // percent is 0.5, giving 100 + 20 + 0.5 * (20 + 15) = 137.5, halfway between the
                // centers 120 and 155.
                if (isPreviewInCurrent) {
                    currentProgressX = totalStartX + (totalX - isPreviewInCurrentWidth - paint.getLetterSpacing()) + isPreviewInCurrentWidth * 0.5f + isPreviewInCurrentPercent * (isPreviewInCurrentWidth * 0.5f + textWidth * 0.5f + paint.getLetterSpacing());
                    isPreviewInCurrent = false;
                }

                if (isCurrentChar) {
                    // The note position for this character waits for the next call, which knows
                    // the next width.
                    isPreviewInCurrent = true;
                    isPreviewInCurrentWidth = textWidth;
                    isPreviewInCurrentPercent = currentPercent;
                    // The last character has no next one, so it is placed here, sliding up to
                    // defaultLastWidth * shortWidth past its center.
                    if (isLastChar) {
                        currentProgressX = totalStartX + totalX + textWidth * 0.5f + defaultLastWidth * shortWidth * currentPercent;
                    }

                    // The same stretch as on the shadow pass, anchored at the descent line so the
                    // character grows upward.
                    float scaleX = 1f;
                    float scaleY = 0.5f + 0.5f * currentPercent;
                    float px = drawStartX;
                    float py = drawStartY + fontDescent;
                    canvas.scale(scaleX, scaleY, px, py);
                    currentPress = true;
                }
                // Advances the running x only on non-shadow calls, by the text width plus the
                // paint's letter spacing value.
                totalX += textWidth + paint.getLetterSpacing();
            }
        }
    }

    /**
     * Returns 0 for characters of 500 ms or less. Above that, lineTime / 500 is always more than
     * 1, so the clamp leaves exactly baseControlYOffset. For example, 800 ms gives 1.6 * base,
     * which is clamped to base.
     */
    private float getExtraYoffset(ChildLyricText childLyricText) {
        float extraYoffset = 0;
        if (childLyricText != null) {
            long lineTime = childLyricText.endTime - childLyricText.startTime;
            if (lineTime > 500) {
                extraYoffset = lineTime * 1.0f / 500 * baseControlYOffset;
                extraYoffset = Math.max(0, Math.min(baseControlYOffset, extraYoffset));
            }
        }
        return extraYoffset;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawStartX, float drawStartY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo currentMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineInedx, int sentenceCurrentIndex, int lineCurrentIndex, char[] currentDrawChars, long progress, float longWith, float shortWidth, TextStyleBean textStyleBean) {
        // Redraws the current character with pressPaint at the same draw position.
        if (currentPress) {
            if (pressPaint == null) {
                pressPaint = new Paint(paint);
                pressPaint.setShader(null);
                pressPaint.setColor(pressColor);
            }
            canvas.drawText(currentDrawChars, 0, currentDrawChars.length, drawStartX, drawStartY, pressPaint);
        }
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawStartX, float drawStartY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo currentLineMeasure, int lineMeasureCount, int currentSentenceIndex, int currentLineIndex, char[] currentDrawChars, long progress, float longWith, float shortWidth, TextStyleBean textStyleBean) {
        return null;
    }

    /**
     * One trail step as a fraction of the bitmap width. Five steps also set how far left the
     * lead-in point sits.
     */
    private static final float NOTE_PHANTOM_OFFSET = 0.14f;

    /**
     * 绘制音符
     */
    private void drawNote(Canvas canvas, float fixWidth, float[][] points) {
        // Nothing is drawn without a bitmap, or before any character has been current, while
        // fixWidth is still 0.
        if (bitmapToDraw == null) {
            return;
        }

        if (fixWidth <= 0) {
            return;
        }
        // A null point means fixWidth is at or beyond every row's running x, and the note is
        // skipped.
        PointF pointF = calBezirtPrePoints2(points, fixWidth);
        if (pointF != null) {
            // Centers the bitmap horizontally on the curve point and stands its bottom edge on it.
            pointF.x = pointF.x - bitmapToDraw.getWidth() / 2f;
            pointF.y = pointF.y - bitmapToDraw.getHeight();
            // The rotation in degrees is the progress x modulo 360, so the note turns one degree
            // per unit it moves. For example, 400 gives 40.
            float s = (fixWidth) % 360;


            Matrix matrix = new Matrix();
            matrix.postTranslate(pointF.x, pointF.y);
            matrix.postRotate(s, pointF.x + bitmapToDraw.getWidth() / 2f, pointF.y + bitmapToDraw.getHeight() / 2f);
            canvas.drawBitmap(bitmapToDraw, matrix, null);

            // Five fading copies trail behind on the same curve. Each is 0.14 bitmap widths
            // further back than the one before (7 for a 50 px note), and their alphas are 130, 90,
            // 60, 40 and 20. They use the main note's angle, and a copy is skipped when its lookup
            // returns null.
            if (isPhantomSwitch) {
                Paint note1PhantomPaint = new Paint();
                float currentFixNote2Offset = fixWidth - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                float currentFixNote3Offset = currentFixNote2Offset - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                float currentFixNote4Offset = currentFixNote3Offset - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                float currentFixNote5Offset = currentFixNote4Offset - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                float currentFixNote6Offset = currentFixNote5Offset - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                Matrix phantomMatrix = new Matrix();
                PointF phantomPointF = calBezirtPrePoints2(points, currentFixNote2Offset);
                if (phantomPointF != null) {
                    phantomPointF.x = phantomPointF.x - bitmapToDraw.getWidth() / 2f;
                    phantomPointF.y = phantomPointF.y - bitmapToDraw.getHeight();
                    note1PhantomPaint.setAlpha(130);
                    phantomMatrix.postTranslate(phantomPointF.x, phantomPointF.y);
                    phantomMatrix.postRotate(s, phantomPointF.x + bitmapToDraw.getWidth() / 2f, phantomPointF.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, phantomMatrix, note1PhantomPaint);
                }

                phantomPointF = calBezirtPrePoints2(points, currentFixNote3Offset);
                if (phantomPointF != null) {
                    phantomPointF.x = phantomPointF.x - bitmapToDraw.getWidth() / 2f;
                    phantomPointF.y = phantomPointF.y - bitmapToDraw.getHeight();
                    note1PhantomPaint.setAlpha(90);
                    // Reset before reuse, because post calls would otherwise stack on the previous
                    // copy's transform.
                    phantomMatrix.reset();
                    phantomMatrix.postTranslate(phantomPointF.x, phantomPointF.y);
                    phantomMatrix.postRotate(s, phantomPointF.x + bitmapToDraw.getWidth() / 2f, phantomPointF.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, phantomMatrix, note1PhantomPaint);
                }

                phantomPointF = calBezirtPrePoints2(points, currentFixNote4Offset);
                if (phantomPointF != null) {
                    phantomPointF.x = phantomPointF.x - bitmapToDraw.getWidth() / 2f;
                    phantomPointF.y = phantomPointF.y - bitmapToDraw.getHeight();
                    note1PhantomPaint.setAlpha(60);
                    phantomMatrix.reset();
                    phantomMatrix.postTranslate(phantomPointF.x, phantomPointF.y);
                    phantomMatrix.postRotate(s, phantomPointF.x + bitmapToDraw.getWidth() / 2f, phantomPointF.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, phantomMatrix, note1PhantomPaint);
                }

                phantomPointF = calBezirtPrePoints2(points, currentFixNote5Offset);
                if (phantomPointF != null) {
                    phantomPointF.x = phantomPointF.x - bitmapToDraw.getWidth() / 2f;
                    phantomPointF.y = phantomPointF.y - bitmapToDraw.getHeight();
                    note1PhantomPaint.setAlpha(40);
                    phantomMatrix.reset();
                    phantomMatrix.postTranslate(phantomPointF.x, phantomPointF.y);
                    phantomMatrix.postRotate(s, phantomPointF.x + bitmapToDraw.getWidth() / 2f, phantomPointF.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, phantomMatrix, note1PhantomPaint);
                }

                phantomPointF = calBezirtPrePoints2(points, currentFixNote6Offset);
                if (phantomPointF != null) {
                    phantomPointF.x = phantomPointF.x - bitmapToDraw.getWidth() / 2f;
                    phantomPointF.y = phantomPointF.y - bitmapToDraw.getHeight();
                    note1PhantomPaint.setAlpha(20);
                    phantomMatrix.reset();
                    phantomMatrix.postTranslate(phantomPointF.x, phantomPointF.y);
                    phantomMatrix.postRotate(s, phantomPointF.x + bitmapToDraw.getWidth() / 2f, phantomPointF.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, phantomMatrix, note1PhantomPaint);
                }
            }
        }
    }

    /**
     * 拟合曲线
     */
    private PointF calBezirtPrePoints2(float[][] points, float xFix) {
        PointF p1 = new PointF();
        PointF p3 = new PointF();
        PointF p2 = new PointF();

        float t = 0;
        boolean isSuccess = false;
        // Finds the first row whose running x exceeds xFix. That row and the one before it bound
        // the segment. t comes from column 0, but the curve ends use column 1, so t is the
        // fraction of the way between the two centers.
        for (int i = 1; i < points.length; i++) {
            float curX = points[i][0];
            float curY = points[i][1];
            float preY = points[i - 1][1];
            float preX = points[i - 1][0];
            //第三个因子记录绘制的y起点
            float paintY = points[i][2];
            if (i > 1) {
                //i==1的时候，paintY取当前点的y坐标
                paintY = points[i - 1][2];
            }
            float paintY1 = points[i][2];
            if (xFix < curX) {
                // The bend point is halfway between the two draw x values, at the raised y of the
                // starting row. For the first segment, that is the lead-in row's extra-high value.
                float paintY2 = points[i - 1][3];
                p1.set(preY, paintY);
                p3.set(curY, paintY1);
                p2.set(Math.min(curY, preY) + Math.abs(curY - preY) / 2, paintY2);
                // Example: preX 120, curX 155 and xFix 137.5 give t = 0.5. Before the first row's
                // x, t is negative.
                t = (xFix - preX) / (curX - preX);
                isSuccess = true;
                break;
            }
        }
        if (isSuccess) {
            return MathUtils.calBezier(t, p1, p2, p3);
        }
        // Reached when xFix is at or beyond the last row's running x.
        return null;
    }


}
