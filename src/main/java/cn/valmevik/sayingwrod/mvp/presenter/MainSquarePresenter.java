/*
 * Loads the square's category list and reports loading, empty, error or result to the attached
 * view. attachView must run first to obtain the api; getSquareTypes then unwraps the response,
 * turning a non-ok status into an error, and each view call is skipped once the view is detached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MainSquareContract;

import io.reactivex.Observable;

public class MainSquarePresenter extends RxPresenter<MainSquareContract.View> implements MainSquareContract.Presenter<MainSquareContract.View> {

    private Api api;


    @Override
    public void attachView(MainSquareContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void getSquareTypes() {
        addDisposable(
                api.getSquareTypes()
                        .flatMap(listResponse -> {
                            if (listResponse.isOk()) {
                                return createObservable(listResponse.getResult());
                            }
                            // A non-ok status becomes an ApiCodeException carrying the server
                            // status and message, so it reaches the error callback along with
                            // network failures.
                            return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
                        })
                        .compose(commonObserableScheduler())
                        .subscribe(typeList -> {
                                    if (!isAttach()) return;
                                    // A null or empty list shows the page error with a no-data
                                    // message instead of an empty result.
                                    if (typeList == null || typeList.size() <= 0) {
                                        getView().pageError("无数据");
                                    } else {
                                        getView().onSquareTypeResult(typeList);
                                    }
                                },
                                throwable -> {
                                    if (!isAttach()) return;
                                    getView().pageError(getErrorMsg(throwable));
                                },
                                () -> {
                                },
                                disposable -> {
                                    // The loading state is shown on subscription, before any
                                    // result or error replaces it.
                                    if (!isAttach()) return;
                                    getView().pageLoading();
                                })
        );
    }
}
