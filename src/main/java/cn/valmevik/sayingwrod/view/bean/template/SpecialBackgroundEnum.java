/*
 * Lists background animation effects, each with an icon resource, a VIP flag, an initial selected
 * flag and a label, exposed through CommonConfigAdapterBean. def is the clear choice: it starts
 * selected, is never VIP, and is the only constant for which isClear returns true. The class also
 * fixes the play lengths, with the default of 1500 lying between the minimum of 100 and the
 * maximum of 3000. It lazily builds one shared list holding all seven effects.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**视频背景动画效果*/
public enum SpecialBackgroundEnum  implements Serializable,CommonConfigAdapterBean {
    def(R.mipmap.icon_preview_config_default,false,true,"清除"),//清空背景
    zoom_out(R.mipmap.anim_arrow_fd,Constant.freeSaveVipConfig,false,"动画放大"),
    zoom_in(R.mipmap.anim_arrow_sx,Constant.freeSaveVipConfig,false,"动画缩小"),
    left_in(R.mipmap.anim_arrow_right,Constant.freeSaveVipConfig,false,"动画左右"),
    right_in(R.mipmap.anim_arrow_left,Constant.freeSaveVipConfig,false,"动画右左"),
    top_in(R.mipmap.anim_arrow_down,Constant.freeSaveVipConfig,false,"动画上下"),
    bottom_in(R.mipmap.anim_arrow_up,Constant.freeSaveVipConfig,false,"动画下上");
    /**
     * 动画默认播放持续时间
     */
    public static final long DEFAULT_ANIM_RANGE = 1500;
    /**
     * 动画最小播放时间
     */
    public static final long DEFAULT_ANIM_MIN_RANGE = 100;
    /**
     * 动画最大播放时间
     */
    public static final long DEFAULT_ANIM_MAX_RANGE = 3000;
    private int res;
    private String animName;
    private boolean vip,selected;
    static List<SpecialBackgroundEnum> inGroup=null;
    static List<SpecialBackgroundEnum> loopGroup=null;
    /**
     * Builds the list on the first call and returns the same instance afterwards, so any change a
     * caller makes to it is seen by all later callers. Its order puts zoom_in before zoom_out,
     * unlike the declaration order, so list indexes do not match ordinal() for those two.
     */
    public static List<SpecialBackgroundEnum> getLoopGroup(){
        if(loopGroup==null){
            loopGroup=new ArrayList<>();
            loopGroup.add(SpecialBackgroundEnum.def);
            loopGroup.add(SpecialBackgroundEnum.zoom_in);
            loopGroup.add(SpecialBackgroundEnum.zoom_out);
            loopGroup.add(SpecialBackgroundEnum.left_in);
            loopGroup.add(SpecialBackgroundEnum.right_in);
            loopGroup.add(SpecialBackgroundEnum.top_in);
            loopGroup.add(SpecialBackgroundEnum.bottom_in);
        }
        return loopGroup;
    }
    SpecialBackgroundEnum(int res,boolean vip, boolean selected, String name) {
        this.res = res;
        this.animName=name;
        this.vip=vip;
        this.selected=selected;
    }
    public String getAnimName() {
        return animName;
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public Object imgRes() {
        return res;
    }

    @Override
    public boolean isClear() {
        if (this == SpecialBackgroundEnum.def) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        selected = selete;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }
}
