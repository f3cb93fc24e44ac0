/*
 * Fetches hand-drawn gesture images of a given type from the API, checks each against the local
 * background folder, and delivers the usable ones to the view. attachView must run before
 * getChartlets, because it creates the api the request uses. Inside a flatMap, a success status
 * with a non-empty result is sorted, filtered and given local paths, and any other response
 * becomes an ApiCodeException error. The final observeOn moves the four callbacks to the Android
 * main thread, where they drive the view through loading, result, error and complete states while
 * it is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FreeHandContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FreeHandPresenter extends RxPresenter<FreeHandContract.View> implements FreeHandContract.Presenter<FreeHandContract.View> {

    Api api;
    Gson gson;

    @Override
    public void attachView(FreeHandContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * The type argument serves both as the API parameter and as part of each local file name.
     */
    public void getChartlets(String type) {
        addDisposable(
                api.freehandGesture(type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .compose(commonObserableScheduler())
                        .compose(new ObservableTransformer<BaseResponse<List<BookResPicBean>>, List<BookResPicBean>>() {
                            @Override
                            public ObservableSource<List<BookResPicBean>> apply(Observable<BaseResponse<List<BookResPicBean>>> upstream) {
                                return upstream.flatMap(new Function<BaseResponse<List<BookResPicBean>>, ObservableSource<List<BookResPicBean>>>() {
                                    @Override
                                    public ObservableSource<List<BookResPicBean>> apply(BaseResponse<List<BookResPicBean>> listBaseResponse) throws Exception {
                                        // Status "1" is the only success value. Anything else,
                                        // including a null status, turns into an error carrying
                                        // the server message or the common empty text.
                                        if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                                            if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {

                                                // This sorts the response's own list in place,
                                                // ascending by sort, before filtering, so the output
                                                // keeps that order. For example, sorts 4, 1 and 2
                                                // come out as 1, 2 and 4.
                                                Collections.sort(listBaseResponse.getResult(), new Comparator<BookResPicBean>() {
                                                    @Override
                                                    public int compare(BookResPicBean o1, BookResPicBean o2) {
                                                        return o1.getSort() - o2.getSort();
                                                    }
                                                });

                                                List<BookResPicBean> picBeans = new ArrayList<>();

                                                for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                                    // Any exception while handling one item skips only
                                                    // that item, and the rest of the list is still
                                                    // processed.
                                                    try {
                                                        // Items with no thumb are left out, because the
                                                        // local file name comes from the thumb.
                                                        if (TextUtils.isEmpty(listBaseResponse.getResult().get(i).getThumb())) {
                                                            continue;
                                                        }

                                                        int index = listBaseResponse.getResult().get(i).getThumb().lastIndexOf("/");

                                                        if (index == -1) {
                                                            continue;
                                                        }

                                                        // The name after the last slash gets a type prefix,
                                                        // so the same file name under two types maps to two
                                                        // different files. For example, type "2" and a thumb
                                                        // of .../img/a.png give the background folder, a
                                                        // separator, then type2_a.png.
                                                        String path = FileUtil.getBgPath() + File.separator + "type" + type + "_" + listBaseResponse.getResult().get(i).getThumb().substring(index + 1);


                                                        // An item is marked downloaded only if that exact
                                                        // local file exists now, and the check runs once per
                                                        // fetch.
                                                        listBaseResponse.getResult().get(i).setDownloaded(FileUtil.isFileExists(path));
                                                        listBaseResponse.getResult().get(i).setLocalPath(path);

                                                        // The kept beans are the response's own objects, now
                                                        // carrying local state.
                                                        picBeans.add(listBaseResponse.getResult().get(i));
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                // An empty picBeans, which happens when every item
                                                // was skipped, still goes down this success path
                                                // rather than the error branch.
                                                return createObservable(picBeans);
                                            } else {
                                                // The "-1" code and the empty text mark a success
                                                // status that came with a null or empty result.
                                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                                            }
                                        } else {
                                            return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(listBaseResponse.getMsg()) ?
                                                    App.instance.getResources().getString(R.string.commom_empty) : listBaseResponse.getMsg()));
                                        }
                                    }
                                });
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<BookResPicBean>>() {
                            @Override
                            public void accept(List<BookResPicBean> list) throws Exception {
                                if (!isAttach()) {
                                    return;
                                }

                                getView().fetchDone(list);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (!isAttach()) {
                                    return;
                                }

                                // An error skips the completion Action, so the view gets
                                // showStateError instead of showStateComplete.
                                getView().showStateError(getErrorMsg(throwable));
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                if (!isAttach()) {
                                    return;
                                }
                                getView().showStateComplete();
                            }
                        }, new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (!isAttach()) {
                                    return;
                                }
                                // This runs when subscribed, before the request result, so the
                                // loading state comes first.
                                getView().showStateLoading();
                            }
                        })
        );
    }

}
