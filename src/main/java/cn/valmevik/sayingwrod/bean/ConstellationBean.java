package cn.valmevik.sayingwrod.bean;

import java.util.List;

/**
 * The constellation categories: the calculate types and the time types.
 */
public class ConstellationBean {
    private List<TopicBean> calculateTypeList;
    private List<TopicBean> timeTypeList;

    public List<TopicBean> getCalculateTypeList() {
        return calculateTypeList;
    }

    public List<TopicBean> getTimeTypeList() {
        return timeTypeList;
    }
}
