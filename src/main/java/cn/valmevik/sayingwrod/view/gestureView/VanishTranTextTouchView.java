/*
 * Renders the current subtitle's translation into a bitmap that wipes away from left to right as
 * playback moves through the subtitle's time span. The translation comes from TranslateCache,
 * using the subtitle's translate value and language. It is laid out with a shadow StaticLayout and
 * a main StaticLayout, then copied so that only the part to the right of the progress fraction
 * remains. Pixels sampled from the full rendering become particles, and those left of the progress
 * line are moved by calcPosition and drawn as points. The particle list is kept in a field across
 * calls and is rebuilt only when the translation text changes or the list is empty.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;
import cn.valmevik.sayingwrod.view.gestureView.partical.Particle;

import java.util.ArrayList;
import java.util.List;

/**
 * 消散字幕效果
 * 底部字幕（即翻译）滑动消散的效果
 */

public class VanishTranTextTouchView extends BaseTranTextTouchBehavior {

    /**
     * 刷新时间
     * 1000/fps
     */
    private int refreshInterval = 0;

    /**
     * Translation text the current particle list was built from, compared on each frame to decide
     * whether to resample.
     */
    private String tempStr = "";

    private Interpolator interpolator;

    private List<Particle> particles = new ArrayList<>();

    public VanishTranTextTouchView(float fps, TranslateEnum translateEnum) {
        super(translateEnum);
        // Frame period in milliseconds, truncated: an fps of 30 gives 1000/30 = 33.3, stored as
        // 33, and this is passed to calcPosition for each moving particle.
        refreshInterval = (int) (1000 / fps);
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public Bitmap drawHorizontal(long currentPos, long version, float size) {
        SentenceText currentSub = getCurrentSub(currentPos, version);
        if (currentSub == null || TextUtils.isEmpty(currentSub.getContent())) {
            return null;
        }
        String curTran = TranslateCache.getInstance().getTranslateFromValue(currentSub.getTranslateValue(), translateEnum.getLanguage());
        if (TextUtils.isEmpty(curTran)) {
            return null;
        }
        TextPaint subPaint = getSubPaint(currentSub, size);
        TextPaint shadowPaint = getShadowPaint(currentSub, size);
        StaticLayout subsl = getStaticLayout(curTran, subPaint, (int) (drawWidth * size));
        StaticLayout shadowsl = getStaticLayout(curTran, shadowPaint, (int) (drawWidth * size));
        float lineMaxWidth = shadowPaint.measureText(curTran);
        // True when the translation, measured with the shadow paint, fits within the layout width
        // on one line; this chooses the bitmap width and x offset below.
        boolean canDrawJustText = lineMaxWidth <= shadowsl.getWidth();

        //文字不超过布局宽度时按文字宽度居中绘制，否则按布局宽度绘制
        int width = canDrawJustText ? (int) (getHorizantolPadding() * 2 + lineMaxWidth)
                : shadowsl.getWidth() + getHorizantolPadding() * 2;
        int height = shadowsl.getHeight() + 2 * getVerticalPadding();
        int startx = canDrawJustText ? (int) ((lineMaxWidth / 2) - (shadowsl.getWidth() / 2) + getHorizantolPadding())
                : getHorizantolPadding();
        int starty = getVerticalPadding();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(startx, starty);
        canvas.save();
        beforDraw(canvas, currentPos, currentSub, subPaint, shadowPaint, subsl, shadowsl);
        shadowsl.draw(canvas);
        subsl.draw(canvas);
        afterDraw(canvas, currentPos, currentSub, subPaint, shadowPaint, subsl, shadowsl);
        canvas.restore();

        if (BitmapUtil.isBitmapEnable(bitmap)) {
            // Progress through the subtitle as a fraction: with start 1000, end 3000 and position
            // 2000 it is 0.5.
            float chazhi = (currentPos * 1.0f - currentSub.getStartTime()) / (currentSub.getEndTime() - currentSub.getStartTime());
            Bitmap bitmapTmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasTmp = new Canvas(bitmapTmp);
            // 只保留尚未消散的右侧部分
            Rect rect = new Rect((int) (bitmap.getWidth() * 1.0f * chazhi), 0, bitmap.getWidth(), bitmap.getHeight());
            Rect rect2 = new Rect((int) (bitmap.getWidth() * 1.0f * chazhi), 0, bitmap.getWidth(), bitmap.getHeight());
            // Source and destination rects match, so the kept pixels stay in place; with a width
            // of 200 and progress 0.5, columns 100 to 199 are copied and the left half stays
            // transparent.
            canvasTmp.drawBitmap(bitmap, rect2, rect, null);
            // A new translation makes the particles sampled from the old text invalid, and nulling
            // the list forces resampling below.
            if (!TextUtils.equals(tempStr, curTran)) {
                if (particles != null) {
                    particles.clear();
                    particles = null;
                }
            }
            if (particles == null || particles.size() == 0) {
                // Particles are sampled from the full, uncut bitmap, so they also cover the text
                // that has already been wiped away.
                particles = spitToPoint(bitmap, 0, 0);
            }
            tempStr = curTran;
            Paint p = new Paint();
            p.setStrokeWidth(2);

            // Only particles whose widthPercent is below the progress move and draw, so the
            // dissolve follows the wipe edge; the rest stay hidden until the edge passes them.
            for (Particle particle : particles) {
                if (chazhi > particle.widthPercent) {
                    p.setColor(particle.color);

                    particle.calcPosition(chazhi, 0.5f, 0.25f, refreshInterval, interpolator);
                    canvasTmp.drawPoint(particle.getX(), particle.getY(), p);
                }
            }
            // The full rendering is recycled once it has been sampled and copied; only bitmapTmp
            // is returned to the caller.
            BitmapUtil.recycleBitmap(bitmap);
            return bitmapTmp;
        }
        return null;
    }


    /**
     * Draws the text with the shadow paint and then again on top with the main paint at the same
     * spot, baseline at text size plus startx, into an ARGB_4444 bitmap.
     */
    private Bitmap drawJustText(String curTran, int width, int height, Paint subPaint, Paint shadowPaint, int startx) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(curTran, startx, shadowPaint.getTextSize() + startx, shadowPaint);
        canvas.drawText(curTran, startx, subPaint.getTextSize() + startx, subPaint);

        return bitmap;
    }

    @Override
    protected void beforDraw(Canvas canvas, long currentPos, SentenceText sub, TextPaint subPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    @Override
    protected void afterDraw(Canvas canvas, long currentPos, SentenceText sub, TextPaint subPaint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

    private List<Particle> spitToPoint(Bitmap bitmap, float disX, float disY) {
        List<Particle> list = new ArrayList<>();
        // Samples every sixth pixel in both directions: a 200 by 60 bitmap gives 34 columns (x 0
        // to 198) times 10 rows (y 0 to 54), which is 340 particles. The fourth argument is the
        // column's fraction of the width, 0 at the left edge and just under 1 at the right, and
        // disX and disY shift each position.
        int stepX = 6;
        int stepY = 6;
        for (int x = 0; x < bitmap.getWidth(); x = x + stepX) {
            for (int y = 0; y < bitmap.getHeight(); y = y + stepY) {
                Particle particle = new Particle(disX + x, disY + y, bitmap.getPixel(x, y), 1.0f * x / bitmap.getWidth());
                list.add(particle);
            }
        }
        return list;
    }

}
