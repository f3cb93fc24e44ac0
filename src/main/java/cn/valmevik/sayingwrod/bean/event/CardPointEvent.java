package cn.valmevik.sayingwrod.bean.event;

/**
 * Posted when the card-point lyrics changed.
 */
public class CardPointEvent {
}
