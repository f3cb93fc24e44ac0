/*
 * Draws each character of a sentence with a bubble effect, timed against the playback position
 * inProgress. beforeDraw gets one character's position and works out which character is current
 * and how far playback is through it. It passes characters not yet reached to afterCurrentEffect
 * and the current and earlier ones to inCurrentEffect, and always calls drawBubblePath afterwards.
 * Positions come from three ICoordAlgorithm instances and are joined by three-point Bezier curves
 * from MathUtils.calBezier, some of them eased by the interpolator. onDraw keeps the frame's
 * center in a field before handing over to the base class.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

import java.util.List;

public class DrawBubbleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

        /**
         * Supplies the control point of the bubble path in drawBubblePath, called with origin
         * (0,0) and the character's text start; when null, a fixed offset from the text start is
         * used instead.
         */
        private final ICoordAlgorithm coordAlgorithm;
        /**
         * Supplies the point that characters fly in from; shared by inCurrentEffect and
         * afterCurrentEffect, and afterCurrentEffect draws nothing when it is null.
         */
        private final ICoordAlgorithm transInAlgorith;
        /**
         * Gives each bursting bubble's end point; the burst is skipped when it is null.
         */
        private final ICoordAlgorithm bubbleDismissAlgorithm;
        /**
         * Optional easing for the 1000 ms fly-in of characters not yet reached and for the bubble
         * path; the 700 ms fly-in in inCurrentEffect is not eased.
         */
        private final Interpolator interpolator;

        /**
         * Bubble images, picked by charPosition modulo the list size so characters cycle through
         * them; a null or empty list draws no bubbles.
         */
        private List<Bitmap> bubbleBitmaps;
        /**
         * Fraction of the bubble's width and height placed left of and above the text center in
         * drawBubblePath; (0.5, 0.5) or null centers the bubble.
         */
        private PointF traceOffset;
        /**
         * Multiplies bubble size and the fallback path offset, and is passed to every coordinate
         * algorithm call.
         */
        private float textScale;
        /**
         * Center most recently passed to onDraw.
         */
        private PointF center;


        public DrawBubbleWordOnce(Decotator<T> decotator, Interpolator interpolator, ICoordAlgorithm coordAlgorithm,
                                  ICoordAlgorithm transInAlgorith, ICoordAlgorithm bubbleDismissAlgorithm, List<Bitmap> bubbleBitmaps, PointF traceOffset,Paint shadowPaint,
                                  float textScale) {
            super(decotator,shadowPaint);
            this.textScale = textScale;
            this.bubbleBitmaps = bubbleBitmaps;
            this.traceOffset = traceOffset;
            this.interpolator = interpolator;
            this.coordAlgorithm = coordAlgorithm;
            this.transInAlgorith = transInAlgorith;
            this.bubbleDismissAlgorithm = bubbleDismissAlgorithm;
        }

        @Override
        protected boolean beforeDraw(Canvas canvas, float textStartX, float textStartY, Paint paint, T text, MeasureInfo rowMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int linePosition, int charPosition, int currentCharPosition, char[] drawTexts, long inProgress, boolean vertical, PointF center) {

            // A null paint skips every effect and reports true.
            if (paint != null) {
                boolean needReturn = true;

                float progressIndexPercent = 0.0f;
                //内容下表
                int contentIndex = -1;
                // Start time of this character; inCurrentEffect and drawBubblePath time their
                // animations from it.
                long currentInProgress = 0l;
                // Word cards are used only when present and no more numerous than the characters;
                // the card at charPosition gives this character's own time window.
                if (text.getRowWordCardArray() != null && text.getRowWordCardArray().size() > 0 && text.getRowWordCardArray().size() <= text.getContent().length()) {
                    currentInProgress = (text.getRowWordCardArray().get(charPosition).startTime);
                    // Inside the window, progress is the fraction elapsed, e.g. a card from 1000
                    // to 1400 ms at inProgress 1100 gives 0.25.
                    if (inProgress >= text.getRowWordCardArray().get(charPosition).startTime && inProgress <= text.getRowWordCardArray().get(charPosition).endTime) {
                        contentIndex = charPosition;
                        progressIndexPercent = (inProgress - text.getRowWordCardArray().get(charPosition).startTime) * 1.0f / (text.getRowWordCardArray().get(charPosition).endTime - text.getRowWordCardArray().get(charPosition).startTime);

                    } else if (inProgress > text.getRowWordCardArray().get(charPosition).endTime) {
                        //进入下一个字
                        contentIndex = charPosition + 1;
                        progressIndexPercent = 0;
                    } else if (inProgress < text.getRowWordCardArray().get(charPosition).startTime) {
                        //下一个字还没到,所处上一个字
                        contentIndex = charPosition - 1;
                        progressIndexPercent = 0;
                    }
                } else {
                    //如果没有逐字匹配卡片,按字数平分整行时间
                    int sepreInProgress = Math.max(1, (int) ((rowMeasureInfo.endTime - rowMeasureInfo.startTime) * 1.0f / text.getContent().length()));
                    // Without cards each character gets an equal share of the row, at least 1 ms:
                    // a 3000 ms row of 6 characters gives 500 ms each, so 1250 ms after row start
                    // yields index 2 at progress 0.5, and character 3 starts 1500 ms after row
                    // start.
                    contentIndex = (int) ((inProgress - rowMeasureInfo.startTime) / (sepreInProgress));
                    progressIndexPercent = ((inProgress - rowMeasureInfo.startTime) * 1.0f % (float) sepreInProgress) / (float) sepreInProgress;
                    currentInProgress = rowMeasureInfo.startTime+charPosition*sepreInProgress;
                }

                // Characters after the current index get the fly-in; the current and earlier ones
                // get the bubble burst.
                if (charPosition > contentIndex) {
                    //至原始出现特效
                    needReturn = afterCurrentEffect(canvas, text, drawTexts, paint, inProgress, charPosition, textStartX, textStartY);
                } else {
                    //当前字特效
                    needReturn = inCurrentEffect(canvas, text, drawTexts, paint, inProgress, charPosition, textStartX, textStartY, progressIndexPercent, currentInProgress);
                }
                //气泡轨迹
                drawBubblePath(canvas, currentInProgress, text, charPosition, inProgress, paint, drawTexts, textStartX, textStartY);
                // Passes back the chosen effect's result, e.g. true once afterCurrentEffect's
                // fly-in has finished.
                return needReturn;
            }

            return true;
        }

        /**
         * 绘制气泡特效步骤
         *
         * @param canvas                画布
         * @param text                  句子元素
         * @param drawTexts             要绘制的字符串数组
         * @param paint                 画笔
         * @param charPosition          当前绘制的下标
         * @param textStartX            起始点x坐标
         * @param textStartY            起始点y轴
         * @param progressIndexPercent  当前所处于字的progress占比
         * @param currentInProgress     当前字开始的进程
         */
        private boolean inCurrentEffect(Canvas canvas, T text, char[] drawTexts, Paint paint, long inProgress, int charPosition, float textStartX, float textStartY, float progressIndexPercent, long currentInProgress) {
            //字绘制之前轨迹

            float transPercent;
            PointF point;
            // Runs only while the character's start lies from the sentence start (inclusive) to
            // its end (exclusive); otherwise nothing is drawn here.
            if (currentInProgress >= text.getStartTime() && currentInProgress < text.getEndTime()) {
                //动画百分比
                transPercent = (inProgress - currentInProgress) * 1.0f / 700;
                //轨迹初始x,y坐标
                point = transInAlgorith.calCoordinate(charPosition, textStartX, textStartY, textStartX, textStartY, inProgress, 1, textScale);

                // The fly-in lasts 700 ms from the character start; passing 1 - transPercent runs
                // the curve parameter from 1 down to 0, with the control point halfway between the
                // fly-in point and the text start.
                if (transPercent >= 0 && transPercent <= 1 && point != null) {
                    PointF textStartPoint = MathUtils.calBezier(1 - transPercent, point.x, point.y, ((point.x - textStartX) / 2) + textStartX, ((point.y - textStartY) / 2) + textStartY, textStartX, textStartY);
                    // The shadow is drawn before the text so the text lies on top of it.
                    if (getShadowPaint() != null) {
                        canvas.drawText(drawTexts, 0, drawTexts.length, textStartPoint.x, textStartPoint.y, getShadowPaint());
                    }
                    canvas.drawText(drawTexts, 0, drawTexts.length, textStartPoint.x, textStartPoint.y, paint);
                }

                //气泡消失特效
                float bubbleTransPercent = (inProgress - currentInProgress) * 1.0f / 1500;

                // The burst lasts 1500 ms from the character start and needs the fly-in point, a
                // dismiss algorithm and at least one bubble image.
                if (bubbleTransPercent >= 0 && bubbleTransPercent <= 1 && point != null && bubbleDismissAlgorithm != null && !Utils.isEmptyList(bubbleBitmaps)) {
                    Bitmap bubbleBitmap = bubbleBitmaps.get(charPosition % bubbleBitmaps.size());
                    if (BitmapUtil.isBitmapEnable(bubbleBitmap)) {
                        //初始气泡中心位置
                        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                        float ascent = Math.abs(fontMetrics.ascent);
                        float descent = Math.abs(fontMetrics.descent);
                        float textWidth = paint.measureText(drawTexts, 0, drawTexts.length);
                        float textHeight = ascent + descent;
                        // Moves point from the baseline origin to the middle of the text box:
                        // right by half the width, and up by the ascent then down by half of
                        // ascent plus descent. The text above was already drawn at the unshifted
                        // point.
                        point.set(point.x + textWidth / 2, point.y - ascent + textHeight / 2);
                        //偶数位两个气泡,奇数位三个
                        int drawNum = 2;
                        if (charPosition % 2 != 0) {
                            drawNum++;
                        }
                        //绘制气泡消失
                        for (int i = 0; i < drawNum; i++) {
                            // Each bubble i asks for the end point of index charPosition + i, so
                            // each bubble of one character gets its own index.
                            PointF bubbleDismissPoint = bubbleDismissAlgorithm.calCoordinate(charPosition + i, point.x, point.y, point.x, point.y, inProgress, 1, textScale);
                            // The bubble moves from the text center toward its end point as the
                            // burst runs, with the control point halfway between them.
                            PointF bubbleStartPoint = MathUtils.calBezier(bubbleTransPercent, point.x, point.y, ((point.x - bubbleDismissPoint.x) / 2) + bubbleDismissPoint.x, (point.y - bubbleDismissPoint.y) / 2 + bubbleDismissPoint.y, bubbleDismissPoint.x, bubbleDismissPoint.y);
                            int bubbleWidth = (int) (text.getTextSize() * 2 * textScale);
                            int bubbleHeight = (int) (text.getTextSize() * 2 * textScale);
                            // The rect's half-size is size × percent × 0.25, so the bubble grows
                            // from nothing to half of textSize × 2 × textScale; e.g. textSize 20
                            // and scale 1 give a 40 px base and a 20 px bubble at the end.
                            canvas.drawBitmap(bubbleBitmap, null, new RectF(bubbleStartPoint.x - (bubbleWidth * bubbleTransPercent * 0.5f) * 0.5f, bubbleStartPoint.y - (bubbleHeight * bubbleTransPercent * 0.5f) * 0.5f, bubbleStartPoint.x + (bubbleWidth * bubbleTransPercent * 0.5f) * 0.5f, bubbleStartPoint.y + (bubbleHeight * bubbleTransPercent * 0.5f) * 0.5f), null);
                        }
                    }
                }
            }
            // Reports false whether or not anything was drawn.
            return false;
        }


        /**
         * 未到的字沿轨迹飞入
         *
         * @param canvas            画布
         * @param text              句子元素
         * @param drawTexts         要绘制的字符串数组
         * @param paint             画笔
         * @param charPosition      当前绘制的下标
         * @param textStartX        起始点x坐标
         * @param textStartY        起始点y坐标
         */
        private boolean afterCurrentEffect(Canvas canvas, T text, char[] drawTexts, Paint paint, long inProgress, int charPosition, float textStartX, float textStartY) {

            // Reuses the fly-in algorithm, so characters not yet reached start from the same kind
            // of point as the current character's fly-in.
            ICoordAlgorithm disappearAlgorithm = this.transInAlgorith ;
            if (disappearAlgorithm != null) {

                //轨迹初始x,y坐标
                PointF point = disappearAlgorithm.calCoordinate(charPosition, textStartX, textStartY, textStartX, textStartY, inProgress, 1, textScale);

                if (point != null) {
                    //动画百分比
                    float transPercent = (inProgress - text.getStartTime()) * 1.0f / 1000;
                    // Drawn only strictly between 0 and 1; at or before the sentence start nothing
                    // is drawn and false is returned.
                    if (transPercent < 1 && transPercent > 0) {
                        if (interpolator != null) {
                            transPercent = interpolator.getInterpolation(transPercent);
                        }
                        // Unlike inCurrentEffect, the curve parameter here rises with time.
                        PointF textStartPoint = MathUtils.calBezier(transPercent, point.x, point.y, ((point.x - textStartX) / 2) + textStartX, ((point.y - textStartY) / 2) + textStartY, textStartX, textStartY);
                        if (textStartPoint != null) {
                            if (getShadowPaint() != null) {
                                canvas.drawText(drawTexts, 0, drawTexts.length, textStartPoint.x, textStartPoint.y, getShadowPaint());
                            }
                            canvas.drawText(drawTexts, 0, drawTexts.length, textStartPoint.x, textStartPoint.y, paint);
                        }
                    } else if (transPercent >= 1) {
                        // Once the fly-in is over, true is reported and this method draws nothing.
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * 泡泡移动轨迹
         * @param canvas                画布
         * @param currentInProgress     当前字开始的进程
         * @param text                  句子元素
         * @param charPosition          当前绘制的下标
         * @param inProgress            进程
         * @param paint                 画笔
         * @param drawTexts             要绘制的字符串数组
         * @param textStartX            起始点x坐标
         * @param textStartY            起始点y坐标
         */
        private void drawBubblePath(Canvas canvas, long currentInProgress, T text, int charPosition, long inProgress, Paint paint, char[] drawTexts, float textStartX, float textStartY) {
            // The path runs in the 2000 ms before the character starts: for a start of 5000 ms it
            // is active from just after 3000 ms to 5000 ms, and at 4000 ms the fraction is 0.5.
            float transPercent = (inProgress - (currentInProgress - 2000)) * 1.0f / 2000;
            if (transPercent > 0 && transPercent <= 1) {
                Paint.FontMetrics fontMetrics;
                // Vertical metrics come from the shadow paint when one exists; the width always
                // comes from the main paint.
                if (getShadowPaint() != null){
                    fontMetrics = getShadowPaint().getFontMetrics();
                }else{
                    fontMetrics = paint.getFontMetrics();
                }
                float ascent = Math.abs(fontMetrics.ascent);
                float descent = Math.abs(fontMetrics.descent);
                float textHeight = ascent  + descent;
                float textWidth = paint.measureText(drawTexts,0,drawTexts.length);

                //初始气泡中心位置
                PointF point;
                // The algorithm gets origin (0,0) as its start and the text start as its target.
                if (coordAlgorithm != null) {
                    point = coordAlgorithm.calCoordinate(charPosition, 0, 0, textStartX, textStartY, inProgress, 1, textScale);
                } else {
                    // Fallback control point: 100 px, scaled, right of the text start, at 80% of
                    // the absolute y of the text start.
                    point = new PointF(textStartX+100 * textScale, Math.abs(textStartY - 0.0f)  * 0.8f + 0.0f);
                }

                if (interpolator!=null){
                    transPercent = interpolator.getInterpolation(transPercent);
                }
                // The text travels from the canvas origin (0,0) through the control point to its
                // place, eased when an interpolator is set.
                PointF textStartPoint = MathUtils.calBezier(transPercent, 0, 0, point.x, point.y, textStartX, textStartY);

                   if (textStartPoint != null) {
                    if (bubbleBitmaps != null && !bubbleBitmaps.isEmpty()) {
                        Bitmap bubble = bubbleBitmaps.get(charPosition % bubbleBitmaps.size());
                        // Here the text is drawn only when a usable bubble image exists, and it is
                        // drawn on top of the bubble.
                        if (BitmapUtil.isBitmapEnable(bubble)) {
                            // The bubble center is the middle of the text box at its current
                            // position on the path.
                            float centerX = textStartPoint.x + textWidth/2;
                            float centerY = textStartPoint.y - ascent+textHeight/2;
                            int bubbleWidth = (int) (text.getTextSize() * 2 * textScale);
                            int bubbleHeight = (int) (text.getTextSize() * 2 * textScale);
                            if (traceOffset != null){
                                // The left edge reduces to centerX - width × traceOffset.x and the
                                // top to centerY - height × traceOffset.y: offset 0 puts the
                                // bubble right of and below the center, and 1 puts it left of and
                                // above the center.
                                canvas.drawBitmap(bubble, null, new RectF( centerX - bubbleWidth/2f - (bubbleWidth * traceOffset.x - bubbleWidth/2f), centerY - bubbleHeight/2f - (bubbleHeight * traceOffset.y - bubbleHeight/2f), centerX - bubbleWidth/2f - (bubbleWidth * traceOffset.x - bubbleWidth/2f) + bubbleWidth, centerY - bubbleHeight/2f - (bubbleHeight * traceOffset.y - bubbleHeight/2f) + bubbleHeight), null);
                                canvas.drawText(drawTexts, 0, drawTexts.length, textStartPoint.x, textStartPoint.y, paint);
                            }else{
                                canvas.drawBitmap(bubble, null, new RectF( centerX - bubbleWidth / 2f, centerY - bubbleHeight / 2f, centerX + bubbleWidth / 2f, centerY + bubbleHeight / 2f), null);
                                canvas.drawText(drawTexts, 0, drawTexts.length, textStartPoint.x, textStartPoint.y, paint);
                            }
                        }
                    }
                }
            }

        }

        @Override
        protected void afterBehindDraw(Canvas canvas, float textStartX, float textStartY, Paint paint, T text, MeasureInfo rowMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int linePosition, int charPosition, int currentCharPosition, char[] drawTexts, long inProgress) {


            if (null != center && paint != null){
                getShadowPaint();
            }

        }


        @Override
        public void onDraw(Canvas canvas, Paint paint, RectF measureAreaBounds, T text, TextStyleBean style, MeasureInfo rowMeasureInfo, long inProgress, float progress, float scaleValue, float transcationValue, PointF center, boolean vertical) {
            // Stored before delegating so the field holds this frame's center while the base class
            // draws.
            this.center = center;
            super.onDraw(canvas, paint, measureAreaBounds, text, style, rowMeasureInfo, inProgress, progress, scaleValue, transcationValue, center, vertical);
        }

        @Override
        protected void afterDraw(Canvas canvas, float textStartX, float textStartY, Paint paint, T text, MeasureInfo rowMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int linePosition, int charPosition, int currentCharPosition, char[] drawTexts, long inProgress) {

        }

        @Override
        protected Path getDrawPath(Canvas canvas, float textStartX, float textStartY, Paint paint, T text, MeasureInfo rowMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int linePosition, int charPosition, int currentCharPosition, char[] drawTexts, long inProgress) {
            return null;
        }

    }
