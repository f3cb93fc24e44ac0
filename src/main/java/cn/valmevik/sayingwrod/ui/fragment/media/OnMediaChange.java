/*
 * Callback for adding media: returns whether the add was accepted and whether more material can be
 * added.
 */
package cn.valmevik.sayingwrod.ui.fragment.media;

import cn.valmevik.sayingwrod.bean.event.AddThumbEvent;

public interface OnMediaChange {
    boolean onMediaAdd(AddThumbEvent addThumbEvent);
    boolean canAddMoreMaterial();
}
