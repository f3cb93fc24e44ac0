/*
 * Loads video templates page by page and opens the template preview. fetchInstep requests the page
 * held in currentPage, gives each item a local path under the template folder and a downloaded
 * flag, and routes the list to first-page or load-more callbacks; nextPage and pageOne move
 * currentPage before calling it. reading reports the chosen template to the server and then opens
 * the preview whether or not that report succeeded.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.InStepListContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InStepListPresenter extends RxPresenter<InStepListContract.View> implements InStepListContract.Presenter<InStepListContract.View> {
    Api api;
    /**
     * Page size sent with each request; currentPage is 1-based.
     */
    int pageCount = 20;
    int currentPage = 1;

    @Override
    public void attachView(InStepListContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void nextPage() {
        currentPage++;
        fetchInstep();
    }

    public void pageOne() {
        currentPage = 1;
        fetchInstep();
    }

    @Override
    public void fetchInstep() {
        // The page is captured so the callbacks refer to the page that was requested even if
        // currentPage changes meanwhile.
        final int page = currentPage;
        addDisposable(api.getInstepInfo(page, pageCount)
                .subscribeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(listBaseResponse -> {
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        List<VideoTemplateItem> templateItems = new ArrayList<>();
                        if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                            for (VideoTemplateItem result : listBaseResponse.getResult()) {
                                try {
                                    // The file name is the compress path from its last slash on,
                                    // slash included: a/b/t1.mp4 gives /t1.mp4. A null path or one
                                    // with no slash throws, and that item is skipped.
                                    String name = result.getCompress().substring(result.getCompress().lastIndexOf("/"));
                                    String localPath = FileUtil.getVideoTemplatePath() + name;
                                    result.setLocalPath(localPath);
                                    boolean isFileExists = FileUtil.isFileExists(localPath);
                                    result.setIsDownload(isFileExists);
                                    templateItems.add(result);
                                } catch (Exception e) {
                                }
                            }
                            return createObservable(templateItems);
                        } else {
                            return createObservable(templateItems);
                        }
                    } else {
                        return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(listBaseResponse -> {
                    if (isAttach()) {
                        // An empty list after page 1 means there is no more data; on page 1 it is
                        // shown as an empty page.
                        if (listBaseResponse == null || listBaseResponse.size() == 0) {
                            if (page > 1) {
                                getView().showMoreEnd();
                            } else {
                                getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                            }
                        } else {
                            if (page > 1) {
                                getView().showMoreComplete(listBaseResponse);
                            } else {
                                getView().showResult(listBaseResponse);
                            }
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (page > 1) {
                            getView().showMoreError(getErrorMsg(throwable));
                        } else {
                            getView().pageError(getErrorMsg(throwable));
                        }
                        // A failed page rolls currentPage back so the next nextPage asks for it
                        // again: a failed page 3 leaves currentPage at 2. This is skipped if
                        // another request has already moved currentPage.
                        if (currentPage == page) currentPage--;
                    }
                }, () -> {
                }, disposable -> {
                    // Only the first page shows the full-page loader.
                    if (page == 1) {
                        if (isAttach()) {
                            getView().showPageLoading();
                        }
                    }
                }));
    }

    public void reading(List<VideoTemplateItem> data, int index) {
        if (isAttach()) {
            // index must be below data.size(); otherwise an error is shown and nothing is sent.
            if (data == null || index >= data.size()) {
                getView().showError("模板错误");
                return;
            }
            // Reads the logged-in user's age bracket, 0 when nobody is logged in, and sends it
            // with the template id to api.reading.
            addDisposable(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                UserBean userBean = LoginLogic.getLoginData();
                emitter.onNext(userBean != null ? userBean.getAge_bracket() : 0);
                emitter.onComplete();
            }).concatMap(integer -> api.reading(0, 0, data.get(index).getId(), integer))
                    .compose(commonObserableScheduler())
                    .subscribe(o -> {
                    }, throwable -> {
                        // Failure and completion both open the preview, so a failed report never
                        // blocks navigation.
                        if (isAttach()) {
                            getView().loadingCompelete();
                            toPreview(data, index);
                        }
                    }, () -> {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            toPreview(data, index);
                        }
                    }, disposable -> {
                        if (isAttach()) {
                            getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                        }
                    }));
        }
    }

    private void toPreview(List<VideoTemplateItem> data, int index) {
        if (isAttach()) {
            VideoTemplatePreviewEvent event = new VideoTemplatePreviewEvent(data, index, true);
            // The event is posted sticky so the preview activity can still receive it after it
            // starts.
            EventBus.getDefault().postSticky(event);
            LoginLogic.jump(getView().getViewActivity(), VideoTemplatePreviewActivity.class, true);
        }
    }

}
