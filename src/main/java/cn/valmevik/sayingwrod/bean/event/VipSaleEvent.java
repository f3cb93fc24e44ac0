package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.bean.VipSaleBean;

/**
 * A membership sale and the days it waits.
 */
public class VipSaleEvent {
    public VipSaleBean.VipSale vipSale;
    public int delayDay;

    public VipSaleEvent(VipSaleBean.VipSale vipSale, int delayDay) {
        this.vipSale = vipSale;
        this.delayDay = delayDay;
    }
}
