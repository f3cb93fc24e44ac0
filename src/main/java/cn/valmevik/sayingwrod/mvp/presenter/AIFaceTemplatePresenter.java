/*
 * Loads face-swap templates for one label type, page by page, from the single-face or the
 * multi-face endpoint depending on `moreFace`. It also opens the matching preview screen.
 * `pageOne` and `nextPage` set `currentPage`. `getAiTemplate` captures that page, uses it for the
 * request and for choosing first-page or load-more UI, and moves the counter back when the request
 * fails. `attachView` must run first to supply `api`.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.event.AIFaceTemplatePreviewEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AIFaceTemplateContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.MoreFaceTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AIFaceTemplatePresenter extends RxPresenter<AIFaceTemplateContract.View>
        implements AIFaceTemplateContract.Presenter<AIFaceTemplateContract.View> {
    private Api api;
    protected RxPermissions permissions;
    /**
     * Items requested per page.
     */
    private int pageCount = 10;
    /**
     * 1-based number of the page last requested. It moves back when that request fails.
     */
    private int currentPage = 1;

    @Override
    public void attachView(AIFaceTemplateContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        permissions = new RxPermissions(view.getViewContext());
    }

    public void pageOne(int labelType, boolean moreFace) {
        currentPage = 1;
        getAiTemplate(labelType, moreFace);
    }

    public void nextPage(int labelType, boolean moreFace) {
        currentPage++;
        getAiTemplate(labelType, moreFace);
    }

    public void getAiTemplate(int labelType, boolean moreFace) {

        // The captured page drives both the request and the callbacks, so later counter changes do
        // not affect this response.
        final int page = currentPage;
        // The endpoint is chosen once. Both take the same page, size and label arguments.
        addDisposable(((moreFace?api.getAIMoreFaceTemplates( page, pageCount, labelType, "")
                        :api.getAIFaceTemplates( page, pageCount, labelType, "")))
                        .flatMap(listResponse -> {
                            if (listResponse.isOk()) {
                                return createObservable(listResponse.getResult());
                            }
                            return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
                        })
                        .compose(this.commonObserableScheduler())
                        .subscribe(templateList -> {
                                    if (isAttach()) {
                                        // An empty or null list on a later page means the end of
                                        // the data. On the first page it becomes the "empty" page
                                        // state.
                                        if (templateList == null || templateList.size() == 0) {
                                            if (page > 1) {
                                                getView().showMoreEnd();
                                            } else {
                                                getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                                            }
                                        } else {
                                            if (page > 1) {
                                                getView().showMoreComplete(templateList);
                                            } else {
                                                getView().showResult(templateList);
                                            }
                                        }

                                    }
                                },
                                (throwable) -> {
                                    if (isAttach()) {
                                        getView().loadingCompelete();
                                        if (page > 1) {
                                            getView().showMoreError(getErrorMsg(throwable));
                                        } else {
                                            getView().pageError(getErrorMsg(throwable));
                                        }
                                        // Moves the counter back so the failed page is retried.
                                        // For example, if `nextPage` moved 3 to 4 and the request
                                        // fails, the counter returns to 3. It only does this when
                                        // no newer call has already changed the counter.
                                        if (currentPage == page) currentPage--;
                                    }
                                },
                                () -> {
                                },
                                disposable -> {
                                    // The full-page loading indicator is shown only for first-page
                                    // requests.
                                    if (page == 1) {
                                        if (isAttach()) {
                                            getView().showPageLoading();
                                        }
                                    }
                                })
        );
    }
    /**
     * After storage permission is granted and the view is attached, it posts the list and the
     * selected index as a sticky event. It then opens the multi-face or the single-face preview,
     * passing the next page and `labelType` so the preview keeps loading the same label.
     * `saveDouyin` is passed only on the single-face path.
     */
    public void toPreview(List<AIFaceTemplateBean> data, int selectIndex,int labelType, boolean saveDouyin,boolean moreFace) {
        PermissionUtil11.checkPermission(getView().getViewContext(), (isOk) -> {
            if (isAttach() && isOk) {
                if (moreFace) {
                    // If pages 1 and 2 are loaded, the preview continues from page 3.
                    MoreFaceTemplatePreviewActivity.PairParam bean = new MoreFaceTemplatePreviewActivity.PairParam(currentPage + 1, labelType);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("page_index", bean);

                    // Posted as sticky so the activity about to be launched can still receive it
                    // after it is created.
                    EventBus.getDefault().postSticky(new AIFaceTemplatePreviewEvent(data, selectIndex, false));
                    LoginLogic.jump(getView().getViewContext(), MoreFaceTemplatePreviewActivity.class, bundle, true);
                }else {
                    AIFaceSwappingTemplatePreviewActivity.PairParam bean = new AIFaceSwappingTemplatePreviewActivity.PairParam(currentPage + 1, labelType);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("page_index", bean);
                    bundle.putBoolean("save_douyin",saveDouyin);
                    EventBus.getDefault().postSticky(new AIFaceTemplatePreviewEvent(data, selectIndex, false));
                    LoginLogic.jump(getView().getViewContext(), AIFaceSwappingTemplatePreviewActivity.class, bundle, true);
                }
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }
}
