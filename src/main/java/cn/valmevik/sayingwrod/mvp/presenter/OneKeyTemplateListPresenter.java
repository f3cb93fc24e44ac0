/*
 * Loads one-key templates of a given type for a list screen and reports them to the attached view.
 * attachView must run before fetchTemplates, because it creates the Api that the request uses.
 * fetchTemplates reads the login data inside an Observable and chains the template request after
 * that emission. It then switches delivery to the Android main thread and hands the view a
 * non-empty result list, an empty-list message or an error message. The subscription is registered
 * through addDisposable with the RxPresenter base.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.OneKeyTemplateListContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OneKeyTemplateListPresenter extends RxPresenter<OneKeyTemplateListContract.View>
        implements OneKeyTemplateListContract.Presenter {

    /**
     * Assigned in attachView from the HttpManager's old-picture Api, and null until then.
     */
    private Api api;

    @Override
    public void attachView(OneKeyTemplateListContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideOldPictureApi();
    }

    public void fetchTemplates(String type) {
        // subscribeOn(Schedulers.io()) moves the create block onto an io thread, so the login
        // lookup and the request run there, while observeOn delivers every callback on the main
        // thread. concatMap waits for the single emission before it issues
        // getOneKeyTemplates(type).
        Disposable retry =
                Observable.create(
                        emitter -> {
                            UserBean userBean = LoginLogic.getLoginData();
                            emitter.onNext(userBean != null ? userBean.getAge_bracket() : 0);
                            emitter.onComplete();
                        })
                        .concatMap(
                                integer -> api.getOneKeyTemplates(type))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                listBaseResponse -> {
                                    // Each callback checks isAttach first because the response can
                                    // arrive after the view has gone. A null or empty result list
                                    // is shown as a page error with the common empty text instead
                                    // of being passed to showResult.
                                    if (isAttach()) {
                                        if (listBaseResponse.getResult() != null
                                                && !listBaseResponse.getResult().isEmpty()) {
                                            getView().showResult(listBaseResponse.getResult());
                                        } else {
                                            getView()
                                                    .pageError(
                                                            App.instance
                                                                    .getResources()
                                                                    .getString(R.string.commom_empty));
                                        }
                                    }
                                },
                                throwable -> {
                                    // Errors end the loading state first, then show a page error
                                    // whose message getErrorMsg builds from the throwable.
                                    if (isAttach()) {
                                        getView().loadingCompelete();
                                        getView().pageError(getErrorMsg(throwable));
                                    }
                                },
                                () -> {
                                },
                                disposable -> {
                                    // The page loading indicator appears when the subscription
                                    // starts, before the request is sent.
                                    if (isAttach()) {
                                        getView().showPageLoading();
                                    }
                                });

        addDisposable(retry);
    }
}
