/*
 * Pages through AI face templates of one type and opens the preview screen. pageOne resets the
 * shared page counter to 1 and nextPage advances it; both then call getAiImageTemplate, which
 * records the page it asked for. Results for page 1 replace the view's list, while later pages are
 * appended or mark the end of the list. A failed request steps the counter back so that the page
 * can be asked for again. toPreview posts the current list as a sticky event and then opens the
 * preview screen with paging data in a bundle.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.event.AIFaceTemplatePreviewEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ImageFaceTemplateContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageFaceTemplatePresenter extends RxPresenter<ImageFaceTemplateContract.View> implements ImageFaceTemplateContract.Presenter<ImageFaceTemplateContract.View> {
    private Api api;
    /**
     * Page size: each request asks for 10 templates.
     */
    private int pageCount = 10;
    /**
     * The 1-based page of the latest request, shared by pageOne, nextPage, getAiImageTemplate and
     * toPreview.
     */
    private int currentPage = 1;
    protected RxPermissions permissions;

    @Override
    public void attachView(ImageFaceTemplateContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        permissions = new RxPermissions(view.getViewContext());
    }

    public void pageOne(int typeId) {
        currentPage = 1;
        getAiImageTemplate(typeId);
    }

    public void nextPage(int typeId) {
        currentPage++;
        getAiImageTemplate(typeId);
    }

    public void getAiImageTemplate(int typeId) {
        // The captured value lets a late response be judged by the page it asked for, even if
        // pageOne or nextPage has changed currentPage in the meantime.
        final int requestedPage = currentPage;
        Disposable disposable = api.getAIFaceImageTemplates(requestedPage, pageCount, typeId, "").flatMap(new Function<BaseResponse<List<AIFaceTemplateBean>>, ObservableSource<List<AIFaceTemplateBean>>>() {
            @Override
            public ObservableSource<List<AIFaceTemplateBean>> apply(BaseResponse<List<AIFaceTemplateBean>> listResponse) throws Exception {
                if (listResponse.isOk()) {
                    return createObservable(listResponse.getResult());
                } else {
                    return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
                }
            }
        })
                .compose(commonObserableScheduler()).subscribe(new Consumer<List<AIFaceTemplateBean>>() {
                    @Override
                    public void accept(List<AIFaceTemplateBean> templateBeans) throws Exception {
                        if (isAttach()) {
                            if (templateBeans != null && templateBeans.size() != 0) {
                                // The page this request asked for decides whether the response
                                // is appended or replaces the list.
                                if (requestedPage > 1) {
                                    getView().showMoreComplete(templateBeans);
                                } else {
                                    getView().showResult(templateBeans);
                                }
                            } else {
                                if (requestedPage > 1) {
                                    getView().showMoreEnd();
                                } else {
                                    // An empty first page shows a page-level empty message,
                                    // whereas an empty later page only signals the end of the
                                    // list.
                                    getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                                }
                            }
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (requestedPage > 1) {
                            getView().showMoreError(getErrorMsg(throwable));
                        } else {
                            getView().pageError(getErrorMsg(throwable));
                        }
                        // The counter is rolled back only if no newer request has moved it; for
                        // example, nextPage moves 1 to 2, page 2 fails, currentPage returns to 1,
                        // and the next nextPage asks for page 2 again.
                        if (currentPage == requestedPage) currentPage--;
                    }
                }, () -> {
                }, disposable1 -> {
                    // Only a first-page request shows the full-page loading state; later pages
                    // show none here.
                    if (currentPage == 1) {
                        if (isAttach()) {
                            getView().showPageLoading();
                        }
                    }
                });
        addDisposable(disposable);
    }

    public void toPreview(List<AIFaceTemplateBean> beanList, int index, int id, boolean isFaceFuse, boolean saveDouyin) {
        // If permission is refused, no event is posted and no screen opens.
        PermissionUtil11.checkPermission(getView().getViewContext(), aBoolean -> {
            if (aBoolean) {
                // The preview receives the page after the last one loaded; with currentPage 3 it
                // is told to continue from page 4.
                AIFaceSwappingTemplatePreviewActivity.PairParam param = new AIFaceSwappingTemplatePreviewActivity.PairParam(currentPage + 1, id, true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("page_index", param);
                bundle.putBoolean("image_face_fuse", isFaceFuse);
                bundle.putBoolean("save_douyin", saveDouyin);
                // The event is sticky, so the preview screen can still receive it after it starts
                // and registers, even though it is posted before the jump.
                EventBus.getDefault().postSticky(new AIFaceTemplatePreviewEvent(beanList, index, false));
                LoginLogic.jump(getView().getViewContext(), AIFaceSwappingTemplatePreviewActivity.class, bundle, true);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
