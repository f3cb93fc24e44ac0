package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;

import java.io.Serializable;

/**
 * The title part of a subtitle theme: its config and background picture.
 */
public class TitleBean implements Serializable {
    private TemplateExtraBean titleConfigBean;
    private String bgPath;

    public void setTitleConfigBean(TemplateExtraBean titleConfigBean) {
        this.titleConfigBean = titleConfigBean;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }
}
