/*
 * Declares a config fetch on the presenter and a view that receives a VipSaleBean.VipSale together
 * with an int delayDay.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.VipSaleBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface MainContracat {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void vipSale(VipSaleBean.VipSale vipSale, int delayDay);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchConfig();
    }
}
