/*
 * Extends SentenceText with what a 3D text item needs: a center point, a rotation degree, a scale,
 * a fixed hint, a JadeSubtitleBean style and its own duration. The constructor passes title,
 * start, end and size to the superclass setters and keeps duration and hint in this class.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class ThreeDTextEvent extends SentenceText {

    private BgPoint center;
    private float degree;
    /**
     * There is no initializer, so the scale starts at 0 until setmScael is called.
     */
    private float mScale;
    private final String hint;
    private JadeSubtitleBean threeDStyle;
    private long duration;

    public ThreeDTextEvent(String title, int size, long start, long end, long duration, String hint) {
        super();
        setContent(title);
        setStartTime(start);
        setTextSize(size);
        this.duration = duration;
        setEndTime(end);
        this.hint = hint;
    }

    /**
     * Creates and keeps a BgPoint on the first call, so the result is never null and changes made
     * to it persist.
     */
    public BgPoint getCenter() {
        if (null == center) {
            center = new BgPoint();
        }
        return center;
    }

    public void setCenter(BgPoint center) {
        this.center = center;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getmScael() {
        return mScale;
    }

    public void setmScael(float mScael) {
        this.mScale = mScael;
    }

    public String getHint() {
        return hint;
    }

    public void setThreeDStyle(JadeSubtitleBean threeDStyle) {
        this.threeDStyle = threeDStyle;
    }

    public JadeSubtitleBean getThreeDStyle() {
        return threeDStyle;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns this class's own duration field, which is set by the constructor or by setDuration.
     */
    @Override
    public long getDuration() {
        return duration;
    }
}
