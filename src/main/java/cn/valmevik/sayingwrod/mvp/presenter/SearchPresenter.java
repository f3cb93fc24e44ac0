/*
 * Runs a paged song search and pushes the results, the end of the list, or errors to the view.
 * pageOne stores the key and resets to page 1, pageNext raises the page and reuses the stored key,
 * and search sends key, currentPage and PAGE_SIZE. Every returned song is tagged with the key. The
 * first page goes to showResult with a has-more flag, or to showEmpty, while later pages are
 * appended or end the list. The page number captured for each request keeps late responses from
 * changing the counter after a newer page change, and each first-page outcome records a
 * "5_search_done" stat.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.SongBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SearchContract;
import cn.valmevik.sayingwrod.util.StatUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends RxPresenter<SearchContract.View> implements SearchContract.Presenter<SearchContract.View> {

    /**
     * One-based page number, shared by pageOne, pageNext and the callbacks.
     */
    private int currentPage = 1;
    /**
     * Requested page size; a first page with exactly this many items is taken to mean more may
     * follow.
     */
    private static final int PAGE_SIZE = 20;
    private Api api;

    /**
     * Only pageOne sets this, so calling search directly does not change the key that pageNext
     * reuses.
     */
    private String currentKey = "";

    @Override
    public void attachView(SearchContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void pageNext() {
        currentPage++;
        search(currentKey);
    }

    @Override
    public void pageOne(String key) {
        currentPage = 1;
        currentKey = key;
        search(key);
    }

    /**
     * Uses currentPage as it stands; only pageOne resets it.
     */
    @Override
    public void search(String key) {
        // The page is captured so the callbacks can tell which page a response belongs to. The
        // counter is rolled back only while it still equals that page: if page 3 is in flight and
        // pageOne resets the counter to 1, a late failure of page 3 leaves it at 1.
        final int page = currentPage;
        addDisposable(api
                .searchSong(key, currentPage, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(new ObservableTransformer<BaseResponse<List<SongBean>>, List<SongBean>>() {
                    @Override
                    public ObservableSource<List<SongBean>> apply(Observable<BaseResponse<List<SongBean>>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<List<SongBean>>, ObservableSource<List<SongBean>>>() {
                            @Override
                            public ObservableSource<List<SongBean>> apply(BaseResponse<List<SongBean>> listBaseResponse) {
                                // An empty or null result on success becomes an empty list, not an
                                // error, so the subscriber can decide between "no more pages" and
                                // "nothing found".
                                if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                                    if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() != 0) {
                                        for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                            // Each song keeps the search term it was found with.
                                            listBaseResponse.getResult().get(i).setKey(key);
                                        }
                                        return createObservable(listBaseResponse.getResult());
                                    } else {

                                        return createObservable(new ArrayList<SongBean>());
                                    }
                                } else {
                                    return Observable.error(new ApiCodeException("0", listBaseResponse.getMsg()));
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (isAttach()) {
                        if (page > 1) {
                            if (list != null && list.size() != 0) {
                                getView().showMoreComplete(list);
                            } else {
                                if (currentPage == page) currentPage--;
                                getView().showMoreEnd();
                            }
                        } else {
                            if (list != null && list.size() != 0) {
                                // Fewer than PAGE_SIZE items means there is no next page: 12
                                // results gives showResult(false, ...) and 20 gives
                                // showResult(true, ...).
                                if (list.size() < PAGE_SIZE) {
                                    StatUtil.onStat("5_search_done", key);
                                    getView().showResult(false, list);
                                } else {
                                    StatUtil.onStat("5_search_done", key);
                                    getView().showResult(true, list);
                                }
                            } else {
                                StatUtil.onStat("5_search_done", key);
                                // An empty first page shows a fixed not-found message.
                                getView().showEmpty("未搜索到该歌曲");
                            }
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // onComplete does not run after an error, so loading is closed here.
                        getView().loadingCompelete();
                        boolean pageMore = page > 1;
                        if (pageMore) {
                            if (currentPage == page) currentPage--;
                        }
                        // API errors show the server message, network errors the shared network
                        // text, and any other failure a fixed failure text. First-page failures
                        // also record the search stat.
                        if (isApiError(throwable)) {
                            if (pageMore) {
                                getView().showMoreError(throwable.getMessage());
                            } else {
                                StatUtil.onStat("5_search_done", key);
                                getView().showEmpty(throwable.getMessage());
                            }
                        } else if (isNetError(throwable)) {
                            if (pageMore) {
                                getView().showMoreError(App.instance.getResources().getString(R.string.commom_net_error));
                            } else {
                                StatUtil.onStat("5_search_done", key);
                                getView().showEmpty(App.instance.getResources().getString(R.string.commom_net_error));
                            }
                        } else {
                            if (pageMore) {
                                getView().showMoreError("搜索失败");
                            } else {
                                StatUtil.onStat("5_search_done", key);
                                getView().showEmpty("搜索失败");
                            }
                        }

                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // Loading is shown for every request, later pages included, and is closed in
                    // onComplete or onError.
                    if (isAttach()) {
                        getView().showLoading("搜索中...");
                    }
                }));

    }
}
