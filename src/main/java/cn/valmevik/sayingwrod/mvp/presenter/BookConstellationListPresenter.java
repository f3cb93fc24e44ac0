/*
 * Loads the constellation categorization for a list screen: one API call runs on the IO scheduler
 * and its result goes back to the view on the main thread. Each callback checks isAttach first, so
 * a response that arrives after the view detaches is dropped, and the subscription is handed to
 * addDisposable.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.bean.ConstellationBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BookConstellationListContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BookConstellationListPresenter extends RxPresenter<BookConstellationListContract.View> implements BookConstellationListContract.Presenter<BookConstellationListContract.View> {

    private Api api;

    @Override
    public void attachView(BookConstellationListContract.View view) {
        super.attachView(view);

        // The API is only obtained here, so getConstellationCategorize must be called after
        // attachView.
        api = HttpManager.getInstance().provideApi();
    }


    @Override
    public void getConstellationCategorize(int id) {

        Disposable subscription = api.constellationCaption()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(response -> {
                    if (isAttach()) {
                        ConstellationBean result = response.getResult();
                        getView().showCategorize(result);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        BookConstellationListContract.View view = getView();
                        // A failed request still reaches showCategorize, with an empty bean, so
                        // the view gets the same callback whether or not the call succeeded.
                        view.showCategorize(new ConstellationBean());
                    }
                }, () -> {
                }, disposable -> {
                    // This fourth callback runs when the subscription is made, before the request
                    // returns.
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                });
        addDisposable(subscription);

    }


}
