/*
 * Stores the action and duration chosen for each of four animation phases (in, out, repeat and
 * repeat_clone) without rendering anything, then stamps them onto a LayerChartletAnim through
 * cloneAnimByTemplate. The getters fall back to def and 1500 for types outside these four.
 * createAnim is the only action setter, and it keeps repeat and repeat_clone from both holding a
 * non-def action at once.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim;

import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.LayerChartletAnim;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

public class AnimProvider {

    private static String TAG = AnimAction.class.getSimpleName();

    private AnimAction actionIn = AnimAction.def;
    private AnimAction actionOut = AnimAction.def;
    private AnimAction actionRepeat = AnimAction.def;
    private AnimAction actionRepeatClone = AnimAction.def;

    private long actionInDuration = 1500;
    private long actionOutDuration = 1500;
    private long actionRepeatDuration = 1500;
    /**
     * Unlike the other three phases, repeat_clone defaults to 5000.
     */
    private long actionRepeatCloneDuration = 5000;

    private Type lastAnim = null;

    public AnimProvider() {
    }

    public long getAnimDuration(Type type) {
        if (type == Type.in) {
            return this.actionInDuration;
        } else if (type == Type.out) {
            return this.actionOutDuration;
        } else if (type == Type.repeat) {
            return this.actionRepeatDuration;
        } else if (type == Type.repeat_clone) {
            return this.actionRepeatCloneDuration;
        }
        // Also covers null, since every comparison above is false for it.
        return 1500;
    }

    public void setAnimDuration(Type type, long duration) {
        if (type == Type.in) {
            this.actionInDuration = duration;
        } else if (type == Type.out) {
            this.actionOutDuration = duration;
        } else if (type == Type.repeat) {
            this.actionRepeatDuration = duration;
        } else if (type == Type.repeat_clone) {
            this.actionRepeatCloneDuration = duration;
        }
    }

    public AnimAction getAnimAction(Type type) {
        if (type == Type.in) {
            return this.actionIn;
        } else if (type == Type.out) {
            return this.actionOut;
        } else if (type == Type.repeat) {
            return this.actionRepeat;
        } else if (type == Type.repeat_clone) {
            return this.actionRepeatClone;
        }

        return AnimAction.def;
    }

    /**
     * Returns true for the four known types. Example: setting repeat to anim_loop_1 resets
     * repeat_clone to def, but setting repeat to def leaves repeat_clone unchanged.
     */
    public boolean createAnim(Type type, AnimAction animAction) {
        if (type == Type.in) {
            this.actionIn = animAction;
            return true;
        } else if (type == Type.out) {
            this.actionOut = animAction;
            return true;
        } else if (type == Type.repeat) {
            // Repeat and repeat-clone are mutually exclusive
            this.actionRepeat = animAction;
            if (animAction != AnimAction.def) {
                this.actionRepeatClone = AnimAction.def;
            }
            return true;
        } else if (type == Type.repeat_clone) {
            this.actionRepeatClone = animAction;
            if (animAction != AnimAction.def) {
                this.actionRepeat = AnimAction.def;
            }
            return true;
        }
        // Only a type that matches none of the branches above gets here; it is recorded as
        // lastAnim before false is returned.
        this.lastAnim = type;
        return false;
    }

    /**
     * Writes all eight settings onto the given object and returns that same object, so the
     * template's state is applied in place. A null argument is returned as null.
     */
    public LayerChartletAnim cloneAnimByTemplate(LayerChartletAnim layerChartletAnim) {
        if (layerChartletAnim != null) {
            layerChartletAnim.setAction(Type.in, this.actionIn);
            layerChartletAnim.setAction(Type.out, this.actionOut);
            layerChartletAnim.setAction(Type.repeat, this.actionRepeat);
            layerChartletAnim.setAction(Type.repeat_clone, this.actionRepeatClone);
            layerChartletAnim.setActionDuration(Type.in, this.actionInDuration);
            layerChartletAnim.setActionDuration(Type.out, this.actionOutDuration);
            layerChartletAnim.setActionDuration(Type.repeat, this.actionRepeatDuration);
            layerChartletAnim.setActionDuration(Type.repeat_clone, this.actionRepeatCloneDuration);

            // After the eight setters, the action stored for lastAnim is set on the target once
            // more.
            if (this.lastAnim != null) {
                if (this.lastAnim == Type.in) {
                    layerChartletAnim.setAction(lastAnim, this.actionIn);
                } else if (this.lastAnim == Type.out) {
                    layerChartletAnim.setAction(lastAnim, this.actionOut);
                } else if (this.lastAnim == Type.repeat) {
                    layerChartletAnim.setAction(lastAnim, this.actionRepeat);
                } else if (this.lastAnim == Type.repeat_clone) {
                    layerChartletAnim.setAction(lastAnim, this.actionRepeatClone);
                }
            }
        }
        return layerChartletAnim;
    }

}
