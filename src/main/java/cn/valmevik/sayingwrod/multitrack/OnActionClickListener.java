package cn.valmevik.sayingwrod.multitrack;

import cn.valmevik.sayingwrod.multitrack.menu.ActionItem;

/**
 * The edit menus' buttons for the selected track; type is the track's type.
 */
public interface OnActionClickListener {
    void onClickAdd(int type);

    void onClickCopy(int type);

    void onClickExchange(int type);

    void onClickDelete(int type);

    void onClickVolume(int type);

    void onClickCrop(int type, ActionItem actionItem);

    void onClickTextStyle();

    void onClickTextEdit();

    void onClickTextColor();

    void onClickTextAnim();

    void onClickIdentifyText();
}
