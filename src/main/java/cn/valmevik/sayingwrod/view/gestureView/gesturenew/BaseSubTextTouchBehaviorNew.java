/*
 * Measures and draws timed subtitle sentences on an Android Canvas in four layouts: one line, a
 * two-line pair, a window of several sentences, and vertical columns. Each draw method first
 * measures the text into one shared MeasureInfo and builds a padded box around degreePoint. It
 * then calls applyEffect, which resets the nine effect slots, fills them from the barrage, entry,
 * exit or loop animation active at currentTime, and pushes a layer and a matrix onto the canvas. A
 * chain of decorators paints the sentence, and applyEffectDone restores the canvas and returns the
 * shared rectF. applyEffect and applyEffectDone must run as a pair, and the MeasureInfo, rectF and
 * matrices are reused, so every result is valid only until the next draw.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.BarrageEnum;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.CommDrawDoubleSingleOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawSingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.MultiMiddleCommomDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited sentenceTexts list for two-line pairing and for multi-sentence windows.
 * The current sentence's position in that list, found with indexOf, decides which neighbours are
 * measured alongside it.
 */
public abstract class BaseSubTextTouchBehaviorNew<T extends SentenceText> extends BaseTextTouchBehaviorNew<T> {
    /**
     * Used as the split pattern for TextUtils.split, which treats it as a regex, and in replaceAll
     * in measureSingleWidth. A newline has no special regex meaning, so both uses match the plain
     * character.
     */
    public static final String LINE_SPLIT_CHAR = "\n";
    // 0:水平平移 1:垂直平移 2:缩放 3:透明度 4:旋转角度 6,7:旋转中心偏移 8:是否叠加camera矩阵
    float[] matrixFloat = new float[]{0f, 0f, 1f, 255f, 0f, 0f, 0f, 0f, 0f};
    /**
     * Padded box of the current sentence. applyEffect overwrites it every frame, the animations
     * read its size, and applyEffectDone scales this same instance and returns it, so callers
     * share it until the next draw.
     */
    protected RectF rectF = new RectF();
    /**
     * Rebuilt on every frame: resetMatrix clears it, and applyEffect then pre-concatenates the
     * translate, scale and rotate taken from matrixFloat.
     */
    protected Matrix matrix = new Matrix();
    /**
     * Filled only by the mirror loop, and concatenated only when matrixFloat[8] is 1 in that same
     * frame. resetMatrix sets that slot back to 0 each frame, so a previous frame's camera
     * rotation is never applied.
     */
    protected Matrix cameraMatrix = new Matrix();
    /**
     * The single shared result object. getMeasureInfo creates it lazily, and every measuring
     * method resets and refills it, so a returned MeasureInfo is overwritten by the next
     * measurement.
     */
    private MeasureInfo measureInfo;
    /**
     * Easing curve for the anim_loop_5 swing.
     */
    private Interpolator interpolator;

    /**
     * Created lazily by the mirror loop and dropped by destory.
     */
    private Camera camera;

    /**
     * Draws the current sentence together with its neighbour as two lines. getLineCount is called
     * with card timing and pairing on, and the box is centred on degreePoint. For example, a
     * measured size of 800 by 120, horizontal padding 20, vertical padding 10 and a point at (540,
     * 960) give a box from 120 to 960 across and from 890 to 1030 down. Mask, background, paired
     * text and the optional indicator decorator each wrap the previous one before the outermost
     * onDraw runs.
     */
    @Override
    public RectF drawDoubleLines(android.graphics.Canvas canvas, T sentenceText, android.graphics.PointF degreePoint, float rate, float textScale, float degree, long currentTime, long total, boolean isGifExport) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint paint = getSubPaint(sentenceText, drawWidth, textScale);
        MeasureInfo measureInfo = getLineCount(sentenceText, drawWidth, paint, false, true, true, textScale);
        float left = degreePoint.x - measureInfo.drawWidth / 2.0f - getHorizantolPadding(textScale);
        float top = degreePoint.y - measureInfo.drawHeight / 2.0f - getVerticalPadding(textScale);
        float right = degreePoint.x + measureInfo.drawWidth / 2.0f + getHorizantolPadding(textScale);
        float bottom = degreePoint.y + measureInfo.drawHeight / 2.0f + getVerticalPadding(textScale);
        // This must run before the decorators so that they paint inside the saved layer under the
        // animated matrix; applyEffectDone below pops both.
        applyEffect(left, top, right, bottom, sentenceText, currentTime, canvas, degreePoint, rate, degree);
        Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
        decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));
        decotator = new CommDrawDoubleSingleOnce<>(decotator, applyLuminousPaint(textScale, getShadowPaint(sentenceText, drawWidth, textScale), currentTime));
        // The indicator decorator is wrapped on only when isShowIndicator() is true, and it
        // receives a count that getPointCount derives from currentTime.
        if (isShowIndicator()) {
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(currentTime), getTextStyle().getIndicatorBean());
        }
        decotator.onDraw(canvas, paint, rectF, sentenceText, getTextStyle(), measureInfo, currentTime, rate, textScale, degree, degreePoint, false);
        return applyEffectDone(canvas, rate);
    }

    /**
     * Draws a window of getMultiLines() sentences, starting at the current one because
     * MultiFocus.TOP is passed. getMultiLineCount measures each sentence with that sentence's own
     * paint; the paint built here is passed on but used only by the decorators. The box, the
     * effect and the chain order follow drawDoubleLines, with MultiMiddleCommomDecorator painting
     * the sentences.
     */
    @Override
    public RectF drawMultiLines(android.graphics.Canvas canvas, T sentenceText, android.graphics.PointF degreePoint, float rate, float textScale, float degree, long currentTime, long total, boolean isGifExport) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint paint = getSubPaint(sentenceText, drawWidth, textScale);
        MeasureInfo measureInfo = getMultiLineCount(sentenceText, drawWidth, paint, textScale, getMultiLines(), MultiFocus.TOP);
        float left = degreePoint.x - measureInfo.drawWidth / 2.0f - getHorizantolPadding(textScale);
        float top = degreePoint.y - measureInfo.drawHeight / 2.0f - getVerticalPadding(textScale);
        float right = degreePoint.x + measureInfo.drawWidth / 2.0f + getHorizantolPadding(textScale);
        float bottom = degreePoint.y + measureInfo.drawHeight / 2.0f + getVerticalPadding(textScale);
        applyEffect(left, top, right, bottom, sentenceText, currentTime, canvas, degreePoint, rate, degree);
        Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
        decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));
        decotator = new MultiMiddleCommomDecorator(decotator, applyLuminousPaint(textScale, getShadowPaint(sentenceText, drawWidth, textScale), currentTime));
        if (isShowIndicator()) {
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(currentTime), getTextStyle().getIndicatorBean());
        }
        decotator.onDraw(canvas, paint, rectF, sentenceText, getTextStyle(), measureInfo, currentTime, rate, textScale, degree, degreePoint, false);
        return applyEffectDone(canvas, rate);
    }

    /**
     * Lays the text out in columns. getDrawWidth receives the canvas height, so the length budget
     * runs along the height. The deprecated getLineCount overload measures with vertical set, card
     * timing on and no pairing. Unlike the horizontal paths, the last onDraw argument is true
     * here.
     */
    @Override
    public RectF drawVertical(Canvas canvas, T sentenceText, PointF degreePoint, float rate, float textScale, float degree, long currentTime, long totalTime, boolean isGifExport) {
        float drawHeight = getDrawWidth(canvas.getHeight());
        TextPaint paint = getSubPaint(sentenceText, drawHeight, textScale);
        MeasureInfo measureInfo = getLineCount(sentenceText, drawHeight, paint, true, textScale);
        float left = degreePoint.x - measureInfo.drawWidth / 2.0f - getHorizantolPadding(textScale);
        float top = degreePoint.y - measureInfo.drawHeight / 2.0f - getVerticalPadding(textScale);
        float right = degreePoint.x + measureInfo.drawWidth / 2.0f + getHorizantolPadding(textScale);
        float bottom = degreePoint.y + measureInfo.drawHeight / 2.0f + getVerticalPadding(textScale);
        applyEffect(left, top, right, bottom, sentenceText, currentTime, canvas, degreePoint, rate, degree);
        Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
        decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));
        decotator = new DrawSingleWordOnce<>(decotator, applyLuminousPaint(textScale, getShadowPaint(sentenceText, drawHeight, textScale), currentTime));
        if (isShowIndicator()) {
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(currentTime), getTextStyle().getIndicatorBean());
        }
        decotator.onDraw(canvas, paint, rectF, sentenceText, getTextStyle(), measureInfo, currentTime, rate, textScale, degree, degreePoint, true);
        return applyEffectDone(canvas, rate);
    }


    /**
     * Repeating animation that runs between the entry and exit phases. rate1 is the position
     * inside the current cycle: with start 1000, range 2000 and time 3500, (2500 % 2000) / 2000 =
     * 0.25. rate1 stays in [0, 1), so each staged branch below covers the whole cycle. Results go
     * into matricStyle, except in the mirror case, which sets matrixFloat[8] directly; animCheck
     * passes matrixFloat, so both names refer to the same array.
     */
    private void animLoop(Canvas canvas, RectF rectF, SentenceText sentenceText, float currentTime, float degree, float rate, float[] matricStyle) {
        if (sentenceText != null && currentTime >= sentenceText.getStartTime() && currentTime < sentenceText.getEndTime() && sentenceText.getAnimActionLoop() != null) {
            float animLoopRange = sentenceText.getAnimLoopRange();
            // The lower bound also keeps the modulo and the division below away from a zero range.
            animLoopRange = Math.max(animLoopRange, 100f);//最小保持0.1
            float rate1 = ((currentTime - sentenceText.getStartTime()) * 1.0f % animLoopRange) / (animLoopRange);
            switch (sentenceText.getAnimActionLoop()) {
                // Vertical bounce. The text rises one box height over 0 to 0.4 and falls back by
                // 0.8, then makes a small hop of 0.2 height that peaks at 0.9. At rate1 0.2 the
                // offset is -0.5 times the height, for example -40 for an 80-pixel box; a negative
                // y moves the text up.
                case anim_loop_1:
                    if (rate1 < 0.4f) {
                        matricStyle[1] = -(rate1 / 0.4f) * rectF.height();
                    } else if (rate1 < 0.8f) {
                        matricStyle[1] = -(1.0f - ((rate1 - 0.4f) / 0.4f)) * rectF.height();
                    } else if (rate1 < 0.9f) {
                        float rate2 = 0.2f * (((rate1 - 0.8f) / 0.1f));
                        matricStyle[1] = -rectF.height() * rate2;
                    } else if (rate1 < 1.0f) {
                        float rate2 = 0.2f * (1.0f - ((rate1 - 0.9f) / 0.1f));
                        matricStyle[1] = -rectF.height() * rate2;
                    }
                    break;
                case def:
                    break;
                case anim_loop_5:
                    // Any interpolator that is not a CycleInterpolator, including one stored by an
                    // earlier frame of this branch, is replaced with a new
                    // AccelerateDecelerateInterpolator.
                    if (interpolator == null || !(interpolator instanceof CycleInterpolator)) {
                        interpolator = new AccelerateDecelerateInterpolator();
                    }
                    // The angle swings from -30 to +30 degrees over the first half of the cycle
                    // and back over the second. Subtracting degree cancels the degree that
                    // applyEffect adds, so the swing ignores the caller's rotation. At rate1 0.25
                    // the eased value is 0.5 and the total angle is 0.
                    if (rate1 < 0.5) {
                        matricStyle[4] = 60 * interpolator.getInterpolation(rate1 / 0.5f) - 30 - degree;
                    } else {
                        matricStyle[4] = 60 * (1.0f - interpolator.getInterpolation((rate1 - 0.5f) / 0.5f)) - 30 - degree;
                    }
                    // Pivot offset at 90 degrees. The cosine term comes out within rounding of
                    // zero and truncates to 0, while the sine is 1, so slots 6 and 7 become (0,
                    // -height). The swing therefore pivots one box height above degreePoint; an
                    // 80-pixel box gives (0, -80).
                    double c = this.rectF.height();
                    double b = 90 * Math.PI / 180;
                    double a = (c * Math.cos(b));
                    matricStyle[6] = (int) (a);
                    matricStyle[7] = -((int) (c * Math.sin(b)));
                    break;
                case anim_loop_mirrom:
                    // Spins the text around the vertical axis through the box centre. save and
                    // restore leave the camera itself unrotated between frames. The pre and post
                    // translations move the rotation origin from (0, 0) to the centre of rectF.
                    // Setting slot 8 makes applyEffect concatenate cameraMatrix after the main
                    // matrix.
                    if (camera == null) {
                        camera = new Camera();
                    }
                    float rotateY = rate1 * 360;
                    camera.save();
                    camera.rotateY(rotateY);
                    camera.getMatrix(cameraMatrix);
                    camera.restore();
                    cameraMatrix.preTranslate(-rectF.centerX(), -rectF.centerY());
                    cameraMatrix.postTranslate(rectF.centerX(), rectF.centerY());
                    matrixFloat[8] = 1.0f;
                    break;
                case anim_loop_rotate:
                    // One full turn per cycle, for example 90 degrees at rate1 0.25; applyEffect
                    // adds degree on top.
                    matricStyle[4] = rate1 * 360;
                    break;
                case anim_loop_2:
                    // Scale pulse: from 1 to 2 and back over 0 to 0.7, then a smaller pulse from 1
                    // to 1.2 and back. At rate1 0.175 the scale is 1.5, and applyEffect further
                    // multiplies it by rate.
                    if (rate1 < 0.35f) {
                        matricStyle[2] = (rate1 / 0.35f) * 1.0f + 1.0f;
                    } else if (rate1 < 0.7f) {
                        matricStyle[2] = (1.0f - ((rate1 - 0.35f) / 0.35f)) * 1.0f + 1.0f;
                    } else if (rate1 < 0.85f) {
                        float rateScal = ((rate1 - 0.7f) / 0.15f);
                        matricStyle[2] = rateScal * 0.2f + 1.0f;
                    } else if (rate1 < 1.0f) {
                        float rateScal = (1.0f - ((rate1 - 0.85f) / 0.15f));
                        matricStyle[2] = rateScal * 0.2f + 1.0f;
                    }
                    break;
                case anim_loop_3:
                    // Alpha fades from 0 to 255 and back, replacing the style alpha that
                    // resetMatrix set. At rate1 0.25 the value is 127.5, which applyEffect
                    // truncates to 127.
                    if (rate1 < 0.5f) {
                        matricStyle[3] = ((rate1 * 2) * 255.0f);
                    } else {
                        matricStyle[3] = (255.0f - ((rate1 - 0.5f) * 2 * 255.0f));
                    }
                    break;
            }


        }
    }

    /**
     * Exit phase, covering the last animOutRange before endTime. The actions reuse the entry names
     * but play outward. top_in slides down one box height, left_in slides right one width,
     * right_in slides left and bottom_in slides up. zoom_in shrinks from 1 to 0 and zoom_out grows
     * from 1 to 2. rotate_in unwinds 720 degrees while shrinking, and alpha_in fades from 255 to 0
     * whatever the style alpha. A zero range can never pass the time test, so the division is not
     * reached with a zero divisor.
     */
    private void animOut(RectF rectF, SentenceText sentenceText, float currentTime, float[] matricStyle) {
        if (sentenceText != null && currentTime < sentenceText.getEndTime() && currentTime >= sentenceText.getEndTime() - sentenceText.getAnimOutRange() && sentenceText.getAnimActionOut() != null) {
            // With endTime 5000, a range of 500 and time 4750, rate1 = (4750 - 4500) / 500 = 0.5.
            float rate1 = (currentTime - (sentenceText.getEndTime() - sentenceText.getAnimOutRange())) * 1.0f / (sentenceText.getAnimOutRange());
            switch (sentenceText.getAnimActionOut()) {
                case def:
                    break;
                case top_in:
                    matricStyle[1] = rate1 * rectF.height();
                    break;
                case left_in:
                    matricStyle[0] = rate1 * rectF.width();
                    break;
                case right_in:
                    matricStyle[0] = ((1.0f - rate1) * rectF.width()) - rectF.width();
                    break;
                case bottom_in:
                    matricStyle[1] = (((1.0f - rate1) * rectF.height())) - rectF.height();
                    break;
                case zoom_in:
                    matricStyle[2] = (1.0f - rate1) * 1.0f;
                    break;
                case zoom_out:
                    matricStyle[2] = rate1 * 1.0f + 1.0f;
                    break;
                case rotate_in:
                    matricStyle[4] = (1 - rate1) * 720;
                    matricStyle[2] = (1.0f - rate1) * 1.0f;
                    break;
                case alpha_in:
                    matricStyle[3] = (1.0f - rate1) * 255.0f;
                    break;
            }
        }
    }

    /**
     * Entry phase, from startTime up to and including startTime plus animRange. rate1 runs from 0
     * to 1, so offsets finish at 0, scale at 1 and alpha at 255. top_in starts one height above,
     * left_in one width to the left, right_in one width to the right and bottom_in one height
     * below. zoom_in shrinks from 2, zoom_out grows from 0, and rotate_in turns through 720
     * degrees while growing.
     */
    private void animIn(RectF rectF, SentenceText sentenceText, float currentTime, float[] matricStyle) {
        if (sentenceText != null && currentTime >= sentenceText.getStartTime() && currentTime <= sentenceText.getStartTime() + sentenceText.getAnimRange() && sentenceText.getAnimAction() != null) {
            // With start 2000, a range of 400 and time 2100, rate1 = 0.25. left_in on a 200-wide
            // box then gives an x offset of 50 - 200 = -150.
            float rate1 = (currentTime - sentenceText.getStartTime()) * 1.0f / (sentenceText.getAnimRange());
            switch (sentenceText.getAnimAction()) {
                case def:
                    break;
                case top_in:
                    matricStyle[1] = (rate1 * rectF.height()) - rectF.height();
                    break;
                case left_in:
                    matricStyle[0] = (rate1 * rectF.width()) - rectF.width();
                    break;
                case right_in:
                    matricStyle[0] = ((1.0f - rate1) * rectF.width());
                    break;
                case bottom_in:
                    matricStyle[1] = (1.0f - rate1) * rectF.height();
                    break;
                case zoom_in:
                    matricStyle[2] = (1.0f - rate1) * 1.0f + 1.0f;
                    break;
                case zoom_out:
                    matricStyle[2] = rate1 * 1.0f;
                    break;
                case rotate_in:
                    matricStyle[4] = rate1 * 720;
                    matricStyle[2] = rate1 * 1.0f;
                    break;
                case alpha_in:
                    matricStyle[3] = (rate1) * 255.0f;
                    break;
            }
        }
    }


    /**
     * Resets the effect slots, then picks at most one animation for this frame, and only while
     * currentTime is in [start, end). The priority order is barrage, entry, exit, loop. Example:
     * start 0, end 3000, entry and exit ranges of 500 and all three actions set. Time 200 runs the
     * entry, 2700 the exit and 1500 the loop. When the entry and exit windows overlap, the entry
     * wins. An entry or exit set to def leaves its window to the loop.
     */
    void animCheck(T sentenceText, long currentTime, RectF rectF, Canvas canvas, android.graphics.PointF degreePoint, float rate, float degree) {
        resetMatrix(sentenceText);
        if (rectF != null && sentenceText != null && matrixFloat != null) {
            if (currentTime >= sentenceText.getStartTime() && currentTime < sentenceText.getEndTime()) {
                if (sentenceText.getBarrageEnum() != null && sentenceText.getBarrageEnum() != BarrageEnum.barrage_clear) {
                    animBarrage(rectF, sentenceText, currentTime, canvas, degreePoint, rate, degree);
                } else if (currentTime - sentenceText.getStartTime() <= sentenceText.getAnimRange() && sentenceText.getAnimAction() != null && sentenceText.getAnimAction() != AnimAction.def) {
                    animIn(rectF, sentenceText, currentTime, matrixFloat);
                } else if (currentTime >= sentenceText.getEndTime() - sentenceText.getAnimOutRange() && sentenceText.getAnimActionOut() != null && sentenceText.getAnimActionOut() != AnimAction.def) {
                    animOut(rectF, sentenceText, currentTime, matrixFloat);
                } else if (sentenceText.getAnimActionLoop() != null && sentenceText.getAnimActionLoop() != AnimAction.def) {
                    animLoop(canvas, rectF, sentenceText, currentTime, degree, rate, matrixFloat);
                }
            }
        }
    }

    /**
     * Moves the box across the whole canvas over the sentence's lifetime. rate1 is the progress
     * from start to end, and the [start, end) test keeps the divisor positive. Offsets are
     * relative to degreePoint, so the box starts just outside one edge and ends just outside the
     * opposite one. For barrage_1 with canvas width 1080, box width 200 and degreePoint.x 540: at
     * rate1 0 the offset is 640, putting the centre at 1180 and the left edge at 1080. At rate1 1
     * the offset is -640, putting the centre at -100 and the right edge at 0.
     */
    private void animBarrage(RectF rectF, SentenceText sentenceText, long currentTime, Canvas canvas, android.graphics.PointF degreePoint, float rate, float degree) {
        if (rectF != null && sentenceText != null && currentTime < sentenceText.getEndTime()
                && currentTime >= sentenceText.getStartTime() && sentenceText.getBarrageEnum() != null) {
            float rate1 = (currentTime - sentenceText.getStartTime()) * 1.0f / (sentenceText.getEndTime() - sentenceText.getStartTime());
            switch (sentenceText.getBarrageEnum()) {
                case barrage_clear:
                    break;
                case barrage_1://从右到左
                    matrixFloat[0] = ((canvas.getWidth() + rectF.width()) * (1.0f - rate1)) - degreePoint.x - (rectF.width() / 2.0f);
                    break;
                case barrage_2://从左到右
                    matrixFloat[0] = ((canvas.getWidth() + rectF.width()) * rate1) - degreePoint.x - (rectF.width() / 2.0f);
                    break;
                case barrage_3://从下到上
                    matrixFloat[1] = ((canvas.getHeight() + rectF.height()) * (1.0f - rate1)) - degreePoint.y - (rectF.height() / 2.0f);
                    break;
                case barrage_4://从上到下
                    matrixFloat[1] = ((canvas.getHeight() + rectF.height()) * rate1) - degreePoint.y - (rectF.height() / 2.0f);
                    break;
            }
        }
    }

    /**
     * Returns every slot to neutral: no offset, scale 1, no rotation, no pivot shift and the
     * camera off. Alpha comes from the sentence's style bean, or is 255 when there is none.
     * Recreates matrix and matrixFloat after destory has dropped them, so drawing can resume.
     * cameraMatrix is only allocated here and not cleared, because it is used only in frames that
     * set slot 8.
     */
    protected void resetMatrix(T sentenceText) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        if (cameraMatrix == null) {
            cameraMatrix = new Matrix();
        }
        matrix.reset();
        if (matrixFloat != null && matrixFloat.length == 9) {
            matrixFloat[0] = 0f;
            matrixFloat[1] = 0f;
            matrixFloat[2] = 1f;
            matrixFloat[3] = (sentenceText == null || sentenceText.getTextStyleBean() == null) ? 255f : sentenceText.getTextStyleBean().getAlpha();
            matrixFloat[4] = 0f;
            matrixFloat[5] = 0f;
            matrixFloat[6] = 0f;
            matrixFloat[7] = 0f;
            matrixFloat[8] = 0f;
        } else {
            matrixFloat = new float[]{0f, 0f, 1f, (sentenceText != null && sentenceText.getTextStyleBean() != null) ? sentenceText.getTextStyleBean().getAlpha() : 255f, 0, 0, 0, 0, 0};
        }
    }

    /**
     * Stores the padded box in rectF, runs animCheck to fill matrixFloat, saves a canvas-sized
     * layer at the clamped alpha, and concatenates the effect matrix. Each step is
     * pre-concatenated, so points are rotated first, then scaled about degreePoint, then
     * translated; the translation slots therefore stay in unscaled canvas pixels. The save made
     * here is popped by applyEffectDone. An early return on a null canvas or sentence skips both
     * the animation and the save.
     */
    protected void applyEffect(float left, float top, float right, float bottom,
                               T sentenceText, long currentTime, Canvas canvas, android.graphics.PointF degreePoint, float rate, float degree) {
        if (canvas == null || sentenceText == null) {
            return;
        }
        rectF.set(left, top, right, bottom);
        animCheck(sentenceText, currentTime, rectF, canvas, degreePoint, rate, degree);
        // A computed 300 becomes 255, -5 becomes 0, and 127.5 truncates to 127.
        int alpha = (int) matrixFloat[3];
        alpha = alpha > 255 ? 255 : Math.max(alpha, 0);
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha);
        matrix.preTranslate(matrixFloat[0], matrixFloat[1]);
        // rate multiplies the animated scale, so at rate 0.5 a pulse value of 2 draws at size 1.
        matrix.preScale(matrixFloat[2] * rate, matrixFloat[2] * rate, degreePoint.x, degreePoint.y);
        // Rotates by the animated angle plus the caller's degree, around degreePoint shifted by
        // slots 6 and 7. Only the anim_loop_5 swing moves those slots off zero.
        matrix.preRotate((matrixFloat[4] + degree), degreePoint.x + matrixFloat[6], degreePoint.y + matrixFloat[7]);
        canvas.concat(matrix);
        if (matrixFloat[8] == 1.0f) {
            // Concatenated after the main matrix, so the camera rotation acts on the text before
            // the translate, scale and rotate above.
            canvas.concat(cameraMatrix);
        }
    }

    /**
     * Pops the layer and the matrix pushed by applyEffect, scales rectF by rate through RectUtil,
     * and returns that same field. When needCenterTop is true, (centerX, top) is passed as the
     * scaling point. Each call must follow exactly one applyEffect call.
     */
    protected RectF applyEffectDone(Canvas canvas, float rate) {

        if (needCenterTop()) {
            canvas.restore();
            RectUtil.scaleRectByPoint(rectF, rate, rectF.centerX(), rectF.top);
            return rectF;
        } else {
            canvas.restore();
            RectUtil.scaleRect(rectF, rate);
            return rectF;
        }
    }

    /**
     * Single-line path. It measures without pairing through the deprecated overload, so lines wrap
     * at the full draw width and use card timing. The box, the effect and the decorator order
     * match the other paths. When expandAnimatedUnderline() is true, an animated underline
     * decorator is wrapped on as the outermost layer.
     */
    @Override
    public RectF drawHorizontal(android.graphics.Canvas canvas, T sentenceText, android.graphics.PointF degreePoint, float rate, float textScale, float degree, long currentTime, long total, boolean isGifExport) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint paint = getSubPaint(sentenceText, drawWidth, textScale);
        MeasureInfo measureInfo = getLineCount(sentenceText, drawWidth, paint, false, textScale);
        float left = degreePoint.x - measureInfo.drawWidth / 2.0f - getHorizantolPadding(textScale);
        float top = degreePoint.y - measureInfo.drawHeight / 2.0f - getVerticalPadding(textScale);
        float right = degreePoint.x + measureInfo.drawWidth / 2.0f + getHorizantolPadding(textScale);
        float bottom = degreePoint.y + measureInfo.drawHeight / 2.0f + getVerticalPadding(textScale);
        applyEffect(left, top, right, bottom, sentenceText, currentTime, canvas, degreePoint, rate, degree);
        Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
        decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));
        decotator = new DrawSingleWordOnce<>(decotator, applyLuminousPaint(textScale, getShadowPaint(sentenceText, drawWidth, textScale), currentTime));
        if (isShowIndicator()) {
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(currentTime), getTextStyle().getIndicatorBean());
        }
        if (expandAnimatedUnderline()) {
            decotator = new DrawAnimatedUnderlineDecorator(decotator);
        }
        decotator.onDraw(canvas, paint, rectF, sentenceText, getTextStyle(), measureInfo, currentTime, rate, textScale, degree, degreePoint, false);
        return applyEffectDone(canvas, rate);
    }


    /**
     * Measures one sentence into the shared MeasureInfo or, with isDouble, the two-line pair
     * around it. A null sentence, empty content or null paint returns the shared instance without
     * a reset, so it still holds the previous measurement. lineSpace is scaled by textscale before
     * any line is cut.
     */
    protected MeasureInfo getLineCount(T sentenceText, float drawWith, Paint paint, boolean vertical, boolean isCard, boolean isDouble, float textscale) {
        if (sentenceText != null && !TextUtils.isEmpty(getContent(sentenceText)) && paint != null) {

            float singleHeight = measurePaintHeight(paint);
            MeasureInfo measureInfo = getMeasureInfo();
            measureInfo.reset();
            measureInfo.lineSpace = sentenceText.getTextStyleBean().getLineSpace() * textscale;
            // Pairs sentences by the parity of their index in sentenceTexts. At an even index the
            // current sentence is line one and the next sentence is line two. At an odd index the
            // next sentence takes line one and the current one stays on line two. So index 0 shows
            // s0/s1, index 1 shows s2/s1 and index 2 shows s2/s3: the finished line is replaced
            // while the current one stays in place. A sentence missing from the list gets only
            // lineSpace and subSpace filled in.
            if (isDouble) {
                measureInfo.subSpace = getMultiLineSpace(textscale);
                int index = sentenceTexts != null ? sentenceTexts.indexOf(sentenceText) : -1;
                if (index != -1) {
                    T sentenceText1 = null;
                    T sentenceText2 = null;
                    index = sentenceTexts.indexOf(sentenceText);
                    if (index % 2 == 1) {
                        measureInfo.currentIsOne = false;
                        sentenceText1 = (index + 1 < sentenceTexts.size()) ? sentenceTexts.get(index + 1) : null;
                        sentenceText2 = sentenceText;
                        if (sentenceText1 != null) {
                            // Content and time span cover both sentences, starting with the
                            // current one. The start comes from its first card word or its
                            // startTime, and the end from the partner's last card word or the
                            // partner's endTime.
                            measureInfo.content = sentenceText.getContent() + sentenceText1.getContent();
                            if ((sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0)) {
                                measureInfo.startTime = sentenceText.getRowWordCardArray().get(0).startTime;
                                if ((sentenceText1.getRowWordCardArray() != null && sentenceText1.getRowWordCardArray().size() > 0)) {
                                    measureInfo.endTime = sentenceText1.getRowWordCardArray().get(sentenceText1.getRowWordCardArray().size() - 1).endTime;
                                } else {
                                    measureInfo.endTime = (sentenceText1.getEndTime());
                                }
                            } else {
                                measureInfo.startTime = (sentenceText.getStartTime());
                                if ((sentenceText1.getRowWordCardArray() != null && sentenceText1.getRowWordCardArray().size() > 0)) {
                                    measureInfo.endTime = sentenceText1.getRowWordCardArray().get(sentenceText1.getRowWordCardArray().size() - 1).endTime;
                                } else {
                                    measureInfo.endTime = (sentenceText1.getEndTime());
                                }
                            }
                        } else {
                            // With no following sentence, the pair falls back to the current
                            // sentence alone, timed from its own cards or its own start and end.
                            measureInfo.content = sentenceText.getContent();
                            if ((sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0)) {
                                measureInfo.startTime = sentenceText.getRowWordCardArray().get(0).startTime;
                                measureInfo.endTime = sentenceText.getRowWordCardArray().get(sentenceText.getRowWordCardArray().size() - 1).endTime;
                            } else {
                                measureInfo.startTime = (sentenceText.getStartTime());
                                measureInfo.endTime = (sentenceText.getEndTime());
                            }
                        }
                    } else {
                        measureInfo.currentIsOne = true;
                        sentenceText1 = sentenceText;
                        sentenceText2 = (index + 1 < sentenceTexts.size()) ? sentenceTexts.get(index + 1) : null;
                        if (sentenceText2 != null) {
                            measureInfo.content = sentenceText.getContent() + sentenceText2.getContent();
                            if ((sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0)) {
                                measureInfo.startTime = sentenceText.getRowWordCardArray().get(0).startTime;
                                if ((sentenceText2.getRowWordCardArray() != null && sentenceText2.getRowWordCardArray().size() > 0)) {
                                    measureInfo.endTime = sentenceText2.getRowWordCardArray().get(sentenceText2.getRowWordCardArray().size() - 1).endTime;
                                } else {
                                    measureInfo.endTime = (sentenceText2.getEndTime());
                                }
                            } else {
                                measureInfo.startTime = (sentenceText.getStartTime());
                                if ((sentenceText2.getRowWordCardArray() != null && sentenceText2.getRowWordCardArray().size() > 0)) {
                                    measureInfo.endTime = sentenceText2.getRowWordCardArray().get(sentenceText2.getRowWordCardArray().size() - 1).endTime;
                                } else {
                                    measureInfo.endTime = (sentenceText2.getEndTime());
                                }
                            }
                        } else {
                            measureInfo.content = sentenceText.getContent();
                            if ((sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0)) {
                                measureInfo.startTime = sentenceText.getRowWordCardArray().get(0).startTime;
                                measureInfo.endTime = sentenceText.getRowWordCardArray().get(sentenceText.getRowWordCardArray().size() - 1).endTime;
                            } else {
                                measureInfo.startTime = (sentenceText.getStartTime());
                                measureInfo.endTime = (sentenceText.getEndTime());
                            }
                        }
                    }

                    // The current sentence is measured first in both branches.
                    // currentWordCountInDouble, read right after that call, is therefore its word
                    // count alone, for example 7 for a 7-character sentence, before the partner's
                    // characters are added. Lines wrap at 80% of the draw width, so 1000 pixels
                    // allows 800 per line.
                    if (measureInfo.currentIsOne) {
                        float space = measureInfo.lineSpace;
                        float stepLength = drawWith * 0.8f;
                        measureInfo.lineMeasureInfos = measureSubInfo(0, measureInfo, sentenceText1, vertical, stepLength, singleHeight, space, isCard, paint);
                        measureInfo.currentWordCountInDouble = measureInfo.wordCount;
                        measureInfo.lineTwoMeasureInfos = measureSubInfo(1, measureInfo, sentenceText2, vertical, stepLength, singleHeight, measureInfo.lineSpace, isCard, paint);
                    } else {
                        float space = measureInfo.lineSpace;
                        float stepLength = drawWith * 0.8f;
                        measureInfo.lineTwoMeasureInfos = measureSubInfo(1, measureInfo, sentenceText2, vertical, stepLength, singleHeight, space, isCard, paint);
                        measureInfo.currentWordCountInDouble = measureInfo.wordCount;
                        measureInfo.lineMeasureInfos = measureSubInfo(0, measureInfo, sentenceText1, vertical, stepLength, singleHeight, measureInfo.lineSpace, isCard, paint);
                    }

                    // The pair's extent along the text direction is then forced to the full draw
                    // length, replacing the measured value. subSpace is added across it only when
                    // line two produced lines.
                    if (vertical) {
                        measureInfo.drawHeight = drawWith;
                        if (measureInfo.lineTwoMeasureInfos != null && measureInfo.lineTwoMeasureInfos.size() > 0) {
                            measureInfo.drawWidth += measureInfo.subSpace;
                        }
                    } else {
                        measureInfo.drawWidth = drawWith;
                        if (measureInfo.lineTwoMeasureInfos != null && measureInfo.lineTwoMeasureInfos.size() > 0) {
                            measureInfo.drawHeight += measureInfo.subSpace;
                        }
                    }
                }
            } else {
                // Without pairing, line one is the sentence itself, and it wraps at the full draw
                // width rather than 80%. lineOneWidth and lineOneHeight are first copied from the
                // freshly reset sizes, then overwritten by autoCutLines.
                measureInfo.content = sentenceText.getContent();
                if ((sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0)) {
                    measureInfo.startTime = sentenceText.getRowWordCardArray().get(0).startTime;
                    measureInfo.endTime = sentenceText.getRowWordCardArray().get(sentenceText.getRowWordCardArray().size() - 1).endTime;
                } else {
                    measureInfo.startTime = (sentenceText.getStartTime());
                    measureInfo.endTime = (sentenceText.getEndTime());
                }
                measureInfo.currentIsOne = true;
                measureInfo.lineOneWidth = measureInfo.drawWidth;
                measureInfo.lineOneHeight = measureInfo.drawHeight;
                measureInfo.lineMeasureInfos = measureSubInfo(0, measureInfo, sentenceText, vertical, drawWith, singleHeight, measureInfo.lineSpace, isCard, paint);
            }
            return measureInfo;
        } else {
            return getMeasureInfo();
        }

    }

    /**
     * Measures the sentence as one unwrapped line, with newlines removed and the ends trimmed.
     * Emptiness is checked on getContent, which may be cut to the card words, but the text
     * measured is the bean's full content. The vertical length gives each character singleHeight
     * plus letterSpace times singleHeight: 5 characters at height 40 with letterSpace 0.1 give 200
     * + 20 = 220. The column width is the width of one sample CJK character. Times come from the
     * sentence itself, and card words are not used.
     */
    protected MeasureInfo measureSingleWidth(T sentenceText, Paint paint, boolean isVertical) {
        if (sentenceText != null && !TextUtils.isEmpty(getContent(sentenceText)) && paint != null) {
            //去掉换行符后再进行计算
            String content = sentenceText.getContent().replaceAll(LINE_SPLIT_CHAR, "").trim();
            MeasureInfo measureInfo = getMeasureInfo();
            measureInfo.reset();
            measureInfo.content = content;
            if (isVertical) {
                float singleHeight = measurePaintHeight(paint);
                measureInfo.drawHeight = singleHeight * content.length() + singleHeight * sentenceText.getTextStyleBean().getLetterSpace() * content.length();
                measureInfo.drawWidth = paint.measureText("测");
                measureInfo.startTime = (sentenceText.getStartTime());
                measureInfo.endTime = (sentenceText.getEndTime());
                measureInfo.lineSpace = sentenceText.getTextStyleBean().getLineSpace();
                measureInfo.lineCount = 1;
                measureInfo.wordCount = content.length();
                measureInfo.subSpace = sentenceText.getTextStyleBean().getLetterSpace();
                measureInfo.lineMeasureInfos = new ArrayList<>();
                MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
                lineMeasureInfo.lineContent = content;
                lineMeasureInfo.startTime = (sentenceText.getStartTime());
                lineMeasureInfo.endTime = (sentenceText.getEndTime());
                lineMeasureInfo.lineWidth = measureInfo.drawWidth;
                lineMeasureInfo.lineHeight = measureInfo.drawHeight;
                measureInfo.lineMeasureInfos.add(lineMeasureInfo);
            } else {
                measureInfo.drawWidth = paint.measureText(content);
                measureInfo.drawHeight = measurePaintHeight(paint);
                measureInfo.startTime = (sentenceText.getStartTime());
                measureInfo.endTime = (sentenceText.getEndTime());
                measureInfo.lineSpace = sentenceText.getTextStyleBean().getLineSpace();
                measureInfo.lineCount = 1;
                measureInfo.wordCount = content.length();
                measureInfo.subSpace = sentenceText.getTextStyleBean().getLetterSpace();
                measureInfo.lineMeasureInfos = new ArrayList<>();
                MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
                lineMeasureInfo.lineContent = content;
                lineMeasureInfo.startTime = (sentenceText.getStartTime());
                lineMeasureInfo.endTime = (sentenceText.getEndTime());
                lineMeasureInfo.lineWidth = measureInfo.drawWidth;
                lineMeasureInfo.lineHeight = measureInfo.drawHeight;
                measureInfo.lineMeasureInfos.add(lineMeasureInfo);
            }

            return measureInfo;
        } else {
            return getMeasureInfo();
        }
    }

    /**
     * Splits the sentence into paragraphs on newlines, cuts each into display lines through
     * autoCutLines, and returns them in order; a null sentence returns null. TextUtils.split keeps
     * empty pieces, so "a\n\nb" yields an empty middle paragraph, handled by the else branch.
     * alltextlength indexes the card word array and counts one card per newline: for "ab\ncd" with
     * 5 cards, "ab" gets cards 0 and 1 and "cd" gets cards 3 and 4.
     */
    private List<MeasureInfo.LineMeasureInfo> measureSubInfo(int lineNum, MeasureInfo measureInfo, T sentenceText, boolean vertical, float stepLength, float singleHeight, float space, boolean isCard, Paint paint) {
        if (sentenceText == null) {
            return null;
        }
        List<MeasureInfo.LineMeasureInfo> lineMeasureInfos = new ArrayList<>();
        String[] lineContents = TextUtils.split(getContent(sentenceText), LINE_SPLIT_CHAR);
        long lastTime = 0;
        int alltextlength = 0;//总共截取的文字长度
        for (int i = 0; lineContents != null && i < lineContents.length; i++) {
            MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
            if (!TextUtils.isEmpty(lineContents[i])) {
                List<ChildLyricText> cardRowWordList = null;
                // Cards are attached only when the whole paragraph fits inside the card array.
                // Otherwise autoCutLines falls back to spreading the sentence's duration evenly
                // across its characters.
                if (sentenceText.getRowWordCardArray() != null && alltextlength < sentenceText.getRowWordCardArray().size()
                        && alltextlength + lineContents[i].length() <= sentenceText.getRowWordCardArray().size()) {
                    cardRowWordList = new ArrayList(sentenceText.getRowWordCardArray().subList(alltextlength, alltextlength + lineContents[i].length()));
                }
                lastTime = autoCutLines(lineNum, measureInfo, lineMeasureInfos, cardRowWordList, sentenceText, lineContents[i], vertical, stepLength, singleHeight, space, isCard, i == lineContents.length - 1, paint);
                alltextlength += lineContents[i].length() + 1;
            } else {
                //如果是空行，也要进行缓存，要不时间会对不上
                float wordWidth = paint.measureText("测");
                // An empty paragraph becomes a zero-length entry at lastTime that still takes up a
                // row, or a column in vertical mode, and skips the gap when it is the last
                // paragraph. Its own size across the text direction is set to 0, although the
                // overall extent in that direction is still raised to at least one character.
                lineMeasureInfo.startTime = lastTime;
                lineMeasureInfo.endTime = lastTime;
                measureInfo.lineCount++;
                measureInfo.totalDrawWidth += 0;
                lineMeasureInfo.lineContent = lineContents[i];
                lineMeasureInfo.lineWidth = wordWidth;
                lineMeasureInfo.lineHeight = singleHeight;
                if (vertical) {
                    if (i >= lineContents.length - 1) {
                        measureInfo.drawWidth += wordWidth;
                    } else {
                        measureInfo.drawWidth += wordWidth + space;
                    }

                    measureInfo.drawHeight = Math.max(measureInfo.drawHeight, singleHeight);
                    lineMeasureInfo.lineHeight = 0;
                } else {
                    if (i == lineContents.length - 1) {//如果是最后一行，就不需要再加间距了
                        measureInfo.drawHeight += singleHeight;
                    } else {
                        measureInfo.drawHeight += singleHeight + space;
                    }

                    measureInfo.drawWidth = Math.max(measureInfo.drawWidth, wordWidth);
                    lineMeasureInfo.lineWidth = 0;
                }
                lastTime = lineMeasureInfo.endTime;
                // The newline after an empty paragraph advances the card index only when the card
                // array reaches past it.
                if (sentenceText.getRowWordCardArray() != null && alltextlength < sentenceText.getRowWordCardArray().size()
                        && alltextlength + lineContents[i].length() <= sentenceText.getRowWordCardArray().size()) {
                    lineMeasureInfo.childLyricTexts = new ArrayList<>(sentenceText.getRowWordCardArray().subList(alltextlength, alltextlength + lineContents[i].length()));
                    alltextlength += lineContents[i].length() + 1;
                }
                lineMeasureInfos.add(lineMeasureInfo);
            }
        }
        return lineMeasureInfos;
    }

    /**
     * Wraps one non-empty paragraph into display lines, appends them to lineMeasureInfos, and
     * returns the end time of the last entry. Sizes start from measureInfo's current drawWidth and
     * drawHeight, so they accumulate across paragraphs and across the two lines of a pair.
     * Horizontally, heights add up row by row; vertically, widths add up column by column; the
     * other dimension keeps the maximum. Timing continues from the previous entry's end, or from
     * the sentence start for the first entry.
     */
    private long autoCutLines(int lineNum, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, List<ChildLyricText> cardRowWordList, T sentenceText, String content, boolean vertical, float stepLength, float singleHeight, float space, boolean isCard, boolean isLastLine, Paint paint) {
        int offset = 0;
        float rawWidth = measureInfo.drawWidth;
        float rawHeight = measureInfo.drawHeight;
        long lastTime = lineMeasureInfos != null && lineMeasureInfos.size() > 0 ? lineMeasureInfos.get(lineMeasureInfos.size() - 1).endTime : sentenceText.getStartTime();
        while (offset < content.length()) {
            if (vertical) {
                // Characters per column are the step length divided by one character height,
                // truncated: 800 / 50 gives 16, so 20 characters become columns of 16 and 4.
                int stepCount = (int) (stepLength / singleHeight);
                String subString = content.substring(offset);
                boolean isEnd = subString.length() < stepCount ? true : false;
                if (isEnd) {
                    stepCount = subString.length();
                }
                offset += stepCount;
                float width = paint.measureText("测");
                // The column length counts letter spacing only between characters: 16 characters
                // at height 50 with letterSpace 0.2 give 800 + 15 × 10 = 950. totalDrawWidth sums
                // these lengths.
                float height = stepCount * singleHeight + ((stepCount - 1) * (sentenceText.getTextStyleBean().getLetterSpace() * singleHeight));
                measureInfo.totalDrawWidth += height;
                rawHeight = Math.max(rawHeight, height);
                measureInfo.lineCount++;
                if (isLastLine && offset >= content.length()) {//如果是最后一行，就不需要再加间距了
                    rawWidth += width;
                } else {
                    rawWidth += width + space;
                }

                measureInfo.wordCount += stepCount;
                MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
                lineMeasureInfo.lineWidth = width;
                lineMeasureInfo.lineHeight = height;

                // Card words give each line exact times when isCard is set and the card list is
                // non-empty and no longer than the paragraph. The sublist is a view over the
                // per-paragraph copy made in measureSubInfo.
                if (cardRowWordList != null && cardRowWordList.size() > 0 && cardRowWordList.size() <= content.length() && isCard) {
                    lineMeasureInfo.childLyricTexts = cardRowWordList.subList(offset - stepCount, offset);
                    lineMeasureInfo.startTime = (lineMeasureInfo.childLyricTexts.get(0)).startTime;
                    lineMeasureInfo.endTime = (lineMeasureInfo.childLyricTexts.get(lineMeasureInfo.childLyricTexts.size() - 1).endTime);
                    lineMeasureInfo.lineContent = subString.substring(0, stepCount);
                } else {
                    // Otherwise the sentence's duration is split evenly per character of
                    // getContent, using integer division. 3000 over 12 characters gives 250, so a
                    // 5-character line lasts 1250. Truncation can leave the last line ending
                    // slightly before endTime; for example, 1000 over 3 gives 333 per character.
                    long singleTime = (sentenceText.getEndTime() - sentenceText.getStartTime()) / getContent(sentenceText).length();
                    lineMeasureInfo.startTime = lastTime;
                    lineMeasureInfo.endTime = lineMeasureInfo.startTime + singleTime * stepCount;
                    lastTime = lineMeasureInfo.endTime;
                    lineMeasureInfo.lineContent = subString.substring(0, stepCount);
                }
                lineMeasureInfos.add(lineMeasureInfo);
            } else {
                String subString = content.substring(offset, content.length());
                //一个字符一个字符地增加，直到总宽度大于规定的宽度， 然后就跳出循环，这个操作的好处是可以完美展示当前一组画笔的最大宽度。
                int stepCount = paint.breakText(subString, true, stepLength, null);
                offset += stepCount;
                float width = (int) paint.measureText(subString, 0, stepCount);
                measureInfo.totalDrawWidth += width;
                if (isLastLine && offset >= content.length()) {//如果是最后一行，就不需要再加间距了
                    rawHeight += singleHeight;
                } else {
                    rawHeight += singleHeight + space;
                }

                measureInfo.lineCount++;
                rawWidth = Math.max(rawWidth, width);
                measureInfo.wordCount += stepCount;
                MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
                lineMeasureInfo.lineWidth = width;
                lineMeasureInfo.lineHeight = singleHeight;
                if (cardRowWordList != null && cardRowWordList.size() > 0 && cardRowWordList.size() <= content.length() && isCard) {
                    lineMeasureInfo.childLyricTexts = cardRowWordList.subList(offset - stepCount, offset);
                    lineMeasureInfo.startTime = (lineMeasureInfo.childLyricTexts.get(0)).startTime;
                    lineMeasureInfo.endTime = (lineMeasureInfo.childLyricTexts.get(lineMeasureInfo.childLyricTexts.size() - 1).endTime);
                    lineMeasureInfo.lineContent = subString.substring(0, stepCount);
                } else {
                    long singleTime = (sentenceText.getEndTime() - sentenceText.getStartTime()) / getContent(sentenceText).length();
                    lineMeasureInfo.startTime = lastTime;
                    lineMeasureInfo.endTime = lineMeasureInfo.startTime + singleTime * stepCount;
                    lastTime = lineMeasureInfo.endTime;
                    lineMeasureInfo.lineContent = subString.substring(0, stepCount);
                }
                lineMeasureInfos.add(lineMeasureInfo);
            }
        }
        // The running totals become the measurement, and also line one's or line two's size
        // depending on lineNum. For the line measured second, these totals include the first
        // line's extent.
        measureInfo.drawWidth = rawWidth;
        measureInfo.drawHeight = rawHeight;
        if (lineNum == 0) {
            measureInfo.lineOneWidth = rawWidth;
            measureInfo.lineOneHeight = rawHeight;
        } else if (lineNum == 1) {
            measureInfo.lineTwoWidth = rawWidth;
            measureInfo.lineTwoHeight = rawHeight;
        }

        return (lineMeasureInfos == null || lineMeasureInfos.size() <= 0) ? 0 : lineMeasureInfos.get(lineMeasureInfos.size() - 1).endTime;
    }

    /**
     * Shorthand for a single, unpaired measurement with card timing on; drawHorizontal and
     * drawVertical both use it.
     */
    @Deprecated
    protected MeasureInfo getLineCount(T sentenceText, float drawWith, Paint paint, boolean vertical, float textscle) {
        return getLineCount(sentenceText, drawWith, paint, vertical, true, false, textscle);
    }


    /**
     * Reports the last measured height plus vertical padding at scale 1 on both sides: a
     * drawHeight of 120 with padding 10 gives 140. Vertical layouts report 0.
     */
    @Override
    public int getMeasureHeight() {
        if (getMeasureInfo() != null) {
            MeasureInfo measureInfo = getMeasureInfo();
            if (isVertical()) {
                return 0;
            }
            return (int) (measureInfo.drawHeight + getVerticalPadding(1) * 2);
        } else {
            return super.getMeasureHeight() + 30;
        }

    }

    /**
     * Creates the shared instance on first use and never resets it; each measuring caller resets
     * it itself before filling it.
     */
    protected MeasureInfo getMeasureInfo() {
        if (measureInfo == null) {
            measureInfo = new MeasureInfo();
        }
        return measureInfo;
    }

    /**
     * Measures a window of alllinecount sentences from sentenceTexts into the shared MeasureInfo.
     * Each sentence is measured with its own paint, and its style is copied onto its
     * SentenceLineMeasureInfo. With MultiFocus.TOP the window starts at the current sentence: 3
     * lines at index 4 of 6 measure sentences 4 and 5. Heights add up with subSpace between
     * sentences, widths take the maximum, and endTime is that of the last sentence measured. An
     * empty list or a null sentence returns the shared instance without a reset.
     */
    protected MeasureInfo getMultiLineCount(T sentenceText, float drawWith, Paint defaultPaint, float textscle, int alllinecount, MultiFocus focus) {
        if (focus == MultiFocus.TOP) {
            if (sentenceTexts != null && sentenceTexts.size() > 0 && sentenceText != null) {
                MeasureInfo measureInfo = getMeasureInfo();
                measureInfo.reset();
                measureInfo.lineSpace = sentenceText.getTextStyleBean().getLineSpace() * textscle;
                measureInfo.subSpace = getMultiLineSpace(textscle);
                int index = sentenceTexts.indexOf(sentenceText);
                int maxEnd = index + alllinecount;
                List<MeasureInfo.SentenceLineMeasureInfo> sentenceLineMeasureInfos = new ArrayList<>();
                measureInfo.sentenceLineMeasureInfos = sentenceLineMeasureInfos;
                measureInfo.startTime = sentenceText.getStartTime();
                measureInfo.exceptLineCount = alllinecount;
                // When the sentence is not in the list, indexOf gives -1 and the i >= 0 test ends
                // the loop at once, leaving the reset instance.
                for (int i = index; i >= 0 && i < sentenceTexts.size() && i < maxEnd; i++) {
                    T sentencetext = sentenceTexts.get(i);
                    Paint paint = getSubPaint(sentencetext, drawWith, textscle);
                    MeasureInfo.SentenceLineMeasureInfo lineMeasureInfo = measureMultiSubInfo(sentencetext, drawWith, measurePaintHeight(paint), measureInfo.lineSpace, true, paint);
                    if (lineMeasureInfo != null) {
                        lineMeasureInfo.letterSpace = sentencetext.getTextStyleBean().getLetterSpace();
                        lineMeasureInfo.textSize = getTextSize(sentencetext, textscle);
                        lineMeasureInfo.textColor = sentencetext.getTextColors();
                        lineMeasureInfo.typeface = sentencetext.getTextTypeFace() != null ? sentencetext.getTextTypeFace().getTypeFace() : Typeface.DEFAULT;
                        lineMeasureInfo.styleBean = sentencetext.getTextStyleBean();
                        lineMeasureInfo.textColorOritation = sentencetext.getTextColorOriration();
                        sentenceLineMeasureInfos.add(lineMeasureInfo);
                        measureInfo.lineCount += lineMeasureInfo.lineCount;
                        measureInfo.drawWidth = Math.max(measureInfo.drawWidth, lineMeasureInfo.lineWidth);
                        measureInfo.totalDrawWidth += lineMeasureInfo.totalDrawWidth;
                        // The gap is left off only after the last sentence of the whole list, so a
                        // window that ends earlier still carries a trailing subSpace.
                        if (i < sentenceTexts.size() - 1) {
                            measureInfo.drawHeight += lineMeasureInfo.lineHeight + measureInfo.subSpace;
                        } else {
                            measureInfo.drawHeight += lineMeasureInfo.lineHeight;
                        }
                        measureInfo.wordCount += lineMeasureInfo.wordCount;
                        measureInfo.endTime = lineMeasureInfo.endTime;
                        if (i == index) {
                            measureInfo.currentSentenceInfo = lineMeasureInfo;
                        }
                    }
                }
                return measureInfo;
            }
        } else {
            if (sentenceTexts != null && sentenceTexts.size() > 0 && sentenceText != null) {
                MeasureInfo measureInfo = getMeasureInfo();
                measureInfo.reset();
                measureInfo.lineSpace = sentenceText.getTextStyleBean().getLineSpace() * textscle;
                measureInfo.subSpace = getMultiLineSpace(textscle);
                int index = sentenceTexts.indexOf(sentenceText);
                // Any other focus centres the window on the current sentence. With 5 lines at
                // index 3 of 10, mid = 2 + 3 + 1 = 6 and start = 3 - 2 = 1, so sentences 1 to 5
                // are measured, two on each side. With 4 lines the same index gives sentences 1 to
                // 4: two before and one after. start is clamped into [0, maxEnd].
                int mid = alllinecount % 2 == 0 ? (alllinecount / 2 + index) : (alllinecount / 2 + index + 1);
                int start = index > 0 ? index - (alllinecount / 2) : index;
                int maxEnd = Math.min(sentenceTexts.size(), mid);
                int maxstart = Math.min(Math.max(0, start), maxEnd);
                List<MeasureInfo.SentenceLineMeasureInfo> sentenceLineMeasureInfos = new ArrayList<>();
                measureInfo.sentenceLineMeasureInfos = sentenceLineMeasureInfos;
                measureInfo.startTime = sentenceText.getStartTime();
                measureInfo.exceptLineCount = alllinecount;
                // After the loop this holds the last measured sentence's paint, which sizes the
                // padding rows below.
                Paint paint = defaultPaint;
                for (int i = maxstart; i >= 0 && i < sentenceTexts.size() && i < maxEnd; i++) {
                    T sentencetext = sentenceTexts.get(i);
                    paint = getSubPaint(sentencetext, drawWith, textscle);
                    MeasureInfo.SentenceLineMeasureInfo lineMeasureInfo = measureMultiSubInfo(sentencetext, drawWith, measurePaintHeight(paint), measureInfo.lineSpace, true, paint);
                    if (lineMeasureInfo != null) {
                        lineMeasureInfo.letterSpace = sentencetext.getTextStyleBean().getLetterSpace();
                        lineMeasureInfo.textSize = getTextSize(sentencetext, textscle);
                        lineMeasureInfo.textColor = sentencetext.getTextColors();
                        lineMeasureInfo.typeface = sentencetext.getTextTypeFace() != null ? sentencetext.getTextTypeFace().getTypeFace() : Typeface.DEFAULT;
                        lineMeasureInfo.styleBean = sentencetext.getTextStyleBean();
                        lineMeasureInfo.textColorOritation = sentencetext.getTextColorOriration();
                        sentenceLineMeasureInfos.add(lineMeasureInfo);
                        measureInfo.lineCount += lineMeasureInfo.lineCount;
                        measureInfo.drawWidth = Math.max(measureInfo.drawWidth, lineMeasureInfo.lineWidth);
                        measureInfo.totalDrawWidth += lineMeasureInfo.totalDrawWidth;
                        if (i < sentenceTexts.size() - 1) {
                            measureInfo.drawHeight += lineMeasureInfo.lineHeight + measureInfo.subSpace;
                        } else {
                            measureInfo.drawHeight += lineMeasureInfo.lineHeight;
                        }
                        measureInfo.wordCount += lineMeasureInfo.wordCount;
                        measureInfo.endTime = lineMeasureInfo.endTime;
                        if (i == index) {
                            measureInfo.currentSentenceInfo = lineMeasureInfo;
                            // These flags tell the drawing side whether the current sentence is
                            // the first or the last of the whole list.
                            measureInfo.currentSentenceInfo.isFirstLine = i == 0;
                            measureInfo.currentSentenceInfo.isLastLine = i == sentenceTexts.size() - 1;
                        }
                    }
                }

                // Blank rows pad the top when the current sentence is near the start of the list.
                // With 5 lines, topInterval is 2, so index 0 gets two blank rows and index 1 gets
                // one. They split the time from 0 to the current sentence's start evenly: a start
                // of 6000 over 2 rows gives 0 to 3000 and 3000 to 6000. Inserting each at position
                // i keeps them in order ahead of the real sentences.
                int topInterval = (int) Math.ceil(alllinecount / 2.0) - 1;
                int top = topInterval - index;//需要填充多少个上面的空白句子

                for (int i = 0; i < top; i++) {
                    long interv = measureInfo.currentSentenceInfo.startTime / top;
                    MeasureInfo.SentenceLineMeasureInfo lineMeasureInfo = new MeasureInfo.SentenceLineMeasureInfo();
                    lineMeasureInfo.totalDrawWidth = rectF.width();
                    lineMeasureInfo.lineCount = 1;
                    lineMeasureInfo.totalDrawWidth = 1;
                    // Horizontally, a blank row is one line height tall and 1 pixel wide;
                    // vertically, it is one character wide and 1 pixel tall. Only that one
                    // dimension is added to the total, with no subSpace.
                    lineMeasureInfo.lineHeight = isVertical() ? 1 : measurePaintHeight(paint);
                    lineMeasureInfo.lineWidth = isVertical() ? paint.measureText("测") : 1;
                    lineMeasureInfo.startTime = i * interv;
                    lineMeasureInfo.endTime = lineMeasureInfo.startTime + interv;
                    lineMeasureInfo.lineMeasureInfos = new ArrayList<>();
                    MeasureInfo.LineMeasureInfo newLineInfo = new MeasureInfo.LineMeasureInfo();
                    newLineInfo.lineContent = "";
                    newLineInfo.lineWidth = lineMeasureInfo.lineWidth;
                    newLineInfo.lineHeight = lineMeasureInfo.lineHeight;
                    newLineInfo.startTime = lineMeasureInfo.startTime;
                    newLineInfo.endTime = lineMeasureInfo.endTime;
                    lineMeasureInfo.lineMeasureInfos.add(newLineInfo);
                    lineMeasureInfo.letterSpace = sentenceText.getTextStyleBean().getLetterSpace();
                    lineMeasureInfo.textColor = sentenceText.getTextColors();
                    lineMeasureInfo.textSize = sentenceText.getTextSize();
                    measureInfo.sentenceLineMeasureInfos.add(i, lineMeasureInfo);
                    if (isVertical()) {
                        measureInfo.drawWidth = measureInfo.drawWidth + newLineInfo.lineWidth;
                    } else {
                        measureInfo.drawHeight = measureInfo.drawHeight + newLineInfo.lineHeight;
                    }
                }

                int bottom = alllinecount / 2 - (sentenceTexts.size() - index - 1); //需要填充多少个下面的空白句子
                // With 5 lines and the current sentence last in a list of 10, bottom is 2 - 0 = 2,
                // so two rows are appended. They are zero-length and start at the window's endTime
                // plus i, so their times stay in order after the last real sentence.
                for (int i = 0; i < bottom; i++) {
                    MeasureInfo.SentenceLineMeasureInfo lineMeasureInfo = new MeasureInfo.SentenceLineMeasureInfo();
                    lineMeasureInfo.totalDrawWidth = rectF.width();
                    lineMeasureInfo.lineCount = 1;
                    lineMeasureInfo.totalDrawWidth = 1;
                    lineMeasureInfo.lineHeight = isVertical() ? 1 : measurePaintHeight(paint);
                    lineMeasureInfo.lineWidth = isVertical() ? paint.measureText("测") : 1;
                    lineMeasureInfo.startTime = measureInfo.endTime + i;
                    lineMeasureInfo.endTime = measureInfo.endTime + i;
                    lineMeasureInfo.lineMeasureInfos = new ArrayList<>();
                    MeasureInfo.LineMeasureInfo newLineInfo = new MeasureInfo.LineMeasureInfo();
                    newLineInfo.lineContent = "";
                    newLineInfo.lineWidth = lineMeasureInfo.lineWidth;
                    newLineInfo.lineHeight = lineMeasureInfo.lineHeight;
                    newLineInfo.startTime = lineMeasureInfo.startTime;
                    newLineInfo.endTime = lineMeasureInfo.endTime;
                    lineMeasureInfo.lineMeasureInfos.add(newLineInfo);
                    lineMeasureInfo.letterSpace = sentenceText.getTextStyleBean().getLetterSpace();
                    lineMeasureInfo.textColor = sentenceText.getTextColors();
                    lineMeasureInfo.textSize = sentenceText.getTextSize();
                    measureInfo.sentenceLineMeasureInfos.add(lineMeasureInfo);
                    if (isVertical()) {
                        measureInfo.drawWidth = measureInfo.drawWidth + newLineInfo.lineWidth;
                    } else {
                        measureInfo.drawHeight = measureInfo.drawHeight + newLineInfo.lineHeight;
                    }
                }


                return measureInfo;
            }
        }

        return getMeasureInfo();
    }

    /**
     * Per-sentence counterpart of measureSubInfo for the multi-sentence window. It is horizontal
     * only, wraps at the full drawWith, and slices cards per paragraph the same way. Unlike
     * measureSubInfo, an empty paragraph always adds its line gap. The sentence's own start and
     * end are written after the loop, not taken from the cut lines.
     */
    private MeasureInfo.SentenceLineMeasureInfo measureMultiSubInfo(T sentencetext, float drawWith, float singleHeight, float space, boolean isCard, Paint paint) {
        if (sentencetext == null) {
            return null;
        }
        MeasureInfo.SentenceLineMeasureInfo measureInfo = new MeasureInfo.SentenceLineMeasureInfo();
        measureInfo.lineMeasureInfos = new ArrayList<>();
        String[] lineContents = TextUtils.split(getContent(sentencetext), LINE_SPLIT_CHAR);
        long lastTime = 0;
        int alltextlength = 0;//总共截取的文字长度
        for (int i = 0; lineContents != null && i < lineContents.length; i++) {
            if (!TextUtils.isEmpty(lineContents[i])) {
                List<ChildLyricText> cardRowWordList = null;
                if (sentencetext.getRowWordCardArray() != null && alltextlength < sentencetext.getRowWordCardArray().size()
                        && alltextlength + lineContents[i].length() <= sentencetext.getRowWordCardArray().size()) {
                    cardRowWordList = new ArrayList<>(sentencetext.getRowWordCardArray().subList(alltextlength, alltextlength + lineContents[i].length()));
                }
                lastTime = autoCutMultiLines(measureInfo, measureInfo.lineMeasureInfos, sentencetext, cardRowWordList, lineContents[i], drawWith, singleHeight, space, isCard, paint);
                alltextlength += lineContents[i].length() + 1;
            } else {
                //如果是空行，也要进行缓存，要不时间会对不上
                float wordWidth = paint.measureText("测");
                MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
                lineMeasureInfo.startTime = lastTime;
                lineMeasureInfo.endTime = lastTime;
                measureInfo.lineCount++;
                measureInfo.totalDrawWidth += 0;
                lineMeasureInfo.lineWidth = wordWidth;
                lineMeasureInfo.lineHeight = singleHeight;
                lineMeasureInfo.lineContent = lineContents[i];
                measureInfo.lineHeight += singleHeight + space;
                measureInfo.lineWidth = Math.max(measureInfo.lineWidth, wordWidth);
                lastTime = lineMeasureInfo.endTime;
                if (sentencetext.getRowWordCardArray() != null && alltextlength < sentencetext.getRowWordCardArray().size()
                        && alltextlength + lineContents[i].length() <= sentencetext.getRowWordCardArray().size()) {
                    lineMeasureInfo.childLyricTexts = new ArrayList<>(sentencetext.getRowWordCardArray().subList(alltextlength, alltextlength + lineContents[i].length()));
                    alltextlength += lineContents[i].length() + 1;
                }
                measureInfo.lineMeasureInfos.add(lineMeasureInfo);
            }
        }
        measureInfo.startTime = sentencetext.getStartTime();
        measureInfo.endTime = sentencetext.getEndTime();
        return measureInfo;
    }


    /**
     * Wraps one paragraph with breakText at drawWith, appending lines and growing lineHeight and
     * lineWidth from their current values. Every line adds its gap, the last one included: three
     * lines of height 50 with space 10 add 180. Timing follows the same card or even-split rules
     * as autoCutLines. Returns the end time of the last entry, or 0 when the list is empty.
     */
    private long autoCutMultiLines(MeasureInfo.SentenceLineMeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, T sentencetext, List<ChildLyricText> cardRowWordList, String content, float drawWith, float singleHeight, float space, boolean isCard, Paint paint) {
        int offset = 0;
        float rawWidth = measureInfo.lineWidth;
        float rawHeight = measureInfo.lineHeight;
        long lastTime = lineMeasureInfos.size() > 0 ? lineMeasureInfos.get(lineMeasureInfos.size() - 1).endTime : sentencetext.getStartTime();
        while (offset < content.length()) {
            String subString = content.substring(offset);
            //一个字符一个字符地增加，直到总宽度大于规定的宽度， 然后就跳出循环，这个操作的好处是可以完美展示当前一组画笔的最大宽度。
            int stepCount = paint.breakText(subString, true, drawWith, null);
            offset += stepCount;
            float width = (int) paint.measureText(subString, 0, stepCount);
            measureInfo.totalDrawWidth += width;
            rawHeight += singleHeight + space;

            measureInfo.lineCount++;
            rawWidth = Math.max(rawWidth, width);
            measureInfo.wordCount += stepCount;
            MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
            lineMeasureInfo.lineWidth = width;
            lineMeasureInfo.lineHeight = singleHeight;

            if (cardRowWordList != null && cardRowWordList.size() > 0 && cardRowWordList.size() <= content.length() && isCard) {
                lineMeasureInfo.childLyricTexts = cardRowWordList.subList(offset - stepCount, offset);
                lineMeasureInfo.startTime = (lineMeasureInfo.childLyricTexts.get(0)).startTime;
                lineMeasureInfo.endTime = (lineMeasureInfo.childLyricTexts.get(lineMeasureInfo.childLyricTexts.size() - 1).endTime);
                lineMeasureInfo.lineContent = subString.substring(0, stepCount);
            } else {
                long singleTime = (sentencetext.getEndTime() - sentencetext.getStartTime()) / getContent(sentencetext).length();
                lineMeasureInfo.startTime = lastTime;
                lineMeasureInfo.endTime = lineMeasureInfo.startTime + singleTime * stepCount;
                lastTime = lineMeasureInfo.endTime;
                lineMeasureInfo.lineContent = subString.substring(0, stepCount);
            }
            lineMeasureInfos.add(lineMeasureInfo);
        }

        measureInfo.lineWidth = rawWidth;
        measureInfo.lineHeight = rawHeight;
        return lineMeasureInfos.size() > 0 ? lineMeasureInfos.get(lineMeasureInfos.size() - 1).endTime : 0;

    }

    /**
     * Text that the layout and timing work from. When the card array is non-empty and shorter than
     * the content, the content is cut to one character per card: a 6-character content with 5
     * cards gives its first 5 characters. Null or empty content, or any exception raised here,
     * gives an empty string.
     */
    @Override
    protected String getContent(T sentenceText) {
        try {
            if (sentenceText != null && !TextUtils.isEmpty(sentenceText.getContent())) {
                if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0 && sentenceText.getRowWordCardArray().size() < sentenceText.getContent().length()) {
                    return sentenceText.getContent().substring(0, sentenceText.getRowWordCardArray().size());
                } else {
                    return sentenceText.getContent();
                }
            }
            return "";
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Drops the camera, clears and drops the effect matrix, and drops the slot array. A later draw
     * rebuilds matrix and matrixFloat through resetMatrix, and the camera on the next mirror
     * frame; cameraMatrix and rectF are kept.
     */
    @Override
    public void destory() {
        try {
            //回收不再使用的缓存
            camera = null;
            if (matrix != null) {
                matrix.reset();
                matrix = null;
            }
            matrixFloat = null;
        } catch (Exception e) {

        }
    }


    /**
     * false here, so applyEffectDone scales rectF with RectUtil.scaleRect; a subclass can override
     * this to pass the (centerX, top) point instead.
     */
    @Override
    public boolean needCenterTop() {
        return false;
    }

    /**
     * Fixed to true at this level; subclasses can override it.
     */
    @Override
    protected boolean needDrawKar() {
        return true;
    }

}
