package cn.valmevik.sayingwrod.bean;

/**
 * Result of the good-review reward.
 */
public class HaopinResultBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
