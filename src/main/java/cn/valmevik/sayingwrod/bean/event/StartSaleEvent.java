package cn.valmevik.sayingwrod.bean.event;

/**
 * Asks the member screens to start the sale.
 */
public class StartSaleEvent {
}
