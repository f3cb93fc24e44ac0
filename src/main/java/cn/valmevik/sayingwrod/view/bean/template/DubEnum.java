/*
 * Lists the dubbing voices offered to the user. Each voice pairs a portrait icon resource, a
 * display description, a tone code string and a nickname, and DUB_CLEAR stands for no voice.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.R;

import java.io.Serializable;

/**
 * 配音类型
 */
public enum DubEnum implements Serializable {

    DUB_CLEAR(R.mipmap.icon_preview_config_default, "无", "0", ""),
    DUB_WOMAN(R.mipmap.portrait_woman, "标准女声", "0", "艾卿"),
    DUB_MAN(R.mipmap.portrait_man, "标准男声", "1", "朱君"),
    DUB_SPECIALLY_MAN(R.mipmap.portrait_special_man, "特别男声", "2", "凉晨"),
    DUB_MAGNETIC_MAN(R.mipmap.portrait_magnetic_man, "磁性男声", "3", "逍遥"),
    DUB_SWEET_WOMAN(R.mipmap.portrait_sweet_woman, "甜美女声", "4", "小鹿"),
    DUB_MOTION_WOMAN(R.mipmap.portrait_motion_girl1, "情感女声", "111", "小萌"),
    DUB_MOTION_WOMAN2(R.mipmap.portrait_motion_girl2, "情感女声", "5", "小娇"),
    DUB_MOTION_MAN(R.mipmap.portrait_motion_man, "情感男声", "106", "博文"),
    DUB_CUTE_GIRL(R.mipmap.portrait_cute_girl, "可爱童声", "103", "米朵"),
    DUB_CUTE_BOY(R.mipmap.portrait_cute_boy, "可爱童声", "110", "小童"),
    ;
    private String nick;
    private int res;
    private String desc;
    /**
     * Tone codes are strings and are not unique: DUB_CLEAR and DUB_WOMAN both carry "0", so a tone
     * does not map back to one constant.
     */
    private String tone;

    /**
     * Argument order is icon, description, tone, nickname; nick comes last here though the field
     * is declared first.
     */
    DubEnum(int res, String desc, String tone,String nick) {
        this.res = res;
        this.desc = desc;
        this.tone = tone;
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    /**
     * Enum constants are single shared instances, so this and the other setters change the value
     * for every user in the process.
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
