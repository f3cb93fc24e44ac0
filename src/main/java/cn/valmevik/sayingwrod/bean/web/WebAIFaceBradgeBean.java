package cn.valmevik.sayingwrod.bean.web;

import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;

import java.util.List;

/**
 * What a web page hands on to open the face-swap preview.
 */
public class WebAIFaceBradgeBean {
    public List<AIFaceTemplateBean> templateData;
    public int index;
}
