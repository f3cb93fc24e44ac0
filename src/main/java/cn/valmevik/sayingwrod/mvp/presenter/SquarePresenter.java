/*
 * Loads the square feed page by page and handles its like, statistics and share-count requests.
 * currentPage is shared state: pageOne and nextPage set it before getSquareDynamic runs, and each
 * request keeps its own copy to choose between replacing and appending results and to undo a
 * failed advance. Every response is unwrapped the same way: the result is passed on when isOk, and
 * anything else becomes an ApiCodeException with the server status and message. View callbacks
 * happen only while the view is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SquareBean;
import cn.valmevik.sayingwrod.bean.SquareShare;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SquareContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

public class SquarePresenter extends RxPresenter<SquareContract.View> implements SquareContract.Presenter<SquareContract.View> {


    private Api api;
    /**
     * Fixed page size sent with every feed request; page numbers start at 1.
     */
    private int pageCount = 10;
    private int currentPage = 1;

    @Override
    public void attachView(SquareContract.View view) {
        super.attachView(view);
        // api is created here, so attachView must run before any request method.
        api = HttpManager.getInstance().provideApi();
    }


    public void pageOne(int type) {
        currentPage = 1;
        getSquareDynamic(type);
    }

    /**
     * The page number advances before the request; if that request fails, getSquareDynamic steps
     * it back.
     */
    public void nextPage(int type) {
        currentPage++;
        getSquareDynamic(type);
    }

    /**
     * 广场动态列表数据
     */
    public void getSquareDynamic(int type) {
        // page is captured when the request starts, so the callbacks act on the page this request
        // asked for even if currentPage changes before the response arrives.
        final int page = currentPage;
        addDisposable(api.getSquareDynamic(currentPage, pageCount, type)
                .flatMap((Function<BaseResponse<List<SquareBean>>, ObservableSource<List<SquareBean>>>) reponse -> {
                    if (reponse.isOk()) {
                        return createObservable(reponse.getResult());
                    }
                    return Observable.error(new ApiCodeException(reponse.getStatus(), reponse.getMsg()));
                }).compose(commonObserableScheduler())
                .subscribe(templateList -> {
                    if (isAttach()) {
                        if (templateList != null && templateList.size() != 0) {
                            // page decides between appending and replacing. A null or empty
                            // list shows the empty page on page 1 and showMoreEnd on later pages.
                            if (page > 1) {
                                getView().showMoreComplete(templateList);
                            } else {
                                getView().showResult(templateList);
                            }
                        } else {
                            if (page > 1) {
                                getView().showMoreEnd();
                            } else {
                                getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                            }
                        }
                    }
                }, throwable -> {
                    // Errors clear the loading state and go to the load-more footer for later
                    // pages, or to the full-page error for page 1.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (page > 1) {
                            getView().showMoreError(getErrorMsg(throwable));
                        } else {
                            getView().pageError(getErrorMsg(throwable));
                        }
                        // Rolls back the advance only if no other call has moved currentPage in
                        // the meantime. For example, nextPage takes 2 to 3 and page 3 fails:
                        // currentPage returns to 2, so the next nextPage asks for 3 again. After a
                        // failed page 1 it drops to 0, so a following nextPage requests page 1.
                        if (currentPage == page) currentPage--;
                    }
                }, () -> {

                }, disposable -> {
                    // The full-page loading view shows only when currentPage is 1 at subscription,
                    // that is, for a first-page load.
                    if (currentPage == 1 && isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }

    /**
     * 动态列表点赞
     */
    public void getSquareDynamicLike(int id, int position) {
        addDisposable(api.squareDynamicLike(id)
                .flatMap(reponse -> {
                    if (reponse.isOk()) {
                        return createObservable(reponse.getResult());
                    }
                    return Observable.error(new ApiCodeException(reponse.getStatus(), reponse.getMsg()));
                }).compose(commonObserableScheduler())
                .subscribe(templateList -> {
                    // The result goes to the view together with the list position the caller
                    // passed; a null result is dropped.
                    if (isAttach() && templateList != null) {
                        getView().showLikeResult(templateList, position);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError(getErrorMsg(throwable));
                        getView().loadingCompelete();
                    }
                }, () -> {

                }, disposable -> {

                }));
    }

    /**
     * 动态统计
     */
    public void countUse(int shareId) {
        // Fire-and-forget: both the response and any error are ignored, so a failed count is
        // silent.
        addDisposable(api.squareDynamicStatistics(shareId, 0)
                .compose(commonObserableScheduler())
                .subscribe(stringBaseResponse -> {

                }, e -> {

                }));
    }

    /**
     * 分享弹窗接口
     */
    public void getSquareShareCount(SquareBean shareSquareBean) {
        int id = shareSquareBean.getId();
        addDisposable(api.squareShareCount(id)
                .flatMap((Function<BaseResponse<SquareShare>, ObservableSource<SquareShare>>) reponse -> {
                    if (reponse.isOk()) {
                        return createObservable(reponse.getResult());
                    }
                    return Observable.error(new ApiCodeException(reponse.getStatus(), reponse.getMsg()));
                }).compose(commonObserableScheduler())
                .subscribe(squareShare -> {
                    // The share dialog opens only with a non-null result; on error the view only
                    // clears loading and shows no message.
                    if (isAttach() && squareShare != null) {
                     getView().showShareDialog(squareShare,shareSquareBean);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, () -> {

                }, disposable -> {

                }));
    }


}
