/*
 * Loads the list of material video categories. It caches the returned list as JSON under
 * static_video_template, sets each category's count to "0" and sorts the list by its sort value
 * before handing it to the view. attachView must run first, as it sets the API client and the Gson
 * instance. A loading dialog shows on subscribe and is cleared on completion or error. Errors also
 * show a message and the empty state.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoMatterContract;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoMatterPresenter extends RxPresenter<VideoMatterContract.View> implements VideoMatterContract.Presenter<VideoMatterContract.View> {
    Api api;
    Gson gson;

    @Override
    public void attachView(VideoMatterContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        // Shared by the cache read and write below, always with the same List<VideoMatterType>
        // type token.
        gson = new Gson();
    }

    @Override
    public void getTemplateTypeList() {
        // Each response is held back 500 ms before processing, so the loading dialog shown on
        // subscribe stays up at least that long on success.
        addDisposable(api.getVideoMatterType(1)
                .delay(500, TimeUnit.MILLISECONDS)
                .compose(commonObserableScheduler())
                .compose(new ObservableTransformer<BaseResponse<List<VideoMatterType>>, List<VideoMatterType>>() {
                    @Override
                    public ObservableSource<List<VideoMatterType>> apply(Observable<BaseResponse<List<VideoMatterType>>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<List<VideoMatterType>>, ObservableSource<List<VideoMatterType>>>() {
                            @Override
                            public ObservableSource<List<VideoMatterType>> apply(BaseResponse<List<VideoMatterType>> listBaseResponse) throws Exception {
                                // Status "1" with a null or empty result is still turned into an
                                // error with code "-1", so the view shows the empty state instead
                                // of an empty list.
                                if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                                    if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                                        Type type = new TypeToken<List<VideoMatterType>>() {
                                        }.getType();
                                        // The previous cache is read before the new list is
                                        // written on the next line; swapping the two would compare
                                        // the response with itself.
                                        String spStr = ACache.get(App.instance).getAsString("static_video_template");
                                        List<VideoMatterType> templateList = null;
                                        // The fresh response replaces the cache, written through
                                        // the view's context, so the next call compares against
                                        // this list.
                                        ACache.get(getView().getViewContext()).put("static_video_template", gson.toJson(listBaseResponse.getResult(), type));
                                        if (!TextUtils.isEmpty(spStr)) {
                                            templateList = gson.fromJson(spStr, type);
                                            boolean mIsNew;
                                            // Each category is looked up by id in the cached list;
                                            // found or not, its count is set to "0", so after this
                                            // loop every item has count "0", as in the branch
                                            // taken when nothing was cached.
                                            for (int size = 0; listBaseResponse.getResult() != null && size < listBaseResponse.getResult().size(); size++) {
                                                mIsNew = true;
                                                for (int ii = 0; templateList != null && ii < templateList.size(); ii++) {
                                                    if (listBaseResponse.getResult().get(size).getId() == templateList.get(ii).getId()) {
                                                        mIsNew = false;
                                                        listBaseResponse.getResult().get(size).setCount("0");
                                                        break;
                                                    }
                                                }
                                                if (mIsNew) {
                                                    listBaseResponse.getResult().get(size).setCount("0");
                                                }
                                            }
                                        } else {
                                            for (int i = 0; listBaseResponse.getResult() != null && i < listBaseResponse.getResult().size(); i++) {
                                                listBaseResponse.getResult().get(i).setCount("0");
                                            }
                                        }
                                        //排序
                                        Collections.sort(listBaseResponse.getResult(), (o1, o2) -> o1.getSort() - o2.getSort());
                                        // The emitted list is the response's own list, sorted in
                                        // place ascending by getSort just above: sort values 3, 1,
                                        // 2 come out as 1, 2, 3.
                                        return createObservable(listBaseResponse.getResult());
                                    }
                                    return Observable.error(new ApiCodeException("-1", "无数据"));
                                } else {
                                    return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                                }

                            }
                        });
                    }
                })
                .subscribe(videoMatterTypes -> {
                    if (isAttach()) {
                        getView().onTemplatesTypeResult(videoMatterTypes);
                    }
                }, throwable -> {
                    // After the loading dialog is cleared, the message from getErrorMsg is shown
                    // and then the empty state.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                        getView().showEmpty();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("加载中...");
                    }
                }));
    }
}
