/*
 * Claims a one-day VIP for the user and then refreshes the user info before reporting to the
 * dialog. giveDayVip sends the claim and then calls getUserInfo. When that reply is ok and has a
 * result, it saves the login data and posts a UserInfoRefreshEvent on the default EventBus. The
 * claim response is what reaches the subscriber on the main thread, which removes the FREE_MEMBER
 * shortcut and shows the outcome. attachView must run first to set api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.UserInfoRefreshEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogShortcutContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.GlobalShortcutManager;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class DialogShortcutPresenter extends RxPresenter<DialogShortcutContract.View> implements DialogShortcutContract.Presenter<DialogShortcutContract.View> {
    Api api;

    @Override
    public void attachView(DialogShortcutContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Both network calls run on io schedulers, and only the final callbacks switch to the main
     * thread.
     */
    public void giveDayVip() {
        addDisposable(api.giveDayVip()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(baseResponse -> {
                    if (baseResponse.isOk()) {
                        return createObservable(baseResponse);
                    } else {
                        return createObservable(baseResponse);
                    }
                }).concatMap(baseResponse ->
                        api.getUserInfo()
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .concatMap(userBeanBaseResponse -> {
                                    // Saves and broadcasts only when the reply is ok and carries a
                                    // result. Otherwise the refresh is skipped without any error.
                                    if (userBeanBaseResponse.isOk() && userBeanBaseResponse.getResult() != null) {
                                        LoginLogic.saveLoginData(userBeanBaseResponse.getResult());
                                        EventBus.getDefault().post(new UserInfoRefreshEvent(userBeanBaseResponse.getResult()));
                                    }
                                    // Emits the claim response, not the user info, so the
                                    // subscriber judges success by the claim alone.
                                    return createObservable(baseResponse);
                                })
                                .onErrorReturnItem(baseResponse)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (isAttach()) {
                        // Removes the shortcut before checking the result, so this happens on both
                        // success and failure.
                        GlobalShortcutManager.getInstance().removeShortcutByID(GlobalShortcutManager.ShortcutAction.FREE_MEMBER.name());

                        if (baseResponse.isOk()) {
                            // The "needshow_shortcut" preference is set to false only after a
                            // successful claim.
                            SPUtil.getInstance().getAppPreferences().put("needshow_shortcut", false);
                            // showError is also used for the success message.
                            getView().showError("领取成功");
                            getView().giveDayVipDone();
                        } else {
                            getView().showError(baseResponse.getMsg());
                            getView().giveDayVipFailed();
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Errors from the claim request land here; a user info failure passes the
                        // claim response on instead.
                        getView().showError(getErrorMsg(throwable));
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getString(R.string.commom_loading));
                    }
                })
        );
    }
}
