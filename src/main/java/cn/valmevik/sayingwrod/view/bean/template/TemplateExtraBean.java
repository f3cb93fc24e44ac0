package cn.valmevik.sayingwrod.view.bean.template;

public class TemplateExtraBean {
}
