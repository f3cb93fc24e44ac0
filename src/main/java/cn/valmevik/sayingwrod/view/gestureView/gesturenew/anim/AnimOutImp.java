/*
 * Draws an exit animation over the final duration before last. It reuses the entry action names
 * but moves, fades or scales the view the opposite way, and returns true only when it drew.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim;

import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.ChartletViewAnimBehavior;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

public class AnimOutImp implements IAnimBehavior {

    private AnimAction action = AnimAction.def;

    private long duration = 1500;

    public AnimOutImp(AnimAction action) {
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
        // The out animation occupies the final `duration` of the span
        float p = -1;
        // A span shorter than duration leaves p at -1, so no exit is drawn. Example: pathDuration
        // 0, last 5000 and duration 1500 open the window at 3500, and current 4250 gives p 0.5.
        if ((last - pathDuration) >= this.duration) {
            p = (current - (last - this.duration)) * 1.0f / this.duration;
        }
        // The p < 1 bound excludes current equal to last, so this behaviour draws nothing on that
        // frame.
        if (p >= 0 && p < 1) {
            switch (this.action) {
                case def:
                    break;
                case left_in:
                    // Starts at 0 and moves toward 500, the mirror of the entry slide, which ends
                    // at 0.
                    view.animRenderCenterOffset(p * 500, 0);
                    return true;
                case top_in:
                    view.animRenderCenterOffset(0, p * 500);
                    return true;
                case bottom_in:
                    view.animRenderCenterOffset(0, (p * 500) * -1.0f);
                    return true;
                case right_in:
                    view.animRenderCenterOffset((p * 500) * -1.0f, 0);
                    return true;
                case rotate_in:
                    view.animRenderRotateAndScale(p * 720, 1 - p, 0, 0);
                    return true;
                case alpha_in:
                    view.animRenderAlpha(1 - p);
                    return true;
                case zoom_in:
                    view.animRenderScale(1 - p);
                    return true;
                case zoom_out:
                    // Grows from 1 toward 2, while zoom_in above shrinks from 1 toward 0.
                    view.animRenderScale(p + 1);
                    return true;
            }

        }
        return false;
    }

}
