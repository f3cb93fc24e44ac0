/*
 * Fetches the search history list once per fetchHistory call and hands the view either the list or
 * a message. The response is delayed by 500 ms, then unwrapped off the main thread. Status "1"
 * with a non-empty result is passed on; any other response becomes an ApiCodeException with code
 * "0". The error consumer turns network errors, API errors and any other failure into one of three
 * messages on the main thread. attachView must run first, because it assigns api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.SearchSongHotBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SearchHistoryFragmentContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchHistoryFragmentPresenter extends RxPresenter<SearchHistoryFragmentContract.View> implements SearchHistoryFragmentContract.Presenter<SearchHistoryFragmentContract.View> {
    /**
     * Package-private and null until attachView assigns it.
     */
    Api api;

    @Override
    public void attachView(SearchHistoryFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * The chain subscribes on the io scheduler. delay(500, ms) emits on RxJava's computation
     * scheduler by default, so observeOn(io) moves the unwrapping back to io, and
     * observeOn(mainThread) before subscribe keeps every view call on the main thread.
     */
    @Override
    public void fetchHistory() {
        addDisposable(api
                .fetchSongHistory()
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .compose(new ObservableTransformer<BaseResponse<List<SearchSongHotBean>>, List<SearchSongHotBean>>() {
                    @Override
                    public ObservableSource<List<SearchSongHotBean>> apply(Observable<BaseResponse<List<SearchSongHotBean>>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<List<SearchSongHotBean>>, ObservableSource<List<SearchSongHotBean>>>() {
                            @Override
                            public ObservableSource<List<SearchSongHotBean>> apply(BaseResponse<List<SearchSongHotBean>> listBaseResponse) {
                                // Success is the string "1", compared with
                                // android.text.TextUtils.equals, which also accepts a null status.
                                if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                                    // A null or empty list is reported as an error with the
                                    // history-empty message, not as an empty list, so
                                    // updateHistorys only ever receives items.
                                    if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                                        return createObservable(listBaseResponse.getResult());
                                    } else {
                                        return Observable.error(new ApiCodeException("0", App.instance.getResources().getString(R.string.search_song_history_empty)));
                                    }
                                } else {
                                    String msg = "";
                                    // A blank server message is replaced with the history-empty
                                    // text, so this path never yields an empty message.
                                    if (TextUtils.isEmpty(listBaseResponse.getMsg())) {
                                        msg = App.instance.getResources().getString(R.string.search_song_history_empty);
                                    } else {
                                        msg = listBaseResponse.getMsg();
                                    }
                                    return Observable.error(new ApiCodeException("0", msg));
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SearchSongHotBean>>() {
                    @Override
                    public void accept(List<SearchSongHotBean> songBeans) {
                        // Results are dropped if the view has detached while the request was
                        // delayed.
                        if (isAttach()) {
                            getView().updateHistorys(songBeans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isAttach()) {
                            // Network errors are checked first and get the shared network message,
                            // API errors show their own message (such as the server text above),
                            // and anything else falls back to the history-empty text.
                            if (isNetError(throwable)) {
                                getView().showSongError(App.instance.getResources().getString(R.string.commom_net_error));
                            } else if (isApiError(throwable)) {
                                getView().showSongError(throwable.getMessage());
                            } else {
                                getView().showSongError(App.instance.getResources().getString(R.string.search_song_history_empty));
                            }
                        }
                    }
                }, new Action() {
                    // No loading indicator is shown or hidden, so the completion and subscription
                    // callbacks have nothing to do.
                    @Override
                    public void run() {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {

                    }
                }));
    }
}
