/*
 * Contract for a text sticker behaviour over items of type T. It receives a list of items and
 * draws one of them in vertical, horizontal, multi-line or double-line form. Each draw takes a
 * position, offset, scale, rotation and playback progress, and returns the drawn bounds.
 * onProgress draws the item chosen for a given progress, and getCurrentSub and getCurrentSubPos
 * select an item or its index from progress and duration. Layout, alignment, frame visibility and
 * teardown are also set through it, while placement defaults, styling toggles and change callbacks
 * come from the three parent interfaces.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;

import java.util.List;

public interface TextTouchBehaviorNew<T> extends TextStickerViewFunction, TextBehaviorExpandFunction, TextIntentChangedFunction {
         void setDatas(List<T> data);

         void setMultiLines(int line);

         int getMultiLines();

         void setMultiLineSpace(float space);

         float getMultiLineSpace(float space);

         boolean isVertical();

         boolean isMultiLines();

        boolean isDoubleLines();


         RectF drawVertical(Canvas canvas, T sentenceText, PointF vector,
                            float offset,
                              float textscale, float degree, long progress
                ,long duration,boolean isExport);

         RectF drawHorizontal(Canvas canvas, T sentenceText, PointF vector,
                              float offset,
                               float textscale, float degree, long progress
                ,long duration, boolean isExport);

         RectF drawMultiLines(Canvas canvas, T sentenceText, PointF vector,
                                float offset,
                                  float textscale, float degree, long progress
        ,long duration, boolean isExport);

         RectF drawDoubleLines(Canvas canvas, T sentenceText, PointF vector,
                               float offset,
                                float textscale, float degree, long progress
        ,long duration, boolean isExport);

         RectF onProgress(Canvas canvas, PointF vector, float offset, float textscale, float degree, long progress,long duration, boolean isExport);

         T getCurrent();

         T getCurrentSub(long progress, long duration);

         int getCurrentSubPos(long progress, long duration);

         /**
          * Defaults to zero for implementations that do not report a height.
          */
         default int getMeasureHeight() {
                return 0;
        }

         void destory();

         void setCurrSenLayout(SentenceLayout sentenceLayout);
         void setCurrSenAlign(SentenceAlign sentenceAlign);
         // 是否显示边框
         void bindFrameShow(boolean isFrameShow);
}
