/*
 * Opens image selection once storage permissions are granted, and loads the main rule action
 * config that the page shows. attachView must run first, since it sets api and the RxPermissions
 * instance. fetchActions emits a config only when at least one of its top, face or img sections is
 * present, and treats anything else as an empty-page error.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.MainRuleActionCombinBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PhotoEditListContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 类描述：获取配置
 *
 */
public class PhotoEditListPresenter extends RxPresenter<PhotoEditListContract.View> implements PhotoEditListContract.Presenter<PhotoEditListContract.View> {
    private Api api;
    protected RxPermissions permissions;

    @Override
    public void attachView(PhotoEditListContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        permissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Checks write and read external storage through PermissionUtil11; if they are granted and the
     * view is still attached, it opens ImageSelectActivity with request_type, jump_direct false
     * and need_audit true, and also passes type as the jump's last argument. A denial does
     * nothing.
     */
    public void openImg(int type) {
        PermissionUtil11.checkPermission(getView().getViewContext(), ok -> {
            if (ok) {
                if (isAttach()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("request_type", type);
                    bundle.putBoolean("jump_direct", false);
                    bundle.putBoolean("need_audit", true);
                    LoginLogic.jump(getView().getViewContext(), ImageSelectActivity.class, bundle, true, type);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void fetchActions() {
        // The 500 ms delay is applied after the response arrives, so the loading page stays
        // visible at least that long after the reply.
        addDisposable(api.getMainRuleActionConfig()
                .delay(500, TimeUnit.MILLISECONDS)
                .concatMap((Function<BaseResponse<MainRuleActionCombinBean>, ObservableSource<MainRuleActionCombinBean>>) response -> {
                    if (response.isOk()) {
                        // A successful response whose top, face and img are all null is treated as
                        // empty and shown through showPageError with the commom_empty text.
                        if (response.getResult() != null && (response.getResult().getTop() != null || response.getResult()
                                .getFace() != null || response.getResult()
                                .getImg() != null)) {
                            return createObservable(response.getResult());
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                        }
                    } else {
                        // A failed response turns its status and message into an ApiCodeException,
                        // which getErrorMsg renders for the error page.
                        return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(response -> {
                    if (isAttach()) {
                        getView().showPageSuccess(response);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showPageError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showPageLoading(App.instance.getString(R.string.commom_loading));
                    }
                }));
    }
}
