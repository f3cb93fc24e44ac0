/*
 * Builds ValueAnimators for a view: rotation about a pivot, uniform scaling, translation on either
 * axis, and height or width animations that grow a view from zero to its natural size or shrink it
 * back. Each helper only configures and returns the animator, so the caller must call start(). The
 * grow and shrink helpers first measure the view with no constraints. They then write the animated
 * value into its layout params on every frame.
 */
package cn.valmevik.sayingwrod.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorUtils {

    /**
     * 旋转动画
     */
    public static ValueAnimator rotate(final View target, float x, float y, int star, int end, long dur) {
        // The pivot is applied right away, before the animator runs, so it also moves the pivot
        // for any other rotation or scale on the view; star and end are in degrees.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(target, "rotation", star, end);
        target.setPivotX(x);
        target.setPivotY(y);
        valueAnimator.setDuration(dur);
        return valueAnimator;
    }

    /**
     * 缩放动画
     */
    public static ValueAnimator scale(final View target, float star, float end, long dur) {
        // Only scaleY is the animated property, but the listener copies each value into both axes,
        // so 0.5 to 1 grows the view from half size evenly in width and height.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(target, "scaleY", star, end);
        valueAnimator.setDuration(dur);
        valueAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            target.setScaleX(animatedValue);
            target.setScaleY(animatedValue);
        });
        return valueAnimator;
    }

    /**
     * 流动拉伸
     */
    public static ValueAnimator flowDown(final View target, boolean down, long dur) {
        // With no target or property this animator only produces values and the listener does the
        // resizing. down=true runs 0 to the measured height (expand), down=false runs the measured
        // height to 0 (collapse).
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(down ? 0 : getMeasureHeight(target), down ? getMeasureHeight(target) : 0);
        valueAnimator.setDuration(dur);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams reLayoutParams = target.getLayoutParams();
                // The cast truncates, so 120.7 becomes 120 px; setLayoutParams requests a new
                // layout on every frame.
                reLayoutParams.height = (int) animatedValue;
                target.setLayoutParams(reLayoutParams);
            }
        });
        return valueAnimator;
    }

    /**
     * 流动宽度
     */
    public static ValueAnimator flowWidth(final View target, boolean down, long dur) {
        // Same scheme as flowDown applied to width: down=true grows from 0 to the measured width,
        // down=false shrinks to 0.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(down ? 0 : getMeasureWidth(target), down ? getMeasureWidth(target) : 0);
        valueAnimator.setDuration(dur);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams reLayoutParams = target.getLayoutParams();
                reLayoutParams.width = (int) animatedValue;
                target.setLayoutParams(reLayoutParams);
            }
        });
        return valueAnimator;
    }

    /**
     * 水平移动
     */
    public static ValueAnimator translateX(View target, long dur, float star, float end) {
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(target, "translationX", star, end);
        valueAnimator.setDuration(dur);
        return valueAnimator;
    }

    /**
     * 垂直移动
     */
    public static ValueAnimator translateY(View target, long dur, float star, float end) {
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(target, "translationY", star, end);
        valueAnimator.setDuration(dur);
        return valueAnimator;
    }

    /**
     * 获取view width
     */
    public static int getMeasureWidth(View view) {
        // UNSPECIFIED specs let the view report the size its content wants, not limited by its
        // parent, so a long single-line text can measure wider than the screen. The call also
        // overwrites the view's measured size until the next layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * 获取view height
     */
    public static int getMeasureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

}
