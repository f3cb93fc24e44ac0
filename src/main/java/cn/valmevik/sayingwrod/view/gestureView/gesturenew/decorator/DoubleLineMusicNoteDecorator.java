/*
 * Draws a music-note bitmap that hops along a curve over the sung words of a two-line lyric,
 * optionally trailed by five fading copies, and redraws the word being sung in a fixed highlight
 * colour. onDraw sets the curve height and calls the base drawing. It then draws the note at
 * currentProgressX along the curve stored in points. drawCurrentOnStart allocates points and fills
 * the lead-in slot, and beforeDraw records each word's slot and squashes the current word
 * vertically. drawCurrentOnEnd adds the trailing slot, and afterDraw repaints the word that
 * beforeDraw flagged through currentPress.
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

public class DoubleLineMusicNoteDecorator<T extends SentenceText> extends BaseDrawDoubleLineSingleWordOnce<T> {

    /**
     * Note image; when null, drawNote draws nothing and the curve height falls back to
     * defaultLastWidth.
     */
    private Bitmap bitmapToDraw;
    private boolean isPhantomSwitch;//影子开关
    private int pressColor;
    /**
     * Used in three places: as the curve height without a bitmap, as the trailing gap after the
     * last word, and as the distance the note travels past the last word.
     */
    private static final int defaultLastWidth = 100;
    private float fontDescent = 0;
    private float fontAscent = 0;
    private float noteControlYOffset = 0;
    /**
     * X position of the note along the laid-out text, measured on the same axis as points[i][0];
     * drawNote skips drawing while it is zero or negative.
     */
    private float currentProgressX = 0;
    /**
     * Sum of the widths plus letter spacing of the words already measured in this pass; reset to 0
     * in drawCurrentOnStart.
     */
    private float totalX = 0;
    private float totalStartX = 0;
    /**
     * One row per curve point: slot 0 is a lead-in point, slots 1..n are the words, and the last
     * slot is a trailing point. Columns are layout x, drawn x, text-top y and control y.
     */
    private float[][] points;
    /**
     * Carries the current word's width and progress to the next word's beforeDraw, which is where
     * the note's x between the two word centres is computed.
     */
    private boolean isPreviewInCurrent = false;
    private float isPreviewInCurrentWidth = 0;
    private float isPreviewInCurrentPercent = 0;
    /**
     * Set by beforeDraw for the word being sung so that afterDraw repaints only that word.
     */
    private boolean currentPress = false;
    /**
     * Curve height above the text top; set in onDraw before the base drawing runs, because the
     * start, per-word and end steps all read it.
     */
    private float baseControlYOffset = 0;
    /**
     * Built once from the first paint seen, with its shader removed so the solid pressColor shows;
     * later changes to that paint are not copied.
     */
    private Paint pressPaint;

    //音符影子间距系数
    private static final float NOTE_PHANTOM_OFFSET = 0.14f;

    /**
     * shadowPaint is passed to the base class; beforeDraw compares against getShadowPaint() to
     * tell the shadow pass from the text pass.
     */
    public DoubleLineMusicNoteDecorator(Decotator<T> decotator, Bitmap bitmap,  Paint shadowPaint,  boolean isPhantomSwitch, int pressColor) {
        super(decotator, shadowPaint);
        this.pressColor = pressColor;
        this.bitmapToDraw = bitmap;
        this.isPhantomSwitch = isPhantomSwitch;
    }

    @Override
    protected void beforeDraw(Canvas canvas, float x, float y,  Paint paint,
                              T sentenceText, MeasureInfo info,
                              MeasureInfo.LineMeasureInfo lyricInfo,  int lineNum,  int wordNum,  int wordCountInOneLine, char[] drawWord,
                              long progress,  TextStyleBean textStyleBean, float scale, boolean isLastWord) {
        // Cleared on every call so that a word skipped by an early return is never highlighted.
        currentPress = false;
        if (points == null || drawWord == null ||drawWord.length <= 0 || paint == null) {
            return;
        }
        if (progress <= sentenceText.getStartTime()) {
            return;
        }
        // Only words whose line info belongs to the active line list (first or second line, chosen
        // by currentIsOne) are tracked.
        if (info.currentIsOne) {
            //第一句判断
            if (info.lineMeasureInfos == null || info.lineMeasureInfos.indexOf(lyricInfo) == -1) {
                return;
            }
        } else {
            //第二句判断
            if (info.lineTwoMeasureInfos == null || info.lineTwoMeasureInfos.indexOf(lyricInfo) == -1) {
                return;
            }
        }
        //判断音符所在位置
        float yoffset = 0;
        float percent = 1;
        int realWordNum = -1;
        // Per-word timing is used only when the line has timed children, no more than the sentence
        // length, and the index is in range; otherwise time is split evenly.
        if (lyricInfo != null && lyricInfo.childLyricTexts != null && lyricInfo.childLyricTexts.size() > 0 && lyricInfo.childLyricTexts.size() <= sentenceText.getContent().length() && wordCountInOneLine >= 0 && wordCountInOneLine < lyricInfo.childLyricTexts.size()) {
            if (progress >= lyricInfo.childLyricTexts.get(wordCountInOneLine).startTime && progress <= lyricInfo.childLyricTexts.get(wordCountInOneLine).endTime) {//当前字
                // Fraction of the current word already sung, e.g. start 1000, end 1400, progress
                // 1100 gives 0.25; a zero-length word counts as 1.
                percent = lyricInfo.childLyricTexts.get(wordCountInOneLine).endTime > lyricInfo.childLyricTexts.get(wordCountInOneLine).startTime ? ((progress - lyricInfo.childLyricTexts.get(wordCountInOneLine).startTime) * 1.0f / (lyricInfo.childLyricTexts.get(wordCountInOneLine).endTime - lyricInfo.childLyricTexts.get(wordCountInOneLine).startTime)) : 1.0f;
                realWordNum = wordNum;
                yoffset = getExtraYoffset(lyricInfo.childLyricTexts.get(wordCountInOneLine));
            }
        } else {
            // Even split over points.length, which includes the two extra slots. E.g. duration
            // 3000 with 6 slots gives 500 per slot, and progress 1200 past the start gives word 2
            // at percent 0.4. Math.max keeps the divisor at least 1.
            int singTime = Math.max(1, (int) ((sentenceText.getEndTime() - sentenceText.getStartTime()) * 1.0f / points.length));
            realWordNum = (int) ((progress - sentenceText.getStartTime()) / singTime);
            percent = (((progress - sentenceText.getStartTime()) * 1.0f) % singTime) / singTime;
        }
        boolean isShowNote = (realWordNum == wordNum) ? true : false;
        // The shadow pass only applies the squash; points and totalX are updated on the text pass
        // alone, so each word is counted once.
        if (paint == getShadowPaint()) {
            //阴影需要变换的
            if (isShowNote) {
                // Vertical scale grows from 0.5 to 1 as the word is sung (percent 0.4 gives 0.7),
                // pivoting on the glyph bottom at baseline plus descent.
                canvas.scale(1.0f, 0.5f + 0.5f * (percent), x, y + fontDescent);
            }
        } else {
            float wordWidth = paint.measureText(drawWord, 0, drawWord.length);
            // Column 0 is the word centre in layout space, used to find the note's segment; column
            // 1 is the centre where it is actually drawn.
            points[wordNum + 1][0] = totalX + wordWidth / 2 + totalStartX;
            points[wordNum + 1][1] = x + wordWidth / 2;
            points[wordNum + 1][2] = y - fontAscent;
            points[wordNum + 1][3] = y - fontAscent - baseControlYOffset - yoffset;
            if (isPreviewInCurrent) {
                // The previous word was current: totalX already includes its width and spacing, so
                // this moves from its centre toward this word's centre by its sung fraction.
                currentProgressX = totalStartX + (totalX - isPreviewInCurrentWidth - paint.getLetterSpacing()) + isPreviewInCurrentWidth / 2 + isPreviewInCurrentPercent * (isPreviewInCurrentWidth / 2 + wordWidth / 2 + paint.getLetterSpacing());
                isPreviewInCurrent = false;
            }
            if (isShowNote) {
                isPreviewInCurrent = true;
                isPreviewInCurrentWidth = wordWidth;
                isPreviewInCurrentPercent = percent;
                if (isLastWord) {
                    // The last word has no following word to finish the interpolation, so the note
                    // moves past its centre by up to defaultLastWidth * scale.
                    currentProgressX = totalStartX + totalX + wordWidth / 2 + defaultLastWidth * scale * percent;
                }
                canvas.scale(1.0f, 0.5f + 0.5f * (percent), x, y + fontDescent);
                currentPress = true;
            }
            // Advanced after the point is recorded so that the next word's centre starts after
            // this word and its spacing.
            totalX = totalX + wordWidth + paint.getLetterSpacing();
        }
    }

    /**
     * Extra lift for long words. Lengths of 500 or less get 0. Any longer word gives a ratio above
     * 1, so with a non-negative base the clamp returns exactly baseControlYOffset (e.g. 800 gives
     * 1.6 * base, clamped to base).
     */
    private float getExtraYoffset(ChildLyricText childLyricText){
        if (childLyricText == null || (childLyricText.endTime - childLyricText.startTime) <= 500){
            return 0;
        }
        float yoffset = (childLyricText.endTime - childLyricText.startTime) * 1.0f / 500;
        return Math.max(0,Math.min(baseControlYOffset,yoffset * baseControlYOffset));
    }

    @Override
    protected void afterDraw(Canvas canvas, float x, float y,  Paint paint,  T sentenceText, MeasureInfo info,
                             MeasureInfo.LineMeasureInfo lyricInfo,  int lineNum,  int wordNum, int wordCountInOneLine, char[] drawWord, long progress,  TextStyleBean textStyleBean, float scale) {
        /**
         * 高亮颜色
         */
        if (currentPress) {
            // The highlight is drawn on top of the normal text at the same x, y, so only the
            // colour changes.
            if (pressPaint == null) {
                pressPaint = new Paint(paint);
                pressPaint.setShader(null);
                pressPaint.setColor(pressColor);
            }
            canvas.drawText(drawWord, 0, drawWord.length, x, y, pressPaint);
        }

    }

    @Override
    public void onDraw( Canvas canvas,  Paint mPaint,  RectF drawRect,  T sentenceText,  TextStyleBean textStyleBean,  MeasureInfo measureInfo,long progress,
                        float scale, float textScale,  float degree, PointF center, boolean vertical) {

        // With a bitmap the curve rises twice the bitmap height; e.g. a 40 px bitmap at textScale
        // 1 gives 80.
        baseControlYOffset = (bitmapToDraw == null) ? defaultLastWidth * textScale : bitmapToDraw.getHeight() * 2f * textScale;
        super.onDraw(canvas, mPaint, drawRect, sentenceText, textStyleBean, measureInfo,progress,  scale,
                textScale, degree, center, vertical);
        if (canvas == null || mPaint == null || drawRect == null || sentenceText == null ||
                textStyleBean == null || measureInfo == null) {
            return;
        }
        // Uses currentProgressX as left by the per-word steps during the base drawing.
        drawNote(canvas, currentProgressX, points);
    }


    /**
     * Allocates points for the double-line word count plus a lead-in and a trailing slot, caches
     * the font ascent and descent used for text-top and squash pivots, and resets the x
     * accumulators.
     */
    @Override
    protected void drawCurrentOnStart(Canvas canvas, float startX, float baseLineY, Paint paint, T sentenceText,
                                      MeasureInfo allInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos,
                                      MeasureInfo.LineMeasureInfo currentInfo,
                                      long animProgress,  TextStyleBean styleBean) {
        //初始化的view需要的数据
        //初始化位置
        points = new float[allInfo.currentWordCountInDouble + 2][4];
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        fontAscent = Math.abs(fontMetrics.ascent);
        fontDescent = Math.abs(fontMetrics.descent);
        totalStartX = startX;
        totalX = 0;
        // The lead-in point sits five phantom spacings (0.7 bitmap widths) left of the start, or
        // 200 px without a bitmap, and its control point is 100 px higher than the others.
        if (BitmapUtil.isBitmapEnable(bitmapToDraw)) {
            points[0][0] = totalStartX - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET * 5;
            points[0][1] = totalStartX - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET * 5;
            points[0][2] = baseLineY - fontAscent;
            points[0][3] = baseLineY - fontAscent - baseControlYOffset - 100;
        } else {
            points[0][0] = totalStartX - 200;
            points[0][1] = totalStartX - 200;
            points[0][2] = baseLineY - fontAscent;
            points[0][3] = baseLineY - fontAscent - baseControlYOffset - 100;
        }
    }

    @Override
    protected void drawCurrentOnEnd(Canvas canvas, float startX, float baseLineY, Paint paint, T sentenceText,
                                    MeasureInfo allInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos,
                                    MeasureInfo.LineMeasureInfo currentInfo,
                                    long animProgress,  TextStyleBean styleBean, float scale) {
        if (points == null || points.length < 2) {
            return;
        }
        //结束的View 需要的数据
        points[points.length - 1][0] = points[points.length - 2][0] + defaultLastWidth * scale;
        points[points.length - 1][1] = points[points.length - 2][1] + defaultLastWidth * scale;
        points[points.length - 1][2] = points[points.length - 2][2] - baseControlYOffset;
        points[points.length - 1][3] = points[points.length - 2][2] - baseControlYOffset;
    }

    /**
     * 画音符
     *
     * @param canvas
     * @param currentProgressX 当前进度的x坐标
     * @param points           所有数据的坐标点阵
     */
    private void drawNote(Canvas canvas,  float currentProgressX,float[][] points) {
        if (bitmapToDraw == null) {
            return;
        }
        // A value of 0 or less means no word has set a progress position yet.
        if (currentProgressX <= 0) {
            return;
        }
        // Offsets make the bitmap's bottom centre sit on the curve point.
        PointF position = calBezirtPrePoints2(points, currentProgressX);
        if (position != null) {
            position.x = position.x - bitmapToDraw.getWidth() / 2f;
            position.y = position.y - bitmapToDraw.getHeight();
            // Rotation follows horizontal travel, one full turn every 360 px.
            float degrees = currentProgressX % 360;
            Matrix matrix = new Matrix();
            matrix.postTranslate(position.x, position.y);
            matrix.postRotate(degrees, position.x + bitmapToDraw.getWidth() / 2f, position.y + bitmapToDraw.getHeight() / 2f);
            canvas.drawBitmap(bitmapToDraw, matrix, null);
            // Five copies, each 0.14 bitmap widths further back along x, with alpha falling from
            // 130 to 20; a copy whose x lies past the last point gets no curve point and is
            // skipped.
            if (isPhantomSwitch){
                Paint phanPaint = new Paint();
                // The copies keep the main note's rotation angle rather than one for their own x.
                float phantomP1 = currentProgressX - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                float phantomP2 = phantomP1 - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                float phantomP3 = phantomP2 - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                float phantomP4 = phantomP3 - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                float phantomP5 = phantomP4 - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET;
                Matrix matrix1 = new Matrix();
                position = calBezirtPrePoints2(points, phantomP1);
                if (position != null) {
                    position.x = position.x - bitmapToDraw.getWidth() / 2f;
                    position.y = position.y - bitmapToDraw.getHeight();
                    phanPaint.setAlpha(130);
                    matrix1.postTranslate(position.x, position.y);
                    matrix1.postRotate(degrees, position.x + bitmapToDraw.getWidth() / 2f, position.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix1, phanPaint);
                }
                position = calBezirtPrePoints2(points, phantomP2);
                if (position != null) {
                    position.x = position.x - bitmapToDraw.getWidth() / 2f;
                    position.y = position.y - bitmapToDraw.getHeight();
                    phanPaint.setAlpha(90);
                    matrix1.reset();
                    matrix1.postTranslate(position.x, position.y);
                    matrix1.postRotate(degrees, position.x + bitmapToDraw.getWidth() / 2f, position.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix1, phanPaint);
                }
                position = calBezirtPrePoints2(points, phantomP3);
                if (position != null) {
                    position.x = position.x - bitmapToDraw.getWidth() / 2f;
                    position.y = position.y - bitmapToDraw.getHeight();
                    phanPaint.setAlpha(60);
                    matrix1.reset();
                    matrix1.postTranslate(position.x, position.y);
                    matrix1.postRotate(degrees, position.x + bitmapToDraw.getWidth() / 2f, position.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix1, phanPaint);
                }
                position = calBezirtPrePoints2(points, phantomP4);
                if (position != null) {
                    position.x = position.x - bitmapToDraw.getWidth() / 2f;
                    position.y = position.y - bitmapToDraw.getHeight();
                    phanPaint.setAlpha(40);
                    matrix1.reset();
                    matrix1.postTranslate(position.x, position.y);
                    matrix1.postRotate(degrees, position.x + bitmapToDraw.getWidth() / 2f, position.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix1, phanPaint);
                }
                position = calBezirtPrePoints2(points, phantomP5);
                if (position != null) {
                    position.x = position.x - bitmapToDraw.getWidth() / 2f;
                    position.y = position.y - bitmapToDraw.getHeight();
                    phanPaint.setAlpha(20);
                    matrix1.reset();
                    matrix1.postTranslate(position.x, position.y);
                    matrix1.postRotate(degrees, position.x + bitmapToDraw.getWidth() / 2f, position.y + bitmapToDraw.getWidth() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix1, phanPaint);
                }
            }
        }
    }

    /**
     * Finds the first slot whose layout x exceeds currentProgressX and evaluates
     * MathUtils.calBezier between the previous slot and that one. Before slot 0's x, the first
     * segment is used with a negative percent; at or past the last slot's x it returns null.
     */
    private PointF calBezirtPrePoints2(float[][] points, float currentProgressX) {
        PointF startP = new PointF();
        PointF endP = new PointF();
        PointF centerP = new PointF();
        float percent = 0;
        boolean hasCal = false;
        for (int i = 1; i < points.length; i++) {
            float tempEndX = points[i][0];
            float tempEndY = points[i][1];
            float tempStartX = points[i - 1][0];
            float tempStartY = points[i - 1][1];
            float tempEndBaseY = points[i][2];
            // For the first segment the start height is taken from the end slot's text top rather
            // than the lead-in slot's.
            float tempStartControlY = tempEndBaseY;
            if (i - 1 > 0) {
                tempStartControlY = points[i - 1][2];
            }
            float tempEndControlY = points[i - 1][3];
            if (currentProgressX < tempEndX) {
                startP.set(tempStartY, tempStartControlY);
                endP.set(tempEndY, tempEndBaseY);
                float yMax = Math.max(tempEndY, tempStartY);
                float yMin = Math.min(tempEndY, tempStartY);
                // The control point lies midway between the two drawn x centres, at the previous
                // slot's control height.
                centerP.set((yMax - yMin) / 2 + yMin, tempEndControlY);
                // E.g. layout centres 100 and 160 with progress 130 give 0.5; equal consecutive
                // centres would divide by zero.
                percent = (currentProgressX - tempStartX) / (tempEndX - tempStartX);
                hasCal = true;
                break;
            }
        }
        if (hasCal) {
            return MathUtils.calBezier(percent, startP, centerP, endP);
        }
        return null;
    }

    /**
     * Returns no path for any word; the effect comes from scaling, the highlight repaint and the
     * bitmap.
     */
    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint mPaint, T sentenceText, MeasureInfo info, MeasureInfo.LineMeasureInfo lyricInfo, int lineNum, int wordNum, int wordCountInOneLine, char[] drawWord, long progress, TextStyleBean textStyleBean, float scale) {
        return null;
    }
}
