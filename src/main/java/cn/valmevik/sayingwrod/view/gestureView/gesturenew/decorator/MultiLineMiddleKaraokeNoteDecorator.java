/*
 * Adds a karaoke highlight, driven by playback progress, on top of the base class's middle-aligned
 * multi-line text. drawCurrentOnStart prepares karPaint as a horizontal gradient of the style's
 * karaoke colours. afterDraw, called per drawn text chunk, then paints that chunk fully, partly up
 * to the current progress, or not at all, depending on its start and end times. Both act only when
 * karPaint and the style are non-null, karaoke is enabled and at least one karaoke colour is set.
 * An optional image marks the moving edge of the highlight, and the remaining hooks draw nothing.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.List;

public class MultiLineMiddleKaraokeNoteDecorator<T extends SentenceText> extends BaseDrawMultiLineMiddleSingleWordOnce<T> {

    private Bitmap karokImg;
    private Paint karPaint;
    /**
     * A copy of the base paint made in the constructor, used for a shadow layer under the partial
     * highlight; it is null when no base paint is given.
     */
    private Paint karShadowPaint;

    public MultiLineMiddleKaraokeNoteDecorator(Decotator<T> decotator, Paint paint, Paint karPaint, Bitmap bitmap) {
        super(decotator, paint);
        this.karPaint = karPaint;
        this.karokImg = bitmap;
        if (paint != null) {
            this.karShadowPaint = new Paint(paint);
        }
    }


    @Override
    public void onDraw(Canvas canvas, Paint mPaint, RectF textRectF, T bean, TextStyleBean textStyleBean,
                       MeasureInfo measureInfo, long progress, float time,
                       float scale, float degrees, PointF centre, boolean isScaleXPositive) {
        super.onDraw(canvas, mPaint, textRectF, bean, textStyleBean, measureInfo, progress, time, scale, degrees, centre,
                isScaleXPositive);
    }

    @Override
    protected void drawCurrentOnStart(Canvas canvas, float distenceX, float distenceY, Paint paint, T bean,
                                      MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos,
                                      MeasureInfo.LineMeasureInfo firstLineInfo, long progress,
                                      float totalTime, float scale, TextStyleBean textStyleBean) {
        if (karPaint != null && textStyleBean != null && textStyleBean.isHasKaroke()) {
            if (textStyleBean.getKarokColor() == null || textStyleBean.getKarokColor().length == 0) {
                return;
            }
            // The stroke is 2*scale wider than the base paint's so the highlight covers the base
            // outline: a base stroke of 3 at scale 1.5 gives 6.
            karPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            karPaint.setStrokeWidth(paint.getStrokeWidth() + scale * 2);
            // The gradient spans the first line's width from its start x, with colours spread
            // evenly, and CLAMP gives any text past that width the end colours. The shader stays
            // on karPaint for afterDraw.
            karPaint.setShader(new LinearGradient(distenceX, distenceY, distenceX +
                    firstLineInfo.lineWidth, distenceY, textStyleBean.getKarokColor(), null, Shader.TileMode.CLAMP));

        }
    }

    @Override
    protected void drawSentenceCurrentStart(Canvas canvas, float drawStartX, float drawStartY, Paint mPaint, T bean,
                                            MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo,
                                            List<MeasureInfo.LineMeasureInfo> mcurrentlineMeasureInfos, long progress,
                                            float maxTextSizeScale, float scale, TextStyleBean textStyleBean) {

    }

    @Override
    protected void beforeDraw(Canvas canvas, float distenceX, float distenceY, Paint paint, T bean,
                              MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo,
                              MeasureInfo.LineMeasureInfo lineInfo, int lineIndex, int allLineIndex, int offset,
                              char[] textChars, long progress,
                              float totalTime, float scale, TextStyleBean textStyleBean, boolean isFirstIndex) {

    }


    @Override
    protected void afterDraw(Canvas canvas, float distenceX, float distenceY, Paint paint, T bean,
                             MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfos,
                             MeasureInfo.LineMeasureInfo lineMeasureInfos, int lineIndex,
                             int length, int offset, char[] textChars, long progress,
                             float totalTime, float scale, TextStyleBean textStyleBean) {
        if (karPaint != null && textStyleBean != null && textStyleBean.isHasKaroke()) {
            if (textStyleBean.getKarokColor() == null || textStyleBean.getKarokColor().length == 0) {
                return;
            }
            //计算大小
            Paint.FontMetrics karFontMetrics = karPaint.getFontMetrics();
            float fourTop = Math.abs(karFontMetrics.ascent);
            float fourBottom = Math.abs(karFontMetrics.descent);
            float fourWidth = paint.measureText(textChars, 0, textChars.length);
            long oneLetterTime = 0;
            long sTime = 0;
            long eTime = 0;
            // Per-character timings are used only when there is exactly one child entry per
            // character, looked up by offset; otherwise the line's time is split evenly. For a
            // line from 1000 to 3000 ms with 4 characters, each gets 500 ms, and offset 2 runs
            // from 2000 to 2500.
            if (lineMeasureInfos.childLyricTexts != null && lineMeasureInfos.childLyricTexts.size() == lineMeasureInfos.lineContent.length()) {
                sTime = lineMeasureInfos.childLyricTexts.get(offset).startTime;
                eTime = lineMeasureInfos.childLyricTexts.get(offset).endTime;
            } else {
                oneLetterTime = (long) ((lineMeasureInfos.endTime - lineMeasureInfos.startTime) * 1.0f / lineMeasureInfos.lineContent.length());
                sTime = oneLetterTime * offset + lineMeasureInfos.startTime;
                eTime = lineMeasureInfos.startTime + oneLetterTime * (offset + 1);
            }
            // Finished chunks get the full highlight, while chunks not yet started draw nothing
            // here and the base text shows as is.
            if (progress >= eTime) {
                canvas.drawText(textChars, 0, textChars.length, distenceX, distenceY, karPaint);
            } else if (progress >= sTime && progress < eTime) {
                //保存
                canvas.save();
                //绘制当前进度下的样式
                float newWidth = ((progress - sTime) * 1.0f / (eTime - sTime)) * fourWidth;
                // The highlight width is the elapsed fraction of the chunk's time times its
                // base-paint width: progress 2250 in a 2000–2500 chunk 40px wide gives 20px.
                float currentXpos = distenceX + newWidth;
                float currentYpos = distenceY + fourBottom;
                // The clip runs from the ascent above the baseline to the descent below it and
                // ends at the progress edge, and save/restore removes it afterwards.
                canvas.clipRect(distenceX, distenceY - fourTop, currentXpos, currentYpos);
                // The shadow layer takes the base paint's shader and colour and the base class's
                // shadow stroke width, and is drawn first so the highlight sits on top.
                if (karShadowPaint != null && getShadowPaint() != null) {
                    karShadowPaint.setShader(paint.getShader());
                    karShadowPaint.setColor(paint.getColor());
                    karShadowPaint.setStrokeWidth(getShadowPaint().getStrokeWidth());
                    canvas.drawText(textChars, 0, textChars.length, distenceX, distenceY, karShadowPaint);
                }
                canvas.drawText(textChars, 0, textChars.length, distenceX, distenceY, karPaint);
                canvas.restore();
                //假如有图片直接绘制到当前进度处
                if (BitmapUtil.isBitmapEnable(karokImg)) {
                    // The image is drawn after restore so it is not clipped; its bottom sits on
                    // the descent line and its right edge on the progress edge.
                    final float drawKarokImgY = distenceY + fourBottom - karokImg.getHeight();
                    final float drawKarokImgX = currentXpos - karokImg.getWidth();
                    canvas.drawBitmap(karokImg, drawKarokImgX, drawKarokImgY, null);
                }
            }

        }

    }

    @Override
    protected void drawSentenceCurrentEnd(Canvas canvas, float drawStartX, float drawStartY, Paint mPaint, T bean,
                                          MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo,
                                          List<MeasureInfo.LineMeasureInfo> mcurrentlineMeasureInfos, long progress,
                                          float totalTime, float scale, TextStyleBean textStyleBean) {

    }

    @Override
    protected void drawCurrentOnEnd(Canvas canvas, float drawStartX, float drawStartY, Paint mPaint, T bean,
                                    MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> mcurrentlineMeasureInfos,
                                    MeasureInfo.LineMeasureInfo lastLineMeasureInfo, long progress,
                                    float totalTime, float scale, TextStyleBean textStyleBean) {

    }

    @Override
    protected Path getDrawPath(Canvas canvas, float distenceX, float distenceY, Paint paint, T bean, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineInfo, int lineIndex, int allLineIndex, int offset, char[] textChars, long progress, float totalTime, float scale, TextStyleBean textStyle) {
        return null;
    }
}
