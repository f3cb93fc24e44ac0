/*
 * Redeems a membership code and shows the outcome as a titled message. Status "1" uses the success
 * title and any other status the failure title, each with the server's message. A request error
 * ends loading and shows the failure title with the extracted error text.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MemberExchangeContract;

public class MemberExcahngePresenter extends RxPresenter<MemberExchangeContract.View>
        implements MemberExchangeContract.Presenter<MemberExchangeContract.View> {

    Api api;

    @Override
    public void attachView(MemberExchangeContract.View view) {
        super.attachView(view);
        // Must run before exchange, which uses api.
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void exchange(String code) {
        // Loading is shown on subscription and dismissed in the completion or error callback, not
        // in the result callback.
        addDisposable(api.memberActive(code)
                .compose(commonObserableScheduler())
                .subscribe(response -> {
                    if (TextUtils.equals(response.getStatus(), "1")) {
                        if (isAttach()) {
                            getView().showExchangeResult(App.instance.getResources().getString(R.string.exchange_done_title), response.getMsg());
                        }
                    } else {
                        if (isAttach()) {
                            getView().showExchangeResult(App.instance.getResources().getString(R.string.exchange_error_title), response.getMsg());
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showExchangeResult(App.instance.getResources().getString(R.string.exchange_error_title), getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));
    }
}
