package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.bean.VipSaleBean;

public interface MainContracat {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void vipSale(VipSaleBean.VipSale vipSale, int delayDay);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchConfig();
    }
}
