/*
 * Draws a repeating animation whose cycle restarts every duration after pathDuration, mapping the
 * position p within the cycle to an offset, scale, alpha or rotation on the view. Most actions
 * split the cycle at p 0.5 into a forward half and a mirrored return half. Each half is eased by
 * an accelerate-decelerate interpolator, so values meet at the midpoint and again at each cycle
 * boundary. Only def returns false once the time is past pathDuration; every other action draws on
 * every frame.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim;

import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.ChartletViewAnimBehavior;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

public class AnimLoopImp implements IAnimBehavior {

    private AnimAction action = AnimAction.def;

    private long duration = 1500;

    public AnimLoopImp(AnimAction action) {
        this.action = action;
    }

    @Override
    public void setAction(AnimAction action) {
        this.action = action;
    }

    @Override
    public AnimAction getAction() {
        return action;
    }

    @Override
    public void setActionDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getActionDuration() {
        return duration;
    }

    private Interpolator bounceInterpolator = new AccelerateDecelerateInterpolator();

    @Override
    public boolean onViewAnimRender(ChartletViewAnimBehavior view, long pathDuration, long last, long current) {
        // Progress within the current loop cycle
        float p = ((current - pathDuration) * 1.0f % this.duration) / this.duration;

        // Before pathDuration the float remainder is negative, so nothing draws; otherwise the
        // remainder keeps p below 1. Example: duration 1500, pathDuration 0 and current 2250 give
        // 750 % 1500 = 750, so p is 0.5.
        if (p >= 0 && p <= 1) {
            switch (this.action) {
                case def:
                    break;
                case anim_loop_1: {
                    if (p < (1 * 1.0f / 2)) {
                        float f = p * 2;
                        // Reaches -200 at the midpoint and returns to 0 by the end of the cycle.
                        view.animRenderCenterOffset(0, (bounceInterpolator.getInterpolation(f) * 200) * -1);
                    } else {
                        float f = 1 * 1.0f / 2;
                        view.animRenderCenterOffset(0, (bounceInterpolator.getInterpolation(1 - (p - f) * 2) * 200) * -1);
                    }
                    return true;
                }
                case anim_loop_2: {
                    if (p < (1 * 1.0f / 2)) {
                        float f = p * 2;
                        // The input runs from 0 to 1.5, past the interpolator's usual 0 to 1
                        // range, and reaches 1 when p is one third.
                        view.animRenderScale(bounceInterpolator.getInterpolation(f * 1.5f));
                    } else {
                        float f = 1 * 1.0f / 2;
                        view.animRenderScale(bounceInterpolator.getInterpolation((1 - (p - f) * 2) * 1.5f));
                    }
                    return true;
                }
                case anim_loop_3: {
                    if (p < (1 * 1.0f / 2)) {
                        float f = p * 2;
                        // Alpha climbs to 1 at the midpoint, where the second branch also starts
                        // from 1, and falls back to 0 by the end of the cycle.
                        view.animRenderAlpha(bounceInterpolator.getInterpolation(f) * 1.0f);
                    } else {
                        float f = 1 * 1.0f / 2;
                        view.animRenderAlpha(1 - (bounceInterpolator.getInterpolation((p - f) * 2) * 1.0f));
                    }
                    return true;
                }

                case anim_loop_rotate: {
                    view.animRenderRotate(p * 360, 0, 0);
                    return true;
                }
                case anim_loop_5: {
                    RectF currentDrawableRect = view.getCurrentDrawableRect();
                    // Example: a drawable rect 300 high gives rap -400; a missing or empty rect
                    // falls back to -100.
                    float rap = currentDrawableRect == null || currentDrawableRect.isEmpty() ? -100
                            : (currentDrawableRect.height() + 100) * -1;
                    if (p < (1 * 1.0f / 2)) {
                        float f = p * 2;
                        // Swings from -45 degrees at p 0 to 45 at the midpoint, and the second
                        // half brings it back to -45.
                        float r = (bounceInterpolator.getInterpolation(f) * 90 - 45);
                        view.animRenderRotate(r, 0, rap);
                    } else {
                        float r = (bounceInterpolator.getInterpolation((1 - p) * 2) * 90 - 45);
                        view.animRenderRotate(r, 0, rap);
                    }
                    return true;
                }
            }

        }
        return false;
    }

}
