/*
 * Gives read-only access to a layer's placement for export: its center, scale, degree, duration
 * and bounding rectangle.
 */
package cn.valmevik.sayingwrod.view.lansoExport;

import android.graphics.PointF;
import android.graphics.RectF;

public interface ExecuteParamBehavior {

    public PointF getCenter();

    public float getScale();

    public float getDegree();

    public long getDuration();

    public RectF getRect();
}
