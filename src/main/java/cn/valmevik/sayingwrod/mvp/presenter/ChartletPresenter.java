/*
 * Fetches the sticker images for one type from one of three endpoints and marks which of them are
 * already saved locally. attachView must run first to set the Api. getChartlets sorts the items,
 * derives each item's local file path from its thumb URL and the type, checks whether that file
 * exists, and sends the remaining items to the view on the main thread. Empty results, failed
 * statuses and lists where no item remains all become errors shown through showStateError.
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
import cn.valmevik.sayingwrod.mvp.contract.ChartletContract;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChartletPresenter extends RxPresenter<ChartletContract.View>
        implements ChartletContract.Presenter<ChartletContract.View> {

    Api api;
    Gson gson;

    @Override
    public void attachView(ChartletContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * isSIcon takes priority over isNewApi: when isSIcon is true, subtitleIcon is used whatever
     * isNewApi says; otherwise isNewApi chooses chartlet2 over chartlet.
     */
    @Override
    public void getChartlets(final String type, boolean isNewApi, boolean isSIcon) {
        Observable<BaseResponse<List<BookResPicBean>>> apiType = (isSIcon ? api.subtitleIcon(type) : (isNewApi ? api.chartlet2(type) : api.chartlet(type)));
        // subscribeOn and the first observeOn both use the IO scheduler, so sorting and the file
        // existence checks run off the main thread. The later observeOn moves only the callbacks
        // to the main thread.
        addDisposable(apiType.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(new ObservableTransformer<BaseResponse<List<BookResPicBean>>, List<BookResPicBean>>() {
                    @Override
                    public ObservableSource<List<BookResPicBean>> apply(Observable<BaseResponse<List<BookResPicBean>>> upstream) {
                        return upstream
                                .flatMap(new Function<BaseResponse<List<BookResPicBean>>,
                                        ObservableSource<List<BookResPicBean>>>() {
                                    @Override
                                    public ObservableSource<List<BookResPicBean>> apply(BaseResponse<List<BookResPicBean>> s) {
                                        // Only status "1" is success. A failed response uses the
                                        // server message, or the commom_empty string when that
                                        // message is empty, and always carries code "-1".
                                        if (TextUtils.equals(s.getStatus(), "1")) {
                                            if (s.getResult() != null && s.getResult().size() > 0) {
                                                // Sorts the response list in place by sort value,
                                                // ascending, so the view gets items in that order.
                                                // Items with equal values keep their response order,
                                                // because Collections.sort is stable.
                                                Collections.sort(s.getResult(), new Comparator<BookResPicBean>() {
                                                    @Override
                                                    public int compare(BookResPicBean o1, BookResPicBean o2) {
                                                        return o1.getSort() - o2.getSort();
                                                    }
                                                });
                                                List<BookResPicBean> tmp = new ArrayList<>();
                                                for (int i = 0; i < s.getResult().size(); i++) {
                                                    try {
                                                        // An item whose thumb is empty or has no slash is
                                                        // dropped, and an exception while handling one item
                                                        // drops only that item.
                                                        if (!TextUtils.isEmpty(s.getResult().get(i).getThumb())) {
                                                            int index = s.getResult().get(i).getThumb().lastIndexOf("/");
                                                            if ((index) != -1) {
                                                                // The local path is the background folder, then
                                                                // "type", the type value, an underscore and the last
                                                                // path segment of the thumb. Example: type "3" with
                                                                // a thumb ending in "/a/b.png" gives
                                                                // getBgPath()/type3_b.png.
                                                                String targetDir = FileUtil.getBgPath() + File.separator
                                                                        + "type" + type + "_" + s.getResult().get(i).getThumb().substring(index + 1);
                                                                // downloaded is true only when that file already
                                                                // exists, and the computed path is stored on the
                                                                // item either way.
                                                                s.getResult().get(i).setDownloaded(FileUtil.isFileExists(targetDir));
                                                                s.getResult().get(i).setLocalPath(targetDir);
                                                                tmp.add(s.getResult().get(i));
                                                            }
                                                        }

                                                    } catch (Exception e) {

                                                    }

                                                }

                                                // If every item was dropped, the view gets the
                                                // empty-state error instead of an empty list.
                                                if (tmp.size() > 0) {
                                                    return createObservable(tmp);
                                                } else {
                                                    return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                                                }
                                            } else {
                                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                                            }
                                        } else {
                                            return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(s.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : s.getMsg()));
                                        }
                                    }
                                });
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<BookResPicBean>>() {
                    @Override
                    public void accept(List<BookResPicBean> s) {
                        if (isAttach()) {
                            getView().fetchDone(s);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isAttach()) {
                            getView().showStateError(getErrorMsg(throwable));
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Completion ends the loading state. After an error onComplete does not
                        // run, and showStateError is called instead.
                        if (isAttach()) {
                            getView().showStateComplete();
                        }

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // Loading is shown at subscribe time, before the request is sent.
                        if (isAttach()) {
                            getView().showStateLoading();
                        }

                    }
                }));
    }
}
