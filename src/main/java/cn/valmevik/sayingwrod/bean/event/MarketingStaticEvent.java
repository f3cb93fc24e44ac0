package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.http.bean.MarketingBean;

/**
 * The marketing entry of the main screen and whether its dialog is due.
 */
public class MarketingStaticEvent {
    private MarketingBean.Bean marketingBean;
    private boolean showDialog;

    public MarketingBean.Bean getMarketingBean() {
        return marketingBean;
    }

    public void setMarketingBean(MarketingBean.Bean marketingBean) {
        this.marketingBean = marketingBean;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
