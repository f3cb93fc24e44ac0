/*
 * Replaces the usual subtitle rendering with an onProgress that returns a new bitmap for each
 * frame, drawn by a ParticleSystem. It finds the subtitle at the given progress and returns null
 * when there is none or its content is empty. It then works out a fade-in and fade-out alpha and
 * prepares phpaint with a typeface and a size from getTextSize and scale. decodeTypeface caches
 * the typeface by font path. On every call the particle system draws into a fresh 1000×1000 bitmap
 * and then advances by a random step. The draw hooks are empty.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.gestureView.partical.ParticleSystem;

import java.util.Random;

public class FireSubTextTouchView extends BaseSubTextTouchBehavior {

    private ParticleSystem particleSystem;
    private Paint particalPaint;

    private TextTypeFace tempTypeFace = null;
    private Typeface tempType = null;
    private String tempFont = null;

    private Paint phpaint = new Paint();

    public FireSubTextTouchView() {
        phpaint.setAntiAlias(true);
        particleSystem = new ParticleSystem(10);
        particalPaint = new Paint();
        particalPaint.setColor(Color.BLACK);
    }

    /**
     * Reloads the typeface only when the font path changes. On a RuntimeException or a null result
     * it falls back to Typeface.DEFAULT and clears tempFont, so the next call tries the path
     * again.
     */
    private void decodeTypeface(TextTypeFace typeFace) {
        try {
            if (!TextUtils.equals(typeFace.getPath(), tempFont)) {
                tempType = typeFace.getTypeFace();
                tempFont = typeFace.getPath();
            }
        } catch (RuntimeException e) {
            tempType = Typeface.DEFAULT;
            tempFont = null;
        } finally {
            if (tempType == null) {
                tempType = Typeface.DEFAULT;
                tempFont = null;
            }
        }
    }

    @Override
    public Bitmap onProgress(long progress, long duration, float scale) {
        SentenceText subtitle = getCurrentSub(progress, duration);
        if (subtitle == null || cn.valmevik.sayingwrod.util.TextUtils.isEmpty(subtitle.getContent())) {
            return null;
        }
        String content = subtitle.getContent();
        // Alpha rises by one per millisecond over the first 255 ms and falls by one per
        // millisecond over the last 255 ms. Example with end 3000: progress 2900 gives 255 - (2900
        // - 2745) = 100.
        int alpha = (int) (progress - subtitle.getStartTime());
        if (progress > subtitle.getEndTime() - 255) {//进出动画处理
            alpha = (int) (255 - (progress - (subtitle.getEndTime() - 255)));
        }
        if (alpha > 255) {
            alpha = 255;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        phpaint.setAlpha(alpha);
        decodeTypeface(subtitle.getTextTypeFace());
        int textSize = getTextSize(subtitle, scale);
        int shadowRange = textSize / 20;
        phpaint.setTypeface(tempType);
        phpaint.setTextSize(textSize);
        phpaint.measureText(content);


        // A new bitmap is allocated on every call; the caller receives it and keeps it.
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();


        particleSystem.onDraw(canvas);
        // The step is a random value in [0, 0.18), so the particles advance by a different amount
        // each frame.
        particleSystem.update(new Random().nextFloat() * 0.18f);

        canvas.restore();

        return bitmap;
    }

    @Override
    public Bitmap onProgress(long progress, long duration) {
        // The unscaled call delegates with scale 1.
        return onProgress(progress, duration, 1);
    }

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }
}
