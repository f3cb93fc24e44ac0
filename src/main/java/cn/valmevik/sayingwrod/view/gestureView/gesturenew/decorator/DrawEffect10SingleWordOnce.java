/*
 * Scales each character of a sentence around its text start point by how far playback has reached
 * it, so the current character pops and the next two behind it settle back. beforeDraw finds the
 * current character index and the progress through it. It uses per-character word cards when they
 * can be used and an even split of the row time otherwise. It then applies one of five canvas
 * scales.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class DrawEffect10SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    public DrawEffect10SingleWordOnce(Decotator<T> decotator,Paint shadowPaint) {
        super(decotator,shadowPaint);
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float textStartX, float textStartY, Paint paint, T text, MeasureInfo rowMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int linePosition, int charPosition, int currentCharPosition, char[] drawTexts, long inProgress, boolean vertical, PointF center) {
        if (paint != null) {
            int contentIndex = -1;
            float progressIndexPercent = 0.0f;
            // Word cards are used when present and no more numerous than the characters; this
            // character's card gives the index charPosition - 1, charPosition or charPosition + 1,
            // so the third-layer case below is reached only in even-split mode.
            if (text.getRowWordCardArray() != null && text.getRowWordCardArray().size() > 0 && text.getRowWordCardArray().size() <= text.getContent().length() ) {
                if (inProgress>= text.getRowWordCardArray().get(charPosition).startTime && inProgress<=text.getRowWordCardArray().get(charPosition).endTime){
                    contentIndex = charPosition;
                    progressIndexPercent = (inProgress-text.getRowWordCardArray().get(charPosition).startTime)*1.0f/(text.getRowWordCardArray().get(charPosition).endTime-text.getRowWordCardArray().get(charPosition).startTime);

                }else if(inProgress>text.getRowWordCardArray().get(charPosition).endTime){
                    //进入下一个字
                    contentIndex = charPosition+1;
                }else if(inProgress<text.getRowWordCardArray().get(charPosition).startTime){
                    //下一个字还没到,所处上一个字
                    contentIndex = charPosition-1;
                }
            } else {
                //如果没有逐字匹配卡片,按字数平分整行时间
                int sepreInProgress = Math.max(1, (int)((rowMeasureInfo.endTime-rowMeasureInfo.startTime)*1.0f/text.getContent().length()));


                // Even split, at least 1 ms per character; e.g. a 2000 ms row of 4 characters
                // gives 500 ms each, so 1100 ms in yields index 2 at progress 0.2.
                contentIndex = (int) ((inProgress-rowMeasureInfo.startTime) / (sepreInProgress));
                progressIndexPercent = ((inProgress-rowMeasureInfo.startTime)*1.0f%(float)sepreInProgress)/(float)sepreInProgress;
            }

            if(charPosition == contentIndex){//当前
                paint.setAlpha(255);
                // The current character grows from 0.8 at its start to 1.3 at its end, e.g. 1.0 at
                // progress 0.4; its alpha is forced to full.
                float percent = progressIndexPercent/2+0.8f;
                canvas.scale(percent,percent,textStartX,textStartY);
            }else if(charPosition+1 == contentIndex){//第二层
                // The character just passed shrinks from 1.3 but never below 1.15; with cards
                // progress is 0 here, so it stays at 1.3.
                float percent = 1.3f-progressIndexPercent/4;
                percent = Math.max(percent,1.15f);
                canvas.scale(percent,percent,textStartX,textStartY);
            }else if(charPosition+2 == contentIndex){//第三层
                // Two characters back, the scale shrinks from 1.15 and is floored at 1.
                float percent = 1.15f-progressIndexPercent/4;
                percent = Math.max(percent,1f);
                canvas.scale(percent,percent,textStartX,textStartY);
            }else if(charPosition>contentIndex){//未到
                // Characters not yet reached are scaled to zero, so they do not show.
                canvas.scale(0f,0f,textStartX,textStartY);
            }else{
                // Older characters keep their normal size.
                canvas.scale(1f,1f,textStartX,textStartY);
            }
        }
        // Reports true in every case, including a null paint.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF measureAreaBounds, T text, TextStyleBean style, MeasureInfo rowMeasureInfo, long inProgress, float progress, float scaleValue, float transcationValue, PointF center, boolean vertical) {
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
