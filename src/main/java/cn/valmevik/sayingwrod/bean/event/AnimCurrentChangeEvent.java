package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.view.bean.AnimAction;

/**
 * The in, out and loop animations of the current item and their ranges, posted to the animation
 * panels.
 */
public class AnimCurrentChangeEvent {
    public AnimAction in;
    public AnimAction out;
    public AnimAction loop;
    public long rangeIn;
    public long rangeOut;
    public long rangeLoop;
}
