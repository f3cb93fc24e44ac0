/*
 * Read-only view of one right: its title, icon and description strings, filled only from parsed
 * data since there are no setters.
 */
package cn.valmevik.sayingwrod.bean;

/**
 * A right of the membership.
 */
public class MemberRightBean {
    private String title;
    private String icon;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }
}
