/*
 * Renders a dissolve-style subtitle item as a square centred on confirmCenter, with a side equal
 * to the shorter canvas edge. onProgress takes the first item in sentenceTexts and hands it to
 * drawHorizontal. drawVertical delegates to drawHorizontal, so both orientations share one path.
 * Each draw opens the inherited effect with applyEffect, refreshes the cached background bitmap
 * through decodeBg, draws the rectangle when that bitmap is usable, and returns what
 * applyEffectDone gives. The bitmap and its resource id persist across frames, so a resource is
 * decoded again only when the bean's id changes.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.bean.DissovleBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class DissovleBehaviorNew extends BaseSubTextTouchBehaviorNew<DissovleBean> {

    /**
     * Holds the decoded background of the bean. It is replaced, after the old one is recycled,
     * only when bgResId no longer matches.
     */
    private Bitmap bgBitmap = null;//将要画背景的图片
    /**
     * Resource id that bgBitmap was decoded from. -1 means no bitmap is held, either because the
     * bean had no background or because decoding threw.
     */
    private int bgResId;//背景图片id
    /**
     * Reused across frames; its colour is set again on every draw.
     */
    private Paint paint = new Paint();

    /**
     * Supplies getResources() for decodeBg.
     */
    public Context context;

    public DissovleBehaviorNew(Context context) {
        this.context = context;
    }

    /**
     * Identity mapping, so the square's side is the canvas measure passed in, unchanged.
     */
    @Override
    protected float getDrawWidth(float drawWidth) {
        return drawWidth;
    }
    @Override
    protected void beforDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }

    @Nullable
    @Override
    public RectF drawVertical(Canvas canvas, @NonNull DissovleBean t, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        return drawHorizontal(canvas, t, confirmCenter, scale, fixScale, degree, current, duration, hasChange);
    }

    @Nullable
    @Override
    public RectF drawHorizontal(Canvas canvas, @NonNull DissovleBean t, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        if (t != null) {
            // Uses the shorter edge. A 1080 by 1920 canvas gives 1080, so with confirmCenter at
            // (540, 960) the square spans 0..1080 horizontally and 420..1500 vertically.
            float canvasSize = canvas.getWidth();
            if (canvas.getHeight() < canvasSize) {
                canvasSize = canvas.getHeight();
            }
            float drawWidth = getDrawWidth(canvasSize);
            float height = getDrawWidth(canvasSize);
            float left = confirmCenter.x - drawWidth / 2;
            float top = confirmCenter.y - height / 2;
            float right = confirmCenter.x + drawWidth / 2;
            float bottom = confirmCenter.y + height / 2;
            RectF rectf = new RectF(left, top, right, bottom);
            // Receives the square's bounds before anything is drawn; it is paired with
            // applyEffectDone at the return.
            applyEffect(rectf.left, rectf.top, rectf.right, rectf.bottom, t, current, canvas, confirmCenter, scale, degree);
            decodeBg(t.getBg());
            paint.setColor(Color.TRANSPARENT);
                if (BitmapUtil.isBitmapEnable(bgBitmap)) {
                    canvas.drawRect(rectf, paint);
                }
            return applyEffectDone(canvas, scale);
        }
        return null;
    }

    /**
     * A zero id clears the cache. A new non-zero id recycles the old bitmap and then decodes. The
     * same id with a live bitmap reuses it without decoding. If an exception is thrown, no bitmap
     * is kept and the id is -1, so the next call tries to decode again.
     */
    private void decodeBg(int bgRes) {
        try {
            if (bgRes != 0) {
                if ((bgBitmap == null || bgResId != bgRes)) {
                    BitmapUtil.recycleBitmap(bgBitmap);
                    bgBitmap = BitmapFactory.decodeResource(context.getResources(), bgRes);
                    bgResId = bgRes;
                }
            } else {
                bgResId = -1;
                bgBitmap = null;
            }
        } catch (Exception e) {
            bgResId = -1;
            bgBitmap = null;
        }
    }


    /**
     * Gives the base class's centre limiting a fixed 0.9.
     */
    @Override
    public float limiteCenterOffset() {
        return 0.9f;
    }

    /**
     * Selection ignores current and duration: only the first item is drawn, and a null or empty
     * list returns null.
     */
    @Override
    public RectF onProgress(Canvas canvas, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        if (sentenceTexts != null && sentenceTexts.size() > 0) {
            return  drawHorizontal(canvas, sentenceTexts.get(0), confirmCenter, scale, fixScale, degree, current, duration, hasChange);
        }

        return null;
    }
}
