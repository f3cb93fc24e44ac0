/*
 * Requests a share link for a template and passes it to the view, showing a loading message while
 * the request runs. attachView sets the api field, so it must be called before getShareUrl.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BookContellationContentContract;

import io.reactivex.disposables.Disposable;

public class BookConstellationContentPresenter extends RxPresenter<BookContellationContentContract.View> implements BookContellationContentContract.Presenter<BookContellationContentContract.View> {
    private Api api;

    @Override
    public void attachView(BookContellationContentContract.View mView) {
        super.attachView(mView);
        this.api = HttpManager.getInstance().provideApi();
    }

    /**
     * 获取分享链接
     */
    @Override
    public void getShareUrl(String templateid) {
        // Loading is shown on subscribe and ends on completion or error. A response with status
        // "1" delivers its result, and any other status shows a generic failure. On error, the
        // view shows the API message when isApiError holds, a network message from resources when
        // isNetError holds, and the same generic text otherwise.
        Disposable disposable = api.getShareUrl(templateid)
                .compose(commonObserableScheduler())
                .subscribe(response -> {
                    if (isAttach()) {
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            getView().onGetShareUrl(response.getResult());
                        } else {
                            getView().showError("获取分享链接失败");
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (isApiError(throwable)) {
                            getView().showError(throwable.getMessage());

                        } else if (isNetError(throwable)) {
                            getView().showError(App.instance.getResources().getString(cn.valmevik.sayingwrod.R.string.commom_net_error));
                        } else {
                            getView().showError("获取分享链接失败");
                        }

                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable1 -> {
                    if (isAttach()) {
                        getView().showLoading("生成链接中...");
                    }
                });

        // Tracked through addDisposable, like the other presenter subscriptions.
        addDisposable(disposable);
    }

}
