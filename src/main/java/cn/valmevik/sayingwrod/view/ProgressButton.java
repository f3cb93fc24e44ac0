/*
 * A TextView that switches between its normal look and a progress bar. In STATE_DOWNLOADING,
 * onDraw paints a pill-shaped track, then the same pill in progressColor clipped to the filled
 * fraction. It then draws the label twice with complementary clips, so characters over the filled
 * part use textCoverColor. Progress is clamped to minProgress..maxProgress on every set. Changing
 * the bounds neither re-clamps the stored value nor redraws. currentText mirrors the label and is
 * what progress mode draws.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 下载进度按钮：STATE_NORMAL 时显示文字，STATE_DOWNLOADING 时从左到右填充进度，
 * 进度覆盖处的文字用 textCoverColor 绘制。
 */
public class ProgressButton extends AppCompatTextView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bgRect = new RectF();
    private final RectF progressRect = new RectF();
    /**
     * Any value other than STATE_DOWNLOADING draws as a normal TextView.
     */
    private int state = STATE_NORMAL;
    private float progress;
    private int minProgress = 0;
    private int maxProgress = 100;
    private int textCoverColor = Color.WHITE;
    private int progressColor = Color.parseColor("#FF3F6B");
    private int progressBgColor = Color.parseColor("#66FF3F6B");
    private CharSequence currentText;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captures text set from XML, since progress mode draws currentText instead of the
        // TextView's own drawing.
        currentText = getText();
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public int getState() {
        return state;
    }

    public void setCurrentText(CharSequence text) {
        currentText = text;
        setText(text);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public void setTextCoverColor(int textCoverColor) {
        this.textCoverColor = textCoverColor;
        invalidate();
    }

    public void setProgress(float progress) {
        // With the default 0..100, 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(minProgress, Math.min(progress, maxProgress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Shows text followed by the progress in percent, e.g. ("下载中", 42) gives "下载中42%".
     */
    public void setProgressText(String text, float progress) {
        // Only an in-range value updates the label; for example, 42.7 shows "42%" because the
        // value is truncated to int. Out-of-range values move the bar but leave the label as it
        // was.
        if (progress >= minProgress && progress <= maxProgress) {
            setProgress(progress);
            setCurrentText(text + (int) progress + "%");
        } else if (progress < minProgress) {
            setProgress(0);
        } else {
            setProgress(maxProgress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using half the height as the corner radius makes both ends semicircles.
        float radius = getHeight() / 2f;
        bgRect.set(0, 0, getWidth(), getHeight());
        if (state == STATE_DOWNLOADING) {
            bgPaint.setColor(progressBgColor);
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
            float range = maxProgress - minProgress;
            // The fraction of the width to fill. For example, min 0, max 100 and progress 42 give
            // 0.42. A zero or negative range fills nothing.
            float ratio = range > 0 ? (progress - minProgress) / range : 0;
            progressRect.set(0, 0, getWidth() * ratio, getHeight());
            canvas.save();
            // The full pill is drawn under a clip, which keeps the rounded left end and cuts the
            // right end straight at the progress edge.
            canvas.clipRect(progressRect);
            bgPaint.setColor(progressColor);
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
            canvas.restore();
            drawText(canvas, progressRect.right);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * The text left of coverX is drawn in textCoverColor, the rest in the text colour.
     */
    private void drawText(Canvas canvas, float coverX) {
        if (currentText == null) {
            return;
        }
        Paint paint = getPaint();
        String text = currentText.toString();
        // Centred horizontally from the measured width; the baseline uses ascent/descent centring.
        float x = (getWidth() - paint.measureText(text)) / 2f;
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        // getPaint() is the TextView's own paint, so its colour is saved here and restored at the
        // end.
        int color = paint.getColor();
        canvas.save();
        // For example, width 200 and ratio 0.5 give coverX 100. The left 100 px of the label use
        // textCoverColor, and the rest use the normal text colour.
        canvas.clipRect(0, 0, coverX, getHeight());
        paint.setColor(textCoverColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(coverX, 0, getWidth(), getHeight());
        paint.setColor(getCurrentTextColor());
        canvas.drawText(text, x, y, paint);
        canvas.restore();
        paint.setColor(color);
    }
}
