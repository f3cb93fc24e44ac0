package cn.valmevik.sayingwrod.bean;

/**
 * Whether face swapping needs VIP.
 */
public class VipCheckBean {
    private int needVip;

    public int getNeedVip() {
        return needVip;
    }
}
