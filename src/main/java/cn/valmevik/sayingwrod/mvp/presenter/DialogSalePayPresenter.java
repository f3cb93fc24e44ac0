/*
 * Starts a paid order for a combo and takes it through payment. fetchPay asks the server to apply
 * the order, then hands the reply to the WeChat SDK, the Alipay SDK or an H5 page in WebActivity.
 * Each request is registered with addDisposable, shows loading when subscribed, and checks
 * isAttach before most view calls. After a successful Alipay result, fetchUserInfo saves the
 * refreshed login data and dismisses the dialog. attachView must run first, because it sets the
 * api field that fetchPay and fetchUserInfo use.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.alipay.PayResultV1;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.WXPayData;
import cn.valmevik.sayingwrod.http.exception.PayException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogSalePayContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DialogSalePayPresenter extends RxPresenter<DialogSalePayContract.View> implements DialogSalePayContract.Presenter<DialogSalePayContract.View> {
    /**
     * Stays null until attachView runs, so any request made before that fails on this field.
     */
    Api api;
    @Override
    public void attachView(DialogSalePayContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Routes the applyOrder reply. When the status is "1" and there is a result, api_type 2 picks
     * an SDK by pay_type: "wx_app" uses pay_data and "alipay" uses pay_url. Any other api_type
     * opens pay_url as an H5 page. Only the order's combo ID and payType are sent to the server;
     * comboTitle goes on to the SDK methods.
     */
    public void fetchPay(String payType, String comboID, String comboTitle, double orderPrice) {
        addDisposable(api.applyOrder(comboID, payType, "")
                .compose(commonObserableScheduler())
                .subscribe(order -> {
                    if (isAttach()) {
                        // A status other than "1" shows the server's own msg text.
                        if (TextUtils.equals(order.getStatus(), "1")) {
                            if (order.getResult() != null) {
                                if (order.getResult().getApi_type()==2) {
                                    if (TextUtils.equals(order.getResult().getPay_type(), "wx_app")) {
                                        payWXSDK(order.getResult().getPay_data(),comboTitle);
                                    } else if(TextUtils.equals(order.getResult().getPay_type(), "alipay")) {
                                        payALISDK(order.getResult().getPay_url(),comboTitle);
                                    }
                                } else {
                                    // payH5 finishes the current activity, so loading is ended
                                    // here, since no later callback from this flow will end it.
                                    payH5(order.getResult().getPay_url());
                                    getView().loadingCompelete();
                                }
                            } else {
                                // Status "1" with no result shows a fixed failure message instead
                                // of the server text.
                                getView().showError("请求失败");
                                getView().loadingCompelete();
                            }

                        } else {
                            getView().showError(order.getMsg());
                            getView().loadingCompelete();
                        }
                    }

                }, throwable -> {
                    // Every throwable is shown as the common network error string, whatever its
                    // type.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(App.instance.getResources().getString(R.string.commom_net_error));
                    }
                }, () -> {

                }, disposable -> {
                    // Runs when the request is subscribed, so the loading text appears before the
                    // order call goes out.
                    if (isAttach()) {
                        getView().showLoading("加载中...");
                    }
                }));
    }

    /**
     * Wraps the pay data in an Observable so the client check and sendReq run inside the chain. An
     * unsupported client then becomes a PayException and reaches the same error handler as other
     * failures.
     */
    public void payWXSDK(WXPayData par,String comboTitle) {
        addDisposable(Observable.just(par)
                .compose(commonObserableScheduler())
                .compose(stringObservableTransformer -> stringObservableTransformer.flatMap(param -> {
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(getView().getViewContext(), param.getAppid());
                    // only WeChat versions above this API level support payment
                    if (wxapi != null && wxapi.getWXAppSupportAPI() > 570425345) {
                        final PayReq req = new PayReq();
                        req.appId = param.getAppid();
                        req.partnerId = param.getPartnerid();
                        req.prepayId = param.getPrepayid();
                        req.nonceStr = param.getNoncestr();
                        req.timeStamp = param.getTimestamp();
                        req.packageValue = param.getPackagename();
                        req.sign = param.getSign();
                        // extData is sent as the fixed text "app data".
                        req.extData = "app data";
                        // Emits the boolean that sendReq returns. The subscriber acts only on
                        // false and leaves the true case to whatever handles the WeChat response.
                        return createObservable(wxapi.sendReq(req));
                    } else {
                        return Observable.error(new PayException(getView().getViewContext().getString(R.string.wx_support_error)));
                    }
                })).subscribe(launched -> {
                    // Only a false launch result ends loading and shows the launch error string. A
                    // true result leaves the loading state as it is.
                    if (isAttach() && !launched) {
                        getView().loadingCompelete();
                        getView().showError(getView().getViewContext().getString(R.string.wx_launch_error));
                    }
                }, throwable -> {
                    if(isAttach()) {
                        getView().loadingCompelete();
                        // PayException carries a string resource meant for the user, so its
                        // message is shown as is. Any other error gets a generic payment failure
                        // text.
                        if (throwable instanceof PayException) {
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().showError("支付失败");
                        }
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("开始微信支付...");
                    }
                })
        );
    }

    /**
     * 支付宝支付
     *
     * @param payInfo alipay encode param
     */
    public void payALISDK(String payInfo,String comboTitle) {
        // PayTask.pay runs inside the flatMap after observeOn(Schedulers.io()), so it runs off the
        // main thread. Results are moved back to the main thread before the subscriber runs.
        addDisposable(Observable.just(payInfo)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())//线程
                .compose(stringObservableTransformer -> stringObservableTransformer.flatMap(param -> {
                    //创建支付宝支付任务
                    PayTask alipay = new PayTask(getView().getViewContext());
                    //支付
                    String result = alipay.pay(param, true);
                    // PayResultV1 parses the raw string returned by pay into a result status and a
                    // memo.
                    PayResultV1 payResult = new PayResultV1(result);
                    String status = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // Removes one trailing full stop, either ASCII or full-width, so "已取消。"
                    // becomes "已取消".
                    if (memo.endsWith(".") || memo.endsWith("。")) {
                        memo = memo.substring(0, memo.length() - 1);//去除结尾的 。
                    }

                    // A memo that is empty after trimming, such as one that was only "。", falls
                    // back to a fixed failure message.
                    if (TextUtils.isEmpty(memo)) {
                        memo = "支付失败";
                    }

                    // "9000" emits true and "6001" emits false. Every other status, including the
                    // three listed ones, becomes a PayException carrying the memo.
                    switch (status) {
                        case "9000":
                            return createObservable(true);
                        case "6001":
                            return createObservable(false);
                        case "4000":
                            return Observable.error(new PayException(memo));
                        case "4001":
                            return Observable.error(new PayException(memo));
                        case "6002":
                            return Observable.error(new PayException(memo));
                        default:
                            return Observable.error(new PayException(memo));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    //成功过
                    if (aBoolean) {
                        // fetchUserInfo shows its own loading text and ends the payment flow by
                        // dismissing the dialog.
                        fetchUserInfo();
                    } else {
                        // A false result ends loading and shows no message.
                        getView().loadingCompelete();
                    }
                }, throwable -> {
                    if(isAttach()) {
                        getView().loadingCompelete();
                        if (throwable instanceof PayException) {
                            // An empty PayException message falls back to a text about failing to
                            // start Alipay.
                            if(!TextUtils.isEmpty(throwable.getMessage())) {
                                getView().showError(throwable.getMessage());
                            } else {
                                getView().showError("调起支付宝失败");
                            }
                        } else {
                            getView().showError("支付失败");
                        }
                    }

                }, () -> {

                }, disposable -> {
                    if(isAttach()) {
                        getView().showLoading("开始支付宝支付...");
                    }
                })
        );
    }

    /**
     * Passes the pay URL to WebActivity under "extra_param_key" and then finishes the current
     * activity. Nothing happens if the view is detached.
     */
    public void payH5(String par) {
        if (isAttach()) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_param_key", par);
            LoginLogic.jump(getView().getViewContext(), WebActivity.class, bundle, true);
            getView().getViewContext().finish();
        }
    }

    /**
     * Refreshes the user after payment. On status "1" it stores the result through
     * LoginLogic.saveLoginData and dismisses the dialog. Any other status shows the server msg.
     */
    public void fetchUserInfo() {
        addDisposable(api.getUserInfo()
                .compose(commonObserableScheduler())
                .subscribe(userBeanBaseResponse -> {
                    if (userBeanBaseResponse.getStatus().equals("1")) {
                        LoginLogic.saveLoginData(userBeanBaseResponse.getResult());
                        getView().dismissDialog();
                    } else {
                        if (isAttach()) {
                            getView().showError(userBeanBaseResponse.getMsg());
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Errors are checked in order: network first, then API, with the unknown
                        // error string as the last resort.
                        if (isNetError(throwable)) {
                            getView().showError(App.instance.getResources().getString(R.string.commom_net_error));
                        } else if (isApiError(throwable)) {
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().showError(App.instance.getResources().getString(R.string.commom_unknow_error));
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("支付中。。。");
                    }
                }));
    }
}
