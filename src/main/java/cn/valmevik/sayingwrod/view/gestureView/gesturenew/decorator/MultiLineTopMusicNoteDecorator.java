/*
 * Draws a music-note bitmap that travels along curved arcs above the characters of a lyric
 * sentence and follows playback progress character by character. Only the first entry of
 * sentenceLineMeasureInfos is tracked. The points table must exist first: drawSentenceCurrentStart
 * allocates it, drawCurrentOnStart fills the lead-in row 0, beforeDraw fills one row per character
 * and works out the note's x, and drawCurrentOnEnd derives the tail row from the row before it.
 * After super.onDraw returns, drawNote places the note, plus optional fading trail copies, on a
 * curve built from those rows. The playing character is also squashed vertically and redrawn in a
 * press colour, with beforeDraw and afterDraw sharing the currentPress flag.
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
 * 音符在顶端的装饰着
 */
public class MultiLineTopMusicNoteDecorator<T extends SentenceText> extends BaseDrawMultiLineTopSingleWordOnce<T> {
    private float fontDescent = 0;//字体下降距离
    private float fontAscent = 0;//字体上升距离
    /**
     * 音符除了进度，其它的点坐标数组
     */
    private float[][] points;
    /**
     * X where the note is drawn. beforeDraw sets it and drawNote reads it, and it keeps its last
     * value between frames. A value of zero or less hides the note.
     */
    private float currentProgressX = 0;
    /**
     * Running sum of measured character widths plus letter spacing. Added to totalStartX, it gives
     * the column-0 x of each character row.
     */
    private float totalX = 0;
    /**
     * Line start x captured in drawCurrentOnStart; both the lead-in row and the accumulated x
     * positions are measured from it.
     */
    private float totalStartX = 0;
    /**
     * True while the character just handled by beforeDraw is the playing one, so afterDraw
     * overdraws it in pressColor.
     */
    private boolean currentPress = false;
    /**
     * Marks that the previous character was the playing one. The next text-pass beforeDraw then
     * places the note from the width and fraction saved in the fields below, and clears the flag.
     */
    private boolean isPreviewInCurrent = false;
    private float isPreviewInCurrentWidth = 0;
    /**
     * Solid colour used to overdraw the playing character.
     */
    private int pressColor;
    private float isPreviewInCurrentPercent = 0;
    /**
     * Built lazily in afterDraw as a copy of the paint then in use, with its shader removed and
     * its colour set to pressColor, then reused.
     */
    private Paint pressPaint;
    /**
     * Note image. When it is null, drawNote draws nothing and baseControlYOffset falls back to
     * 100*zoom.
     */
    private Bitmap bitmapToDraw;
    /**音符基线偏移*/
    private float baseControlYOffset = 0;
    /**音符幻影之间的间距比例（相对音符宽度）*/
    private static final float NOTE_PHANTOM_OFFSET = 0.14f;
    /**幻影综合开关*/
    private boolean isPhantomSwitch;
    /**
     * Run-out distance in pixels: spacing of the lead-in and tail rows, extra lift of the first
     * arc, and how far the note slides past the last character. It is multiplied by zoom only in
     * some of these uses.
     */
    private static final int defaultLastWidth=100;

    /**
     * isNoteIsOpen becomes isPhantomSwitch, which turns on the five trailing copies of the note.
     */
    public MultiLineTopMusicNoteDecorator(Decotator<T> decorator, Bitmap bitmapToDraw, Paint shadowPaint, boolean isNoteIsOpen, int pressColor) {
        super(decorator, shadowPaint);
        this.bitmapToDraw=bitmapToDraw;
        this.pressColor=pressColor;
        isPhantomSwitch=isNoteIsOpen;
    }

    @Override
    public void onDraw(Canvas canvas, Paint textOriginPaint, RectF textLoc, T shaderBean, TextStyleBean styleBean, MeasureInfo measureInfo, long progress, float displayRate,float zoom, float rotateAngle, PointF centerPoint, boolean widthText) {
        // Must be set before super.onDraw, because the hooks it triggers read it for the row
        // heights. A 40-pixel-high bitmap at zoom 1 gives 80.
        baseControlYOffset=bitmapToDraw!=null?bitmapToDraw.getHeight()*2*zoom:100*zoom;
        super.onDraw(canvas, textOriginPaint, textLoc, shaderBean, styleBean, measureInfo, progress, displayRate,zoom, rotateAngle, centerPoint, widthText);
        // The note is drawn after all the text, so it appears over the characters.
        if(canvas!=null&&textOriginPaint!=null&&textLoc!=null&&shaderBean!=null&&styleBean!=null&&measureInfo!=null){
            drawNote(canvas,currentProgressX,points);
        }
    }

    @Override
    protected void drawSentenceCurrentStart(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, List<MeasureInfo.LineMeasureInfo> displayLineMeasureInfoList, long progress, float displayRate, float zoom, TextStyleBean styleBean) {
        // One row per character, plus lead-in row 0 and a tail row at the end, so a 5-character
        // sentence gets 7 rows. Each row holds the x from accumulated widths, the x as drawn, the
        // y of the text top, and a control y above it.
        if (sentenceMeasureInfo!=null){
            points=new float[sentenceMeasureInfo.wordCount+2][4];
        }
    }

    @Override
    protected void drawCurrentOnStart(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> displayLineMeasureInfoList, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, long progress, float displayRate, float zoom, TextStyleBean styleBean) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Font-metric ascent is negative, so abs turns it into the distance from baseline up to
        // the text top that every row's y uses.
        fontAscent = Math.abs(fontMetrics.ascent);
        fontDescent = Math.abs(fontMetrics.descent);
        totalStartX = startX;
        // Row 0 sits left of the line at text-top height: 0.7 bitmap widths back (0.14*5, e.g. 35
        // px for a 50 px note), or 200 px without a usable bitmap. Its control y is raised by
        // defaultLastWidth on top of baseControlYOffset, so the first arc climbs higher.
        if (points!=null){
            if (BitmapUtil.isBitmapEnable(bitmapToDraw)){
                points[0][0] = totalStartX - bitmapToDraw.getWidth()*NOTE_PHANTOM_OFFSET*5;
                points[0][1] = totalStartX - bitmapToDraw.getWidth()*NOTE_PHANTOM_OFFSET*5;
                points[0][2] = bottomY-fontAscent;
                points[0][3] = bottomY - fontAscent - baseControlYOffset - defaultLastWidth;
            }else {
                points[0][0] = totalStartX - defaultLastWidth * 2;
                points[0][1] = totalStartX - defaultLastWidth * 2;
                points[0][2] = bottomY-fontAscent;
                points[0][3] = bottomY - fontAscent - baseControlYOffset - defaultLastWidth;
            }
        }
    }

    @Override
    protected void drawCurrentOnEnd(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> displayLineMeasureInfoList, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, long progress, float displayRate, float zoom, TextStyleBean styleBean) {
        // The tail row sits defaultLastWidth*zoom right of the previous row and baseControlYOffset
        // above its text top. Its control y is equal to that, so after the last character the note
        // drifts up and to the right.
        if (points!=null&&points.length>=2) {
            points[points.length - 1][0] = points[points.length - 2][0]+defaultLastWidth*zoom;
            points[points.length - 1][1] = points[points.length - 2][1]+defaultLastWidth*zoom;
            points[points.length - 1][2] = points[points.length - 2][2]-baseControlYOffset;
            points[points.length - 1][3] = points[points.length - 2][2]-baseControlYOffset;
        }
    }

    @Override
    protected void beforeDraw(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, int lineIndex, int totalIndex, int currentIndex, char[] currentDrawChar, long progress, float displayRate,float zoom, TextStyleBean styleBean,boolean isFinalIndex) {
        // Cleared on every call so the press state of one character cannot reach afterDraw of
        // another.
        currentPress = false;
        if (points!=null&&progress>shaderBean.getStartTime()&&currentDrawChar != null && currentDrawChar.length > 0 && paint!=null) {
            if (sentenceMeasureInfo!=null&&measureInfo.sentenceLineMeasureInfos!=null&&measureInfo.sentenceLineMeasureInfos.indexOf(sentenceMeasureInfo)==0) {
                int playingIndex;
                float tmpProgress = 1.0f;
                float shiftY = 0;
                // Per-character timings are used only when the line has child entries, no more of
                // them than the sentence has characters, and currentIndex is in range. Otherwise
                // the sentence time is split evenly below.
                if (currentDisplayLineSingleMeasureInfo!=null&&currentDisplayLineSingleMeasureInfo.childLyricTexts!=null&&currentDisplayLineSingleMeasureInfo.childLyricTexts.size()>0&&currentDisplayLineSingleMeasureInfo.childLyricTexts.size()<=shaderBean.getContent().length()&&currentIndex>= 0 && currentIndex<currentDisplayLineSingleMeasureInfo.childLyricTexts.size()) {
                    if (progress>=currentDisplayLineSingleMeasureInfo.childLyricTexts.get(currentIndex).startTime&&progress<=currentDisplayLineSingleMeasureInfo.childLyricTexts.get(currentIndex).endTime){
                        playingIndex=totalIndex;
                        // Fraction of this character's window already played. A zero-length window
                        // gives 1. Example: start 1000, end 1400, progress 1100 gives 0.25.
                        tmpProgress=currentDisplayLineSingleMeasureInfo.childLyricTexts.get(currentIndex).endTime>currentDisplayLineSingleMeasureInfo.childLyricTexts.get(currentIndex).startTime?(progress-currentDisplayLineSingleMeasureInfo.childLyricTexts.get(currentIndex).startTime)*1.0f/(currentDisplayLineSingleMeasureInfo.childLyricTexts.get(currentIndex).endTime-currentDisplayLineSingleMeasureInfo.childLyricTexts.get(currentIndex).startTime):1.0f;
                        shiftY=getExtraYoffset(currentDisplayLineSingleMeasureInfo.childLyricTexts.get(currentIndex));
                    }else {
                        // Outside its window no character counts as playing, and tmpProgress stays
                        // 1.
                        playingIndex=-1;
                    }
                } else {
                    // Even split example: a sentence from 0 to 1000 ms with 4 words gives
                    // averageTime 250. Progress 600 then gives playingIndex 2 and tmpProgress
                    // 100/250 = 0.4. The max(1, …) keeps the divisor above zero.
                    int averageTime = Math.max(1, (int) ((shaderBean.getEndTime() - shaderBean.getStartTime())*1.0f / sentenceMeasureInfo.wordCount));
                    playingIndex = (int) ((progress - shaderBean.getStartTime()) / averageTime);
                    tmpProgress=((progress - shaderBean.getStartTime())*1.0f)%averageTime/averageTime;
                }
                boolean currentLetter = playingIndex == totalIndex;
                // The shadow pass only gets the same squash. It writes no rows and does not
                // advance totalX, so geometry comes from the text pass alone.
                if (paint == getShadowPaint()) {
                    if (currentLetter) {
                        // Vertical scale grows from 0.5 at the start of the character to 1.0 at
                        // its end, pivoting on the descent line below the baseline.
                        canvas.scale(1, 0.5f+tmpProgress*0.5f, startX, bottomY + fontDescent);
                    }
                } else {
                    float currentWidth = paint.measureText(currentDrawChar, 0, currentDrawChar.length);
                    // The row index is offset by one because row 0 is the lead-in. Columns 0 and 1
                    // both mark the character's centre: one from the accumulated widths, one from
                    // the drawn startX.
                    points[totalIndex+1][0]= totalX+currentWidth/2f+ totalStartX;
                    points[totalIndex+1][1]=startX+currentWidth/2f;
                    points[totalIndex+1][2]=bottomY - fontAscent;
                    // Characters held longer than 500 ms lift their control point by shiftY.
                    points[totalIndex+1][3]=bottomY - fontAscent - baseControlYOffset-shiftY;
                    if (isPreviewInCurrent) {
                        // The previous, playing character's note is placed only now, once this
                        // width is known. tmpTotalX is that character's left edge, and the note
                        // moves from its centre toward this character's centre by the saved
                        // fraction. Example: widths 40 and 60, spacing 0, fraction 0.5 put it
                        // 0.5*(20+30) = 25 px right of the previous centre.
                        float tmpTotalX = totalStartX + (totalX - isPreviewInCurrentWidth-paint.getLetterSpacing());
                        currentProgressX = tmpTotalX +isPreviewInCurrentWidth*0.5f+isPreviewInCurrentPercent*(isPreviewInCurrentWidth*0.5f+currentWidth*0.5f+paint.getLetterSpacing());
                        isPreviewInCurrent = false;
                    }
                    if (currentLetter) {
                        isPreviewInCurrent = true;
                        isPreviewInCurrentWidth = currentWidth;
                        isPreviewInCurrentPercent=tmpProgress;
                        if (isFinalIndex) {
                            // The last character has no successor, so the note slides from its
                            // centre up to defaultLastWidth*zoom to the right. At zoom 1 and
                            // fraction 0.5 that is 50 px.
                            currentProgressX = totalStartX + totalX + currentWidth * 0.5f + defaultLastWidth * zoom *tmpProgress;
                        }
                        canvas.scale(1, 0.5f+tmpProgress*0.5f, startX, bottomY + fontDescent);
                        currentPress = true;
                    }
                    // Advanced only after the row is written, so column 0 above uses this
                    // character's left edge.
                    totalX += currentWidth + paint.getLetterSpacing();
                }
            }
        }
    }

    @Override
    protected void drawSentenceCurrentEnd(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, List<MeasureInfo.LineMeasureInfo> displayLineMeasureInfoList, long progress, float displayRate, float zoom, TextStyleBean styleBean) {

    }
    /**
     *按字的时长计算音符控制点额外的Y偏移*/
    private float getExtraYoffset(ChildLyricText childLyricText){
        float result=0;
        // Durations up to 500 ms give 0. Longer ones give duration/500 times baseControlYOffset,
        // which is more than one times it, so the clamp always returns baseControlYOffset. For
        // example, 800 ms gives 1.6*base, clamped to base.
        if (childLyricText!=null&&(childLyricText.endTime- childLyricText.startTime)>500){
            float extraTime=(childLyricText.endTime- childLyricText.startTime)*1.0f/500;
            result=extraTime*baseControlYOffset;
            result=Math.max(0,Math.min(baseControlYOffset,result));
        }
        return result;
    }

    @Override
    protected void afterDraw(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, int currentSentenceIndex, int currentIndex, int currentLineIndex, char[] currentDrawChar, long progress, float displayRate,float zoom, TextStyleBean styleBean) {
        if (currentPress) {
            if (pressPaint == null) {
                // The copy keeps the text size and typeface of the paint in use. Removing the
                // shader lets the press colour show as a flat fill.
                pressPaint = new Paint(paint);
                pressPaint.setShader(null);
                pressPaint.setColor(pressColor);
            }
            canvas.drawText(currentDrawChar, 0, currentDrawChar.length, startX, bottomY, pressPaint);
        }
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, int sentenceIndex, int currentIndex, int currentLineIndex, char[] currentDrawChar, long progress, float displayRate,float zoom, TextStyleBean styleBean) {
        return null;
    }
    /**
     *绘制音符
     */
    private void drawNote(Canvas canvas, float currentProgressX, float[][] points ) {
        if (bitmapToDraw == null) return;
        // Progress x of zero or less means beforeDraw has not placed the note yet.
        if (currentProgressX <=0) return;
        PointF anchor=calBezirtPrePoints2(points,currentProgressX);
        if (anchor != null) {
            // Shifts the anchor so the bitmap's bottom centre rests on the curve point.
            anchor.x-= bitmapToDraw.getWidth()/2f;
            anchor.y-=bitmapToDraw.getHeight();
            // Rotation in degrees equals x modulo 360, so the note turns one degree per pixel
            // moved.
            float angle = currentProgressX % 360;
            Matrix m = new Matrix();
            m.postTranslate(anchor.x, anchor.y);
            // Pivot is the bitmap's centre.
            m.postRotate(angle,anchor.x+ bitmapToDraw.getWidth()/2f,anchor.y+ bitmapToDraw.getHeight()/2f);
            canvas.drawBitmap(bitmapToDraw,m,null);
            // Five trailing copies are drawn, each 0.14 bitmap widths further left (7 px apart for
            // a 50 px note), at alpha 130, 90, 60, 40 and 20, with the same angle as the main
            // note. A copy with no row to its right gets a null anchor and is skipped.
            if (isPhantomSwitch){
            Paint PhantomPaint = new Paint();
            float phantomX1=currentProgressX-bitmapToDraw.getWidth()*NOTE_PHANTOM_OFFSET;
            float phantomX2=phantomX1-bitmapToDraw.getWidth()*NOTE_PHANTOM_OFFSET;
            float phantomX3=phantomX2-bitmapToDraw.getWidth()*NOTE_PHANTOM_OFFSET;
            float phantomX4=phantomX3-bitmapToDraw.getWidth()*NOTE_PHANTOM_OFFSET;
            float phantomX5=phantomX4-bitmapToDraw.getWidth()*NOTE_PHANTOM_OFFSET;
            Matrix m1 = new Matrix();
            anchor=calBezirtPrePoints2(points,phantomX1);
            if (anchor!=null) {
                anchor.x -= bitmapToDraw.getWidth() / 2f;
                anchor.y -= bitmapToDraw.getHeight();
                PhantomPaint.setAlpha(130);
                m1.postTranslate(anchor.x, anchor.y);
                m1.postRotate(angle, anchor.x + bitmapToDraw.getWidth() / 2f, anchor.y + bitmapToDraw.getHeight() / 2f);
                canvas.drawBitmap(bitmapToDraw, m1, PhantomPaint);
            }
            anchor=calBezirtPrePoints2(points,phantomX2);
            if (anchor!=null) {
                anchor.x -= bitmapToDraw.getWidth() / 2f;
                anchor.y -= bitmapToDraw.getHeight();
                PhantomPaint.setAlpha(90);
                m1.reset();
                m1.postTranslate(anchor.x, anchor.y);
                m1.postRotate(angle, anchor.x + bitmapToDraw.getWidth() / 2f, anchor.y + bitmapToDraw.getHeight() / 2f);
                canvas.drawBitmap(bitmapToDraw, m1, PhantomPaint);
            }
            anchor=calBezirtPrePoints2(points,phantomX3);
            if (anchor!=null) {
                anchor.x -= bitmapToDraw.getWidth() / 2f;
                anchor.y -= bitmapToDraw.getHeight();
                PhantomPaint.setAlpha(60);
                m1.reset();
                m1.postTranslate(anchor.x, anchor.y);
                m1.postRotate(angle, anchor.x + bitmapToDraw.getWidth() / 2f, anchor.y + bitmapToDraw.getHeight() / 2f);
                canvas.drawBitmap(bitmapToDraw, m1, PhantomPaint);
            }
            anchor=calBezirtPrePoints2(points,phantomX4);
            if (anchor!=null) {
                anchor.x -= bitmapToDraw.getWidth() / 2f;
                anchor.y -= bitmapToDraw.getHeight();
                PhantomPaint.setAlpha(40);
                m1.reset();
                m1.postTranslate(anchor.x, anchor.y);
                m1.postRotate(angle, anchor.x + bitmapToDraw.getWidth() / 2f, anchor.y + bitmapToDraw.getHeight() / 2f);
                canvas.drawBitmap(bitmapToDraw, m1, PhantomPaint);
            }
            anchor=calBezirtPrePoints2(points,phantomX5);
            if (anchor!=null) {
                anchor.x -= bitmapToDraw.getWidth() / 2f;
                anchor.y -= bitmapToDraw.getHeight();
                PhantomPaint.setAlpha(20);
                m1.reset();
                m1.postTranslate(anchor.x, anchor.y);
                m1.postRotate(angle, anchor.x + bitmapToDraw.getWidth() / 2f, anchor.y + bitmapToDraw.getHeight() / 2f);
                canvas.drawBitmap(bitmapToDraw, m1, PhantomPaint);
              }
            }
        }
    }
    /**
     * Finds the first row c whose column 0 exceeds progressX and evaluates MathUtils.calBezier for
     * rows c-1 and c. The start point is row c-1's drawn x and text-top y, the end point is row
     * c's drawn x and text-top y, and the control point lies halfway in x at row c-1's control y.
     * Returns null when progressX is at or past every row.
     */
    private PointF calBezirtPrePoints2( float points[][], float progressX) {
        PointF previousPointF = new PointF();
        PointF nextPointF = new PointF();
        PointF controlPointF = new PointF();
        float x2 = 0;
        float percent = 0;
        boolean hasTarget = false;
        for (int c = 1; c < points.length; c++) {
            float x = points[c][0];
            float y = points[c][1];
            float x3 = points[c - 1][1];
            float x4 = points[c - 1][0];
            float y2 = points[c][2];
            // When the previous row is the lead-in, its y is replaced by this row's text top, so
            // the first arc starts level with the text.
            float y3 = c - 1 > 0 ? points[c - 1][2] : y2;
            float y4 = points[c][3];
            if (progressX < x) {
                hasTarget = true;
                x2 = points[c - 1][3];
                previousPointF.set(x3, y3);
                nextPointF.set(y, y2);
                float maxY = Math.max(y, x3);
                float minY = Math.min(y, x3);
                controlPointF.set((maxY - minY) / 2 + minY, x2);
                // Percent is measured on column 0, while the curve endpoints use column 1. For
                // example, rows at 100 and 140 with progressX 120 give 0.5.
                percent = (progressX - x4) / (x - x4);
                break;
            }
        }
        return hasTarget ? MathUtils.calBezier(percent, previousPointF, controlPointF, nextPointF) : null;
    }
}
