/*
 * Runs a 30-second countdown for a dialog, sends the sendMember request on the last tick and then
 * asks the view to dismiss. The dismiss happens whether the countdown and the request end normally
 * or with an error. attachView must run first, because it sets the api used on the last tick.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogActivityContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DialogActivityPresenter extends RxPresenter<DialogActivityContract.View> implements DialogActivityContract.Presenter<DialogActivityContract.View> {

    Api api;

    @Override
    public void attachView(DialogActivityContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void showTimer() {
        // interval(0, 1 s) emits 0 at once and then one value per second. take(30) keeps 0 to 29,
        // so the last value arrives about 29 seconds after the start.
        final long time = 30;
        addDisposable(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())//计时开始
                .take(time)//结束
                .observeOn(Schedulers.io())
                .compose(aLong -> aLong.flatMap((Function<Long, ObservableSource<?>>) aLong1 -> {
                    // on the last tick, report the membership to the server
                    if (aLong1 == (time - 1)) {
                        // flatMap only completes once this inner request has finished, so the
                        // dismiss in the completion action waits for the server call. A failing
                        // request goes to the error consumer instead, which dismisses as well.
                        return api.sendMember()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    } else {
                        // Every other tick passes straight through. The subscriber ignores all
                        // emitted values.
                        return createObservable(aLong1);
                    }
                }))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object createOrder) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().dismiss();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach()) {
                            getView().dismiss();
                        }
                    }
                }));
    }
}
