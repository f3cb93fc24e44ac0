/*
 * Deletes the signed-in account on the server and, on success, clears local login data and shows a
 * confirmation dialog that leads to the main screen. The userDel request goes through the shared
 * scheduler transformer. A flatMap then turns status "1" into the result of clearing login data,
 * and any other status into an ApiCodeException. Server rejections and network failures therefore
 * both reach the subscriber's error callback. The loading indicator opened at subscription is
 * closed by the completion or error callback.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.UnRegisteContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class UnregistePresenter extends RxPresenter<UnRegisteContract.View> implements UnRegisteContract.Presenter<UnRegisteContract.View> {


    /**
     * Null until attachView assigns it, and unregiste dereferences it, so the view must be
     * attached first.
     */
    Api api;

    @Override
    public void attachView(UnRegisteContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void unregiste() {

        addDisposable(api
                .userDel()
                .compose(commonObserableScheduler())
                .compose(upstream -> upstream
                        .flatMap(response -> {
                            // Status "1" is success, but the emitted Boolean is what clearing the
                            // stored login data reports, not anything from the server.
                            if (TextUtils.equals(response.getStatus(), "1")) {
                                return createObservable(LoginLogic.clearLoginData());
                            } else {
                                // The server's message is preferred; an empty one falls back to a
                                // fixed failure text so the error callback has a message to show.
                                if (!TextUtils.isEmpty(response.getMsg())) {
                                    return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                                } else {
                                    return Observable.error(new ApiCodeException(response.getStatus(), "注销失败"));
                                }
                            }
                        })
                )
                .subscribe(aBoolean -> {
                    // The response can arrive after the view is detached, so every callback checks
                    // isAttach before touching the view.
                    if (isAttach()) {
                        // False means the server accepted the deletion but local login data was
                        // not cleared; it is reported as a failure.
                        if (aBoolean) {
                            List<DialogConfirm.ChooseItem> items = new ArrayList<>();
                            items.add(DialogConfirm.ChooseItem.itemsure);
                            DialogConfirm.Builder builder = new DialogConfirm.Builder();
                            // The dialog is built with cancelOutTouch(false), cancel(false) and a
                            // single itemsure entry; pressing that entry dismisses it and jumps to
                            // MainActivity.
                            builder.title(App.instance.getResources().getString(R.string.unregiste_ok), App.instance.getResources().getColor(R.color.text_black))
                                    .cancelOutTouch(false)
                                    .cancel(false)
                                    .items(items)
                                    .listener((dialog, item) -> {
                                        if (item == DialogConfirm.ChooseItem.itemsure) {
                                            dialog.dismissAllowingStateLoss();
                                            LoginLogic.jump(getView().getViewContext(), MainActivity.class, false);
                                        }
                                    })
                                    .build().show(getView().getViewContext().getSupportFragmentManager(), "dialog_notification_alert");

                        } else {
                            getView().showError("注销失败");
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Network errors show the shared network text, API errors (including the
                        // ApiCodeException built above) their own message, and anything else the
                        // fixed failure text.
                        if (isNetError(throwable)) {
                            getView().showError(App.instance.getResources().getString(R.string.commom_net_error));
                        } else if (isApiError(throwable)) {
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().showError("注销失败");
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // This runs at subscription, before the request is made, so the loading
                    // indicator appears first.
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));
    }
}
