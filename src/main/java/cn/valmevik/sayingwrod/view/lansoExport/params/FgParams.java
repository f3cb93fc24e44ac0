/*
 * Holds a foreground background, its duration and the pixel size to render it at. With a
 * foreground the size is the export size; without one it is the visible size, and the field stays
 * null. Both sizes are truncated to int. Centre and rectangle are not supported and throw
 * UnsupportedOperationException, and scale and degree are 0, so callers can use only the duration
 * and size from the shared interface.
 */
package cn.valmevik.sayingwrod.view.lansoExport.params;

import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteParamBehavior;

public class FgParams  implements ExecuteParamBehavior {
    private long duration;
    private int width, height;
    private VideoBackground fg;

    public FgParams(VideoBackground fg, long duration, float visibleWidth, float visibleHeight,
                    float exportWidth, float exportHeight) {
        this.duration = duration;
        if (fg != null) {
            this.fg = fg;
            width = (int) exportWidth;
            height = (int) exportHeight;
        } else {
            width = (int) visibleWidth;
            height = (int) visibleHeight;
        }
    }
    /**
     * Throws on every call, as getRect does, so code that handles any ExecuteParamBehavior must
     * not ask this type for geometry.
     */
    @Override
    public PointF getCenter() {
        throw new UnsupportedOperationException("this method is not support");
    }

    @Override
    public RectF getRect() {
        throw new UnsupportedOperationException("this method is not support");
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public float getDegree() {
        return 0;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public VideoBackground getFg() {
        return fg;
    }

    public void setFg(VideoBackground fg) {
        this.fg = fg;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
