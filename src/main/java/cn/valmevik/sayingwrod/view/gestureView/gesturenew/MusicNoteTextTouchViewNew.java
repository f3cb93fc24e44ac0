/*
 * Draws one sentence of text with a music-note image in four layouts: horizontal, vertical,
 * double-line and multi-line. Each draw method sizes a paint with pinchScale, measures the text,
 * and builds a padded box around imagePos. It then calls applyEffect, wraps the draw steps in a
 * decorator chain and draws through it, and returns what applyEffectDone gives back. The chain
 * starts with the mask decorator, wrapped by the background decorator, then a layout-specific note
 * decorator, and optionally the indicator (plus the animated underline when drawing horizontally).
 * The note image is cached in currentBitmap. decodeNote decodes it again only when the path
 * changes, the cached bitmap is unusable, or setNoteEnum/setNoteSize have set changeNote.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DoubleLineMusicNoteDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMusicDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.MultiLineMiddleMusicNoteDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.MultiLineTopMusicNoteDecorator;

public class MusicNoteTextTouchViewNew extends BaseSubTextTouchBehaviorNew<SentenceText> implements MusicNoteExpandFunction {

    private boolean phantomSwitch = true; // 虚影的开关
    private float noteSize = 1f;          //音符缩放倍数
    private NoteBean noteEnum;            //音符的类型
    /**
     * Owned by this object: decodeNote recycles it before replacing it, and destory recycles it at
     * the end.
     */
    private Bitmap currentBitmap = null;  //当前的音符
    private boolean changeNote = true;    //音符或尺寸改变后为 true，需重新解码
    private int noteColor = -65536;       //音符压色的颜色

    /**
     * 布局中音符的位置（多行之中用）
     */
    private MultiFocus multiFocus = MultiFocus.TOP;


    /**
     * noteEnum stays null here, so decodeNote returns null until a note is set.
     */
    public MusicNoteTextTouchViewNew() {
        super();
    }

    /**
     * changeNote starts true, so the first draw decodes the given note even if a bitmap were
     * somehow cached.
     */
    public MusicNoteTextTouchViewNew(NoteBean noteEnum, boolean phantomSwitch) {
        this.noteEnum = noteEnum;
        this.phantomSwitch = phantomSwitch;
    }

    @Override
    public void setPhantomSwitch(boolean phantomSwitch) {
        this.phantomSwitch = phantomSwitch;
    }

    @Override
    public boolean isPhantomSwitch() {
        return phantomSwitch;
    }

    /**
     * Constant true with no dependence on state, unlike the note getters and setters below.
     */
    @Override
    public boolean expandVertical() {
        return true;
    }

    @Override
    public boolean expandDoubleLines() {
        return true;
    }

    @Override
    public boolean expandMultiLine() {
        return true;
    }

    @Override
    public void setNoteEnum(NoteBean noteEnum) {
        // The flag is sticky: once true it stays true until a decode succeeds. Switching A→B→A
        // before the next draw still re-decodes. The comparison is by reference.
        this.changeNote = this.changeNote || noteEnum != this.noteEnum;
        this.noteEnum = noteEnum;
    }

    @Override
    public NoteBean getNoteEnum() {
        return noteEnum;
    }

    @Override
    public float getNoteSize() {
        return noteSize;
    }

    @Override
    public void setNoteSize(float noteSize) {
        // Change detection uses the raw argument against the stored value, before clamping.
        this.changeNote = this.changeNote || (noteSize - this.noteSize) != 0;
        // Clamped so the scaled note height stays positive for positive text sizes. For example, 0
        // or -1 becomes 0.1, so 40px text gives a 4px note.
        this.noteSize = Math.max(noteSize, 0.1f);
    }

    @Override
    public int getNotePressColor() {
        return noteColor;
    }

    @Override
    public void setNotePressColor(int color) {
        // Passed to the note decorators on each draw; unlike enum or size changes, it never forces
        // a re-decode.
        this.noteColor = color;
    }

    @Override
    public RectF drawDoubleLines(Canvas canvas, SentenceText sentenceText, PointF imagePos, float rotation, float pinchScale, float degree, long progress, long sentenceDrawableDuration, boolean isExport) {

        // The line-measuring width comes from the canvas width.
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint textPaint = getSubPaint(sentenceText, drawWidth, pinchScale);
        MeasureInfo measureInfo = getLineCount(sentenceText, drawWidth, textPaint, false, true, true, pinchScale);
        // The box is centred on imagePos, with padding added on each side. For example, x=500,
        // drawWidth=300 and padding=10 give left 340 and right 660.
        float topLeftX = imagePos.x - measureInfo.drawWidth / 2f - getHorizantolPadding(pinchScale);
        float topLeftY = imagePos.y - measureInfo.drawHeight / 2f - getVerticalPadding(pinchScale);
        float bottomRightX = imagePos.x + measureInfo.drawWidth / 2f + getHorizantolPadding(pinchScale);
        float bottomRightY = imagePos.y + measureInfo.drawHeight / 2f + getVerticalPadding(pinchScale);
        applyEffect(topLeftX, topLeftY, bottomRightX, bottomRightY, sentenceText, progress, canvas, imagePos, rotation, degree);
        // The note height passed in is textSize*pinchScale truncated to int; decodeNote then
        // applies noteSize. For example, 40*1.5 gives 60, and with noteSize 0.5 the decode is
        // bounded to 30×30.
        Decotator<SentenceText> decorator = new DoubleLineMusicNoteDecorator<>(new DrawBackGroundDecorator<>(new DrawMaskDecorator<>(null, getBgPaint(0)), getBgPaint(0)), decodeNote((int) (sentenceText.getTextSize() * pinchScale)), applyLuminousPaint(pinchScale, getShadowPaint(sentenceText, drawWidth, pinchScale), progress), phantomSwitch, getNotePressColor());
        if (isShowIndicator()) {
            // The indicator wraps the whole chain, so it is applied outermost.
            decorator = new DrawIndicatorDecorator<>(decorator, getPointCount(progress), getTextStyle().getIndicatorBean());
        }
        // rectF comes from the base class. The final false marks a non-vertical layout, which
        // drawVertical sets to true.
        decorator.onDraw(canvas, textPaint, rectF, sentenceText, getTextStyle(), measureInfo, progress, rotation, pinchScale, degree, imagePos, false);
        // Pairs with the applyEffect call above; every draw method calls both, in that order.
        return applyEffectDone(canvas, rotation);
    }

    @Override
    public RectF drawMultiLines(Canvas canvas, SentenceText sentenceText, PointF imagePos, float rotation, float pinchScale, float degree, long progress, long sentenceDrawableDuration, boolean isExport) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint textPaint = getSubPaint(sentenceText, drawWidth, pinchScale);
        MeasureInfo measureInfo = getMultiLineCount(sentenceText, drawWidth, textPaint, pinchScale, getMultiLines(), multiFocus);

        // TOP anchors the box's top edge at imagePos.y, so the text hangs downward. Otherwise the
        // box is centred. For example, y=400, drawHeight=200 and padding=8 give 392..608 for TOP
        // and 292..508 otherwise.
        if (multiFocus == MultiFocus.TOP) {
            float topLeftX = imagePos.x - measureInfo.drawWidth / 2f - getHorizantolPadding(pinchScale);
            float topLeftY = imagePos.y - getVerticalPadding(pinchScale);
            float bottomRightX = imagePos.x + measureInfo.drawWidth / 2f + getHorizantolPadding(pinchScale);
            float bottomRightY = imagePos.y + measureInfo.drawHeight + getVerticalPadding(pinchScale);
            applyEffect(topLeftX, topLeftY, bottomRightX, bottomRightY, sentenceText, progress, canvas, imagePos, rotation, degree);
        } else {
            float topLeftX = imagePos.x - measureInfo.drawWidth / 2f - getHorizantolPadding(pinchScale);
            float topLeftY = imagePos.y - measureInfo.drawHeight / 2f - getVerticalPadding(pinchScale);
            float bottomRightX = imagePos.x + measureInfo.drawWidth / 2f + getHorizantolPadding(pinchScale);
            float bottomRightY = imagePos.y + measureInfo.drawHeight / 2f + getVerticalPadding(pinchScale);
            applyEffect(topLeftX, topLeftY, bottomRightX, bottomRightY, sentenceText, progress, canvas, imagePos, rotation, degree);
        }

        // The note decorator matches multiFocus, so the note sits beside the same line the box was
        // anchored to.
        Decotator<SentenceText> decorator = multiFocus == MultiFocus.TOP ? new MultiLineTopMusicNoteDecorator<>(new DrawBackGroundDecorator<>(new DrawMaskDecorator<>(null, getBgPaint(0)), getBgPaint(0)), decodeNote((int) (sentenceText.getTextSize() * pinchScale)), applyLuminousPaint(pinchScale, getShadowPaint(sentenceText, drawWidth, pinchScale), progress), phantomSwitch, getNotePressColor())
                : new MultiLineMiddleMusicNoteDecorator<>(new DrawBackGroundDecorator<>(new DrawMaskDecorator<>(null, getBgPaint(0)), getBgPaint(0)), decodeNote((int) (sentenceText.getTextSize() * pinchScale)), applyLuminousPaint(pinchScale, getShadowPaint(sentenceText, drawWidth, pinchScale), progress), phantomSwitch, getNotePressColor());
        if (isShowIndicator()) {
            decorator = new DrawIndicatorDecorator<>(decorator, getPointCount(progress), getTextStyle().getIndicatorBean());
        }
        decorator.onDraw(canvas, textPaint, rectF, sentenceText, getTextStyle(), measureInfo, progress, rotation, pinchScale, degree, imagePos, false);
        return applyEffectDone(canvas, rotation);
    }

    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentenceText, PointF imagePos, float rotation, float pinchScale, float degree, long progress, long sentenceDrawableDuration, boolean isExport) {
        // Vertical text stacks downward, so the canvas height, not its width, limits the line
        // length.
        float drawHeight = getDrawWidth(canvas.getHeight());
        TextPaint textPaint = getSubPaint(sentenceText, drawHeight, pinchScale);
        // The true flag selects vertical measuring; the resulting drawWidth/drawHeight are used
        // for the box exactly as in the horizontal case.
        MeasureInfo measureInfo = getLineCount(sentenceText, drawHeight, textPaint, true, pinchScale);
        float topLeftX = imagePos.x - measureInfo.drawWidth / 2f - getHorizantolPadding(pinchScale);
        float topLeftY = imagePos.y - measureInfo.drawHeight / 2f - getVerticalPadding(pinchScale);
        float bottomRightX = imagePos.x + measureInfo.drawWidth / 2f + getHorizantolPadding(pinchScale);
        float bottomRightY = imagePos.y + measureInfo.drawHeight / 2f + getVerticalPadding(pinchScale);
        applyEffect(topLeftX, topLeftY, bottomRightX, bottomRightY, sentenceText, progress, canvas, imagePos, rotation, degree);
        // The same chain as the horizontal layout, minus the animated underline; only the final
        // onDraw flag differs.
        Decotator<SentenceText> decorator = new DrawMusicDecorator<>(new DrawBackGroundDecorator<>(new DrawMaskDecorator<>(null, getBgPaint(0)), getBgPaint(0)), decodeNote((int) (sentenceText.getTextSize() * pinchScale)), isPhantomSwitch(), getNotePressColor(), applyLuminousPaint(pinchScale, getShadowPaint(sentenceText, drawHeight, pinchScale), progress));
        if (isShowIndicator()) {
            decorator = new DrawIndicatorDecorator<>(decorator, getPointCount(progress), getTextStyle().getIndicatorBean());
        }
        decorator.onDraw(canvas, textPaint, rectF, sentenceText, getTextStyle(), measureInfo, progress, rotation, pinchScale, degree, imagePos, true);
        return applyEffectDone(canvas, rotation);
    }

    @Override
    public void destory() {
        // Base cleanup runs first, then the cached note bitmap is released.
        super.destory();
        BitmapUtil.recycleBitmap(currentBitmap);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText sentenceText, PointF imagePos, float rotation, float pinchScale, float degree, long progress, long sentenceDrawableDuration, boolean isExport) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint textPaint = getSubPaint(sentenceText, drawWidth, pinchScale);
        // Single-line horizontal measuring: the false flag and no extra flags, unlike
        // drawDoubleLines.
        MeasureInfo measureInfo = getLineCount(sentenceText, drawWidth, textPaint, false, pinchScale);
        float topLeftX = imagePos.x - measureInfo.drawWidth / 2f - getHorizantolPadding(pinchScale);
        float topLeftY = imagePos.y - measureInfo.drawHeight / 2f - getVerticalPadding(pinchScale);
        float bottomRightX = imagePos.x + measureInfo.drawWidth / 2f + getHorizantolPadding(pinchScale);
        float bottomRightY = imagePos.y + measureInfo.drawHeight / 2f + getVerticalPadding(pinchScale);
        applyEffect(topLeftX, topLeftY, bottomRightX, bottomRightY, sentenceText, progress, canvas, imagePos, rotation, degree);
        Decotator<SentenceText> decorator = new DrawMusicDecorator<>(new DrawBackGroundDecorator<>(new DrawMaskDecorator<>(null, getBgPaint(0)), getBgPaint(0)), decodeNote((int) (sentenceText.getTextSize() * pinchScale)), isPhantomSwitch(), getNotePressColor(), applyLuminousPaint(pinchScale, getShadowPaint(sentenceText, drawWidth, pinchScale), progress));
        if (isShowIndicator()) {
            decorator = new DrawIndicatorDecorator<>(decorator, getPointCount(progress), getTextStyle().getIndicatorBean());
        }
        // Only this layout can add the animated underline. It wraps after the indicator, so it
        // becomes the outermost decorator.
        if (expandAnimatedUnderline()) {
            decorator = new DrawAnimatedUnderlineDecorator<>(decorator);
        }
        decorator.onDraw(canvas, textPaint, rectF, sentenceText, getTextStyle(), measureInfo, progress, rotation, pinchScale, degree, imagePos, false);
        return applyEffectDone(canvas, rotation);
    }

    /**
     * Returns the cached note bitmap, decoding a new one sized to noteHeight*noteSize when needed.
     * If noteEnum is null, it returns whatever is cached (null if nothing has been decoded yet).
     */
    private Bitmap decodeNote(int noteHeight) {
        if (noteEnum != null) {
            noteHeight = (int) (noteHeight * noteSize);
            String path = noteEnum.getLocalPath();
            // Re-decodes when the file path differs from the last attempt, when the cached bitmap
            // is no longer usable, or when a setter flagged a change.
            if (!TextUtils.equals(lastNote, path) || !BitmapUtil.isBitmapEnable(currentBitmap) || changeNote) {
                // Recorded before decoding, so a failed decode still updates lastNote; the retry
                // on the next frame then relies on isBitmapEnable or changeNote.
                lastNote = path;
                // The old bitmap is recycled before being replaced so that only one decoded note
                // is held.
                BitmapUtil.recycleBitmap(currentBitmap);
                currentBitmap = BitmapUtil.decodeAutoSizeBitmap(path, noteHeight, noteHeight);
                // changeNote is cleared only on success, so a null decode is retried on the next
                // draw.
                if (currentBitmap != null) {
                    changeNote = false;
                }
            }
        }
        return currentBitmap;
    }

    /**
     * Path of the most recent decode attempt, compared in decodeNote to detect a note change.
     */
    private String lastNote;

    /**
     * @param multiFocus 辅助多行音符显示导出
     */
    @Override
    public void setMultiFocus(MultiFocus multiFocus) {
        // Read on every drawMultiLines call, so a change takes effect on the next frame without
        // re-decoding the note.
        this.multiFocus = multiFocus;
    }

    /**
     * @return true 需要中心点在顶行
     */
    @Override
    public boolean needCenterTop() {
        // expandMultiLine is constant true here, so the result depends only on the TOP focus and
        // the base class's isMultiLines.
        return multiFocus == MultiFocus.TOP && expandMultiLine() && isMultiLines();
    }

    /**
     * Both hooks are empty; all drawing happens through the decorator chain in the draw methods.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF imagePos, float rotation, float pinchScale, RectF rect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint bgPaint) {
    }

    @Override
    protected void afterDraw(Canvas canvas, PointF imagePos, float rotation, float pinchScale, RectF rect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint bgPaint) {

    }

    @Override
    public boolean expandMultiFocus() {
        // Constant true, matching the multiFocus handling in drawMultiLines.
        return true;
    }
}
