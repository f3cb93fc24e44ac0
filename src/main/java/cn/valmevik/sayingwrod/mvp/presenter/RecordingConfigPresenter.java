/*
 * Loads the category tabs for the recording configuration screen and hands them to the view
 * through loadTypeComplete. Both fetch methods use the same chain: the request runs on the io
 * scheduler, the response status is checked, a non-"1" status or a null or empty result becomes an
 * ApiCodeException, and the view callbacks then run on the main thread. attachView must run before
 * either fetch, because it sets the api field that both methods read.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.FgEffectCat;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.RecordingConfigContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecordingConfigPresenter extends RxPresenter<RecordingConfigContract.View> implements RecordingConfigContract.Presenter {

    /**
     * Set in attachView and null until then, so calling a fetch before attaching throws a
     * NullPointerException at the api call.
     */
    private Api api;

    @Override
    public void attachView(RecordingConfigContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void fetchTabTypes(int classType) {
        // Requests the types for classType and emits the server's result list unchanged, with no
        // mapping or sorting.
        addDisposable(api.getVideoMatterType(classType)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(listBaseResponse -> {
                    // Only status "1" counts as success. Any other status becomes an error that
                    // carries the server's status and message, and the error consumer turns it
                    // into text with getErrorMsg.
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                            return createObservable(listBaseResponse.getResult());
                        } else {
                            // A successful response whose result is null or empty is still treated
                            // as an error with code "-1", so the view shows an error state instead
                            // of an empty list.
                            return Observable.error(new ApiCodeException("-1", "无数据"));
                        }

                    } else {
                        return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                            // Each callback checks isAttach because results arrive asynchronously
                            // and the view may have detached in the meantime.
                            if (isAttach()) {
                                getView().loadTypeComplete(o);
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().showStateError(getErrorMsg(throwable));
                            }
                        },
                        () -> {
                            if (isAttach()) {
                                getView().showStateComplete();
                            }
                        },
                        disposable -> {
                            // This fourth consumer runs when the subscription is made, so the
                            // loading state appears before the request is sent.
                            if (isAttach()) {
                                getView().showStateLoading();
                            }
                        }));
    }

    /**
     * Uses the same chain and the same view callbacks as fetchTabTypes, but for foreground effect
     * categories. It maps them to VideoMatterType so the view receives the same type it gets for
     * tabs.
     */
    public void fetchFgEffectTypes() {
        addDisposable(api.fgEffectType()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(listBaseResponse -> {
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                            List<VideoMatterType> l = new ArrayList<>();
                            // Copies only enabled, id, name and sort from each category, drops any
                            // other FgEffectCat data, and keeps the server's order.
                            for (FgEffectCat cat:listBaseResponse.getResult()){
                                VideoMatterType vm = new VideoMatterType();
                                vm.setEnabled(cat.getEnabled());
                                vm.setId(cat.getId());
                                vm.setName(cat.getName());
                                vm.setSort(cat.getSort());
                                l.add(vm);
                            }
                            return createObservable(l);
                        } else {
                            return Observable.error(new ApiCodeException("-1", "无数据"));
                        }

                    } else {
                        return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                            if (isAttach()) {
                                getView().loadTypeComplete(o);
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().showStateError(getErrorMsg(throwable));
                            }
                        },
                        () -> {
                            if (isAttach()) {
                                getView().showStateComplete();
                            }
                        },
                        disposable -> {
                            if (isAttach()) {
                                getView().showStateLoading();
                            }
                        }));
    }
}
