/*
 * Loads topics page by page and routes each result to the view by page number. Page one fills the
 * page or shows it empty, and later pages append to the list or end it. currentPage is shared by
 * nextPage, pageOne and fetchTopics, and attachView must run first so that api is set.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TopicContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TopicPresenter extends RxPresenter<TopicContract.View>
    implements TopicContract.Presenter<TopicContract.View> {
    private Api api;

    /**
     * Page size, passed with currentPage to topicList.
     */
    int pageCount = 20;
    int currentPage = 1;

    @Override
    public void attachView(TopicContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void nextPage() {
        currentPage++;
        fetchTopics();
    }

    public void pageOne() {
        currentPage = 1;
        fetchTopics();
    }

    public void fetchTopics() {
        // Captured so the callbacks judge the page this request asked for, even if currentPage
        // moves in the meantime.
        final int page = currentPage;
        addDisposable(api.topicList(currentPage, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseResponse -> {
                    if (isAttach()) {
                        // A null response or an empty result list counts as no data. Page one then
                        // shows the empty message, and later pages signal the end of the list.
                        if (listBaseResponse == null || (
                                listBaseResponse.getResult() != null
                                        && listBaseResponse.getResult().size() <= 0)) {
                            if (page > 1) {
                                getView().showMoreEnd();
                            } else {
                                getView().pageError(App.instance.getResources()
                                        .getString(R.string.commom_empty));
                            }
                        } else {
                            if (page > 1) {
                                getView().showMoreComplete(listBaseResponse.getResult());
                            } else {
                                getView().showResult(listBaseResponse.getResult());
                            }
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
                        // Undoes the increment from nextPage so that a retry asks for the same
                        // page; it is skipped when another call has changed currentPage since. For
                        // example, a failed page 3 sets currentPage back to 2.
                        if (currentPage == page) currentPage--;
                    }
                }, () -> {
                }, disposable -> {
                    // Only page-one requests show the full-page loading view.
                    if (currentPage == 1 && isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }
}
