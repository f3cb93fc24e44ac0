/*
 * Declares a view with loading, error, empty and success page states, the last taking a list of
 * AutochargeOrderBean, plus cancelOrderSuccess for one order; the presenter adds nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.http.bean.AutochargeOrderBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface AutoChargeManagerContract {

    interface View extends BaseView {
        void pageLoading();

        void pageError(String errMsg);

        void pageEmpty();

        void pageSuccess(List<AutochargeOrderBean> result);

        void cancelOrderSuccess(AutochargeOrderBean data);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
