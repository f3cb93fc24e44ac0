/*
 * Draws a karaoke subtitle sentence in one of four layouts: multi-line, vertical, double-line or
 * horizontal. Each draw method follows the same path. It measures the text with a paint scaled for
 * the canvas, passes a padded box around pos to applyEffect, and builds a decorator chain from the
 * inside out: mask, then background, then a layout-specific karaoke decorator, optionally an
 * indicator, and an animated underline in the horizontal layout only. It draws the chain and
 * returns applyEffectDone. The note image is decoded once and cached in currentBitmap across
 * frames, and multiFocus decides whether multi-line text hangs from pos or is centered on it.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DoubleLineKaraokeDecorator2;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawKaraokeSingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.MultiLineMiddleKaraokeNoteDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.MultiLineTopKaraokeNoteDecorator;

public class SingleLineKaraokeTextTouchViewNew<T extends SentenceText> extends BaseSubTextTouchBehaviorNew<T> implements MultiFocusExpandFunction {
    boolean showKarPoint;
    /**
     * Created on first use in getKarPaint and then restyled in place on every call, so one paint
     * object serves every frame.
     */
    private Paint karPaint;
    /**
     * URL of the image currently decoded into currentBitmap; decodeNote compares against it to
     * avoid decoding again on every frame.
     */
    private String lastKarImg;

    public void setShowKarPoint(boolean showKarPoint) {
        this.showKarPoint = showKarPoint;
    }


    /**
     * With TOP focus pos is the top-center of the box, otherwise its center. Example: drawWidth
     * 200, drawHeight 60, horizontal padding 10, vertical padding 5, pos (300,100) gives
     * (190,95,410,165) for TOP and (190,65,410,135) otherwise.
     */
    @Override
    public RectF drawMultiLines(Canvas canvas, T sentenceText, PointF pos, float fraction, float scale,
                                float end, long curDrawTime, long duration, boolean emptyText) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint mvarEditPaint = getSubPaint(sentenceText, drawWidth, scale);
        MeasureInfo measureInfo = getMultiLineCount(sentenceText, drawWidth, mvarEditPaint, scale, getMultiLines(), multiFocus);
        if (multiFocus == MultiFocus.TOP) {
            applyEffect((pos.x - measureInfo.drawWidth / 2.0f - getHorizantolPadding(scale)),
                    (pos.y - getVerticalPadding(scale)),
                    (pos.x + measureInfo.drawWidth / 2.0f + getHorizantolPadding(scale)),
                    (pos.y + measureInfo.drawHeight + getVerticalPadding(scale)),
                    sentenceText,
                    curDrawTime,
                    canvas,
                    pos,
                    fraction,
                    end);

        } else {
            applyEffect((pos.x - measureInfo.drawWidth / 2.0f - getHorizantolPadding(scale)),
                    (pos.y - measureInfo.drawHeight / 2.0f - getVerticalPadding(scale)),
                    (pos.x + measureInfo.drawWidth / 2.0f + getHorizantolPadding(scale)),
                    (pos.y + measureInfo.drawHeight / 2.0f + getVerticalPadding(scale)),
                    sentenceText,
                    curDrawTime,
                    canvas,
                    pos,
                    fraction,
                    end);
        }
        // The mask decorator is the innermost link (its inner decorator is null), and the
        // background decorator wraps it; both share the paint from getBgPaint(0).
        Decotator maskDecorator = new DrawMaskDecorator(null, getBgPaint(0));
        Decotator backgroundDecorator = new DrawBackGroundDecorator(maskDecorator, getBgPaint(0));
        Decotator duoHangDecorator;
        // The karaoke decorator must match the box chosen above: the Top variant for TOP focus and
        // the Middle variant for every other focus value. Both receive the shadow paint, the
        // karaoke paint and the note bitmap sized to text size times scale.
        if (multiFocus == MultiFocus.TOP) {
            duoHangDecorator = new MultiLineTopKaraokeNoteDecorator(backgroundDecorator, getShadowPaint(sentenceText, drawWidth, scale),
                    getKarPaint(sentenceText, drawWidth, scale), decodeNote((int) (sentenceText.getTextSize() * scale), getTextStyle().getKarokImg()));
        } else {
            duoHangDecorator = new MultiLineMiddleKaraokeNoteDecorator(backgroundDecorator, getShadowPaint(sentenceText, drawWidth, scale),
                    getKarPaint(sentenceText, drawWidth, scale), decodeNote((int) (sentenceText.getTextSize() * scale), getTextStyle().getKarokImg()));
        }
        // When shown, the indicator becomes the outermost link, so it is the one onDraw is called
        // on.
        if (isShowIndicator()) {
            Decotator indicatorDecorator = new DrawIndicatorDecorator(duoHangDecorator, getPointCount(curDrawTime), getTextStyle().getIndicatorBean());
            duoHangDecorator = indicatorDecorator;
        }

        // rectF is the base-class field, not a local; the final argument is false here and in the
        // double and horizontal layouts, true only in drawVertical.
        duoHangDecorator.onDraw(canvas, mvarEditPaint, rectF, sentenceText, getTextStyle(), measureInfo,
                curDrawTime, fraction, scale, end, pos, false);
        return applyEffectDone(canvas, fraction);
    }

    /**
     * True only while multi-line expansion is supported, the sentence is currently in multi-line
     * mode and focus is TOP, matching the top-anchored box in drawMultiLines.
     */
    @Override
    public boolean needCenterTop() {
        return expandMultiLine() && isMultiLines() && multiFocus == MultiFocus.TOP;
    }


    /**
     * Defaults to TOP until setMultiFocus changes it; read by drawMultiLines and needCenterTop on
     * each call.
     */
    private MultiFocus multiFocus = MultiFocus.TOP;

    /**
     * With a null sentence the paint is returned unchanged, keeping the previous sentence's style,
     * or a blank TextPaint on the first call. Otherwise typeface, size and style are reset each
     * time, so no setting carries over from another sentence.
     */
    private Paint getKarPaint(SentenceText sentenceText, float drawwidth, float scale) {
        if (null == karPaint) {
            karPaint = new TextPaint();
        }
        if (null != sentenceText) {
            karPaint.setTypeface(getTypeface(sentenceText.getTextTypeFace()));
            karPaint.setTextSize(getTextSize(sentenceText, scale));
            setPaint(karPaint, sentenceText.getTextStyleBean(), scale);
        }
        return karPaint;
    }


    @Override
    public RectF drawVertical(Canvas canvas, T sentenceText, PointF pos, float fraction, float scale, float end, long curDrawTime, long duration, boolean emptyText) {
        // The canvas height serves as the wrap limit here, because text runs top to bottom in this
        // layout.
        float drawHeight = getDrawWidth(canvas.getHeight());
        TextPaint mvarEditPaint = getSubPaint(sentenceText, drawHeight, scale);
        MeasureInfo measureInfo = getLineCount(sentenceText, drawHeight, mvarEditPaint, true, scale);

        // The vertical layout always centers the box on pos, whatever multiFocus holds.
        applyEffect((pos.x - measureInfo.drawWidth / 2.0f - getHorizantolPadding(scale)),
                (pos.y - measureInfo.drawHeight / 2.0f - getVerticalPadding(scale)),
                (pos.x + measureInfo.drawWidth / 2.0f + getHorizantolPadding(scale)),
                (pos.y + measureInfo.drawHeight / 2.0f + getVerticalPadding(scale)),
                sentenceText,
                curDrawTime,
                canvas,
                pos,
                fraction,
                end);
        Decotator maskDecorator = new DrawMaskDecorator(null, getBgPaint(0));
        Decotator backgroundDecorator = new DrawBackGroundDecorator(maskDecorator, getBgPaint(0));
        // This karaoke decorator takes the luminous shadow paint and the needDrawKar flag but no
        // separate karaoke paint, unlike the multi-line and double-line decorators.
        Decotator d = new DrawKaraokeSingleWordOnce(backgroundDecorator, applyLuminousPaint(scale, getShadowPaint(sentenceText, drawHeight, scale), curDrawTime), needDrawKar(), decodeNote((int) (sentenceText.getTextSize() * scale), getTextStyle().getKarokImg()));
        if (isShowIndicator()) {
            Decotator indicatorDecorator = new DrawIndicatorDecorator(d, getPointCount(curDrawTime), getTextStyle().getIndicatorBean());
            d = indicatorDecorator;
        }
        d.onDraw(canvas, mvarEditPaint, rectF, sentenceText, getTextStyle(), measureInfo, curDrawTime, fraction, scale, end, pos, true);
        return applyEffectDone(canvas, fraction);
    }

    //双行
    @Override
    public RectF drawDoubleLines(Canvas canvas, T sentenceText, PointF pos, float fraction, float scale, float end, long curDrawTime, long duration, boolean emptyText) {
        // Double-line layout: it measures with getLineCount's three-flag overload and always
        // centers the box on pos.
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint mvarEditPaint = getSubPaint(sentenceText, drawWidth, scale);
        MeasureInfo measureInfo = getLineCount(sentenceText, drawWidth, mvarEditPaint, false, true, true, scale);
        applyEffect((pos.x - measureInfo.drawWidth / 2.0f - getHorizantolPadding(scale)),
                (pos.y - measureInfo.drawHeight / 2.0f - getVerticalPadding(scale)),
                (pos.x + measureInfo.drawWidth / 2.0f + getHorizantolPadding(scale)),
                (pos.y + measureInfo.drawHeight / 2.0f + getVerticalPadding(scale)),
                sentenceText,
                curDrawTime,
                canvas,
                pos,
                fraction,
                end);
        Decotator maskDecorator = new DrawMaskDecorator(null, getBgPaint(0));
        Decotator backgroundDecorator = new DrawBackGroundDecorator(maskDecorator, getBgPaint(0));
        // The shadow paint is passed through applyLuminousPaint for the current draw time,
        // together with the separate karaoke paint.
        Decotator d = new DoubleLineKaraokeDecorator2(backgroundDecorator, applyLuminousPaint(scale, getShadowPaint(sentenceText, drawWidth, scale), curDrawTime),
                getKarPaint(sentenceText, drawWidth, scale), decodeNote((int) (sentenceText.getTextSize() * scale), getTextStyle().getKarokImg()));
        if (isShowIndicator()) {
            Decotator indicatorDecorator = new DrawIndicatorDecorator(d, getPointCount(curDrawTime), getTextStyle().getIndicatorBean());
            d = indicatorDecorator;
        }
        d.onDraw(canvas, mvarEditPaint, rectF, sentenceText, getTextStyle(), measureInfo, curDrawTime, fraction, scale, end, pos, false);
        return applyEffectDone(canvas, fraction);
    }

    @Override
    public boolean expandDoubleLines() {
        // Always true: this view can be switched to the double-line layout.
        return true;
    }

    //单行
    @Override
    public RectF drawHorizontal(Canvas canvas, T sentenceText, PointF pos, float fraction, float scale, float end, long curDrawTime, long duration, boolean emptyText) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint mvarEditPaint = getSubPaint(sentenceText, drawWidth, scale);
        MeasureInfo measureInfo = getLineCount(sentenceText, drawWidth, mvarEditPaint, false, scale);
        applyEffect((pos.x - measureInfo.drawWidth / 2.0f - getHorizantolPadding(scale)),
                (pos.y - measureInfo.drawHeight / 2.0f - getVerticalPadding(scale)),
                (pos.x + measureInfo.drawWidth / 2.0f + getHorizantolPadding(scale)),
                (pos.y + measureInfo.drawHeight / 2.0f + getVerticalPadding(scale)),
                sentenceText,
                curDrawTime,
                canvas,
                pos,
                fraction,
                end);
        Decotator maskDecorator = new DrawMaskDecorator(null, getBgPaint(0));
        Decotator backgroundDecorator = new DrawBackGroundDecorator(maskDecorator, getBgPaint(0));
        Decotator d = new DrawKaraokeSingleWordOnce(backgroundDecorator, applyLuminousPaint(scale, getShadowPaint(sentenceText, drawWidth, scale), curDrawTime), needDrawKar(), decodeNote((int) (sentenceText.getTextSize() * scale), getTextStyle().getKarokImg()));
        if (isShowIndicator()) {
            Decotator indicatorDecorator = new DrawIndicatorDecorator(d, getPointCount(curDrawTime), getTextStyle().getIndicatorBean());
            d = indicatorDecorator;
        }
        // The underline is added last, so when enabled it wraps the indicator (if any) and is the
        // link onDraw is called on.
        if (expandAnimatedUnderline()) {
            Decotator e = new DrawAnimatedUnderlineDecorator(d);
            d = e;
        }
        d.onDraw(canvas, mvarEditPaint, rectF, sentenceText, getTextStyle(), measureInfo, curDrawTime, fraction, scale, end, pos, false);

        return applyEffectDone(canvas, fraction);
    }


    /**
     * Cached note image shared by all layouts; it is null whenever the style has no image.
     */
    private Bitmap currentBitmap = null;

    /**
     * An empty URL recycles the cache and returns null. Otherwise it decodes again only when the
     * URL differs from lastKarImg or the cached bitmap is no longer usable. Because the URL is the
     * only key, a change in width alone reuses the old bitmap. Example: text size 40 at scale 1.5
     * requests a 60 by 60 decode.
     */
    private Bitmap decodeNote(int width, String url) {
        if (TextUtils.isEmpty(url)) {
            BitmapUtil.recycleBitmap(currentBitmap);
            currentBitmap = null;
        } else {
            if (!TextUtils.equals(lastKarImg, url) || !BitmapUtil.isBitmapEnable(currentBitmap)) {
                lastKarImg = url;
                BitmapUtil.recycleBitmap(currentBitmap);
                currentBitmap = BitmapUtil.decodeAutoSizeBitmap(url, width, width);
            }
        }
        return currentBitmap;
    }


    @Override
    public void destory() {
        super.destory();
        // The field and lastKarImg are left set, so a later decodeNote with the same URL relies on
        // isBitmapEnable to detect the recycled bitmap and decode again.
        BitmapUtil.recycleBitmap(currentBitmap);
    }


    @Override
    public void setMultiFocus(MultiFocus multiFocus) {
        this.multiFocus = multiFocus;
    }

    @Override
    public boolean expandMultiFocus() {
        return true;
    }

    private int getPointRadius(float scale) {
        return (int) (scale * 20);
    }


    /**
     * Empty hook: this view draws nothing before the base drawing.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF pos, float fraction, float scale, RectF rectF, long curDrawTime, SentenceText sentenceText, TextPaint mvarEditPaint, TextPaint shadowPaint) {

    }

    /**
     * Empty hook: this view draws nothing after the base drawing.
     */
    @Override
    protected void afterDraw(Canvas canvas, PointF pos, float fraction, float scale, RectF rectF, long curDrawTime, SentenceText sentenceText, TextPaint mvarEditPaint, TextPaint shadowPaint) {

    }

    /**
     * Always true: this view supports both the multi-line layout and the vertical layout.
     */
    @Override
    public boolean expandMultiLine() {
        return true;
    }

    @Override
    public boolean expandVertical() {
        return true;
    }

}
