/*
 * Presents the pattern screen by loading the video material categories for an event code and by
 * opening the image picker after a storage permission check. attachView creates the Api, a Gson
 * instance and an RxPermissions bound to the view's context, and must run before either method.
 * fetchTransitionTabs turns a non-success status or an empty list into an ApiCodeException. The
 * view therefore receives either a non-empty category list through fetchBackImageType or an error
 * message.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PatternContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PatternPresenter extends RxPresenter<PatternContract.View> {

    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(PatternContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    /**
     * The request and the flatMap that checks its status both run on io threads.
     * observeOn(AndroidSchedulers.mainThread()) moves only the view callbacks to the main thread.
     */
    public void fetchTransitionTabs(int eventCode) {
        Disposable disposable = api.getVideoMatterType(eventCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(listBaseResponse -> {
                    // A status of "1" counts as success. A null or empty list then fails with a
                    // no-data error coded "-1", while any other status keeps the server's own
                    // status and message.
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                            return createObservable(listBaseResponse.getResult());
                        }
                        return Observable.error(new ApiCodeException("-1", "无数据"));
                    } else {
                        return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                    }
                })).observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoMatterBeans -> {
                    if (isAttach()) {
                        getView().fetchBackImageType(videoMatterBeans);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable1 -> isAttach());
        addDisposable(disposable);
    }

    public void openPicSelect(boolean isNeedVideo, boolean isNeedGif, boolean isAudit) {
        // Both external storage permissions are requested together. When isOk is true, the picker
        // opens from the view's fragment with request code 0x01 and cropping off, and the video,
        // GIF and audit flags are passed through. When isOk is false, nothing happens here.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if(isOk){
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", false);
                bundle.putBoolean("need_video", isNeedVideo);
                bundle.putBoolean("need_gif", isNeedGif);
                bundle.putBoolean("need_audit", isAudit);
                LoginLogic.jump(getView().getViewFragment(), ImageSelectActivity.class, bundle, false, 0x01);

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);

    }

}
