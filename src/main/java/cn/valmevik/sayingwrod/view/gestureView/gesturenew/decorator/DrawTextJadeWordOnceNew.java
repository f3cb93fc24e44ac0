/*
 * Draws a sentence's text as one bitmap produced by the effect component and keeps that bitmap
 * between frames, so it is rendered again only when something it depends on changes. On each
 * onDraw it first runs the inherited draw, then compares a snapshot of style, content, font and
 * color against the current sentence. It also checks the component's current jade bean. On a
 * mismatch, or when the soft-referenced bitmap is gone, it refreshes the snapshot and asks the
 * component for a new bitmap. The result is then scaled into drawRect.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class DrawTextJadeWordOnceNew<T extends SentenceText> extends AbstractDecorator<T> {
    /**
     * Supplies the current jade bean and renders the text bitmap; when it is null, this decorator
     * draws nothing of its own.
     */
    private EffectJadeWordComponent effectJadeWordComponent;
    /**
     * Held softly so the bitmap can be reclaimed under memory pressure; a cleared reference leads
     * to a re-render on the next frame.
     */
    private SoftReference textBitmap;
    /**
     * The jade bean used for the last render. It is null before the first render, and the
     * comparison below requires it to be non-null, so the first frames always render.
     */
    private JadeSubtitleBean jadeSubtitleBean ;
    /**
     * Values from the sentence at the last render; they are all rewritten together whenever the
     * bitmap is rebuilt.
     */
    private SentenceAlign cacheAlign ;
    private boolean cacheBold ,cacheItalic,cacheHollow;
    private int cacheSize , cacheAlpha , cacheColor ;
    private float cacheFontSpace ;
    private String cacheContent ,cacheFont ;
    /**
     * Registered with every soft reference this class creates.
     */
    private ReferenceQueue<Bitmap> referenceQueue=new ReferenceQueue<>();
    public DrawTextJadeWordOnceNew(Decotator<T> next,EffectJadeWordComponent effectJadeWordComponent) {
        super(next);
        this.effectJadeWordComponent = effectJadeWordComponent;
    }

    @Override
    public void onDraw(Canvas canvas, Paint mPaint, RectF drawRect, T sentenceText, TextStyleBean mStyleBean, MeasureInfo mMeasureInfo, long mStickTime, float mRotateDegreeY, float mRotateDegreeX, float mRotateDegreeZ, PointF pivot, boolean isDraft) {
        // The inherited draw runs before this one, so the text bitmap lands on top of whatever it
        // painted on the same canvas.
        super.onDraw(canvas, mPaint, drawRect, sentenceText, mStyleBean, mMeasureInfo, mStickTime, mRotateDegreeY, mRotateDegreeX, mRotateDegreeZ, pivot, isDraft);

        if (effectJadeWordComponent != null && canvas != null && sentenceText != null) {
            // Despite its name, true means the bitmap must be rendered again.
            boolean cache = false;
            // The font is compared by typeface path, or null when there is no typeface. The letter
            // space is a float compared with ==, so any tiny change counts as a change.
            if(cacheAlign == sentenceText.getTextStyleBean().getAlign() &&
                    cacheItalic == sentenceText.getTextStyleBean().isItalic() &&
                    cacheHollow == sentenceText.getTextStyleBean().isHollow() &&
                    cacheSize == sentenceText.getTextSize() &&
                    cacheFontSpace == sentenceText.getTextStyleBean().getLetterSpace()&&
                    TextUtils.equals(cacheContent,sentenceText.getContent()) &&
                    TextUtils.equals(cacheFont,sentenceText.getTextTypeFace()!=null?sentenceText.getTextTypeFace().getPath():null) &&
                    cacheBold == sentenceText.getTextStyleBean().isBold() &&
                    cacheAlpha == sentenceText.getTextStyleBean().getAlpha() &&
                    cacheColor == sentenceText.getTextColor() &&
                    jadeSubtitleBean != null
            ){
                // With every style value unchanged, a new current bean with a different show name
                // still forces a render. A null current bean keeps the old bitmap.
                if(effectJadeWordComponent.getCurJadeBean() != null ){
                    if(jadeSubtitleBean == null ||
                            ! TextUtils.equals(jadeSubtitleBean.getShowName(),effectJadeWordComponent.getCurJadeBean().getShowName())
                    ){
                        cache =true ;
                    }
                }
            }else{
                // Any differing value, or no bean cached yet, forces a render.
                cache =true ;
            }
            // A redraw also happens when no bitmap exists yet or the garbage collector has cleared
            // the soft reference. The local keeps the bitmap strongly reachable until it is drawn.
            Bitmap bitmap = textBitmap == null ? null : (Bitmap) textBitmap.get();
            if(bitmap == null || cache){
                // The snapshot is refreshed before rendering, so the next frame compares against
                // exactly what this bitmap was built from.
                this.jadeSubtitleBean = effectJadeWordComponent.getCurJadeBean() ;
                this.cacheAlign = sentenceText.getTextStyleBean().getAlign();
                this.cacheAlpha = sentenceText.getTextStyleBean().getAlpha();
                this.cacheBold = sentenceText.getTextStyleBean().isBold();
                this.cacheColor = sentenceText.getTextColor();
                this.cacheContent = sentenceText.getContent();
                this.cacheFont = sentenceText.getTextTypeFace()!=null?sentenceText.getTextTypeFace().getPath():null;
                this.cacheFontSpace = sentenceText.getTextStyleBean().getLetterSpace();
                this.cacheSize = sentenceText.getTextSize() ;
                this.cacheHollow = sentenceText.getTextStyleBean().isHollow();
                this.cacheItalic = sentenceText.getTextStyleBean().isItalic();
                // The component draws with the caller's paint, so the paint's current settings
                // apply to the bitmap.
                effectJadeWordComponent.setmPaint(mPaint);
                bitmap=effectJadeWordComponent.drawBitmap(drawRect, mMeasureInfo, mRotateDegreeX,sentenceText);
                this.textBitmap=new SoftReference<>(bitmap,referenceQueue);
            }

            // The whole bitmap is stretched into drawRect, whatever its pixel size.
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap,src,drawRect,null);
        }
    }

}
