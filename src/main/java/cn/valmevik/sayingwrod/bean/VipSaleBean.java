package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The membership sale: its combos and how many days apart it shows.
 */
public class VipSaleBean {
    private List<VipSale> combos;
    private int intervalDay;

    public List<VipSale> getCombos() {
        return combos;
    }

    public int getIntervalDay() {
        return intervalDay;
    }


    /**
     * A combo on sale: m_price is the price before the sale.
     */
    public static class VipSale implements Serializable {
        private String id;
        private String title;
        private String price;
        private String m_price;
        private String hint1;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getM_price() {
            return m_price;
        }

        public String getHint1() {
            return hint1;
        }
    }
}
