/*
 * Animates each measured line one character at a time. Every character travels along a Bézier
 * curve from a shared start point to an end point, which is shifted sideways by that character's
 * randomX entry and down by the measured draw height. The trip lasts a 3-second window, and the
 * character fades out during the last second of it. onDraw resets the text paint and calls
 * drawSingle once per line. drawSingle walks the line's characters and takes each one's start time
 * from word cards or from an even split of the line's span. It then draws the shadow paint and the
 * text paint at the curve point for the current progress.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.List;

/**
 * 逐字沿贝塞尔曲线移动显示，最后一秒内淡出
 **/
public class DrawEffect11SingleWordOnce<T extends SentenceText> extends AbstractDecorator<T> {
    /**
     * startTime and endTime hold the window of the character being drawn. In the branch without
     * word cards, startTime carries over from one character to the next, and each step adds
     * everyTime.
     */
    long startTime;
    long endTime;
    private Paint shadowPaint;
    /**
     * Sideways end-point offsets, read by the character's position within its line, so there must
     * be an entry for every character position a line can reach.
     */
    private List<Integer> randomX;
    /**
     * Position of the current character within the line being drawn, with an emoji pair counted
     * once; it selects the randomX entry, the colour slot and the word-card child.
     */
    private int totalIndex = 0;
    /**
     * Line of the last character drawn; together with index it decides when totalIndex restarts.
     */
    private int oldCurrentLine = -1;

    public DrawEffect11SingleWordOnce(Decotator<T> decotator, Paint shadowPaint, List<Integer> randomX) {
        super(decotator);
        this.shadowPaint = shadowPaint;
        this.randomX = randomX;
    }

    @Override
    public void onDraw(Canvas canvas, Paint textPaint, RectF rect, T curLyricBean, TextStyleBean textStyleBean, MeasureInfo measureInfo, long currentTime, float canvas_scale, float text_scale, float rotateDegree, PointF centerPoint, boolean rotateFlip) {
        // If any argument is null, the whole frame is skipped.
        if (canvas != null && textPaint != null && rect != null && curLyricBean != null && textStyleBean != null && measureInfo != null && centerPoint != null) {
            // drawSingle leaves the paint at the last character's faded alpha, so each frame
            // starts opaque again; any shadow layer is cleared because shadows come from
            // shadowPaint instead.
            textPaint.setAlpha(255);
            textPaint.clearShadowLayer();
            for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {
                // Every line starts from the same point: centerPoint's x, 20 scaled pixels below
                // rect.top. Lines differ only in their timing and their randomX offsets.
                drawSingle(canvas, centerPoint.x, rect.top + 20 * canvas_scale, textPaint, curLyricBean, measureInfo, i, currentTime, rotateFlip);
            }
        }
    }

    protected void drawSingle(Canvas canvas, float lineStartX, float lineStartY, Paint textPaint, T lyricBean, MeasureInfo leftMeasureInfo, int line, long currentTime, boolean rotateFlip) {
        if (lyricBean == null) return;

        // index counts the characters drawn in this call. indexWord is the char offset into
        // lineContent; it steps by two for an emoji pair.
        int index = 0;
        char[] drawText = null;
        int indexWord = 0;
        // A missing or empty line draws nothing; the loop ends once indexWord reaches the end of
        // the content.
        while (leftMeasureInfo != null && leftMeasureInfo.lineMeasureInfos != null && line < leftMeasureInfo.lineMeasureInfos.size()
                && !TextUtils.isEmpty(leftMeasureInfo.lineMeasureInfos.get(line).lineContent)
                && indexWord < leftMeasureInfo.lineMeasureInfos.get(line).lineContent.length()) {
            // index and indexWord start at zero anyway. This reset matters for totalIndex, which
            // is a field and restarts at the first word of every call.
            if (oldCurrentLine != line || index == 0) {
                index = 0;
                indexWord = 0;
                this.totalIndex = 0;
            }
            char hodej = leftMeasureInfo.lineMeasureInfos.get(line).lineContent.charAt(indexWord);
            boolean isEmoji = isEmojiCharacter(hodej); //判断是否是表情符号
            // An emoji is drawn as this char together with the next one, and indexWord then
            // advances past both.
            if (isEmoji) {
                if (indexWord + 1 < leftMeasureInfo.lineMeasureInfos.get(line).lineContent.length()) {
                    char hodej2 = leftMeasureInfo.lineMeasureInfos.get(line).lineContent.charAt(indexWord + 1);
                    drawText = new char[]{hodej, hodej2};
                }
            } else {
                drawText = new char[]{hodej};
            }

            if (drawText != null) {
                if ((textPaint.getShader() == null) && (lyricBean.getTextColors() != null && lyricBean.getTextColors().length > 0)) {
                    // Colour slot is totalIndex mod colour count. For example, with 3 colours,
                    // totalIndex 4 gives 4 % 3 = 1. It applies only when no shader is set.
                    textPaint.setColor(lyricBean.getTextColors()[totalIndex % lyricBean.getTextColors().length]);
                }
                PointF startPoint = new PointF(lineStartX, lineStartY);
                // Example: start (200, 30), randomX entry 50 and drawHeight 120 give the end point
                // (250, 150); both coordinates are truncated to int.
                PointF endPoint = new PointF((int) ((int) randomX.get(this.totalIndex) + lineStartX), (int) (leftMeasureInfo.drawHeight + lineStartY));

                PointF controlPoint = new PointF();
                // Both branches put the control point at the horizontal midpoint of start and end,
                // at the end's height. Example: start.x 200 with entry -40 gives end.x 160 and
                // control x 200 - 20 = 180.
                if (randomX.get(this.totalIndex) > 0) {
                    controlPoint.set(startPoint.x + (endPoint.x - startPoint.x) / 2f, endPoint.y);
                } else {
                    controlPoint.set(startPoint.x - Math.abs((startPoint.x - endPoint.x) / 2f), endPoint.y);
                }

                // Each character's drawing is wrapped in its own save/restore pair.
                canvas.save();

                // With word cards, totalIndex equals index within a call, so both branches take
                // the child lyric text at the character's own position and give it a 3000 ms
                // window.
                if ((lyricBean.getRowWordCardArray()) != null && lyricBean.getRowWordCardArray().size() > 0) {
                    if (index == 0) {
                        startTime = leftMeasureInfo.lineMeasureInfos.get(line).childLyricTexts.get(0).startTime;
                        endTime = startTime + 3000;
                    } else {
                        startTime = leftMeasureInfo.lineMeasureInfos.get(line).childLyricTexts.get(totalIndex).startTime;
                        endTime = startTime + 3000;
                    }
                    float curPro = 0;
                    float alphaPro = 0;

                    // curPro is (currentTime - startTime) / 3000, the share of the window that has
                    // passed; alphaPro is the remaining time in seconds. Example: 2500 ms after
                    // the start gives curPro ≈ 0.83 and alphaPro 0.5.
                    curPro = 1 - ((float) (endTime - currentTime) / 3000);
                    alphaPro = ((float) (endTime - currentTime) / 1000);

                    // A character is drawn only strictly inside its window; before it starts or
                    // after it ends, the character is absent.
                    if (curPro > 0 && curPro < 1) {
                        //贝塞尔曲线
                        PointF p = MathUtils.calBezier(curPro, startPoint, controlPoint, endPoint);
                        if (p != null) {
                            // In the final second the alpha falls linearly. For example, 500 ms
                            // left gives 0.5 × 255 = 127.
                            if (endTime - currentTime < 1000) {
                                textPaint.setAlpha((int) (alphaPro * 255));
                            } else {
                                textPaint.setAlpha(255);
                            }
                            if (shadowPaint != null) {
                                if (endTime - currentTime < 1000) {
                                    shadowPaint.setAlpha((int) (alphaPro * 255));
                                } else {
                                    shadowPaint.setAlpha(255);
                                }
                                // The shadow is drawn first, at the same point, so the text lands
                                // on top of it.
                                canvas.drawText(drawText, 0, drawText.length, p.x, p.y, shadowPaint);
                            }
                            canvas.drawText(drawText, 0, drawText.length, p.x, p.y, textPaint);
                        }
                    }
                } else {
                    // Without word cards, the line's span is split evenly over the chars of
                    // lineContent, where an emoji counts as two chars. Example: a span of 0–4000
                    // ms with 4 chars gives 1000 ms each, so the windows start at 0, 1000, 2000
                    // and 3000.
                    int everyTime = (int) (1.0f * (leftMeasureInfo.lineMeasureInfos.get(line).endTime - leftMeasureInfo.lineMeasureInfos.get(line).startTime) / leftMeasureInfo.lineMeasureInfos.get(line).lineContent.length());
                    if (index == 0) {
                        // The first character anchors the chain at the line's start; each later
                        // one adds everyTime to the previous startTime.
                        startTime = leftMeasureInfo.lineMeasureInfos.get(line).startTime;
                        endTime = leftMeasureInfo.lineMeasureInfos.get(line).startTime + 3000;
                    } else {
                        startTime += everyTime;
                        endTime = startTime + 3000;
                    }
                    float curPro = 0;
                    float alphaPro = 0;

                    curPro = 1 - ((float) (endTime - currentTime) / 3000);
                    alphaPro = ((float) (endTime - currentTime) / 1000);

                    if (curPro > 0 && curPro < 1) {
                        //贝塞尔曲线
                        PointF p = MathUtils.calBezier(curPro, startPoint, controlPoint, endPoint);
                        if (p != null) {
                            if (endTime - currentTime < 1000) {
                                textPaint.setAlpha((int) (alphaPro * 255));
                            } else {
                                textPaint.setAlpha(255);
                            }
                            if (shadowPaint != null) {
                                if (endTime - currentTime < 1000) {
                                    shadowPaint.setAlpha((int) (alphaPro * 255));
                                } else {
                                    shadowPaint.setAlpha(255);
                                }
                                canvas.drawText(drawText, 0, drawText.length, p.x, p.y, shadowPaint);
                            }
                            canvas.drawText(drawText, 0, drawText.length, p.x, p.y, textPaint);
                        }
                    }
                }
                canvas.restore();
                indexWord = isEmoji ? indexWord + 2 : indexWord + 1;
                index++;
                totalIndex++;
                // Recording the line here stops the next iteration from resetting totalIndex.
                oldCurrentLine = line;
            }
        }
    }
}
