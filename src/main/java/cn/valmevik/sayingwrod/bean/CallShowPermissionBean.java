package cn.valmevik.sayingwrod.bean;

/**
 * A permission row of the call show screen: icon, name, description and whether it is granted.
 */
public class CallShowPermissionBean {
    private int iconResId;
    private String name;
    private String desc;
    private boolean granted;

    public CallShowPermissionBean(int iconResId, String name, String desc, boolean granted) {
        this.iconResId = iconResId;
        this.name = name;
        this.desc = desc;
        this.granted = granted;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isGranted() {
        return granted;
    }
}
