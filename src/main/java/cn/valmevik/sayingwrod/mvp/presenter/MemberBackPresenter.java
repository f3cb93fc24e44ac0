/*
 * Requests the member user list and passes it to the view only when the status is "1" and the list
 * is non-empty. Any other response is silently ignored, and a request error shows a generic
 * unknown-error message.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MemberBackContract;
import cn.valmevik.sayingwrod.util.Utils;

public class MemberBackPresenter extends RxPresenter<MemberBackContract.View>
        implements MemberBackContract.Presenter<MemberBackContract.View> {

    Api api;

    @Override
    public void attachView(MemberBackContract.View view) {
        super.attachView(view);
        // Must run before getUserHead, which uses api.
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void getUserHead() {
        addDisposable(api.getMemberUsers()
                .compose(commonObserableScheduler())
                .subscribe(rightsBeans -> {
                    if (TextUtils.equals(rightsBeans.getStatus(), "1") && !Utils.isEmptyList(rightsBeans.getResult())) {
                        if (isAttach()) {
                            getView().showUserList(rightsBeans.getResult());
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // The message comes from the view's own context, so this needs an attached
                        // view, which isAttach checks.
                        getView().showError(getView().getViewContext().getString(R.string.commom_unknow_error));
                    }
                }, () -> {
                }, disposable -> {
                }));
    }
}
