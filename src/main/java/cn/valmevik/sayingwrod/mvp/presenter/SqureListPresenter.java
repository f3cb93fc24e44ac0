/*
 * Pages through the square list from the API, 20 items per request, and passes each result to the
 * view. Page 1 goes to showResult or pageError, and later pages go to showMoreComplete,
 * showMoreEnd or showMoreError. currentPage is the shared state: nextPage raises it before
 * fetching, and a failed later page lowers it again. attachView must run first because it sets up
 * the api that fetchSqures uses.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SqureListContract;

public class SqureListPresenter extends RxPresenter<SqureListContract.View> implements SqureListContract.Presenter<SqureListContract.View> {

    private Api api;

    /**
     * Page size sent with each request. currentPage counts from 1, and page 1 is treated as the
     * first load.
     */
    int pageCount=20;
    int currentPage=1;


    @Override
    public void attachView(SqureListContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void nextPage() {
        currentPage++;
        fetchSqures();
    }

    public void pageOne() {
        currentPage=1;
        fetchSqures();
    }

    public void fetchSqures() {
        // Captures the requested page so the callbacks route by the page that was asked for, even
        // if nextPage or pageOne changes currentPage before the response arrives.
        final int page = currentPage;
        addDisposable(api.squre(page,pageCount).compose(SqureListPresenter.this.commonObserableScheduler()).subscribe(
                listBaseResponse -> {
                    if(isAttach()) {
                       // A null response, a null result list and an empty list all count as no
                       // data. On a later page this ends paging; on page 1 it shows an empty-page
                       // error.
                       if (listBaseResponse != null && listBaseResponse.getResult() != null && listBaseResponse.getResult().size() != 0) {
                            if (page > 1) {
                                getView().showMoreComplete(listBaseResponse.getResult());
                            } else {
                                getView().showResult(listBaseResponse.getResult());
                            }
                        } else {
                            if (page > 1) {
                                getView().showMoreEnd();
                            } else {
                                getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                            }
                        }
                    }
                }, throwable -> {
                    if(isAttach()) {
                        getView().loadingCompelete();
                        if (page > 1) {
                            getView().showMoreError(getErrorMsg(throwable));
                            // Rolls back only if nothing has moved the counter since the request
                            // was made. For example, if page 3 fails while currentPage is still 3,
                            // it drops to 2 so the next nextPage asks for 3 again. If pageOne has
                            // meanwhile reset it to 1, it is left alone.
                            if (currentPage == page) {
                                currentPage--;
                            }
                        } else {
                            getView().pageError(getErrorMsg(throwable));
                        }
                    }
                }, () -> {

                }, disposable -> {
                    // Reads currentPage when the subscription starts, so only a first-page load
                    // shows the full-page loading state.
                    if (currentPage == 1&&isAttach())
                        getView().showPageLoading();
                }));

    }
}
