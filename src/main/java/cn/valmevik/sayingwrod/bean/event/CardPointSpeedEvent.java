package cn.valmevik.sayingwrod.bean.event;

/**
 * The play speed chosen on the card-point panel.
 */
public class CardPointSpeedEvent {
    public float speed;

    public CardPointSpeedEvent(float speed) {
        this.speed = speed;
    }
}
