/*
 * Animates each word of a sentence in timed phases and, on every call, also places the word on a
 * turning cylinder that carries the text to the right. beforeDrawWithTimeline compares the word's
 * overall index with the index of the word now in progress. Words after it fade in after a 50 ms
 * per-word delay. The in-progress word pulses in size beside a spinning flower. Earlier words are
 * reported finished with no extra drawing. drawSpherical then pushes the word back in depth
 * through a Camera onto a cylinder sized from the canvas width, and drawPoints repeats that
 * mapping for a fading trail of dots. onDraw must run before the word drawing in each frame, since
 * it stores the rect this mapping reads, and word 0 must be drawn first because it records the
 * start position and start time that every word shares.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

public class DrawLeftTransRightOutSingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    /**
     * Text scale copied from onDraw on each frame; it stays 1.0 until the first onDraw.
     */
    private float textScale = 1.0f;

    private static final float TEXT_PROGRESS_MAX_SCALE = 1.0f; //字体进度最大的放大尺寸

    private Paint specialPaint; //异常字符的 paint
    private Paint maskPaint;
    private Bitmap flower;
    private Bitmap heart;
    private Matrix matrix;
    private Camera camera;

    private ICoordAlgorithm particleAlgorithm; //爱心算法
    private ICoordAlgorithm particleSmall;
    private ICoordAlgorithm particleTop;  //顶点位置

    /**
     * Set by onDraw on each frame; while it is null, drawSpherical draws nothing, and its centre
     * is the pivot for the cylinder projection.
     */
    private RectF drawRect;
    /**圆柱体底面半径*/
    private float CAMERARADIUS=0;

    private static final long TEXT_TRANSLATE_IN_STEP_MILL = 50; //文字逐行断点切入动画
    private static final long TEXT_TRANSLATE_IN_MILL = 600;  //文字逐行滑入动画时长
    private static final long TEXT_TRANSLATE_RIGHT_ROTATE_MILL = 500; //当前逐行进入动画时长
    private static final float TEXT_TRANSLATE_RIGHT_ROTATE = 30f; //当前逐行进入动画最大角度，最终回到0

    private static final float DIRECTION_OFFSET = 0; //文字转一圈进行的偏移量

    /**转换方向带的总长度（底面周长）*/
    private float TOTAL_TRANSRIGHT_DISTANCE = 0;
    /**顺着转换方向全段的总时长*/
    private long TOTAL_TRANSRIGHT_DURATION = 0;
    /**
     * Trail slots across the whole rotation; the trail shows at most MAX_POINTS - 1 dots because
     * its loop stops before slot 0.
     */
    private static final int MAX_POINTS = 20;

    /**第一个字的位置*/
    private float firstDrawLocation;

    /**第一个字的开始绘制时间点 */
    private long firstDrawStartMill;

    /**
     * Nothing is drawn after a word; every effect in this class is drawn from
     * beforeDrawWithTimeline.
     */
    @Override
    protected void afterDraw(Canvas canvas, float xPos, float yPos, Paint paint, T sentenceText, MeasureInfo measureInfo,
                             MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalWordIndex, int wordIndexInLine, char[] drawChars,
                             long currentInProgress) {
    }
    /**
     * Returns true once the word's own phase is over: a later word after its 600 ms fade, the
     * in-progress word once its progress scale leaves 0..1, and an earlier word at once. The
     * cylinder pass runs after the phase drawing whatever the result, so while a phase runs the
     * word is drawn both flat and on the cylinder.
     */
    @Override
    protected boolean beforeDrawWithTimeline(Canvas canvas, float xPos,
                                             float yPos,
                                             Paint paint,
                                             T sentenceText,
                                             MeasureInfo measureInfo,
                                             MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                             int lineIndex,int totalWordIndex,int wordIndexInLine, char[] drawChars,long currentInProgress,boolean isHorizontal,
                                             PointF currentInProgressPoint,int inProgressWordCharIndex,float inProgressWordCharScale, long currentInProgressWordTime) {
        boolean textWordIndexInProgressReturn=false;
        if (totalWordIndex>inProgressWordCharIndex){
            textWordIndexInProgressReturn = afterCurrentEffect(canvas,sentenceText,drawChars,paint,currentInProgress,totalWordIndex,xPos,yPos);
        }else if (totalWordIndex==inProgressWordCharIndex){
            textWordIndexInProgressReturn = inCurrentEffect(canvas,currentInProgressWordTime,inProgressWordCharScale,currentInProgress,xPos,yPos,drawChars,paint);
        }else {
            textWordIndexInProgressReturn=true;
        }
        drawSpherical(canvas,  paint,  drawChars,  currentInProgress,  sentenceText, totalWordIndex,xPos,yPos, currentInProgressWordTime);

        return textWordIndexInProgressReturn;

    }

    /**
     *
     * @param canvas
     * @param currentInProgress
     * @param xPos
     * @param yPos
     * @param totalWordIndex
     * @param inProgressWordCharIndex
     * @param currentInProgressWordTime 当前入场动画执行的时间
     */
    private void drawParticle(Canvas canvas,long currentInProgress,  float xPos,
                              float yPos,int totalWordIndex,int inProgressWordCharIndex, long currentInProgressWordTime) {
        if (!BitmapUtil.isBitmapEnable(heart) || particleAlgorithm ==null || particleSmall ==null ||particleTop==null){
            return;
        }
        if (totalWordIndex<=inProgressWordCharIndex) {
            Interpolator bezierInterpolator = new OvershootInterpolator();

            for (int i = 0; i < particleAlgorithm.getAlgorithmSize(); i++) {
                long particleStartStartMill = i * 100 + currentInProgressWordTime;
                if (currentInProgress < particleStartStartMill) {//未开始动画
                } else {
                    maskPaint.setAlpha(255);
                    PointF pointF = particleAlgorithm.calCoordinate(i, xPos, yPos, xPos, yPos, currentInProgress, i, textScale);
                    float percent_start = MathUtils.calPercent(
                            currentInProgress, particleStartStartMill, particleStartStartMill + 500, false);
                    float percent_fade = MathUtils.calPercent(currentInProgress, particleStartStartMill + 500 + 1000, particleStartStartMill + 500 + 1000 + 300, false);
                    if (percent_start > 0 && percent_start < 1.f) {
                        PointF bezierPoint = MathUtils.calBezier(bezierInterpolator.getInterpolation(percent_start), xPos, yPos

                                , MathUtils.centerOfTwo(xPos, pointF.x), MathUtils.centerOfTwo(yPos, pointF.y), pointF.x, pointF.y);

                        canvas.drawCircle(bezierPoint.x, bezierPoint.y, 10, maskPaint);
                    } else if (percent_fade > 0 && percent_fade < 1.f) {
                        int alpha = (int) ((1 - percent_fade) * 255);
                        maskPaint.setAlpha(alpha);
                        canvas.drawCircle(pointF.x, pointF.y, 10, maskPaint);
                    } else if (percent_start >= 1.f && percent_fade <= 0) {
                        canvas.drawCircle(pointF.x, pointF.y, 10, maskPaint);
                    }
                }

            }
            for (int i = 0; i < particleSmall.getAlgorithmSize(); i++) {
                long particleStartMill = i * 200 + currentInProgressWordTime;
                if (currentInProgress < particleStartMill) {//未开始动画
                } else {
                    maskPaint.setAlpha(255);
                    PointF pointF = particleSmall.calCoordinate(i, xPos, yPos, xPos, yPos, currentInProgress, i, textScale);
                    float percent_start = MathUtils.calPercent(
                            currentInProgress, particleStartMill, particleStartMill + 300, false);
                    float percent_fade = MathUtils.calPercent(currentInProgress, particleStartMill + 800, particleStartMill + 800 + 400, false);
                    if (percent_start > 0 && percent_start < 1.f) {
                        PointF bezierPoint = MathUtils.calBezier(bezierInterpolator.getInterpolation(percent_start), xPos, yPos

                                , MathUtils.centerOfTwo(xPos, pointF.x), MathUtils.centerOfTwo(yPos, pointF.y), pointF.x, pointF.y);

                        canvas.drawCircle(bezierPoint.x, bezierPoint.y, 4 * textScale, maskPaint);
                    } else if (percent_fade > 0 && percent_fade < 1.f) {
                        int alpha = (int) ((1 - percent_fade) * 255);
                        maskPaint.setAlpha(alpha);
                        canvas.drawCircle(pointF.x, pointF.y, 4 * textScale, maskPaint);
                    } else if (percent_start >= 1.f && percent_fade <= 0) {
                        canvas.drawCircle(pointF.x, pointF.y, 4 * textScale, maskPaint);
                    }
                }

            }
        }
        Interpolator glintInterpolator = new AccelerateInterpolator();

        for (int i = 0; i < particleTop.getAlgorithmSize(); i++) {
            long particleStartStartMill = i * 150+currentInProgressWordTime;
            if (currentInProgress<particleStartStartMill){//未开始动画
            }else {
                maskPaint.setAlpha(255);
                PointF  pointF = particleTop.calCoordinate(i, drawRect.centerX(), drawRect.top, drawRect.centerX(), drawRect.top, currentInProgress, i, textScale);
                float percent_start = MathUtils.calPercent(
                        currentInProgress, particleStartStartMill, particleStartStartMill + 200, false);
                float percent_fade = MathUtils.calPercent(currentInProgress, particleStartStartMill + 200 , particleStartStartMill + 200+1000, false);
                if (percent_start > 0 && percent_start < 1.f) {
                    PointF bezierPoint = MathUtils.calBezier(glintInterpolator.getInterpolation(percent_start), drawRect.centerX(), drawRect.top

                            , MathUtils.centerOfTwo(xPos, pointF.x), MathUtils.centerOfTwo(yPos, pointF.y), pointF.x, pointF.y);

                    canvas.drawCircle(bezierPoint.x, bezierPoint.y, 10*textScale, maskPaint);
                } else if (percent_fade > 0 && percent_fade < 1.f) {
                    int alpha = (int) ((1 - percent_fade) * 255);
                    maskPaint.setAlpha(alpha);
                    canvas.drawCircle(pointF.x, pointF.y, 10*textScale, maskPaint);
                }
            }

        }
    }

    /**
     * 当前成为inProgress的字符动画
     * @param canvas
     * @param currentInprogress
     * @param currentInProgressPercent
     * @param currentTime 当前绝对时间
     * @param xPos
     * @param yPos
     * @param drawChars
     * @param paint
     * @return true 代表这动画结束   false 代表动画进行中
     */
    private boolean inCurrentEffect(Canvas canvas,long currentInprogress,float currentInProgressPercent,
                                    long currentTime,
                                    float xPos,
                                    float yPos,
                                    char[] drawChars,
                                    Paint paint){
        boolean textWordIndexInProgressReturn = false;
        // Outside 0..1 this word is not animating, so nothing is drawn here and it is reported
        // finished.
        if (currentInProgressPercent<0.f ||currentInProgressPercent>1.f){
            textWordIndexInProgressReturn = true;
        }else {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float ascent = Math.abs(fontMetrics.ascent);
            float descent = Math.abs(fontMetrics.descent);
            float textWidth = paint.measureText(drawChars, 0, drawChars.length);
            float textHeight = ascent + descent;

            canvas.save();
            // The angle grows one degree per 10 ms of absolute time, one turn every 3.6 s; the
            // pivot is the word's right edge, slid from the ascent line down by textHeight times
            // the progress, and the flower is centred on that same point.
            canvas.rotate(currentTime / 10.0f % 360, xPos + textWidth, yPos - ascent+ textHeight * currentInProgressPercent);
            canvas.drawBitmap(flower, xPos + textWidth - flower.getWidth() / 2.0f, yPos - ascent+ textHeight * currentInProgressPercent - flower.getHeight() / 2.0f,null);
            canvas.restore();
            float percent = currentInProgressPercent;
            Interpolator interpolator = new AccelerateDecelerateInterpolator();   //加速减速
            // The eased progress is folded into a triangle that rises from 0 to 1 at the midpoint
            // and falls back to 0, e.g. eased 0.25 gives 0.5 and eased 0.75 also gives 0.5.
            float i = interpolator.getInterpolation(percent);
            if (i < 0.5f) {
                percent = i;
            } else {
                percent = 1 - i;
            }
            percent /= 0.5f;

            // The scale runs 1 → 2 → 1 about the word's centre and peaks at twice the size when
            // the eased progress is 0.5.
            float scale = 1f + 1f * (percent);
            canvas.save();
            canvas.scale(scale, scale,xPos + textWidth/2, yPos - ascent + textHeight / 2);

            // A white copy at 0.9 of the text size is centred on the word's width and drawn first,
            // so the shadow and the main text paint over it inside the same scaled state.
            if (specialPaint != null) {
                specialPaint.setTextSize(paint.getTextSize()*0.9f);
                specialPaint.setColor(Color.WHITE);
                specialPaint.setTypeface(paint.getTypeface());
                canvas.drawText(drawChars, 0, drawChars.length,xPos+textWidth/2 -  specialPaint.measureText(drawChars, 0, drawChars.length)/2, yPos, specialPaint);
            }
            if (getShadowPaint() != null) {
                canvas.drawText(drawChars, 0, drawChars.length, xPos, yPos, getShadowPaint());
            }
            canvas.drawText(drawChars, 0, drawChars.length, xPos, yPos, paint);
            canvas.restore();
        }
        return textWordIndexInProgressReturn;
    }

    /**
     *
     * @param canvas
     * @param sentenceText
     * @param drawChars
     * @param paint
     * @param currentTime 当前的绝对时间
     * @param totalWordIndex 当前是一整段文字的第几个
     * @param xPos
     * @param yPos
     * @return false 代表动画没结束  true代表显示已经做完
     */
    private boolean afterCurrentEffect(Canvas canvas,T sentenceText,char[] drawChars,Paint paint,
                                       long currentTime,
                                       int totalWordIndex
            ,float xPos
            ,float yPos){
        //每个字间隔50ms,转场动画时长 600ms  ！！！
        float percent = 1.0F*(currentTime-(totalWordIndex*TEXT_TRANSLATE_IN_STEP_MILL+sentenceText.getStartTime()))/TEXT_TRANSLATE_IN_MILL;
        // The percent above is the time since this word's staggered start (startTime + index·50
        // ms) over 600 ms, e.g. word 3, start 1000 and now 1450 give 300/600 = 0.5.
        boolean textWordIndexInProgressReturn = false;
        // Mid-fade, the word is drawn in an offscreen layer at alpha 255·percent (0.5 gives 127)
        // and is still reported unfinished.
        if (percent<1.f&&percent>0){
            int a = (int) (255*percent);
            if (a<255) {
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), a);
            }
            if (getShadowPaint()!=null){
                canvas.drawText(drawChars, 0, drawChars.length, xPos, yPos, getShadowPaint());
            }
            canvas.drawText(drawChars, 0, drawChars.length, xPos, yPos, paint);
            if (a<255) {
                canvas.restore();
            }
            textWordIndexInProgressReturn=false;
        }else if (percent>=1.f){
            textWordIndexInProgressReturn=true;
        }
        return textWordIndexInProgressReturn;
    }

    /**
     * Places the word on a cylinder that turns at a steady pixel rate from the first word's start
     * time until the sentence's end time, then draws a trail of earlier positions. The radius, arc
     * length and duration fields are rewritten on every call, and drawPoints reads them.
     */
    private void drawSpherical(Canvas canvas, Paint paint, char[] drawChars, long currentInProgress, final SentenceText sentenceText, int totalWordIndex, float xPos,
                               float yPos, final long currentInProgressWordTime) {

        // Word 0 fixes the shared origin: its x position marks arc distance zero and its
        // in-progress time marks when rotation begins; both stay in fields for later words and
        // later frames.
        if (totalWordIndex == 0) {
            firstDrawLocation = xPos;
            firstDrawStartMill = currentInProgressWordTime;
        }

        // Nothing is drawn before rotation begins, or while camera, matrix or drawRect is missing.
        if (camera != null && matrix != null && drawRect != null && currentInProgress >= firstDrawStartMill) {

            //放大圆周距离，均匀转换
            CAMERARADIUS = canvas.getWidth() * 0.6f;
            // The arc covered over the whole sentence is 35% of the circumference, e.g. width 1000
            // gives radius 600 and 2π·600·0.35 ≈ 1319.5 px.
            TOTAL_TRANSRIGHT_DISTANCE = (float) (CAMERARADIUS * Math.PI * 2) * 0.35f;//底面周长

            //依赖 TOTAL_DISTANCE,根据方向，控制时长，均匀滚动
            TOTAL_TRANSRIGHT_DURATION = sentenceText.getEndTime()-firstDrawStartMill;

            // Travel grows linearly from 0 at the start to the full arc at the end time as
            // elapsed·distance/duration, e.g. 2000 of 4000 ms gives ≈ 659.7 px; time before the
            // start is clamped to 0.
            long currentTimeMill = currentInProgress - firstDrawStartMill;
            currentTimeMill = Math.max(currentTimeMill, 0);

            float currentTransPx = currentTimeMill / (TOTAL_TRANSRIGHT_DURATION / TOTAL_TRANSRIGHT_DISTANCE);

            // Share of the sentence's rotation time that has passed; it sets how many trail dots
            // show.
            float percent = 1.0f*(currentInProgress -firstDrawStartMill)/(sentenceText.getEndTime()-firstDrawStartMill);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float ascent = Math.abs(fontMetrics.ascent);
            float descent = Math.abs(fontMetrics.descent);
            float textHeight = ascent + descent;
            float textWidth = paint.measureText(drawChars, 0, drawChars.length);

            //根据距离计算旋转的角度，避免文字变形
            double theta = (xPos - firstDrawLocation - currentTransPx) / CAMERARADIUS;

            // The word's arc distance from word 0, minus the travel so far, becomes an angle; sin
            // gives the on-screen offset and 1 − cos gives the depth push, e.g. a word 120 px
            // right of word 0 at the start gives θ = 0.2, x ≈ 119.2, zOffset ≈ 12.0.
            float x = (float) ((CAMERARADIUS * Math.sin(theta)));
            //zOffset => z轴方向需要平移的距离，避免文字变形
            float zOffset = (float) (CAMERARADIUS * (1 - Math.cos(theta)));
            float currentX = x;

            //cameraRestore => restore不能调用的情况下，还原摄像头初始状态
            float cameraRestoreX = drawRect.centerX();
            // The word is drawn at centerX − x, so a word further right in the layout lands
            // further left; while |θ| stays under π/2, θ falls as travel grows and each word
            // slides right.
            float cameraRestoreY = drawRect.centerY() * 1.0f;

            // The camera is saved and restored around the z translation, so only this word's depth
            // reaches the matrix and the next call starts from the same camera state.
            camera.save();
            camera.translate(0, 0, zOffset);
            camera.getMatrix(matrix);
            camera.restore();

            //强行还原摄像头
            matrix.preTranslate(-(cameraRestoreX - currentX), -cameraRestoreY);
            // The pre/post translation pair moves the projection's origin to the word's draw x and
            // the rect's vertical centre, so the depth shrinks the word toward its own spot
            // instead of toward the canvas origin.
            matrix.postTranslate(cameraRestoreX - currentX, cameraRestoreY);

            float rotatePercent = 1.0f * (currentInProgress - firstDrawStartMill) / TEXT_TRANSLATE_RIGHT_ROTATE_MILL;
            // For the first 500 ms after rotation begins, the word fades from alpha 55 to 255 and
            // swings from 30° back to 0 about its centre, e.g. 250 ms gives alpha 155 and 15°.
            if (rotatePercent >= 0 && rotatePercent < 1) {
                int alpha = (int) (55 + rotatePercent * 200);
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha);

                float degree = (1 - rotatePercent) * TEXT_TRANSLATE_RIGHT_ROTATE;
                canvas.rotate(degree, cameraRestoreX - currentX + textWidth / 2, yPos - ascent + textHeight / 2);
            } else {
                // A plain save keeps the single restore below balanced in both branches.
                canvas.save();
            }

            canvas.concat(matrix);

            if (getShadowPaint() != null) {
                canvas.drawText(drawChars, 0, drawChars.length, (cameraRestoreX - currentX), yPos, getShadowPaint());
            }
            canvas.drawText(drawChars, 0, drawChars.length, (cameraRestoreX - currentX), yPos, paint);
            canvas.restore();

            // 拖尾粒子效果
            int startIndex = (int) (percent * MAX_POINTS);
            // startIndex counts the twentieths of the rotation time that have passed, so dots
            // appear only after the first twentieth.
            if (startIndex > 0) {
                long durationPerPoint = TOTAL_TRANSRIGHT_DURATION / MAX_POINTS;
                // A copy of the text paint takes the dot alpha, so the caller's paint keeps its
                // own alpha.
                Paint pointPaint = new Paint(paint);
                int alpha;
                // Walking down from slot 19, the loop stops at 20 − startIndex, so it draws
                // startIndex − 1 dots, each one durationPerPoint further back in time and 10 alpha
                // fainter, e.g. percent 0.3 gives slots 19..15 at alphas 245..205.
                for (int i = MAX_POINTS - 1; i > 0; i--) {
                    if (i <= MAX_POINTS - startIndex) {
                        break;
                    }

                    float alphaPercent = 1.0f * i / MAX_POINTS;
                    alpha = (int) (55 + alphaPercent * 200);
                    pointPaint.setAlpha(alpha);
                    drawPoints(canvas, currentInProgress - (MAX_POINTS - i) * durationPerPoint, sentenceText, xPos, yPos - ascent + textHeight / 2, pointPaint);
                }
            }

        }
    }

    /**
     * Repeats drawSpherical's cylinder mapping for an earlier time and draws a 5 px dot at the
     * word's vertical centre instead of text; it reads the radius, distance and duration fields
     * that drawSpherical has just set, and it gets no fade or swing.
     */
    private void drawPoints(Canvas canvas, long currentInProgress, final SentenceText sentenceText, float xPos,
            float yPos, Paint paint) {
        long currentTimeMill = currentInProgress - firstDrawStartMill;
        currentTimeMill = Math.max(currentTimeMill, 0);

        float currentTransPx = currentTimeMill / (TOTAL_TRANSRIGHT_DURATION / TOTAL_TRANSRIGHT_DISTANCE);

        //根据距离计算旋转的角度，避免文字变形
        double theta = (xPos - firstDrawLocation - currentTransPx) / CAMERARADIUS;

        float x = (float) ((CAMERARADIUS * Math.sin(theta)));
        //zOffset => z轴方向需要平移的距离，避免文字变形
        float zOffset = (float) (CAMERARADIUS * (1 - Math.cos(theta)));
        float currentX = x;
        float currentY = yPos;

        //cameraRestore => restore不能调用的情况下，还原摄像头初始状态
        float cameraRestoreX = drawRect.centerX();
        float cameraRestoreY = drawRect.centerY() * 1.0f;

        camera.save();
        camera.translate(0, 0, zOffset);
        camera.getMatrix(matrix);
        camera.restore();

        //强行还原摄像头
        matrix.preTranslate(-(cameraRestoreX - currentX), -cameraRestoreY);
        matrix.postTranslate(cameraRestoreX - currentX, cameraRestoreY);

        canvas.save();
        canvas.concat(matrix);

        canvas.drawCircle(cameraRestoreX - currentX, currentY, 5, paint);
        canvas.restore();
    }

    /**
     * Stores shared drawing objects that later draws change in place: the matrix is overwritten
     * per word, and specialPaint and maskPaint have their size, colour or alpha reset.
     */
    public DrawLeftTransRightOutSingleWordOnce(Decotator<T> decorator,Paint shadowPaint,
                                               Bitmap flower,
                                               Bitmap heart,
                                               Camera camera,Matrix matrix,Paint specialPaint,Paint maskPaint,ICoordAlgorithm particleAlgorithm,ICoordAlgorithm particleSmall,ICoordAlgorithm particleTop) {
        super(decorator,shadowPaint);
        this.flower = flower;
        this.heart = heart;
        this.camera = camera;
        this.matrix = matrix;
        this.specialPaint = specialPaint;
        this.maskPaint = maskPaint;
        this.particleAlgorithm = particleAlgorithm;
        this.particleSmall = particleSmall;
        this.particleTop = particleTop;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float xPos, float yPos, Paint paint, T sentenceText, MeasureInfo measureInfo,
                                            MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalWordIndex, int wordIndexInLine, char[] drawChars,
                                            long currentInProgress){
        return null;
    }

    /**
     * Stores the rect and text scale before super.onDraw, so drawSpherical and drawPoints read the
     * current frame's values.
     */
    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF drawRect, T sentenceText, TextStyleBean textStyleBean, MeasureInfo measureInfo, long currentInProgress, float scale, float textScale, float degree, PointF centerPoint, boolean vertical) {
        this.drawRect = drawRect;
        this.textScale= textScale;
        super.onDraw(canvas, paint, drawRect, sentenceText, textStyleBean, measureInfo, currentInProgress, scale, textScale, degree, centerPoint, vertical);
    }
}
