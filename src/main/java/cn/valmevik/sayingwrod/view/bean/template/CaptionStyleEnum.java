/*
 * Lists the caption animation styles the user can pick. Each style pairs a string key from
 * getTarget with a VIP flag, a selection flag and an icon resource from getBgRes. The first entry
 * is the clear option and starts selected, and the last is the more option. The entries between
 * them are ordinary styles whose VIP flag comes from Constant.freeSaveVipConfig. Only selected can
 * change after creation, and it changes on the shared constant, so a selection made by one screen
 * is visible to all.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;

import java.io.Serializable;

/**
 * Enum serialization writes only the constant name. A deserialized value therefore resolves to the
 * same instance and carries its current selected state, not the state it had when it was written.
 */
public enum CaptionStyleEnum implements Serializable{
    Caption_clear("caption_clear",false,true,R.mipmap.icon_preview_config_default),
    Caption_typewriter("caption_typewriter", false, false, R.mipmap.icon_captionstyle_typewriter),
    Caption_fadeinfadeout("caption_fadeinfadeout",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_fadeinfadeout),
    Caption_lefttoright("caption_lefttoright",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_lefttoright),
    Caption_righttoleft("caption_righttoleft",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_righttoleft),
    Caption_toptobottom("caption_toptobottom",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_toptobottom),
    Caption_bottomtotop("caption_bottomtotop",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_bottomtotop),
    Caption_rotate("caption_rotate",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_rotate),
    Caption_flyoff("caption_flyoff",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_flyoff),
    Caption_fire("caption_fire",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_fire),
    Caption_list3("caption_list3",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_line3),
    Caption_list5("caption_list5",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_line5),
    Caption_list7("caption_list7",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_line7),
    Caption_list9("caption_list9",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_line9),
    Caption_note("caption_note",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_line9),
    Caption_vertical("caption_vertical",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_line9),
    /**
     * The effect entries pass 0 as bgRes, which is not a resource id, so code that draws
     * getBgRes() has to cope with a zero icon for them.
     */
    Caption_effect1("caption_effect1",Constant.freeSaveVipConfig,false,0),
    Caption_effect2("caption_effect2",Constant.freeSaveVipConfig,false,0),
    Caption_effect3("caption_effect3",Constant.freeSaveVipConfig,false,0),
    Caption_effect4("caption_effect4",Constant.freeSaveVipConfig,false,0),
    Caption_effect5("caption_effect5",Constant.freeSaveVipConfig,false,0),
    Caption_effect6("caption_effect6",Constant.freeSaveVipConfig,false,0),
    Caption_effect7("caption_effect7",Constant.freeSaveVipConfig,false,0),
    Caption_effect8("caption_effect8",Constant.freeSaveVipConfig,false,0),
    Caption_twoline("caption_twoline",Constant.freeSaveVipConfig,false,R.mipmap.icon_captionstyle_line9),
    Caption_more("caption_more", false, false, R.mipmap.icon_preview_config_more);

    private String target;
    private int bgRes;
    private boolean isVip;
    private boolean selected;

    CaptionStyleEnum(String target,boolean isVip,boolean selected,int bgRes) {
        this.target = target;
        this.bgRes = bgRes;
        this.isVip = isVip;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * The key is the lowercase form of the constant name; for example, Caption_fire gives
     * caption_fire.
     */
    public String getTarget() {
        return target;
    }

    public int getBgRes() {
        return bgRes;
    }
}
