package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.view.bean.template.SpecialBackgroundEnum;

/**
 * The loop effect of the current item and its range.
 */
public class SpecialAnimCurrentChangeEvent {
    public SpecialBackgroundEnum loop;
    public long rangeLoop;
}
