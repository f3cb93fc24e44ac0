/*
 * Draws an entry animation over the first duration after pathDuration, driving the view with a
 * progress p from 0 to 1 that the action turns into an offset, rotation, alpha or scale.
 * onViewAnimRender returns true only when it drew, so for def or outside the window the caller
 * moves on to the next behaviour.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim;

import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.ChartletViewAnimBehavior;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

public class AnimInImp implements IAnimBehavior {

    private AnimAction action = AnimAction.def;

    private long duration = 1500;

    public AnimInImp(AnimAction action) {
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

    @Override
    public boolean onViewAnimRender(ChartletViewAnimBehavior view, long pathDuration, long last, long current) {
        if (view != null) {
            // Example: duration 1500, pathDuration 1000 and current 1750 give p 0.5, and left_in
            // then offsets x by -250, halfway from -500 to 0. A duration of 0 makes p infinite or
            // NaN, which fails the range check below.
            float p = (current - pathDuration) * 1.0f / this.duration;
            if (p >= 0 && p < 1) {
                switch (this.action) {
                    case def:
                        break;
                    case left_in:
                        view.animRenderCenterOffset((1 - p) * 500 * -1.0f, 0);
                        return true;
                    case top_in:
                        view.animRenderCenterOffset(0, (1 - p) * 500 * -1.0f);
                        return true;
                    case bottom_in:
                        view.animRenderCenterOffset(0, (1 - p) * 500);
                        return true;
                    case right_in:
                        view.animRenderCenterOffset((1 - p) * 500, 0);
                        return true;
                    case rotate_in:
                        view.animRenderRotateAndScale(p * 720, p, 0, 0);
                        return true;
                    case alpha_in:
                        view.animRenderAlpha(p);
                        return true;
                    case zoom_in: {
                        // Shrinks from 1.5 at p 0 toward 1; zoom_out below instead grows from 0
                        // toward 1.
                        view.animRenderScale((float) (1 + (1 - p) * 0.5));
                        return true;
                    }
                    case zoom_out:
                        view.animRenderScale(p);
                        return true;
                }

            }
        }
        return false;
    }

}
