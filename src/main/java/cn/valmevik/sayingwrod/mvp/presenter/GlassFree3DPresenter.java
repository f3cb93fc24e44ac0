/*
 * Attaches a view and lets callers register an RxJava Disposable through addTask, which passes it
 * unchanged to the inherited addDisposable.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.GlassFree3DContract;

import io.reactivex.disposables.Disposable;

public class GlassFree3DPresenter extends RxPresenter<GlassFree3DContract.View> implements GlassFree3DContract.Presenter<GlassFree3DContract.View> {

    @Override
    public void attachView(GlassFree3DContract.View view) {
        super.attachView(view);
    }

    public void addTask(Disposable ds) {
        addDisposable(ds);
    }
}
