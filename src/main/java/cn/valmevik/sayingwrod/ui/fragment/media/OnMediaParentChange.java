/*
 * Callbacks raised toward the media parent when the directory changes, when an item is selected,
 * and when an item is removed; each takes an event object.
 */
package cn.valmevik.sayingwrod.ui.fragment.media;

import cn.valmevik.sayingwrod.bean.event.ChangeDirEvent;
import cn.valmevik.sayingwrod.bean.event.RemoveThumbEvent;
import cn.valmevik.sayingwrod.bean.event.SelectThumbEvent;

public interface OnMediaParentChange {
    void onChangeDir(ChangeDirEvent changeDirEvent);
    void onMediaSelect(SelectThumbEvent selectThumbEvent);
    void onMediaRemove(RemoveThumbEvent removeThumbEvent);
}
