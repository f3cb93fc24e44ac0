/*
 * Loads the user's collected face-swap templates from `likeList` one page at a time and sends each
 * result to the view. It also opens the template preview once storage permission is granted.
 * `pageOne` resets the page counter and `nextPage` advances it; both then call
 * `getAiTemplateCollect`, which captures the page it asked for. Its callbacks use that page to
 * choose between the first-page UI (`showResult`, `pageError`) and the load-more UI (`showMore*`).
 * `attachView` must run first, because the request uses the `api` set there.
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
import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingCollectContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AIFaceSwappingCollectPresenter extends RxPresenter<AIFaceSwappingCollectContract.View>
        implements AIFaceSwappingCollectContract.Presenter<AIFaceSwappingCollectContract.View> {
    private Api api;
    protected RxPermissions permissions;
    /**
     * Items requested per page.
     */
    private int pageCount = 20;
    /**
     * 1-based number of the page last requested. `nextPage` moves it forward before the request,
     * and a failed request moves it back.
     */
    private int currentPage = 1;

    @Override
    public void attachView(AIFaceSwappingCollectContract.View view) {
        super.attachView(view);
        // Every request in this presenter goes through this instance.
        api = HttpManager.getInstance().provideApi();
        permissions = new RxPermissions(view.getViewContext());
    }

    public void pageOne() {
        currentPage = 1;
        getAiTemplateCollect();
    }

    public void nextPage() {
        currentPage++;
        getAiTemplateCollect();
    }

    public void getAiTemplateCollect(){

                        // Captures the page now, because `currentPage` can change before the
                        // response arrives, for example when `nextPage` is called again.
                        final int page = currentPage;
                        addDisposable(api.likeList( currentPage, pageCount)
                        .flatMap(listResponse -> {
                            // A response that is not OK becomes an `ApiCodeException` carrying the
                            // server status and message, so it reaches the error callback rather
                            // than the list callback.
                            if (listResponse.isOk()) {
                                return createObservable(listResponse.getResult());
                            }
                            return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
                        })
                        .compose(this.commonObserableScheduler())
                        .subscribe(templateList -> {
                                    if (isAttach()) {
                                        // An empty or null list on a later page means there is no
                                        // more data (`showMoreEnd`). On the first page it shows
                                        // the "empty" page state instead.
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
                                        // Moves the counter back so the failed page is requested
                                        // again. For example, if `nextPage` moved 2 to 3 and the
                                        // request fails, the counter returns to 2, and the next
                                        // `nextPage` asks for 3 again. It only does this when no
                                        // later call has already changed the counter.
                                        if (currentPage == page) currentPage--;
                                    }
                                },
                                () -> {
                                },
                                disposable -> {
                                    // The full-page loading indicator is shown at subscription
                                    // only when the counter is 1, so load-more requests keep the
                                    // current list on screen.
                                    if (currentPage == 1) {
                                        if (isAttach()) {
                                            getView().showPageLoading();
                                        }
                                    }
                                })
        );
    }
    /**
     * After storage read/write permission is granted and the view is still attached, it posts the
     * list and the selected index as a sticky event. The sticky event lets the preview activity,
     * which does not exist yet, receive it after launch. It then jumps to the preview with the
     * page to load next and the `save_douyin` flag.
     */
    public void toPreview(List<AIFaceTemplateBean> data, int selectIndex, boolean saveDouyin) {
        PermissionUtil11.checkPermission(getView().getViewContext(), (isOk) -> {
            if (isAttach() && isOk) {
                // The preview continues from the next page. If pages 1 and 2 are loaded, it gets
                // 3.
                AIFaceSwappingTemplatePreviewActivity.PairParam bean = new AIFaceSwappingTemplatePreviewActivity.PairParam(currentPage + 1, true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("page_index", bean);
                bundle.putBoolean("save_douyin",saveDouyin);
                EventBus.getDefault().postSticky(new AIFaceTemplatePreviewEvent(data, selectIndex, false));
                LoginLogic.jump(getView().getViewContext(), AIFaceSwappingTemplatePreviewActivity.class, bundle, true);
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }
}
