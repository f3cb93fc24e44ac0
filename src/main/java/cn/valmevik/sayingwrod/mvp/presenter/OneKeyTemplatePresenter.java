/*
 * Fetches the list of one-key template types and passes it to the attached view. attachView must
 * be called first so that the old-picture Api is set. getTemplateTypeList shows page loading on
 * subscribe, then forwards either the result or a page error built from the throwable, with thread
 * switching taken from commonObserableScheduler in the base class.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.OneKeyTemplateContract;

import io.reactivex.disposables.Disposable;

public class OneKeyTemplatePresenter extends RxPresenter<OneKeyTemplateContract.View>
        implements OneKeyTemplateContract.Presenter {

    private Api api;

    @Override
    public void attachView(OneKeyTemplateContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideOldPictureApi();
    }

    public void getTemplateTypeList() {
        Disposable retry =
                api.getOneKeyTemplatesType()
                        .compose(commonObserableScheduler())
                        .subscribe(
                                response -> {
                                    // The result is forwarded without an empty or null check, so
                                    // the view receives whatever getResult returns, including
                                    // null.
                                    if (isAttach()) {
                                        getView().onTemplatesTypeResult(response.getResult());
                                    }
                                },
                                throwable -> {
                                    if (isAttach()) {
                                        getView().pageError(getErrorMsg(throwable));
                                    }
                                },
                                () -> {
                                },
                                disposable -> {
                                    if (isAttach()) {
                                        getView().pageLoading();
                                    }
                                });

        addDisposable(retry);
    }
}
