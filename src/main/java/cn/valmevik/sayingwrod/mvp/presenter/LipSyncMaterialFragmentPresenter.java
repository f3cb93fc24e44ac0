/*
 * Loads a paged list of lip-sync material for a fragment and marks the item whose link matches the
 * video currently in use. pageOne and nextPage set currentPage, which starts at 1, and call
 * getLipSyncMaterial. That method requests pageSize items and turns a non-ok response into
 * ApiCodeException. It then sends first-page or later-page results, empty states and errors to the
 * view, and attachView must run first because it supplies the api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LipSyncMaterialFragmentContract;
import cn.valmevik.sayingwrod.util.TextUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class LipSyncMaterialFragmentPresenter extends RxPresenter<LipSyncMaterialFragmentContract.View>
        implements LipSyncMaterialFragmentContract.Presenter<LipSyncMaterialFragmentContract.View> {

    private Api api;
    /**
     * Every request asks for this many items.
     */
    private int pageSize = 10;
    /**
     * Pages are 1-based; any page above 1 is treated as loading more.
     */
    private int currentPage = 1;

    @Override
    public void attachView(LipSyncMaterialFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * 页码请求置1
     *
     * @param curPath 当前使用的视频路径
     */
    public void pageOne(String curPath) {
        currentPage = 1;
        getLipSyncMaterial(curPath);
    }

    /**
     * 下一页
     *
     * @param curPath 当前使用的视频路径
     */
    public void nextPage(String curPath) {
        currentPage++;
        getLipSyncMaterial(curPath);
    }

    /**
     * 获取素材列表
     *
     * @param curPath
     */
    public void getLipSyncMaterial(String curPath) {

        // Records the requested page so the callbacks can tell a first page from a later one, and
        // roll back currentPage only if it has not moved since.
        final int page = currentPage;
        addDisposable(api.getLipSyncMaterial(currentPage, pageSize, 14, "").flatMap(listResponse -> {
            if (listResponse.isOk()) {
                // With a current path, every item gets selected set to whether its link equals
                // curPath, so an earlier selection is cleared; a null or empty result becomes an
                // empty list. Example: curPath "a.mp4" with links "a.mp4" and "b.mp4" marks only
                // the first.
                if (!TextUtils.isEmpty(curPath)) {
                    List<ImgBeans> temp = new ArrayList<>();
                    if (null != listResponse.getResult() && listResponse.getResult().size() > 0) {
                        for (ImgBeans imgBeans : listResponse.getResult()) {
                            if (curPath.equals(imgBeans.getLink())) {
                                imgBeans.setSelected(true);
                            } else {
                                imgBeans.setSelected(false);
                            }
                            temp.add(imgBeans);
                        }
                    }
                    return createObservable(temp);
                } else {
                    // Without a path the result is passed on unchanged and no selection flags are
                    // touched.
                    return createObservable(listResponse.getResult());
                }

            } else {
                return Observable.error(new ApiCodeException(listResponse.getStatus(), listResponse.getMsg()));
            }

        }).compose(commonObserableScheduler())
                .subscribe(result -> {
                    if (isAttach()) {
                        if (null != result && null != result && result.size() != 0) {
                            if (page > 1) {
                                getView().showMoreComplete(result);
                            } else {
                                getView().showResult(result);
                            }
                        } else {
                            // An empty later page shows the end marker; only the error path steps
                            // currentPage back.
                            if (page > 1) {
                                getView().showMoreEnd();
                            } else {
                                getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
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
                        // Example: page 3 fails while currentPage is still 3, so it becomes 2 and
                        // the next nextPage asks for 3 again.
                        if (currentPage == page) currentPage--;
                    }
                }, () -> {
                }, disposable -> {
                    // Full-page loading is shown only when currentPage is 1 at subscribe time.
                    if (currentPage == 1 && isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }

}
