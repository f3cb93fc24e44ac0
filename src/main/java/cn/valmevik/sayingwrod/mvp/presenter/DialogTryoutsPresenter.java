/*
 * Fetches tryout info for a combo ID and passes either the result or null to the given listener.
 * No loading state is shown. Every failure, whether a detached view, a response that is not ok, a
 * null result or a thrown error, is reported to the listener as null.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.listener.TryoutInfoListener;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogTryoutsContract;

public class DialogTryoutsPresenter extends RxPresenter<DialogTryoutsContract.View> implements DialogTryoutsContract.Presenter<DialogTryoutsContract.View> {
    Api api;

    @Override
    public void attachView(DialogTryoutsContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Callers must handle null in onTryoutInfo, and passing a null listener makes the call do
     * nothing visible.
     */
    public void getTryoutsInfo(String combo_id, TryoutInfoListener listener) {
        addDisposable(api.tryoutsInfo(combo_id).compose(commonObserableScheduler())
                .subscribe(res -> {
                    // Because isAttach is part of this condition, a detached view still causes a
                    // callback, with null, rather than no callback at all.
                    if (isAttach() && res.isOk() && res.getResult() != null) {
                        if (listener != null) {
                            listener.onTryoutInfo(res.getResult());
                        }
                    } else {
                        if (listener != null) {
                            listener.onTryoutInfo(null);
                        }
                    }
                }, throwable -> {
                    if (listener != null) {
                        listener.onTryoutInfo(null);
                    }
                }, () -> {

                }, disposable -> {

                })
        );
    }
}
