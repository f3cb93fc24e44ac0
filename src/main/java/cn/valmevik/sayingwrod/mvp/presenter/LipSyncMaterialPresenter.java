/*
 * Loads lip-sync material in pages and passes each result to the attached view. pageOne and
 * nextPage set the shared currentPage counter, then call getLipSyncMaterial. That method records
 * the page it requested, so each reply is handled by the page it was for. A non-ok response
 * becomes an error, and results go to first-page or later-page view methods. The api field is only
 * assigned in attachView, so that must run before any request.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LipSyncMaterialContract;

import io.reactivex.Observable;

public class LipSyncMaterialPresenter extends RxPresenter<LipSyncMaterialContract.View> implements LipSyncMaterialContract.Presenter<LipSyncMaterialContract.View> {

    private Api api;
    private int pageSize = 10;
    private int currentPage = 1;//当前页数

    @Override
    public void attachView(LipSyncMaterialContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void pageOne() {
        currentPage = 1;
        getLipSyncMaterial();
    }

    public void nextPage() {
        currentPage++;
        getLipSyncMaterial();
    }


    public void getLipSyncMaterial() {
        // Recorded because currentPage may change before the reply arrives.
        final int page = currentPage;
        addDisposable(api.getLipSyncMaterial(currentPage, pageSize, 14, "")
                .flatMap(listResponse -> {
                    if (listResponse.isOk()) {
                        return createObservable(listResponse.getResult());
                    } else {
                        return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(templateList -> {
                    if (isAttach()) {
                        // An empty page after the first means no more data; on page 1 it is shown
                        // as an empty-page error.
                        if (templateList == null || templateList.size() == 0) {
                            if (page > 1) {
                                getView().showMoreEnd();
                            } else {
                                getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                            }

                        } else if (page > 1) {
                            getView().showMoreComplete(templateList);
                        } else {
                            getView().showResult(templateList);
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (page > 1) {
                            getView().showMoreError(getErrorMsg(throwable));
                        } else {
                            getView().pageError(getErrorMsg(throwable));
                        }
                        // Undoes the nextPage increment so the next call retries the same page,
                        // but only if no newer page was requested meanwhile; e.g. page 3 fails
                        // while currentPage is 3, so it drops back to 2.
                        if (currentPage == page) currentPage--;
                    }
                }, () -> {
                }, disposable -> {
                    // The full-page loading state is shown only when the first page is being
                    // loaded.
                    if (currentPage == 1) {
                        if (isAttach()) {
                            getView().showPageLoading();
                        }
                    }
                }));
    }

}
