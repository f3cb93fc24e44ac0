package cn.valmevik.sayingwrod.bean.event;

/**
 * Posted when the card-row lyrics changed.
 */
public class CardRowEvent {
}
