/*
 * Holds a subtitle sentence plus the transform state used at export: scale, rotation degree,
 * center point, bounding rectangle, font path and a linked touch view. Text and timing come from
 * SentenceText. The copy constructor duplicates this state so that moving the copy's point or
 * rectangle leaves the source untouched.
 */
package cn.valmevik.sayingwrod.view.lansoExport;

import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.TitleTouchView2;

public class TitleSentence extends SentenceText {

    private float scale;

    private float degree;

    private String fontPath;

    private PointF center;

    private RectF rectF;

    /**
     * On-screen view tied to this sentence; it is the only field the copy constructor leaves
     * unset, so a copy starts with none.
     */
    private TitleTouchView2 touchView;

    public TitleSentence(String text, long startTime, long endTime) {
        super(text, startTime, endTime);
    }

    /**
     * Text and timing are copied by the parent copy constructor, then the transform fields are
     * copied here.
     */
    public TitleSentence(TitleSentence sentenceText) {
        super(sentenceText);
        this.fontPath = sentenceText.getFontPath();
        this.degree = sentenceText.degree;
        this.scale = sentenceText.scale;
        // The center and rectangle get new objects instead of shared references; a null in the
        // source stays null in the copy.
        if (sentenceText.getCenter() != null) {
            this.center = new PointF(sentenceText.getCenter().x, sentenceText.getCenter().y);
        }
        if (sentenceText.getRectF() != null) {
            this.rectF = new RectF(sentenceText.getRectF().left,
                    sentenceText.getRectF().top, sentenceText.getRectF().right, sentenceText.getRectF().bottom);
        }
    }

    public TitleTouchView2 getTouchView() {
        return touchView;
    }

    public void setTouchView(TitleTouchView2 touchView) {
        this.touchView = touchView;
    }

    /**
     * Scale is kept in this class's own field, which the copy constructor carries over.
     */
    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public PointF getCenter() {
        return center;
    }

    /**
     * Stores the caller's point itself, not a copy, so later changes the caller makes to it show
     * up here.
     */
    public void setCenter(PointF center) {
        this.center = center;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }
}
