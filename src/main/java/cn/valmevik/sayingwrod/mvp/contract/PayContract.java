/*
 * Pairs the payment screen's view and presenter. The view exposes its host Activity, and every
 * presenter method takes the combo ID along with a pay type, a WXPayData object or a string
 * parameter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.app.Activity;

import cn.valmevik.sayingwrod.http.bean.WXPayData;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface PayContract {

    interface View extends BaseView {
        Activity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchPay(String payType, String comboID);

        void payWXSDK(WXPayData par, String comboID);

        void payALISDK(String par, String comboID);

        void payH5(String par, String comboID);
    }
}
