/*
 * Loads the AI face image template types for a view. A response that is not ok becomes an
 * ApiCodeException, so it reaches the same error handler as a network failure and shows as a page
 * error. A non-empty list goes to onTemplatesTypeResult; a null or empty list shows the "无数据" page
 * error. Page loading is shown when the request is subscribed, and attachView must run first
 * because it creates the api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ImageFaceSwappingContract;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ImageFaceSwappingPresenter extends RxPresenter<ImageFaceSwappingContract.View> implements ImageFaceSwappingContract.Presenter<ImageFaceSwappingContract.View> {
    private Api api;

    @Override
    public void attachView(ImageFaceSwappingContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void getAiFaceImageTemplateTypeList() {
        Disposable disposable = api.getAIFaceImageTypes().flatMap(listResponse -> {
            if (listResponse.isOk()) {
                return createObservable(listResponse.getResult());
            } else {
                return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
            }
        }).compose(commonObserableScheduler()).subscribe(templateTypeBeans -> {
            if (isAttach()) {
                if (templateTypeBeans != null && templateTypeBeans.size() > 0) {
                    getView().onTemplatesTypeResult(templateTypeBeans);
                } else {
                    getView().pageError("无数据");
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().pageError(getErrorMsg(throwable));
            }
        }, () -> {

        }, disposable1 -> {
            if (isAttach()) {
                getView().pageLoading();
            }
        });
        addDisposable(disposable);
    }
}
