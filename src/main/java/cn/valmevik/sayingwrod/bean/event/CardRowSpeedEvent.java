package cn.valmevik.sayingwrod.bean.event;

/**
 * The play speed chosen on the card-row panel.
 */
public class CardRowSpeedEvent {
    public float speed;

    public CardRowSpeedEvent(float speed) {
        this.speed = speed;
    }
}
