/*
 * Draws one sample character, "字", from a DrawTextSampleBean. It draws an optional rounded
 * background, then an optional outline pass, then a fill pass. The fill carries a glow, a drop
 * shadow or neither, and is coloured by a vertical gradient, a horizontal gradient or the plain
 * text colour. Every size is taken from the shorter side of the view, so the sample scales with
 * its bounds. The same textPaint is reused for both passes and across frames, so each pass sets
 * every paint property it depends on.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.valmevik.sayingwrod.view.bean.template.DrawTextSampleBean;

/**
 * 文字样式预览：按样式画一个示例字，含背景色（及其不透明度）、描边、投影、荧光和渐变色。
 */
public class DrawTextSampleView extends View {

    private static final String SAMPLE = "字";

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bgRect = new RectF();
    private DrawTextSampleBean bean;

    public DrawTextSampleView(Context context) {
        this(context, null);
    }

    public DrawTextSampleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawTextSampleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setBean(DrawTextSampleBean bean) {
        this.bean = bean;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a bean is set and the view has been laid out with a non-zero
        // size.
        if (bean == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float density = getResources().getDisplayMetrics().density;
        if (bean.getBgColor() != null) {
            bgPaint.setColor(bean.getBgColor());
            // setColor also replaces the paint's alpha, so the bean's alpha is applied afterwards,
            // clamped to 0..255.
            bgPaint.setAlpha(Math.max(0, Math.min(255, bean.getAlpha())));
            bgRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(bgRect, 4 * density, 4 * density, bgPaint);
        }
        // The glyph is sized at 60% of the shorter side; the outline width, glow and shadow below
        // are fractions of the same size.
        textPaint.setTextSize(size * 0.6f);
        float x = getWidth() / 2f;
        // This baseline centres the glyph vertically. Ascent is negative, so with height 100,
        // ascent -50 and descent 10 the baseline is 50 - (-40)/2 = 70.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        if (bean.getStorkeColor() != null) {
            // The shader and shadow may be left over from the previous frame's fill pass, and
            // would otherwise tint the outline.
            textPaint.setShader(null);
            textPaint.clearShadowLayer();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(size * 0.06f);
            textPaint.setColor(bean.getStorkeColor());
            canvas.drawText(SAMPLE, x, y, textPaint);
        }
        textPaint.setStyle(Paint.Style.FILL);
        if (bean.getFluColor() != null) {
            // The glow wins over the drop shadow. The glow is a blur of 12% of size with no
            // offset; the shadow below is offset 5% of size right and down with a blur of 1.
            textPaint.setShadowLayer(size * 0.12f, 0, 0, bean.getFluColor());
        } else if (bean.getShadowColor() != null) {
            textPaint.setShadowLayer(1, size * 0.05f, size * 0.05f, bean.getShadowColor());
        } else {
            textPaint.clearShadowLayer();
        }
        int[] colors = null;
        boolean horizontal = false;
        // The vertical gradient is checked first, so it wins when both gradients are set.
        if (bean.getGradualEnum() != null && !bean.getGradualEnum().isClear()) {
            colors = bean.getGradualEnum().getColors();
        } else if (bean.getGradualHoriEnum() != null && !bean.getGradualHoriEnum().isClear()) {
            colors = bean.getGradualHoriEnum().getColors();
            horizontal = true;
        }
        if (colors != null) {
            // A vertical gradient runs from the glyph's ascent to its descent. A horizontal one
            // spans the measured text width centred on x.
            float top = y + textPaint.ascent();
            float bottom = y + textPaint.descent();
            float half = textPaint.measureText(SAMPLE) / 2f;
            // White keeps the paint fully opaque, so the shader's colours show as given.
            textPaint.setColor(Color.WHITE);
            textPaint.setShader(horizontal
                    ? new LinearGradient(x - half, 0, x + half, 0, colors, null, Shader.TileMode.CLAMP)
                    : new LinearGradient(0, top, 0, bottom, colors, null, Shader.TileMode.CLAMP));
        } else {
            textPaint.setShader(null);
            textPaint.setColor(bean.getTextColor());
        }
        canvas.drawText(SAMPLE, x, y, textPaint);
    }
}
