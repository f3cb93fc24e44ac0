package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A phone call state change and the number.
 */
public class PhoneCallState implements Serializable {
    public String state;
    public String number;

    public PhoneCallState(String state, String number) {
        this.state = state;
        this.number = number;
    }
}
