/*
 * Lists the flower text animations, each with an icon resource, its TransferFlowersType and a
 * display label, and serves them to a shared option adapter through CommonConfigAdapterBean. Only
 * the selected and resDownloaded flags change at run time, and each constant is a single instance
 * for the whole process. Java serializes an enum constant by its name alone, so neither flag is
 * written with a draft; after reading, each constant simply carries whatever state it already
 * holds in the running process.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

/**
 * The flower text animations, each of one TransferFlowersType. The stroke animations need the
 * stroke data, so they count as downloaded only once it is loaded. Constants are shared, so their
 * selected state is global.
 */
public enum TransferFlowersAnim implements Serializable, CommonConfigAdapterBean<Integer> {
    /**
     * Several constants share an icon, for example left_in, left_top_in and left_bottom_in all use
     * anim_arrow_right, so the icon alone does not tell them apart; the desc label does.
     */
    center_in(R.mipmap.anim_arrow_fd, TransferFlowersType.general, "中心进入"),
    top_in(R.mipmap.anim_arrow_down, TransferFlowersType.general, "上方进入"),
    right_in(R.mipmap.anim_arrow_left, TransferFlowersType.general, "右方进入"),
    left_in(R.mipmap.anim_arrow_right, TransferFlowersType.general, "左方进入"),
    bottom_in(R.mipmap.anim_arrow_up, TransferFlowersType.general, "下方进入"),
    left_top_in(R.mipmap.anim_arrow_right, TransferFlowersType.general, "左上进入"),
    left_bottom_in(R.mipmap.anim_arrow_right, TransferFlowersType.general, "左下进入"),
    right_top_in(R.mipmap.anim_arrow_left, TransferFlowersType.general, "右上进入"),
    right_bottom_in(R.mipmap.anim_arrow_left, TransferFlowersType.general, "右下进入"),
    center_loop(R.mipmap.anim_bzd_1, TransferFlowersType.loop, "中心循环"),
    top_loop(R.mipmap.anim_bzd_2, TransferFlowersType.loop, "上方循环"),
    right_loop(R.mipmap.anim_bzd_3, TransferFlowersType.loop, "右方循环"),
    left_loop(R.mipmap.anim_bzd_5, TransferFlowersType.loop, "左方循环"),
    bottom_loop(R.mipmap.anim_loop_rotate, TransferFlowersType.loop, "下方循环"),
    left_top_loop(R.mipmap.anim_loop_mirrom, TransferFlowersType.loop, "左上循环"),
    left_bottom_loop(R.mipmap.anim_loop_mirrom, TransferFlowersType.loop, "左下循环"),
    right_top_loop(R.mipmap.anim_loop_mirrom, TransferFlowersType.loop, "右上循环"),
    right_bottom_loop(R.mipmap.anim_loop_mirrom, TransferFlowersType.loop, "右下循环"),
    stroke_anim_one(R.mipmap.icon_effect_flower, TransferFlowersType.stroke, "笔画一"),
    stroke_anim_two(R.mipmap.icon_effect_flower, TransferFlowersType.stroke, "笔画二"),
    stroke_anim_heart(R.mipmap.icon_effect_flower, TransferFlowersType.stroke, "爱心笔画"),
    stroke_anim_four(R.mipmap.icon_effect_flower, TransferFlowersType.stroke, "笔画四"),
    stroke_anim_five(R.mipmap.icon_effect_flower, TransferFlowersType.stroke, "五角笔画"),
    stroke_anim_six(R.mipmap.icon_effect_flower, TransferFlowersType.stroke, "笔画六");

    private final int res;
    private final TransferFlowersType type;
    private final String desc;
    private boolean selected;
    /**
     * The initializer true runs before the constructor body, which then overwrites it:
     * stroke_anim_one gets false, while center_in keeps true.
     */
    private boolean resDownloaded = true;

    TransferFlowersAnim(int res, TransferFlowersType type, String desc) {
        this.res = res;
        this.type = type;
        this.desc = desc;
        this.resDownloaded = type != TransferFlowersType.stroke;
    }

    public TransferFlowersType getType() {
        return type;
    }

    /**
     * These four answers are fixed for every constant: none is VIP, and none acts as a clear, more
     * or extra entry.
     */
    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public Integer imgRes() {
        return res;
    }

    @Override
    public boolean isClear() {
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public boolean isResDownloaded() {
        return resDownloaded;
    }

    /**
     * Marks the stroke data as loaded for this constant across the whole process, so
     * isResDownloaded then returns true to every caller.
     */
    public void setResDownloaded(boolean resDownloaded) {
        this.resDownloaded = resDownloaded;
    }
}
