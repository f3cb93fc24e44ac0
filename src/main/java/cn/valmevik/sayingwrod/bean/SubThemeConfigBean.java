/*
 * Collects the results of unpacking one subtitle theme: the theme name, the paths of its
 * background, surround package, note and type pictures, and the parsed index config, surround and
 * title objects. Each field is filled by its own setter, so the object is complete only after
 * every unpacking step has run; until then the unset fields are null.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * The unpacked files of a subtitle theme: background, title package (test), surround package, text
 * note and type pictures and the parsed index config.
 */
public class SubThemeConfigBean implements Serializable {
    private String themeName;
    private String bg;
    private String test;
    private String surround;
    private String textNote;
    private String textType;
    private SubIndexConfigBean configBean;
    /**
     * surroundBean sits beside the surround path, but the two are set by separate setters and
     * nothing here keeps them in step.
     */
    private MV3DBean surroundBean;
    private TitleBean titleBean;

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getSurround() {
        return surround;
    }

    public void setSurround(String surround) {
        this.surround = surround;
    }

    public void setTextNote(String textNote) {
        this.textNote = textNote;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public SubIndexConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(SubIndexConfigBean configBean) {
        this.configBean = configBean;
    }

    public MV3DBean getSurroundBean() {
        return surroundBean;
    }

    public void setSurroundBean(MV3DBean surroundBean) {
        this.surroundBean = surroundBean;
    }

    public void setTitleBean(TitleBean titleBean) {
        this.titleBean = titleBean;
    }
}
