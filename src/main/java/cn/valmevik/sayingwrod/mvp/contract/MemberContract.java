/*
 * Covers a membership purchase flow: the presenter fetches combos, applies an order, fetches
 * payment and pays through the WX, ALI or H5 entry points, while the view receives a
 * MemberPresenter.MemberConcatBean, member rights, hints, and market done or cancel signals.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.MemberRightBean;
import cn.valmevik.sayingwrod.http.bean.OrderBean;
import cn.valmevik.sayingwrod.http.bean.WXPayData;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.presenter.MemberPresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface MemberContract {

    interface View extends BaseView {
        void loadSuccess(MemberPresenter.MemberConcatBean cbs);

        void loadMemberRights(List<MemberRightBean> memberRightBeans);

        void showHint(String hint);

        FragmentActivity getViewContext();

        void onMarketDone();

        void onMarketCancel();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getCombos(String did, int count, boolean needLeaveCombo);

        void applyOrder(String combo_id);

        void startPay(OrderBean orderBean);

        void fetchUserInfo();

        /**
         * orderPrice is a double, so it is subject to floating-point rounding; comboTitle and
         * paymentFrom also appear on payWXSDK and payALISDK, while payH5 takes only the parameter
         * string.
         */
        void fetchPay(String payType, String comboID, String comboTitle, double orderPrice, String paymentFrom);

        void payWXSDK(WXPayData par, String comboTitle, String paymentFrom);

        void payALISDK(String par, String comboTitle, String paymentFrom);

        void payH5(String par);
    }
}
