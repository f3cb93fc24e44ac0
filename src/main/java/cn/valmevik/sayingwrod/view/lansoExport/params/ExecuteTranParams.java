/*
 * Captures a carousel text's placement from a touch view and converts it to export coordinates for
 * the drawing code. The constructor copies the view's canvas rectangle and derives devScale as
 * exportWidth ÷ canvas width. It then multiplies the view's centre, rectangle and image scale by
 * devScale, and copies the degree unchanged. textScale stays 1 unless the canvas is taller than
 * the export frame; the drawing code renders text at scale × textScale and then shrinks it by 1 ÷
 * textScale.
 */
package cn.valmevik.sayingwrod.view.lansoExport.params;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;
import cn.valmevik.sayingwrod.view.gestureView.TextTouchBehavior;
import cn.valmevik.sayingwrod.view.gestureView.TextTouchView;
import cn.valmevik.sayingwrod.view.gestureView.TransTextTouchBehavior;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteParamBehavior;

public class ExecuteTranParams implements ExecuteParamBehavior {
    private TextTouchBehavior textTouchBehavior;
    private PointF center;
    private RectF rect, canvasRect;
    private float scale;
    private float degree;
    private long duration;
    private float devScale;
    private float textScale = 1;
    private Typeface typeface;
    private int textsize;
    private String typefacePath;
    private TranslateEnum translateEnum;

    public ExecuteTranParams(TextTouchView textTouchView, TransTextTouchBehavior transTextTouchBehavior,
                             TranslateEnum translateEnum,long duration, float exportWidth,float exportHeight) {
        textTouchBehavior=transTextTouchBehavior;
        this.translateEnum=translateEnum;
        // Copies the rectangle's values into a new RectF, so later changes to the view's rectangle
        // do not move this one.
        this.canvasRect=new RectF(textTouchView.getCanvasRect().left,textTouchView.getCanvasRect().top,textTouchView.getCanvasRect().right,textTouchView.getCanvasRect().bottom);
        this.degree = textTouchView.getImageDegree();
        typefacePath = "";
        this.duration = duration;
        // E.g. an export width of 720 over a 360-wide canvas gives 2, so an image scale of 0.8
        // becomes 1.6 and a centre of (100, 50) becomes (200, 100).
        devScale = 1f * exportWidth / canvasRect.width();

        // E.g. a 1920-high canvas and a 1280-high export give a textScale of 1.5; a canvas no
        // taller than the export keeps 1.
        if (canvasRect.height()>exportHeight&&canvasRect.height()>0){
            textScale=canvasRect.height()/exportHeight;
        }
        center = new PointF(textTouchView.getCenterPoint().x * devScale, textTouchView.getCenterPoint().y * devScale);
        rect = new RectF(textTouchView.getRect().left * devScale, textTouchView.getRect().top * devScale,
                textTouchView.getRect().right * devScale, textTouchView.getRect().bottom * devScale);
        scale = textTouchView.getImageScale() * devScale;

    }

    public float getTextScale() {
        return textScale;
    }

    public TextTouchBehavior getTextTouchBehavior() {
        return textTouchBehavior;
    }

    @Override
    public PointF getCenter() {
        return center;
    }

    @Override
    public RectF getRect() {
        return rect;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public float getDegree() {
        return degree;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public int getTextSize() {
        return textsize;
    }

    /**
     * Loads the typeface from typefacePath on the first call and caches it; a thrown exception or
     * a null result falls back to Typeface.DEFAULT, which is then cached as well.
     */
    public Typeface getTypeface() {
        try {
            if (typeface == null) {
                typeface = Typeface.createFromFile(typefacePath);
            }
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
        }finally {
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    /**
     * Returns a fresh two-element array on each call, with both entries white.
     */
    public int[] getTextColors() {
        return new int[]{Color.WHITE,Color.WHITE};
    }

    public int[] getTextKarColors() {
        return new int[]{Color.WHITE,Color.WHITE};
    }

    public TranslateEnum getTranEnum() {
        return translateEnum;
    }

    public float getDevScale() {
        return devScale;
    }
}
