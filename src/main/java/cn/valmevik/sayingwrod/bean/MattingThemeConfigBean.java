/*
 * Groups what a matting theme yields once unpacked: a background file path, a foreground file path
 * and the parsed index config. Each one is set by its own setter, so any field that was never set
 * stays null.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * The unpacked files of a matting theme.
 */
public class MattingThemeConfigBean implements Serializable {
    private String bgPath;
    private String fgPath;
    private MattingIndexConfigBean configBean;

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public String getFgPath() {
        return fgPath;
    }

    public void setFgPath(String fgPath) {
        this.fgPath = fgPath;
    }

    public MattingIndexConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(MattingIndexConfigBean configBean) {
        this.configBean = configBean;
    }
}
