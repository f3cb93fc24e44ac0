package cn.valmevik.sayingwrod.bean;

/**
 * A reason of a failed check.
 */
public class ReasonBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
