/*
 * Draws a progress-bar widget described by a ProgressStyleBean: a background image, a track, a
 * foreground fill clipped to the playback fraction, a thumb, and optional current-time and
 * duration labels. Positions and sizes in the bean are in a design space of W×H units, scaled by
 * canvas-derived width/W. Each image is cached together with its path and decoded again only when
 * the path changes. One TextPaint and one Typeface are reused across labels and frames. onProgress
 * draws only the first style in sentenceTexts, and vertical drawing falls back to the horizontal
 * path.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.ProgressStyleBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class ProgressBehaviorNew extends BaseSubTextTouchBehaviorNew<ProgressStyleBean> {

    /**
     * Each bitmap is paired with the path field below; the matching decode method keeps the two in
     * step.
     */
    private Bitmap bgBitmap = null, progressBgBitmap = null, progressFgBitmap = null,
            progressThumbBitmap = null;
    private String bgPath, progressBgPath, progressFgPath, progressThumbPath;


    /**
     * Typeface cache keyed by typefacePath; decodeTypeFace resets both together on failure.
     */
    protected Typeface typeface = null;
    private String typefacePath = null;


    @Override
    public RectF drawVertical(Canvas canvas, ProgressStyleBean sentenceText, PointF imagePos, float rotation, float pinchScale, float degree, long progress, long sentenceDrawableDuration, boolean isExport) {
        // There is no separate vertical layout; the bar is always drawn horizontally.
        return drawHorizontal(canvas, sentenceText, imagePos, rotation, pinchScale, degree, progress, sentenceDrawableDuration, isExport);
    }

    /**
     * Shared by both time labels. getPaint overwrites its size, colour and typeface on each call,
     * so each label calls it just before measuring and drawing.
     */
    TextPaint paint;

    /**
     * Reuses or lazily creates the shared paint. A missing font file gives the default typeface,
     * and an empty colour gives white.
     */
    private TextPaint getPaint(int size, String colorHex, String font) {
        try {
            if (paint == null) {
                paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }
            if (FileUtil.isFileExists(font)) {
                paint.setTypeface(decodeTypeFace(font));
            } else {
                paint.setTypeface(Typeface.DEFAULT);
            }
            paint.setTextSize(size);

            if (!TextUtils.isEmpty(colorHex)) {
                paint.setColor(Color.parseColor(colorHex));
            } else {
                paint.setColor(Color.WHITE);
            }
        } catch (Exception e) {

        }
        return paint;
    }

    /**
     * Loads the typeface only when the path differs from the cached one. On a RuntimeException or
     * a null result, it falls back to Typeface.DEFAULT and clears the path, so the next call tries
     * the file again.
     */
    protected Typeface decodeTypeFace(String typefacePath) {
        try {
            if (!TextUtils.equals(typefacePath, this.typefacePath)) {
                this.typeface = Typeface.createFromFile(typefacePath);
                this.typefacePath = typefacePath;
            }
        } catch (RuntimeException ignore) {
            this.typefacePath = null;
            this.typeface = Typeface.DEFAULT;
        } finally {
            if (this.typeface == null) {
                this.typeface = Typeface.DEFAULT;
                this.typefacePath = null;
            }
        }
        return this.typeface;
    }


    @Override
    public RectF drawHorizontal(Canvas canvas, ProgressStyleBean sentenceText, PointF imagePos, float rotation, float pinchScale, float degree, long progress, long sentenceDrawableDuration, boolean isExport) {
        // Returns before applyEffect, so no matching applyEffectDone is needed.
        if (sentenceText == null) {
            return null;
        }

        // The design aspect ratio sets the height. For example, W=600, H=100 and width=900 give
        // height 150. getW() must be non-zero.
        float ratio = sentenceText.getH() * 1.0f / sentenceText.getW();
        float width = getDrawWidth(canvas.getWidth());
        float height = width * ratio;// 根据比例计算到高度


        float topLeftX = imagePos.x - width / 2f;
        float topLeftY = imagePos.y - height / 2f;
        float bottomRightX = imagePos.x + width / 2f;
        float bottomRightY = imagePos.y + height / 2f;
        // This rect is reused through set() for each image drawn below.
        RectF rect = new RectF(topLeftX, topLeftY, bottomRightX, bottomRightY);


        applyEffect(rect.left, rect.top, rect.right, rect.bottom, sentenceText, progress, canvas, imagePos, rotation, degree);
        // Fraction of playback elapsed. For example, 30 of 120 gives 0.25, which drives both the
        // fill clip and the thumb position.
        float ratioProgress = (progress * 1.0f / sentenceDrawableDuration);

        // Called every frame, but it decodes only when the path changes.
        decodeBg(sentenceText.getBg());
        if (BitmapUtil.isBitmapEnable(bgBitmap)) {
            canvas.drawBitmap(bgBitmap, null, rect, null);
        }
        // Everything below, including the time labels, is drawn only when the bean has a progress
        // section.
        if (sentenceText.getProgress() != null) {
            // One factor, width/W, scales both track dimensions so the track keeps its design
            // aspect. For example, W=600 and width=900 give 1.5, so a 400×10 track becomes 600×15.
            float progressHeight = width * 1f / sentenceText.getW() * sentenceText.getProgress().getH();
            float progressWidth = width * 1f / sentenceText.getW() * sentenceText.getProgress().getW();
            float progressX = topLeftX + sentenceText.getProgress().getX() * 1f / sentenceText.getW() * width;
            // Because height=width*H/W, dividing y by H gives the same scale as x. The track's x,y
            // is its centre.
            float progressY = topLeftY + sentenceText.getProgress().getY() * 1f / sentenceText.getH() * height;
            decodeProgressBg(sentenceText.getProgress().getProgressBg());
            if (BitmapUtil.isBitmapEnable(progressBgBitmap)) {
                rect.set(progressX - progressWidth / 2f, progressY - progressHeight / 2f, progressX + progressWidth / 2f, progressY + progressHeight / 2f);
                canvas.drawBitmap(progressBgBitmap, null, rect, null);
            }
            decodeProgressFg(sentenceText.getProgress().getProgressFg());
            if (BitmapUtil.isBitmapEnable(progressFgBitmap)) {
                // save/restore limits the clip to the foreground draw only.
                canvas.save();
                rect.set(progressX - progressWidth / 2f, progressY - progressHeight / 2f, progressX + progressWidth / 2f, progressY + progressHeight / 2f);
                // Only the left fraction is revealed. The bitmap is still drawn across the full
                // track, so it is cropped, not squeezed. For example, 0.25 of a 600px track shows
                // 150px.
                canvas.clipRect(rect.left, rect.top, rect.left + rect.width() * ratioProgress, rect.bottom);
                canvas.drawBitmap(progressFgBitmap, null, rect, null);
                canvas.restore();
            }
            decodeProgressThumb(sentenceText.getProgress().getProgressThumb());
            if (BitmapUtil.isBitmapEnable(progressThumbBitmap)) {
                // The thumb is four times the track height, with its width keeping the bitmap's
                // aspect. For example, a 15px track gives h=60, and a 40×80 bitmap gives w=30.
                float h = progressHeight * 4f;
                float w = h / progressThumbBitmap.getHeight() * progressThumbBitmap.getWidth();
                // The thumb centre moves from the track's left edge by fraction*trackWidth: 0.25
                // puts it 150px in on a 600px track.
                float x = progressX - progressWidth / 2f + ratioProgress * progressWidth;
                rect.set(x - w / 2f, progressY - h / 2f, x + w / 2f, progressY + h / 2f);
                canvas.drawBitmap(progressThumbBitmap, null, rect, null);
            }
            if (sentenceText.getTime() != null) {
                if (sentenceText.getTime().getCurrent() != null && sentenceText.getTime().getCurrent().isShow()) {
                    // The current label formats the progress value, and the duration label below
                    // formats sentenceDrawableDuration, in the same units.
                    String tip = TimeUtil.secToTime(progress);
                    // The font size is scaled by pinchScale and truncated to int before being
                    // applied.
                    TextPaint paint = getPaint((int) (sentenceText.getTime().getCurrent().getFontSize() * pinchScale), sentenceText.getTime().getCurrent().getFontColor(), sentenceText.getTime().getCurrent().getFont());
                    float textWidth = paint.measureText(tip);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    float textHeight = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);
                    float x = topLeftX + sentenceText.getTime().getCurrent().getX() * 1f / sentenceText.getW() * width - textWidth / 2f;
                    // Centres the text on the anchor. The baseline is anchor - textHeight/2 +
                    // |ascent|. For example, ascent -30 and descent 8 give height 38, so the
                    // baseline is anchor+11.
                    float y = topLeftY + sentenceText.getTime().getCurrent().getY() * 1f / sentenceText.getH() * height - textHeight / 2f + Math.abs(fontMetrics.ascent);
                    canvas.drawText(tip, x, y, paint);
                }
                if (sentenceText.getTime().getDuration() != null && sentenceText.getTime().getDuration().isShow()) {
                    String tip = TimeUtil.secToTime(sentenceDrawableDuration);
                    TextPaint paint = getPaint((int) (sentenceText.getTime().getDuration().getFontSize() * pinchScale), sentenceText.getTime().getDuration().getFontColor(), sentenceText.getTime().getDuration().getFont());
                    float textWidth = paint.measureText(tip);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    float textHeight = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);
                    // Same positioning as the current label, with the multiplication written in a
                    // different order.
                    float x = topLeftX + width * (sentenceText.getTime().getDuration().getX() * 1f / sentenceText.getW()) - textWidth / 2f;
                    float y = topLeftY + height * (sentenceText.getTime().getDuration().getY() * 1f / sentenceText.getH()) - textHeight / 2f + Math.abs(fontMetrics.ascent);
                    canvas.drawText(tip, x, y, paint);
                }
            }

        }
        // Pairs with the applyEffect call above on every non-null path.
        return applyEffectDone(canvas, rotation);
    }

    /**
     * Decodes only when nothing is cached or the path changed. An empty path or an exception
     * clears both the cached bitmap and its path.
     */
    private void decodeBg(String bgPath) {
        try {
            if (!TextUtils.isEmpty(bgPath)) {
                if (bgBitmap == null || !TextUtils.equals(this.bgPath, bgPath)) {
                    BitmapUtil.recycleBitmap(bgBitmap);
                    bgBitmap = BitmapUtil.decodeAutoSizeBitmap(bgPath);
                    this.bgPath = bgPath;
                }
            } else {
                this.bgPath = null;
                bgBitmap = null;
            }
        } catch (Exception e) {
            this.bgPath = null;
            bgBitmap = null;
        }
    }

    /**
     * Same cache rule as decodeBg, but the old bitmap is also recycled before a replacement, on an
     * empty path, or on failure.
     */
    private void decodeProgressThumb(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                if (progressThumbBitmap == null || !TextUtils.equals(this.progressThumbPath, path)) {
                    BitmapUtil.recycleBitmap(progressThumbBitmap);
                    progressThumbBitmap = BitmapUtil.decodeAutoSizeBitmap(path);
                    this.progressThumbPath = path;
                }
            } else {
                BitmapUtil.recycleBitmap(progressThumbBitmap);
                this.progressThumbPath = null;
                progressThumbBitmap = null;
            }
        } catch (Exception e) {
            BitmapUtil.recycleBitmap(progressThumbBitmap);
            this.progressThumbPath = null;
            progressThumbBitmap = null;
        }
    }


    /**
     * Track bitmap cache: it recycles the previous bitmap before replacing or dropping it, so at
     * most one is held.
     */
    private void decodeProgressBg(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                if (progressBgBitmap == null || !TextUtils.equals(this.progressBgPath, path)) {
                    BitmapUtil.recycleBitmap(progressBgBitmap);
                    progressBgBitmap = BitmapUtil.decodeAutoSizeBitmap(path);
                    this.progressBgPath = path;
                }
            } else {
                BitmapUtil.recycleBitmap(progressBgBitmap);
                this.progressBgPath = null;
                progressBgBitmap = null;
            }
        } catch (Exception e) {
            BitmapUtil.recycleBitmap(progressBgBitmap);
            this.progressBgPath = null;
            progressBgBitmap = null;
        }
    }

    /**
     * Foreground bitmap cache, with the same recycle-then-replace rule as the track.
     */
    private void decodeProgressFg(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                if (progressFgBitmap == null || !TextUtils.equals(this.progressFgPath, path)) {
                    BitmapUtil.recycleBitmap(progressFgBitmap);
                    progressFgBitmap = BitmapUtil.decodeAutoSizeBitmap(path);
                    this.progressFgPath = path;
                }
            } else {
                BitmapUtil.recycleBitmap(progressFgBitmap);
                this.progressFgPath = null;
                progressFgBitmap = null;
            }
        } catch (Exception e) {
            BitmapUtil.recycleBitmap(progressFgBitmap);
            this.progressFgPath = null;
            progressFgBitmap = null;
        }
    }

    @Override
    public RectF onProgress(Canvas canvas, PointF imagePos, float rotation, float pinchScale, float degree, long progress, long sentenceDrawableDuration, boolean isExport) {
        // Only the first style is drawn. A null or empty list returns null without calling
        // applyEffect.
        if (sentenceTexts != null && sentenceTexts.size() > 0) {
            return drawHorizontal(canvas, sentenceTexts.get(0), imagePos, rotation, pinchScale, degree, progress, sentenceDrawableDuration, isExport);
        }
        return null;
    }

    /**
     * Both hooks are empty; drawHorizontal does all the drawing directly.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF imagePos, float rotation, float pinchScale, RectF rect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint bgPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF imagePos, float rotation, float pinchScale, RectF rect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint bgPaint) {

    }
}
