/*
 * Loads the server system config and checks that it contains a sys secret. fetchConfig turns the
 * response into either true or an ApiCodeException inside a flatMap, so every failure reaches one
 * error handler, which shows a toast. On success the value is ignored and the only visible effect
 * is that loading ends on completion. attachView must run first to set api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogSecretContract;
import cn.valmevik.sayingwrod.util.NumberUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class DialogSecretPresenter extends RxPresenter<DialogSecretContract.View> implements DialogSecretContract.Presenter<DialogSecretContract.View> {
    /**
     * Stays null until attachView assigns it from HttpManager.
     */
    Api api;

    @Override
    public void attachView(DialogSecretContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void fetchConfig() {
        addDisposable(api.systemConfig()
                .compose(commonObserableScheduler())
                .compose(sysConfigObservableTransformer -> sysConfigObservableTransformer.flatMap(new Function<BaseResponse<SystemConfig>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(BaseResponse<SystemConfig> systemConfigBaseResponse) throws Exception {
                        if (TextUtils.equals("1", systemConfigBaseResponse.getStatus())) {
                            // With status "1", an empty sys secret still counts as a failure and
                            // shows the unknown error string. The error code comes from the status
                            // string "1" through NumberUtil.strToInt.
                            if (TextUtils.isEmpty(systemConfigBaseResponse.getResult().getConfig_info().getSys_secret())) {
                                return Observable.error(new ApiCodeException(NumberUtil.strToInt(systemConfigBaseResponse.getStatus(),-1),
                                        App.instance.getResources().getString(R.string.commom_unknow_error)));
                            } else {
                                return createObservable(true);
                            }

                        } else {
                            // With any other status, the server msg is used when present and the
                            // unknown error string otherwise.
                            if (TextUtils.isEmpty(systemConfigBaseResponse.getMsg())) {
                                return Observable.error(new ApiCodeException(NumberUtil.strToInt(systemConfigBaseResponse.getStatus(),-1),
                                        App.instance.getResources().getString(R.string.commom_unknow_error)));
                            } else {
                                return Observable.error(new ApiCodeException(NumberUtil.strToInt(systemConfigBaseResponse.getStatus(),-1),
                                        systemConfigBaseResponse.getMsg()));
                            }
                        }
                    }
                }))
                .subscribe(sysConfig -> {

                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // The API error check runs before the network check, so an
                        // ApiCodeException built above shows its own message.
                        if (isApiError(throwable)) {
                            getView().showToast(throwable.getMessage());
                        } else if (isNetError(throwable)) {
                            getView().showToast(App.instance.getResources().getString(R.string.commom_net_error));
                        } else {
                            getView().showToast(App.instance.getResources().getString(R.string.commom_unknow_error));
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                })
        );
    }
}
