/*
 * Loads the tab list for a given opening source from the HTTP API and passes it to the attached
 * view. attachView must run first, because it fills the api field that fetchTransitionTabs uses.
 * The request runs on the io scheduler and turns a non-"1" status or an empty result into an
 * ApiCodeException. It then delivers either the list or an error message on the main thread, and
 * drops both once the view has detached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ChatHeadContract;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChatHeadPresenter extends RxPresenter<ChatHeadContract.View> {

    Api api;
    Gson gson;

    @Override
    public void attachView(ChatHeadContract.View view) {
        super.attachView(view);
        // api stays null until this line runs, so calling fetchTransitionTabs before attachView
        // throws a NullPointerException.
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    public void fetchTransitionTabs(int mOpenFrom) {
        addDisposable(api.getVideoMatterType(mOpenFrom)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(listBaseResponse -> {
                    // Only status "1" counts as success; any other status is passed on as an error
                    // carrying the server's own status and message.
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                            return createObservable(listBaseResponse.getResult());
                        } else {
                            return Observable.error(new ApiCodeException("-1", "无数据"));
                        }
                    } else {
                        return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseResponse -> {
                    if (isAttach()) {
                        getView().fetchBackImageType(listBaseResponse);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> isAttach()));
    }
}
