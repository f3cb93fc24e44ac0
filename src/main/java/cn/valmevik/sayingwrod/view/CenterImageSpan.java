/*
 * Draws an ImageSpan whose drawable is centred vertically on the text's middle rather than sitting
 * on the baseline. getSize widens the line's font metrics when the image is taller than the text
 * and reports the drawable's right bound as the span width. draw then translates the canvas so the
 * image centre meets the text centre.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 与文字垂直居中对齐的图片 span（头像、点赞图标等）。
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        // Relies on the drawable's bounds already being set; height and width both come from them.
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.descent - fontFm.ascent;
            int centerY = fontFm.ascent + fontHeight / 2;
            // Example: ascent -30 and descent 10 give height 40 and centre -10; a 60 px image
            // needs -40..20, so ascent becomes -40 and descent 20, making the line taller.
            fm.ascent = Math.min(fontFm.ascent, centerY - height / 2);
            fm.descent = Math.max(fontFm.descent, centerY + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The right edge equals the width when the bounds start at x 0.
        return drawable.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre the image on the middle of the text around the baseline y.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
