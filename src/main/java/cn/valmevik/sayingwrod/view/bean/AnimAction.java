/*
 * Enumerates the animation choices a user can pick. Each constant carries an image resource, a VIP
 * flag, a selection flag and a label, and it serves as a CommonConfigAdapterBean list item. The
 * static group getters build fixed sublists (in, out, loop, clone) on first call and return the
 * same list afterwards. Each list starts with def, the clear entry. Because enum constants are
 * singletons, the selection flag is shared by every list that holds a constant. The duration
 * constants give default, minimum and maximum ranges, and getDefaultAnimRange picks a default by
 * Type.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.mvp.presenter.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public enum AnimAction implements Serializable, CommonConfigAdapterBean {
    /**
     * def is the only constant that starts selected, and its VIP flag is always false. The others
     * take their VIP flag from Constant.freeSaveVipConfig when the enum is initialised.
     */
    def(R.mipmap.icon_preview_config_default, false, true,  "清除"),
    leftRotate(R.mipmap.anim_arrow_left, Constant.freeSaveVipConfig,false,  "左旋转"),
    rightRotate(R.mipmap.anim_arrow_right, Constant.freeSaveVipConfig,false, "右旋转"),
    zoom_out(R.mipmap.anim_arrow_fd, Constant.freeSaveVipConfig,false, "动画放大"),
    zoom_in(R.mipmap.anim_arrow_sx, Constant.freeSaveVipConfig,false, "动画缩小"),
    left_in(R.mipmap.anim_arrow_right, Constant.freeSaveVipConfig,false, "动画右"),
    right_in(R.mipmap.anim_arrow_left, Constant.freeSaveVipConfig,false, "动画左"),
    top_in(R.mipmap.anim_arrow_down, Constant.freeSaveVipConfig,false, "动画下"),
    bottom_in(R.mipmap.anim_arrow_up, Constant.freeSaveVipConfig,false, "动画上"),
    rotate_in(R.mipmap.anim_rotate, Constant.freeSaveVipConfig,false, "动画旋入"),
    alpha_in(R.mipmap.anim_alpha, Constant.freeSaveVipConfig,false, "动画渐现"),

    anim_loop_1(R.mipmap.anim_bzd_1, Constant.freeSaveVipConfig,false,"上下弹跳循环动画"),
    anim_loop_2(R.mipmap.anim_bzd_2, Constant.freeSaveVipConfig,false, "心跳循环动画"),
    anim_loop_3(R.mipmap.anim_bzd_3, Constant.freeSaveVipConfig,false, "闪烁循环动画"),
    anim_loop_mirrom(R.mipmap.anim_loop_mirrom, Constant.freeSaveVipConfig,false, "镜像循环动画"),
    anim_loop_rotate(R.mipmap.anim_loop_rotate, Constant.freeSaveVipConfig,false, "旋转循环动画"),
    anim_loop_5(R.mipmap.anim_bzd_5, Constant.freeSaveVipConfig,false, "钟摆循环动画"),

    anim_loop_clone1(R.drawable.anim_clone1, Constant.freeSaveVipConfig,false, "分身动画1"),
    anim_loop_clone2(R.drawable.anim_clone2, Constant.freeSaveVipConfig,false, "分身动画2"),
    anim_loop_clone3(R.drawable.anim_clone3, Constant.freeSaveVipConfig,false, "分身动画3"),
    anim_loop_clone4(R.drawable.anim_clone4, Constant.freeSaveVipConfig,false, "分身动画4"),
    anim_loop_clone5(R.drawable.anim_clone5, Constant.freeSaveVipConfig,false, "分身动画5"),
    anim_loop_clone6(R.drawable.anim_clone6, Constant.freeSaveVipConfig,false, "分身动画6");

    /**
     * Returns DEFAULT_ANIM_CLONERANGE (5000) for Type.repeat_clone and DEFAULT_ANIM_RANGE (1500)
     * for any other type. A null type also gets 1500, since the == comparison simply fails.
     */
    public static long getDefaultAnimRange(Type type) {
        if (type == Type.repeat_clone) {
            return DEFAULT_ANIM_CLONERANGE;
        }
        return DEFAULT_ANIM_RANGE;
    }

    /**
     * Caches that stay null until their getter first runs. The getters never reset them, so a list
     * is built once per class load.
     */
    static List<AnimAction> inGroup = null;
    static List<AnimAction> cloneGroup = null;
    static List<AnimAction> outGroup = null;
    static List<AnimAction> loopGroup = null;

    /**
     * Holds def followed by the six clone constants in declaration order. Every caller receives
     * the same mutable list, so a change made through one caller is seen by all.
     */
    public static List<AnimAction> getCloneGroup() {
        if (cloneGroup == null) {
            cloneGroup = new ArrayList<>();
            cloneGroup.add(def);
            cloneGroup.add(anim_loop_clone1);
            cloneGroup.add(anim_loop_clone2);
            cloneGroup.add(anim_loop_clone3);
            cloneGroup.add(anim_loop_clone4);
            cloneGroup.add(anim_loop_clone5);
            cloneGroup.add(anim_loop_clone6);
        }
        return cloneGroup;
    }

    /**
     * Holds nine entries. The order differs from declaration order: bottom_in comes before
     * right_in and top_in.
     */
    public static List<AnimAction> getInGroup() {
        if (inGroup == null) {
            inGroup = new ArrayList<>();
            inGroup.add(def);
            inGroup.add(zoom_out);
            inGroup.add(zoom_in);
            inGroup.add(left_in);
            inGroup.add(bottom_in);
            inGroup.add(right_in);
            inGroup.add(top_in);
            inGroup.add(rotate_in);
            inGroup.add(alpha_in);
        }
        return inGroup;
    }

    /**
     * Has the same nine entries in the same order as the in group, but in a separate list
     * instance, so changing one list leaves the other alone.
     */
    public static List<AnimAction> getOutGroup() {
        if (outGroup == null) {
            outGroup = new ArrayList<>();
            outGroup.add(def);
            outGroup.add(zoom_out);
            outGroup.add(zoom_in);
            outGroup.add(left_in);
            outGroup.add(bottom_in);
            outGroup.add(right_in);
            outGroup.add(top_in);
            outGroup.add(rotate_in);
            outGroup.add(alpha_in);
        }
        return outGroup;
    }

    /**
     * anim_loop_5 comes before anim_loop_mirrom and anim_loop_rotate here, unlike the declaration
     * order.
     */
    public static List<AnimAction> getLoopGroup() {
        if (loopGroup == null) {
            loopGroup = new ArrayList<>();
            loopGroup.add(def);
            loopGroup.add(anim_loop_1);
            loopGroup.add(anim_loop_2);
            loopGroup.add(anim_loop_3);
            loopGroup.add(anim_loop_5);
            loopGroup.add(anim_loop_mirrom);
            loopGroup.add(anim_loop_rotate);
        }
        return loopGroup;
    }

    private int res;
    private String animName;
    private boolean vip;
    /**
     * Mutable state on a singleton constant, shared app-wide. Java serializes enum constants by
     * name only, so this flag is never written and reflects the in-memory constant after
     * deserialization.
     */
    private boolean selected;

    AnimAction(int res, boolean vip, boolean selected,String name) {
        this.res = res;
        this.animName = name;
        this.vip = vip;
        this.selected = selected;
    }

    public String getAnimName() {
        return animName;
    }


    @Override
    public boolean isVip() {
        return vip;
    }

    @Override
    public Object imgRes() {
        return res;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isClear() {
        // Identity check, so only def reports itself as the clear entry.
        return this == def;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        this.selected = selete;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    /**
     * Each default lies inside its own bounds: 5000 within the clone range of 100 to 10000, and
     * 1500 within the normal range of 100 to 3000.
     */
    public static final long DEFAULT_ANIM_CLONERANGE = 5000;

    public static final long DEFAULT_ANIM_RANGE = 1500;
    public static final long DEFAULT_ANIM_MIN_RANGE = 100;
    public static final long DEFAULT_ANIM_MAX_RANGE = 3000;

    public static final long DEFAULT_CLONEANIM_MIN_RANGE = 100;
    public static final long DEFAULT_CLONEANIM_MAX_RANGE = 10000;
}
