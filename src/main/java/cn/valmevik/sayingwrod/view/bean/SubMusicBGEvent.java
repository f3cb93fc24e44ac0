package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

/**
 * The background layer of a music or sky video: its size and place, like any ControlableEvent.
 */
public class SubMusicBGEvent extends ControlableEvent implements Serializable {
    public SubMusicBGEvent() {
        super(null);
    }
}
