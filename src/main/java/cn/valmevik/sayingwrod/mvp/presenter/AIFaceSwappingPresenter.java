/*
 * Fetches the list of face-swap template categories and hands it to the view. `moreFace` chooses
 * between the multi-face endpoint and the single-face endpoint. A response that is not OK becomes
 * an `ApiCodeException`, and a null or empty list is shown as a page error. `attachView` must run
 * first, because it supplies `api`.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingContract;

import io.reactivex.Observable;

public class AIFaceSwappingPresenter extends RxPresenter<AIFaceSwappingContract.View>
        implements AIFaceSwappingContract.Presenter<AIFaceSwappingContract.View> {
    private Api api;

    @Override
    public void attachView(AIFaceSwappingContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }
    public void getAiFaceTemplateTypeList(boolean moreFace) {

        // One boolean decides which endpoint is used. Everything after the choice is shared by
        // both.
        addDisposable((moreFace?api.getAIMoreFaceTemplateTypes():api.getAIFaceTemplateTypes())

                        .flatMap(listResponse -> {
                            if (listResponse.isOk()) {
                                return createObservable(listResponse.getResult());
                            }
                            return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
                        })
                        .compose(this.commonObserableScheduler())
                        .subscribe(templateList -> {
                                    if (isAttach()) {
                                        // A null or empty result is treated as an error page with
                                        // a fixed message, not as an empty list.
                                        if (templateList == null || templateList.size() <= 0) {
                                            getView().pageError("无数据");
                                        } else {
                                            getView().onTemplatesTypeResult(templateList);
                                        }
                                    }
                                },
                                (throwable) -> {
                                    if (isAttach()) {
                                        getView().pageError(getErrorMsg(throwable));
                                    }
                                },
                                () -> {
                                },
                                disposable -> {
                                    // Unlike the paged presenters, the loading state is shown on
                                    // every request, because there is only one page.
                                    if (isAttach()) {
                                        getView().pageLoading();
                                    }
                                })
        );
    }
}
