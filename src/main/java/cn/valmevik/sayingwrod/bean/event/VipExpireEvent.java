package cn.valmevik.sayingwrod.bean.event;

/**
 * Days left until the membership ends.
 */
public class VipExpireEvent {
    public int day;

    public VipExpireEvent(int day) {
        this.day = day;
    }
}
