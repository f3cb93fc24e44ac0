/*
 * Draws an elapsed or remaining time string from a TimingStyleBean, optionally over a background
 * image. With a background, the box takes the image bean's aspect ratio at full draw width and the
 * text is scaled to match; without one, the box fits the measured text. The paint, background
 * bitmap and typeface are cached across frames and rebuilt only when their source path changes.
 * onProgress draws only the first bean, and vertical drawing delegates to horizontal.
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

import cn.valmevik.sayingwrod.bean.TimingStyleBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class TimingBehaviorNew extends
        BaseSubTextTouchBehaviorNew<TimingStyleBean> {
    /**
     * Background decoded from bgPath; it is null when there is no background or decoding failed.
     */
    private Bitmap bgBitmap=null;
    protected Typeface typeface=null;
    private String typefacePath=null;
    /**
     * Used when the scaled font size truncates to zero or less.
     */
    public static final int DEFAULT_TEXTSIZE=50;
    @Override
    public boolean expandSize() {
        return false;
    }

    @Override
    public boolean expandIndicator() {
        return false;
    }

    @Override
    public boolean expandMultiLine() {
        return false;
    }

    @Override
    public boolean expandSingleLine() {
        return false;
    }

    @Override
    public boolean expandDoubleLines() {
        return false;
    }

    @Override
    public boolean expandVertical() {
        return false;
    }

    @Override
    public boolean expandBold() {
        return false;
    }

    @Override
    public boolean expandUnderline() {
        return false;
    }

    @Override
    public boolean expandItalic() {
        return false;
    }

    @Override
    public boolean expanedHollow() {
        return false;
    }

    @Override
    public RectF drawVertical(Canvas canvas, TimingStyleBean sentenceText, PointF vector, float offset, float textscale, float degree, long progress, long duration,boolean isExport) {
        return drawHorizontal(canvas,sentenceText,vector,offset,textscale,degree,progress,duration,isExport);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, TimingStyleBean sentenceText, PointF vector, float offset, float textscale, float degree, long progress, long duration,boolean isExport) {
        // The size is truncated to int, so 30 × 0.5 gives 15, and anything under 1 falls back to
        // DEFAULT_TEXTSIZE.
        TextPaint textPaint=getPaint((int) (sentenceText.getFontSize()*textscale),sentenceText.getFontColor(),sentenceText.getFont());
        decodeBg(sentenceText.getBg());
        // A countdown shows duration minus progress; otherwise it shows progress.
        String content = sentenceText.isCountdown() ? TimeUtil.secToTime(duration - progress) : TimeUtil.secToTime(progress);
        // Metrics are read here and read again if the background branch rescales the text, so the
        // baseline below uses the ascent of the drawn size.
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float drawWidth;
        float drawHeight;
        if (BitmapUtil.isBitmapEnable(bgBitmap)) {
            // Example: a bean of 200 × 100 with a draw width of 600 gives ratio 0.5, box height
            // 300 and text factor 3, so size 20 becomes 60.
            float ratio = sentenceText.getH() * 1.0f / sentenceText.getW();//高宽比
            drawWidth = getDrawWidth(canvas.getWidth());//绘制宽度
            drawHeight = ratio * drawWidth;
            //文本尺寸
            float convent = 1.0f * drawWidth / sentenceText.getW();
            textPaint.setTextSize(textPaint.getTextSize() * convent);
            // Metrics are read again so the baseline below uses the rescaled ascent.
            metrics = textPaint.getFontMetrics();
        } else {
            drawWidth = textPaint.measureText(content);
            // Without a background the box is the text itself: measured width and
            // ascent-to-descent height.
            drawHeight = Math.abs(metrics.descent - metrics.ascent);
        }
        float halfWdith = drawWidth / 2.0f;
        float halfHeight = drawHeight / 2.0f;
        // Padding is scaled by textscale, while applyEffect receives offset.
        RectF rectF = new RectF(vector.x - halfWdith - getHorizantolPadding(textscale), vector.y - halfHeight - getVerticalPadding(textscale),
                vector.x + halfWdith + getHorizantolPadding(textscale), vector.y + halfHeight + getVerticalPadding(textscale));

        applyEffect(rectF.left, rectF.top, rectF.right, rectF.bottom, sentenceText, progress, canvas, vector, offset, degree);
        if (BitmapUtil.isBitmapEnable(bgBitmap)) {
            // The background fills the padded box, so it stretches to its aspect ratio only in the
            // background branch.
            canvas.drawBitmap(bgBitmap,null,rectF,null);
        }
        // Text starts at the left edge of the unpadded box, with the baseline one ascent below its
        // top, which puts the glyph tops at the box top.
        canvas.drawText(content, vector.x - halfWdith,
                vector.y - halfHeight + (Math.abs(metrics.ascent)),
                textPaint);
        return applyEffectDone(canvas, offset);
    }
    private String bgPath;
    /**
     * Decodes again only when there is no bitmap or the path differs, recycling the old bitmap
     * first. An empty path or any exception clears both fields, so the frame draws without a
     * background.
     */
    private void decodeBg(String bg) {
        try {
            if (!TextUtils.isEmpty(bg)) {
                if (bgBitmap==null||!TextUtils.equals(bgPath,bg)){
                    BitmapUtil.recycleBitmap(bgBitmap);
                    bgBitmap= BitmapUtil.decodeAutoSizeBitmap(bg);
                    this.bgPath=bg;
                }
            }else {
                bgPath=null;
                bgBitmap=null;
            }
        }catch (Exception e){
            bgPath=null;
            bgBitmap=null;
        }

    }

    @Override
    public RectF onProgress(Canvas canvas, PointF vector, float offset, float textscale, float degree, long progress, long duration,boolean isExport) {
       // Returns null when there are no beans.
       if (sentenceTexts != null && sentenceTexts.size() > 0){
          return drawHorizontal(canvas,sentenceTexts.get(0),vector,offset,textscale,degree,progress,duration,isExport);
       }
        return null;
    }

    @Override
    protected void beforDraw(Canvas canvas, PointF vector, float offset, float degree, RectF rectF, long progress, SentenceText sentenceText, TextPaint textPaint, TextPaint innnerPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF vector, float offset, float degree, RectF rectF, long progress, SentenceText sentenceText, TextPaint textPaint, TextPaint innnerPaint) {

    }

    /**
     * One TextPaint reused across frames; getPaint changes it in place on every call.
     */
    TextPaint paint;
    /***
     * 获取一个画笔
     */
    private TextPaint getPaint(int fontSize,String fontColor,String tyefacePath) {
        try {
            if (paint==null){
                paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }
            if (FileUtil.isFileExists(tyefacePath)) {
                paint.setTypeface(decodeTypeFace(tyefacePath));
            } else {
                paint.setTypeface(Typeface.DEFAULT);
            }
        } catch (Exception e) {
        }
        fontSize=fontSize<=0?DEFAULT_TEXTSIZE:fontSize;
        paint.setTextSize(fontSize);
        try {
            if (!TextUtils.isEmpty(fontColor)) {
                paint.setColor(Color.parseColor(fontColor));
            } else {
                paint.setColor(Color.WHITE);
            }
        } catch (Exception e) {
        }
        return paint;
    }

    /***
     * 解码字体
     *
     * @param path 字体文件路径
     * @return 解码后的字体，失败时为默认字体
     */
    protected Typeface decodeTypeFace(String path) {
        // Creates a typeface only when the path differs from the cached one. A RuntimeException or
        // a null result falls back to the default and clears the path, so the next call tries
        // again.
        try {
            if (!TextUtils.equals(path, typefacePath)) {
                typeface = Typeface.createFromFile(path);
                typefacePath = path;
            }
        } catch (RuntimeException e) {
            this.typefacePath = null;
            typeface = Typeface.DEFAULT;
        } finally {
            if (typeface == null) {
                typeface =Typeface.DEFAULT;
                this.typefacePath =null;
            }
        }
        return typeface;
    }
}
