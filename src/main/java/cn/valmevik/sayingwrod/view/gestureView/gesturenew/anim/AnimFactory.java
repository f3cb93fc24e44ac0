/*
 * Keeps one behaviour object for each animation phase (entry, exit and loop) and sends each call
 * to one of them by Type. The getters and the duration setter fall back to defaults for
 * repeat_clone and for unknown types, and createAnim sends such types to the loop. createAnim and
 * setAnimDuration only configure these shared instances. renderAnim is then called once per frame
 * with the same timing arguments and passes them to each behaviour until one reports that it drew;
 * if none does, it tells the view that animation rendering is off.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim;

import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.ChartletViewAnimBehavior;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

public class AnimFactory {

    private static String TAG = AnimAction.class.getSimpleName();

    /**
     * Each behaviour starts with AnimAction.def, which none of them draws, so a fresh factory
     * renders nothing until createAnim assigns an action.
     */
    private IAnimBehavior animIn = new AnimInImp(AnimAction.def);
    private IAnimBehavior animOut = new AnimOutImp(AnimAction.def);
    private IAnimBehavior animLoop = new AnimLoopImp(AnimAction.def);

    public AnimFactory() {
    }

    public long getAnimDuration(Type type) {
        if (type == Type.in) {
            if (this.animIn != null) {
                return this.animIn.getActionDuration();
            }
        } else if (type == Type.out) {

            if (this.animOut != null) {
                return this.animOut.getActionDuration();
            }
        } else if (type == Type.repeat) {

            if (this.animLoop != null) {
                return this.animLoop.getActionDuration();
            }
        }
        // Reached for repeat_clone, null or any other type, and matches the 1500 default of the
        // behaviour classes.
        return 1500;
    }

    public void setAnimDuration(Type type, long duration) {
        if (type == Type.in) {
            if (this.animIn != null) {
                this.animIn.setActionDuration(duration);
            }
        } else if (type == Type.out) {

            if (this.animOut != null) {
                this.animOut.setActionDuration(duration);
            }
        } else if (type == Type.repeat) {

            if (this.animLoop != null) {
                this.animLoop.setActionDuration(duration);
            }
        }
    }

    public AnimAction getAnimAction(Type type) {

        if (type == Type.in) {
            if (this.animIn != null) {
                return this.animIn.getAction();
            }
        } else if (type == Type.out) {

            if (this.animOut != null) {
                return this.animOut.getAction();
            }
        } else if (type == Type.repeat) {

            if (this.animLoop != null) {
                return this.animLoop.getAction();
            }
        }
        return AnimAction.def;
    }

    /**
     * Reconfigures and returns the shared instance rather than a new one, so a caller holding an
     * earlier result sees the new action. Every type other than in and out, including
     * repeat_clone, sets the loop.
     */
    public IAnimBehavior createAnim(Type type, AnimAction animAction) {
        if (type == Type.in) {
            if (this.animIn == null) {
                this.animIn = new AnimInImp(animAction);
            }
            this.animIn.setAction(animAction);
            return this.animIn;
        } else if (type == Type.out) {
            if (this.animOut == null) {
                this.animOut = new AnimOutImp(animAction);
            }
            this.animOut.setAction(animAction);
            return this.animOut;
        }

        if (this.animLoop == null) {
            this.animLoop = new AnimLoopImp(animAction);
        }
        this.animLoop.setAction(animAction);
        return this.animLoop;
    }

    public void renderAnim(ChartletViewAnimBehavior view, long pathDuration, long last, long current) {

        try {
            if (view != null) {
                // The first behaviour that renders this frame wins: out, then in, then loop
                if (this.animOut != null && this.animOut.onViewAnimRender(view, pathDuration, last, current)) {

                } else if (this.animIn != null && this.animIn.onViewAnimRender(view, pathDuration, last, current)) {

                } else if (this.animLoop != null && this.animLoop.onViewAnimRender(view, pathDuration, last, current)) {

                } else {
                    // Example with pathDuration 0, last 5000, all durations 1500 and a non-def
                    // entry action. At current 700 the exit window (3500 to 5000) is not open and
                    // entry gets p 0.47, so entry draws. At 2000 only the loop can draw, and with
                    // a def loop action this branch turns rendering off.
                    view.animRending(false);
                }
            }
        } catch (Exception ex) {
            // An exception inside any behaviour also turns rendering off instead of propagating.
            view.animRending(false);
        }

    }
}
