/*
 * Draws a text event with a flower image whose animation is chosen per event, and lays it out the
 * same way in both orientations. On each frame, drawHorizontal measures the text with getLineCount
 * and sets up the effect box around the parent point. It reloads the flower bitmap only when the
 * event's image path differs from lastPath. It then stacks decorators (mask, background, one
 * flower variant, optional indicator and underline) and calls onDraw once. setTextEvent passes the
 * event to the base class as a one-item data list, while lastPath and bitmap persist between
 * frames as a small image cache.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower.TransferFlowers1Decorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower.TransferFlowers2Decorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower.TransferFlowers3Decorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower.TransferFlowers4Decorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower.TransferFlowers5Decorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower.TransferFlowers6Decorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.transflower.TransferFlowersDecorator;

import java.util.ArrayList;
import java.util.List;

public class TransferFlowersTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<TransferFlowersEvent> {
    /**
     * Image path the current bitmap came from. Null stands for the built-in default icon, which
     * matches the state right after construction.
     */
    private String lastPath = null;
    private Bitmap bitmap;
    private TransferFlowersEvent textEvent;
    /**
     * Target width and height for images decoded later from a path or on returning to the default;
     * the constructor passes 50 directly rather than this field.
     */
    private int bitmapSize = 50;

    public TransferFlowersTouchBehaviorNew() {
        super();
        // Decoding the default up front means a frame drawn before any custom image path is seen
        // still has a flower bitmap to draw.
        bitmap = BitmapUtil.decodeResource(R.drawable.icon_transfer_flower_default, 50, 50);
    }

    /**
     * A null event is stored, but setDatas is not called, so whatever data the base class already
     * holds stays in place.
     */
    public void setTextEvent(TransferFlowersEvent _textEvent) {
        textEvent = _textEvent;
        if (null != textEvent) {
            List<TransferFlowersEvent> transferFlowersEvents = new ArrayList<>(1);
            transferFlowersEvents.add(textEvent);
            super.setDatas(transferFlowersEvents);
        }
    }

    /**
     * Vertical layout is not handled separately: it renders exactly as the horizontal case.
     */
    @Override
    public RectF drawVertical(Canvas canvas, TransferFlowersEvent childLyricText, PointF parentPoint, float parentScale, float scale, float rotation, long position, long totalDuration, boolean quality) {
        return drawHorizontal(canvas, childLyricText, parentPoint, parentScale, scale, rotation, position, totalDuration, quality);
    }

    /**
     * Returns null when there is no event; otherwise returns the result of applyEffectDone after
     * the whole decorator stack has drawn.
     */
    @Override
    public RectF drawHorizontal(Canvas canvas, TransferFlowersEvent childLyricText, PointF parentPoint, float parentScale, float scale, float rotation, long position, long totalDuration, boolean quality) {
        if (childLyricText != null) {
            float canvasWidth = getDrawWidth(canvas.getWidth());
            TextPaint textPaint = getSubPaint(childLyricText, canvasWidth, scale);
            MeasureInfo measureInfo = getLineCount(childLyricText, canvasWidth, textPaint, false, scale);
            // 设置特效区域
            float textLeft = parentPoint.x - measureInfo.drawWidth / 2 - getHorizantolPadding(scale);
            float textTop = parentPoint.y - measureInfo.drawHeight / 2 - getVerticalPadding(scale);
            float textRight = parentPoint.x + measureInfo.drawWidth / 2 + getHorizantolPadding(scale);
            float textBottom = parentPoint.y + measureInfo.drawHeight / 2 + getVerticalPadding(scale);
            // Example: parent point (200, 100), measured width 120 and height 40, and paddings 10
            // and 5 give the box left 130, top 75, right 270, bottom 125.
            applyEffect(textLeft, textTop, textRight, textBottom, childLyricText, position, canvas, parentPoint, parentScale, rotation);//区域调整

            // Decorators wrap one another. The mask is innermost, each later one takes the stack
            // built so far, and only the outermost receives the onDraw call.
            Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
            decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));

            // Decodes only when the path changed, so the same image is not reloaded every frame; a
            // path that goes back to null restores the default icon.
            if (checkImageChange(childLyricText.getImagePath())) {
                lastPath = childLyricText.getImagePath();
                if (lastPath == null) {
                    bitmap = BitmapUtil.decodeResource(R.drawable.icon_transfer_flower_default, bitmapSize, bitmapSize);
                } else {
                    Bitmap tempBitmap = BitmapUtil.decodeAutoSizeBitmap(lastPath, bitmapSize, bitmapSize);
                    // If decoding fails, the previous bitmap stays, and because lastPath was
                    // already updated, that path is not tried again until it changes.
                    if (tempBitmap != null) {
                        bitmap = tempBitmap;
                    }
                }
            }
            // Picks one flower variant per event; any action value not listed falls through to the
            // plain TransferFlowersDecorator.
            switch (childLyricText.getFlowerAnimAction()){
                case stroke_anim_four:
                    // The four, six and two variants get a fresh inverse of the behavior's matrix
                    // on each frame. If the matrix cannot be inverted, Matrix.invert returns false
                    // and leaves the new matrix as the identity.
                    Matrix matrix = new Matrix();
                    this.matrix.invert(matrix);
                    decotator = new TransferFlowers4Decorator(decotator, bitmap, matrix);
                    break;
                case stroke_anim_heart:
                    decotator = new TransferFlowers3Decorator(decotator, bitmap);
                    break;
                case stroke_anim_one:
                    decotator = new TransferFlowers1Decorator(decotator, bitmap);
                    break;
                case stroke_anim_six:
                    Matrix matrix2 = new Matrix();
                    this.matrix.invert(matrix2);
                    decotator = new TransferFlowers6Decorator(decotator, bitmap, matrix2);
                    break;
                case stroke_anim_two:
                    Matrix matrix3 = new Matrix();
                    this.matrix.invert(matrix3);
                    decotator = new TransferFlowers2Decorator(decotator, bitmap, matrix3);
                    break;
                case stroke_anim_five:
                    decotator = new TransferFlowers5Decorator(decotator, bitmap);
                    break;
                default:
                    decotator = new TransferFlowersDecorator(decotator,bitmap);
                    break;
            }


            // Indicator and underline wrap the flower layer, so when enabled they are the
            // outermost decorators.
            if (isShowIndicator()) {//显示指示器
                decotator = new DrawIndicatorDecorator(decotator, getPointCount(position), getTextStyle().getIndicatorBean());
            }
            if (expandAnimatedUnderline()) {//显示下划线
                decotator = new DrawAnimatedUnderlineDecorator(decotator);
            }
            decotator.onDraw(canvas, textPaint, rectF, childLyricText, getTextStyle(), measureInfo, position, parentScale, scale, rotation, parentPoint, false);

            return applyEffectDone(canvas,parentScale);
        }
        return null;
    }
    /**
     * True when the paths differ. Null to null gives false, null to a path or a path to null gives
     * true, and otherwise string equality decides.
     */
    private boolean checkImageChange(String newPath) {
        if (lastPath == null) {
            return newPath == null ? false : true;
        } else {
            return !lastPath.equals(newPath);
        }
    }

    /**
     * Lays out text by explicit newlines only, one line per non-empty segment, with no wrapping to
     * contentWidth. Width is the widest line, and height adds text height plus line space for each
     * kept line.
     */
    @Override
    protected MeasureInfo getLineCount(TransferFlowersEvent childLyricText, float contentWidth, Paint textPaint, boolean isVertical, float scale) {
        if (childLyricText == null || TextUtils.isEmpty(getContent(childLyricText)) || textPaint == null) {
            // Empty text or a missing event or paint returns the shared MeasureInfo without
            // resetting it.
            return getMeasureInfo();
        }

        String text = getContent(childLyricText);
        float textHeight = measurePaintHeight(textPaint);
        float lineSpace = getDefaultLineSpace(scale);
        MeasureInfo measureInfo = getMeasureInfo();
        measureInfo.reset();
        measureInfo.lineSpace = lineSpace;
        measureInfo.wordCount = text.length();
        // Overall start and end come from the first and last word cards when present, and
        // otherwise from the event's own times.
        if (childLyricText.getRowWordCardArray() != null && childLyricText.getRowWordCardArray().size() > 0) {//当子歌词单独存在
            measureInfo.startTime = childLyricText.getRowWordCardArray().get(0).startTime;
            measureInfo.endTime =childLyricText.getRowWordCardArray().get(childLyricText.getRowWordCardArray().size() - 1).endTime;
        } else {//子歌词时间使用父歌词时间
            measureInfo.startTime = childLyricText.getStartTime();
            measureInfo.endTime = childLyricText.getEndTime();
        }
        List<MeasureInfo.LineMeasureInfo> lineMeasureInfoList = new ArrayList<>();
        String[] lines = android.text.TextUtils.split(text, "\n");
        // Per-character duration always uses the event's own times with integer division, and line
        // times start at 0. Example: start 1000, end 4000, and text of "ab", a newline and "cd" (5
        // characters) give 600 per character, so "ab" spans 0 to 1200 and "cd" spans 1200 to 2400;
        // the newline's share is never assigned.
        long totalSpace = (childLyricText.getEndTime() - childLyricText.getStartTime()) / text.length();
        long lastTime = 0;
        for (int i = 0; lines != null && i < lines.length; i++) {
            // Blank segments add no width, height, line count or time.
            if (android.text.TextUtils.isEmpty(lines[i])) {
                continue;
            }
            MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
            int width = (int) textPaint.measureText(lines[i], 0, lines[i].length());
            lineMeasureInfo.startTime = lastTime;
            lineMeasureInfo.endTime = lastTime + lines[i].length() * totalSpace;
            lastTime = lineMeasureInfo.endTime;
            lineMeasureInfo.lineContent = lines[i];
            lineMeasureInfo.lineWidth = width;
            lineMeasureInfo.lineHeight = textHeight;
            lineMeasureInfoList.add(lineMeasureInfo);
            measureInfo.totalDrawWidth += width;
            measureInfo.drawHeight += lineSpace + textHeight;
            measureInfo.lineCount += 1;
            measureInfo.drawWidth = Math.max(measureInfo.drawWidth, width);
        }
        measureInfo.lineMeasureInfos = lineMeasureInfoList;
        return measureInfo;
    }

    public TransferFlowersEvent getTextEvent() {
        return textEvent;
    }

    /**
     * Both hooks do nothing here; everything this behavior shows is drawn through the decorator
     * stack.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF parentPoint, float parentScale, float scale, RectF clipRect, long position, SentenceText sentenceText, TextPaint textPaint, TextPaint endTextPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF parentPoint, float parentScale, float scale, RectF clipRect, long position, SentenceText sentenceText, TextPaint textPaint, TextPaint endTextPaint) {

    }
}
