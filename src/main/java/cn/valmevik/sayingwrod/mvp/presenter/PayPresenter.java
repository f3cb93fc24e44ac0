/*
 * Orders a payment for a combo through the API and hands it to one of three channels: the WeChat
 * SDK, the Alipay SDK, or an H5 web page. fetchPay is the entry point; the order result's api_type
 * and pay_type decide whether payWXSDK, payALISDK or payH5 runs next, and they all receive the
 * comboID. The SDK paths post PayEvent objects on the default EventBus carrying that comboID, and
 * they report progress and errors to the attached view. The api field is set only in attachView,
 * so attachView must run before fetchPay. Each stream is registered with addDisposable, and its
 * subscriber callbacks check isAttach before touching the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.alipay.PayResultV1;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.OrderBean;
import cn.valmevik.sayingwrod.http.bean.WXPayData;
import cn.valmevik.sayingwrod.http.exception.PayException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PayContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class PayPresenter extends RxPresenter<PayContract.View> implements PayContract.Presenter<PayContract.View> {

    public static final String PAY_TYPE_ALI = "ali";
    public static final String PAY_TYPE_WX = "wx";
    /**
     * pay_type values in the order result that choose the WeChat or the Alipay SDK path inside
     * fetchPay.
     */
    public static final String PAY_TYPE_RESULT_SDK_WX = "wx_app";
    public static final String PAY_TYPE_RESULT_SDK_ALI = "alipay";

    /**
     * api_type value meaning SDK payment; any other api_type sends the order to payH5.
     */
    public static final int PAY_TYPE_RESULT_SDK = 2;
    Api api;

    @Override
    public void attachView(PayContract.View view) {
        super.attachView(view);
        // The Api is fetched here, so calling fetchPay before attachView would dereference a null
        // api.
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Applies for an order with comboID, payType and an empty third argument, then dispatches on
     * the result. Example: status "1", api_type 2, pay_type "wx_app" goes to payWXSDK with
     * pay_data; status "1" with api_type 1 goes to payH5 with pay_url.
     */
    @Override
    public void fetchPay(String payType, String comboID) {
        addDisposable(api.applyOrder(comboID, payType, "")
                .compose(commonObserableScheduler())
                .subscribe(response -> {
                    if (isAttach()) {
                        /**
                         * api_type	返回类型	int	1=>h5跳转 2=>sdk调用
                         * H5跳转：打开h5页面
                         */
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            // A status of "1" with no result is still shown as a request failure.
                            if (response.getResult() != null) {
                                if (((OrderBean) response.getResult()).getApi_type() == PAY_TYPE_RESULT_SDK) {
                                    if (TextUtils.equals(((OrderBean) response.getResult()).getPay_type(), PAY_TYPE_RESULT_SDK_WX)) {
                                        payWXSDK(((OrderBean) response.getResult()).getPay_data(), comboID);
                                    } else if (TextUtils.equals(((OrderBean) response.getResult()).getPay_type(), PAY_TYPE_RESULT_SDK_ALI)) {
                                        // An SDK api_type whose pay_type matches neither constant
                                        // starts no payment; the loading indicator is only cleared
                                        // by onComplete.
                                        payALISDK(((OrderBean) response.getResult()).getPay_url(), comboID);
                                    }
                                } else {
                                    payH5(((OrderBean) response.getResult()).getPay_url(), comboID);
                                }
                            } else {
                                getView().showError("请求失败");
                            }
                        } else {
                            // Any status other than "1" shows the server's own message.
                            getView().showError(response.getMsg());
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // onComplete does not run after an error, so loading is ended here before
                        // the network error text is shown.
                        getView().loadingCompelete();
                        getView().showError(getView().getViewContext().getResources().getString(R.string.commom_net_error));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        // Runs on subscription, so loading shows before the order request is
                        // answered.
                        getView().showLoading("加载中...");
                    }
                }));

    }

    /**
     * Builds a WeChat PayReq from the order's pay data and emits the boolean that sendReq returns.
     * The flatMap runs on whatever scheduler commonObserableScheduler sets, and a PayException
     * raised inside it is turned into a PayEvent and an error message below.
     */
    @Override
    public void payWXSDK(WXPayData par, String comboID) {

        addDisposable(Observable.just(par)
                .compose(commonObserableScheduler())
                .compose(upstream -> upstream.flatMap(wxPayBean -> {
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(getView().getViewContext(), wxPayBean.getAppid());
                    // A null API object, or a supported API level not above 0x22000001, fails with
                    // a PayException carrying the wx_support_error text.
                    if (iwxapi == null || iwxapi.getWXAppSupportAPI() <= 0x22000001)
                        return Observable.error(new PayException(getView().getViewContext().getString(R.string.wx_support_error)));

                    PayReq req = new PayReq();
                    req.appId = wxPayBean.getAppid();
                    req.partnerId = wxPayBean.getPartnerid();
                    req.prepayId = wxPayBean.getPrepayid();
                    req.nonceStr = wxPayBean.getNoncestr();
                    req.timeStamp = wxPayBean.getTimestamp();
                    req.packageValue = wxPayBean.getPackagename();
                    req.sign = wxPayBean.getSign();
                    req.extData = "app data";
                    // sendReq's return value becomes the emitted boolean; false means the WeChat
                    // app was not launched.
                    return createObservable(iwxapi.sendReq(req));
                }))
                .subscribe(aBoolean -> {
                    if (isAttach()) {
                        // Only a false result is handled here; on true nothing is shown and
                        // onComplete just ends loading.
                        if (!aBoolean){
                            EventBus.getDefault().post(new PayEvent(1, "调起微信支付失败", 5, comboID));
                            getView().showError(getView().getViewContext().getString(R.string.wx_launch_error));
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // PayException messages are shown and posted as they are; any other error
                        // is replaced by a generic failure text.
                        if (throwable instanceof PayException) {
                            EventBus.getDefault().post(new PayEvent(1, throwable.getMessage(), 5, comboID));
                            getView().showError(throwable.getMessage());
                        } else {
                            EventBus.getDefault().post(new PayEvent(1, "支付失败", 5, comboID));
                            getView().showError("支付失败");
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("开始微信支付...");
                    }
                }));
    }

    /**
     * Runs the Alipay PayTask and maps its result status to a boolean or an error. The work runs
     * on Schedulers.io because pay blocks until the Alipay flow returns, and the results are
     * switched to the main thread before touching the view.
     */
    @Override
    public void payALISDK(String par, String comboID) {
        addDisposable(Observable.just(par)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(payBean -> {
                    PayTask task = new PayTask(getView().getViewContext());
                    String result = task.pay(payBean, true);
                    // PayResultV1 parses the raw result string into a status code and a memo.
                    PayResultV1 payResult = new PayResultV1(result);
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // A trailing "." or "。" is stripped, so a memo such as "abc。" is posted and
                    // shown as "abc".
                    if (memo.endsWith(".") || memo.endsWith("。")) {
                        memo = memo.substring(0, memo.length() - 1);
                    }
                    // "9000" posts PayEvent with code 3 and emits true; "4000", "4001" and "6002"
                    // fail with the memo as a PayException; "6001" posts PayEvent with code 2 and
                    // emits false; any other status emits false without an event.
                    switch (resultStatus) {
                        case "9000":
                            EventBus.getDefault().post(new PayEvent(3, memo, 4, comboID));
                            return createObservable(true);
                        case "4000":
                        case "4001":
                        case "6002":
                            return Observable.error(new PayException(memo));
                        case "6001":
                            EventBus.getDefault().post(new PayEvent(2, memo, 4, comboID));
                            break;
                        default:
                            break;
                    }
                    return createObservable(false);

                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // On both true and false the hosting activity is finished, after a success
                    // toast or an error message.
                    if (isAttach()) {
                        if (!aBoolean){
                            getView().showError("支付失败");
                        }else {
                            getView().showToast("支付成功");
                        }
                        getView().getViewContext().finish();
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // When the PayException message is empty, the event carries that empty
                        // message and a generic text is shown; otherwise the event carries a fixed
                        // launch-failure text and the memo is shown.
                        if (throwable instanceof PayException){
                            if (TextUtils.isEmpty(throwable.getMessage())){
                                EventBus.getDefault().post(new PayEvent(1, throwable.getMessage(), 4, comboID));
                                getView().showError("支付失败");
                            }else {
                                EventBus.getDefault().post(new PayEvent(1, "调起支付宝失败", 4, comboID));
                                getView().showError(throwable.getMessage());
                            }
                        }else{
                            // Errors that are not PayException show a generic failure and post no
                            // event.
                            getView().showError("支付失败");
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("开始支付宝支付...");
                    }
                }));
    }

    /**
     * Passes the pay URL to WebActivity under "extra_param_key", then finishes the current
     * activity. When the view is detached it does nothing.
     */
    @Override
    public void payH5(String par, String comboID) {
        if (isAttach()) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_param_key", par);
            LoginLogic.jump(getView().getViewContext(), WebActivity.class, bundle, true);
            getView().getViewContext().finish();
        }
    }
}
