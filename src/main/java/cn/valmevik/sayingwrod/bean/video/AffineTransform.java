package cn.valmevik.sayingwrod.bean.video;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * The transform of a template layer: moved so its anchor is at the origin, scaled, rotated
 * (radians) and moved to its position.
 */
public class AffineTransform {
    private Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public void set(PointF anchor, PointF position, PointF scale, float rotation) {
        matrix.reset();
        matrix.postTranslate(-anchor.x, -anchor.y);
        matrix.postScale(scale.x, scale.y);
        matrix.postRotate((float) Math.toDegrees(rotation));
        matrix.postTranslate(position.x, position.y);
    }
}
