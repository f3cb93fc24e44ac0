package cn.valmevik.sayingwrod.bean.event;

/**
 * Whether the main screen is shown for the first time.
 */
public class FirstInEvent {
    public boolean isFirstIn;

    public FirstInEvent(boolean isFirstIn) {
        this.isFirstIn = isFirstIn;
    }
}
