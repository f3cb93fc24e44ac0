/*
 * Simulates a login by waiting two seconds on an RxJava timer and writing a log line to the view
 * when the wait is subscribed, when it emits and when it completes. Each log call checks isAttach
 * first, so a detached view is skipped; record does nothing.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MainTestContracat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MainTestPresenter extends RxPresenter<MainTestContracat.View> implements MainTestContracat.Presenter<MainTestContracat.View> {
    @Override
    public void login(String name, String psd) {
        // The timer emits one value after 2000 ms, so doOnNext fires once and doOnComplete
        // follows. Both run on the Android main thread because they come after observeOn.
        Observable.timer(2000l, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (isAttach()) getView().log(String.format("login started:(name:%s;psd:%s)", name, psd));
                })
                .doOnNext(aLong -> {
                    if (isAttach()) getView().log(String.format("login receive:(name:%s;psd:%s)", name, psd));
                })
                .doOnComplete(() -> {
                    if (isAttach()) getView().log(String.format("log task complete:(name:%s,psd:%s)", name, psd));
                })
                .subscribe();
    }

    @Override
    public void record() {

    }
}
