/*
 * Pure static geometry and range helpers with no shared state. The curve and circle functions
 * return a newly allocated PointF, while the scalar ones map, centre or clamp floats.
 */
package cn.valmevik.sayingwrod.util;

import android.graphics.PointF;

public class MathUtils {

    /**
     * 贝塞尔计算
     *
     * @param value  进度 0～1
     * @param origin 初始点坐标
     * @param ctrl   中间点坐标
     * @param dest   终点点坐标
     * @return
     */
    public static PointF calBezier(float value, PointF origin, PointF ctrl, PointF dest) {
        PointF result = new PointF();
        // Quadratic Bézier (1-t)²·P0 + 2(1-t)t·P1 + t²·P2; at t=0.5 with origin 0, ctrl 10, dest 0
        // the result is 0.25·0 + 0.5·10 + 0.25·0 = 5.
        float value2 = value * value;
        float value_1 = 1 - value;
        float value_1_2 = value_1 * value_1;
        result.x = value_1_2 * origin.x + 2 * value_1 * value * ctrl.x + value2 * dest.x;
        result.y = value_1_2 * origin.y + 2 * value_1 * value * ctrl.y + value2 * dest.y;
        return result;
    }

    /**
     * Same formula applied to raw coordinates, for callers without PointF inputs.
     */
    public static PointF calBezier(float value, float originX, float originY, float ctrlX, float ctrlY, float destX, float destY) {
        PointF result = new PointF();
        float value2 = value * value;
        float value_1 = 1 - value;
        float value_1_2 = value_1 * value_1;
        result.x = value_1_2 * originX + 2 * value_1 * value * ctrlX + value2 * destX;
        result.y = value_1_2 * originY + 2 * value_1 * value * ctrlY + value2 * destY;
        return result;
    }

    /**
     * 通过角度，计算圆上的坐标
     *
     * @param centerX
     * @param centerY
     * @param radius
     * @param angle
     * @return
     */
    public static PointF pointOfCircle(float centerX, float centerY, float radius, float angle) {
        // Degrees are converted to radians; with centre (0,0), radius 10 and angle 90 the point is
        // about (0,10), below the centre on a canvas where y grows downward.
        float pointX = (float) (centerX + radius * Math.cos(angle * Math.PI / 180));
        float pointY = (float) (centerY + radius * Math.sin(angle * Math.PI / 180));
        return new PointF(pointX, pointY);
    }

    /**
     * 计算占比
     */
    public static float calPercent(float curValue, float minValue, float maxValue, boolean limit) {
        // E.g. cur 15 in range 10..20 gives 0.5; cur 25 gives 1.5, clamped to 1 when limit is
        // true. Equal min and max divides by zero, giving Infinity, or NaN when cur equals min.
        float percent = (curValue - minValue) * 1.0f / (maxValue - minValue);
        if (limit) {
            return Math.min(1.0f, Math.max(0.0f, percent));
        }
        return percent;
    }

    /**
     * 求两个数的中间值
     *
     * @return
     */
    public static float centerOfTwo(float num1, float num2) {
        // Both branches compute the arithmetic mean as the smaller number plus half the gap.
        if (num1 > num2) {
            return (num1 - num2) / 2.0f + num2;
        } else {
            return (num2 - num1) / 2.0f + num1;
        }
    }

    public static float limitNumber(float value, float max, float min, boolean edge) {
        // If min is not strictly below max, including NaN bounds, the value is returned unchanged.
        if(!(min < max)){
            return value;
        }
        if(edge) {
            if (value < min) {
                value = min;
            }
            if (value > max) {
                value = max;
            }
        } else {
            // In exclusive mode a value on or past a bound moves 1 inside it; with min 0 and max
            // 10, 10 becomes 9 and -3 becomes 1.
            if(value <= min){
                value = min + 1;
            }
            if(value >= max){
                value = max - 1;
            }
        }
        return value;
    }
}
