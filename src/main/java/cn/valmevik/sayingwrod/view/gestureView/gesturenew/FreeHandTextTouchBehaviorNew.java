/*
 * Draws a timed caption centred on a point, animates it in and out, and can draw a brush image
 * that follows the animation. Each drawHorizontal call measures the text, then selfApplyAnim
 * resets a ten-slot float array and the inherited matrix. It lets animIn or animOut fill that
 * array from elapsed time and turns it into a layer alpha and a canvas transform. The text is then
 * drawn, clipped when the reveal animation set clipRect, and the brush bitmap is drawn at slots 8
 * and 9 when both differ from -1. setAnimId, setBrushworkId and setCurrentBitmap pick the
 * animation, the brush offset and the image resource between frames.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawSingleWordOnce;

public class FreeHandTextTouchBehaviorNew extends TitleTextBehaviorNew {
    private float horizontalPadding;
    private float verticalPadding;
    /**
     * Entry animation selector: 0 to 5 pick the animIn cases and 8 picks the fade-out in animOut.
     * ANIM_CLEAR (-3) turns both off.
     */
    private int animId = ANIM_CLEAR;
    private Bitmap currentBitmap = null;
    /**
     * Set when a new image id is chosen and cleared once decodeNote has produced a scaled bitmap.
     */
    private boolean changeNote = true;
    private static final int ANIM_CLEAR = -3;
    private int imgId = -1;
    private static final long ANIM_TIME = 1000;
    private static final int BITMAP_WIDTH = 200;
    /**
     * Selects the fixed x/y offsets in handleBrushworkOffset; ANIM_CLEAR hides the brush by
     * writing -1 into slots 8 and 9.
     */
    private int brushworkId = ANIM_CLEAR;

    /**
     * Per-frame animation state: [0],[1] translation, [2] scale factor, [3] alpha 0 to 255, [4]
     * extra rotation in degrees, [6],[7] rotation pivot offsets from the centre, [8],[9] brush
     * image position, where -1 means no brush; selfResetMatrix restores these defaults every
     * frame.
     */
    protected float[] matrixFloat = {
            0f, 0f, 1.f, 255.f,
            0f, 0f, 0f,
            0f, -1, -1
    };
    /**
     * Set only by the left-to-right reveal in animIn and cleared by selfResetMatrix, so it clips
     * for one frame at a time.
     */
    RectF clipRect = null;

    @Override
    public RectF drawHorizontal(Canvas canvas, AddTitleEvent s, final PointF tempcenter, float scaleCorrect, float wordSpace, float rotate, long progress, long startTime, boolean isExport) {
        // Square brush bitmap side; for example wordSpace 1.5 gives 200 * 1.5 = 300 pixels.
        int drawWidth = (int) (BITMAP_WIDTH * wordSpace);
        float maxWidth = getDrawWidth(canvas.getHeight());
        TextPaint subPaint = getSubPaint(s, maxWidth, wordSpace);
        //get measureinfo
        MeasureInfo measureInfo = getLineCount(s, maxWidth, subPaint, false, wordSpace);

        float mLeft = tempcenter.x - measureInfo.drawWidth / 2;
        float mTop = tempcenter.y - measureInfo.drawHeight / 2;
        float mRight = tempcenter.x + measureInfo.drawWidth / 2;
        float mBottom = tempcenter.y + measureInfo.drawHeight / 2;

        horizontalPadding = getHorizantolPadding(wordSpace);
        verticalPadding = getVerticalPadding(wordSpace);

        // The text bounds are grown by the paddings before being handed on as the animation
        // rectangle; this call also saves an alpha layer and replaces the canvas matrix.
        selfApplyAnim(mLeft - horizontalPadding, mTop - verticalPadding, mRight + horizontalPadding, mBottom + verticalPadding, s, progress, canvas, measureInfo, tempcenter, scaleCorrect, rotate);

        // save/restore must pair with the clip so the brush bitmap drawn below is not cut by the
        // reveal edge.
        if (clipRect != null) {
            canvas.save();
            canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        }

        //draw shadow with the luminous paint
        new DrawSingleWordOnce<>(null, applyLuminousPaint(wordSpace, getShadowPaint(s, maxWidth, wordSpace), progress)).onDraw(canvas, subPaint, rectF, s, getTextStyle(), measureInfo, progress, scaleCorrect, wordSpace, rotate, tempcenter, false);

        if (clipRect != null) {
            canvas.restore();
        }

        // Both slots must differ from -1, which handleBrushworkOffset guarantees only when a brush
        // id is set and an entry animation wrote them this frame.
        if (matrixFloat != null && matrixFloat[8] != -1 && matrixFloat[9] != -1) {
            decodeNote(imgId, drawWidth);
            if (BitmapUtil.isBitmapEnable(currentBitmap)) {
                canvas.drawBitmap(currentBitmap, matrixFloat[8], matrixFloat[9], null);
            }
        }
        return applyEffectDone(canvas, scaleCorrect);
    }

    /**
     * Runs animIn during the first ANIM_TIME ms of the caption's [start, end) window and animOut
     * during the last ANIM_TIME ms. When the two overlap on a short caption, the entry animation
     * wins because of the else.
     */
    private void selfAnimCheck(AddTitleEvent s, MeasureInfo measureInfo, long progress, RectF maxRect, Canvas canvas, PointF tempcenter) {
        selfResetMatrix(s);
        if (maxRect == null || s == null || matrixFloat == null)
            return;

        if (progress >= s.getStartTime() && progress < s.getEndTime()) {
            //anim in
            if (progress - s.getStartTime() <= ANIM_TIME) {
                animIn(canvas, tempcenter, measureInfo, s, progress, matrixFloat);
            }
            //anim out
            else if (progress > s.getEndTime() - ANIM_TIME)
                animOut(tempcenter, s, progress, matrixFloat);
        }
    }

    /**
     * Called at the start of every frame so that values left by an earlier animation never carry
     * over; alpha defaults to the style bean's alpha, or 255 when there is none.
     */
    private void selfResetMatrix(AddTitleEvent s) {
        if (matrix == null)
            matrix = new Matrix();
        matrix.reset();
        // Rebuilds the array when it is missing or has the wrong size, because the code indexes
        // slots up to 9 directly.
        if (matrixFloat == null || matrixFloat.length != 10)
            matrixFloat = new float[]{
                    0f, 0f, 1.f,
                    s != null && s.getTextStyleBean() != null ? s.getTextStyleBean().getAlpha() : 255, 0f, 0f, 0f, 0f, -1, -1
            };
        else {
            matrixFloat[0] = 0f;
            matrixFloat[1] = 0f;
            matrixFloat[2] = 1.f;
            matrixFloat[3] = s != null && s.getTextStyleBean() != null ? s.getTextStyleBean().getAlpha() : 255;

            matrixFloat[4] = 0f;
            matrixFloat[5] = 0f;
            matrixFloat[6] = 0f;
            matrixFloat[7] = 0f;

            matrixFloat[8] = -1;
            matrixFloat[9] = -1;
        }

        clipRect = null;
    }

    int getAnimId() {
        return animId;
    }

    public void setAnimId(int animId) {
        this.animId = animId;
    }

    /**
     * 动画出点
     */
    private void animOut(PointF tempcenter, SentenceText s, float progress, float[] matrixFloat) {
        if (s == null || tempcenter == null)
            return;
        // temp runs from 0 to 1 over the last second; for example 500 ms before the end gives temp
        // 0.5 and alpha 127.5, which selfApplyAnim truncates to 127.
        if (progress >= s.getEndTime() - ANIM_TIME && progress <= s.getEndTime() && animId != ANIM_CLEAR) {
            float temp = (progress - (s.getEndTime() - ANIM_TIME)) * 1.0f / ANIM_TIME;
            if (temp < 0)
                temp = 0;
            else if (temp > 1)
                temp = 1;
            if (animId == 8) {
                matrixFloat[3] = 255 * (1 - temp);
                return;
            }
        }
    }

    /**
     * 动画入点
     */
    private void animIn(Canvas canvas, PointF tempcenter, MeasureInfo measureInfo, SentenceText sentenceText, float progress, float[] matrixFloat) {
        if (sentenceText == null || tempcenter == null)
            return;
        // The range check keeps temp between 0 and 1, so no clamping is needed here.
        if (progress >= sentenceText.getStartTime() && progress <= sentenceText.getStartTime() + ANIM_TIME) {
            float temp = (progress - sentenceText.getStartTime()) * 1.0f / ANIM_TIME;

            if (animId != ANIM_CLEAR) {
                switch (animId) {
                    // Reveal: the clip's right edge moves across the text. For example, with
                    // drawWidth 400, centre x 300 and temp 0.5, tempX = 200 + 100 = 300. The brush
                    // point rides a cosine wave within half the text height around centre y.
                    case 0:
                        float tempX = measureInfo.drawWidth * temp + (tempcenter.x - measureInfo.drawWidth / 2);
                        float tempY = (float) (tempcenter.y + (measureInfo.drawHeight / 2f) * Math.cos(0.3f * tempX));

                        handleBrushworkOffset(matrixFloat, tempX, tempY);

                        clipRect = new RectF(tempcenter.x - measureInfo.drawWidth / 2 - horizontalPadding, tempcenter.y - measureInfo.drawHeight / 2 - verticalPadding, tempX, tempcenter.y + measureInfo.drawHeight / 2 + verticalPadding);
                        break;
                    // At temp 0 the shift of -centre.x puts the centre at x 0, and the shift
                    // shrinks to 0 at temp 1, so the text slides in from the left.
                    case 1:
                        matrixFloat[0] = -tempcenter.x * (1 - temp);

                        handleBrushworkOffset(matrixFloat, tempcenter.x, tempcenter.y);
                        break;
                    // Mirror of case 1: the text starts shifted right by centre.x.
                    case 2:
                        matrixFloat[0] = (1 - temp) * tempcenter.x;

                        handleBrushworkOffset(matrixFloat, tempcenter.x, tempcenter.y);
                        break;
                    // Slides down from the top, starting with the centre at y 0.
                    case 3:
                        matrixFloat[1] = -(1 - temp) * tempcenter.y;

                        handleBrushworkOffset(matrixFloat, tempcenter.x, tempcenter.y);
                        break;
                    // Slides up from below, starting with the centre on the canvas's bottom edge.
                    case 4:
                        matrixFloat[1] = (canvas.getHeight() - tempcenter.y) * (1 - temp);

                        handleBrushworkOffset(matrixFloat, tempcenter.x, tempcenter.y);
                        break;
                    // Fade in; this case never calls handleBrushworkOffset, so no brush is drawn.
                    case 5:
                        matrixFloat[3] = 255 * temp;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Places the brush image's top-left corner at the given point minus a fixed offset chosen by
     * brushworkId; any id outside 0 to 8 uses the default offset.
     */
    private void handleBrushworkOffset(float[] matrixFloat, float offsetX, float offsetY) {
        if (brushworkId != ANIM_CLEAR) {
            switch (brushworkId) {
                case 0:
                    matrixFloat[8] = offsetX - 22;
                    matrixFloat[9] = offsetY - 34;
                    break;
                case 1:
                    matrixFloat[8] = offsetX - 62;
                    matrixFloat[9] = offsetY - 17.4f;
                    break;
                case 2:
                    matrixFloat[8] = offsetX - 134f;
                    matrixFloat[9] = offsetY - 24;
                    break;
                case 3:
                    matrixFloat[8] = offsetX - 96f;
                    matrixFloat[9] = offsetY - 10;
                    break;
                case 4:
                    matrixFloat[8] = offsetX - 110;
                    matrixFloat[9] = offsetY - 10;
                    break;
                case 5:
                    matrixFloat[8] = offsetX - 26;
                    matrixFloat[9] = offsetY - 24;
                    break;
                case 6:
                    matrixFloat[8] = offsetX - 50;
                    matrixFloat[9] = offsetY - 14;
                    break;
                case 7:
                    matrixFloat[8] = offsetX - 164;
                    matrixFloat[9] = offsetY - 30.000002f;
                    break;
                case 8:
                    matrixFloat[8] = offsetX - 40;
                    matrixFloat[9] = offsetY - 36f;
                    break;
                default:
                    matrixFloat[8] = offsetX - 28;
                    matrixFloat[9] = offsetY - 36f;
                    break;
            }
        } else {
            matrixFloat[8] = -1;
            matrixFloat[9] = -1;
        }
    }

    Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    int getImgId() {
        return imgId;
    }

    /**
     * Reloads whenever noteRes is not -1, no bitmap is held, or changeNote is set, and scales the
     * result to a width-by-width square. When decoding fails or width is not positive, changeNote
     * stays set and the unscaled or null result is returned.
     */
    public Bitmap decodeNote(int noteRes, int width) {
        if (noteRes != -1 || currentBitmap == null || changeNote) {
            currentBitmap = BitmapFactory.decodeResource(App.instance.getResources(), noteRes);
            if (currentBitmap != null && width > 0) {
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, width, width, true);
                changeNote = false;
            }
        }
        return currentBitmap;
    }

    protected void selfApplyAnim(float left, float top, float right, float bottom, AddTitleEvent s,
                                 long progress, Canvas canvas, MeasureInfo measureInfo, PointF tempCenter, float scale, float rotate) {
        if (canvas != null && s != null) {
            rectF.set(left, top, right, bottom);
            selfAnimCheck(s, measureInfo, progress, rectF, canvas, tempCenter);
            // The alpha slot is clamped to 0 to 255 before use; for example 300 becomes 255 and
            // -20 becomes 0.
            int item = (int) matrixFloat[3];
            if (item > 255) {
                item = 255;
            } else if (item < 0) {
                item = 0;
            }
            canvas.saveLayerAlpha(0f, 0f, canvas.getWidth(), canvas.getHeight(), item);
            // Pre-concatenation means a point is rotated first, then scaled about the centre, then
            // translated. setMatrix then replaces whatever matrix the canvas had.
            matrix.preTranslate(matrixFloat[0], matrixFloat[1]);
            matrix.preScale(matrixFloat[2] * scale, matrixFloat[2] * scale, tempCenter.x, tempCenter.y);
            matrix.preRotate(rotate + matrixFloat[4], tempCenter.x + matrixFloat[6], tempCenter.y + matrixFloat[7]);
            canvas.setMatrix(matrix);
        }
    }

    @Override
    public void destory() {
        super.destory();
        // Frees the decoded brush image along with the parent's resources.
        BitmapUtil.recycleBitmap(currentBitmap);
    }

    public void setBrushworkId(int brushworkId) {
        this.brushworkId = brushworkId;
    }

    /**
     * -1 is ignored, so the current image id is kept; any other id forces a reload on the next
     * decodeNote.
     */
    public void setCurrentBitmap(int imgId) {
        if (imgId != -1) {
            changeNote = true;
            this.imgId = imgId;
        }
    }

    /**
     * Empty override: nothing is drawn after the text.
     */
    @Override
    protected void afterDraw(Canvas canvas, final PointF tempCenter, float scaleCorrect, float rotate, RectF subTemp, long progress, SentenceText sentenceText, TextPaint subPaint, TextPaint shadowPaint) {

    }

    /**
     * Empty override: nothing is drawn before the text.
     */
    @Override
    protected void beforDraw(Canvas canvas, final PointF tempCenter, float scaleCorrect, float rotate, RectF subTemp, long progress, SentenceText sentenceText, TextPaint subPaint, TextPaint shadowPaint) {

    }
}
