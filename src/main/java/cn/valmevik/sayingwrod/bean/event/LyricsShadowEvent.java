package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;

/**
 * The current shadow color of the lyrics.
 */
public class LyricsShadowEvent {
    public TitleColorEnum shadowColor;

    public LyricsShadowEvent(TitleColorEnum shadowColor) {
        this.shadowColor = shadowColor;
    }
}
