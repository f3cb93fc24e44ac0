/*
 * Holds a background with its duration and its placement converted from preview to export
 * coordinates. The constructor scales the preview centre and rectangle by exportHeight ÷
 * visibleHeight on both axes, then truncates the scaled rectangle's size to an integer width and
 * height; degree stays 0 and scale stays 1.
 */
package cn.valmevik.sayingwrod.view.lansoExport.params;

import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteParamBehavior;

public class BgParams implements ExecuteParamBehavior {
    private VideoBackground bg;
    private long duration;
    private int width = 0, height = 0;
    private float degree = 0, scale = 1;
    private PointF center = new PointF();
    private RectF rect = new RectF();
    private float blurDegree;

    /**
     * bg, bgRect and bgcenter are dereferenced and must be non-null. E.g. a visible height of 640
     * and an export height of 1280 give ratio 2, so centre (100, 200) becomes (200, 400).
     */
    public BgParams(VideoBackground bg, long duration, float visibleWidth, float visibleHeight,
                    float exportWidth, float exportHeight, BgRectF bgRect, BgPoint bgcenter) {
        this.duration = duration;
        this.bg = bg;
        float ratio = exportHeight *1.0f/ visibleHeight;
        center.set(bgcenter.x * ratio, bgcenter.y * ratio);
        rect.set(bgRect.left * ratio, bgRect.top * ratio,bgRect.right * ratio, bgRect.bottom * ratio);
        // Truncated, so a scaled width of 720.6 becomes 720.
        this.width = (int) rect.width();
        this.height = (int) rect.height();
        this.blurDegree=bg.getBlurDegree();
    }

    public VideoBackground getBg() {
        return bg;
    }

    public void setBg(VideoBackground bg) {
        this.bg = bg;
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
    public float getDegree() {
        return degree;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getBlurDegree() {
        return blurDegree;
    }
}
