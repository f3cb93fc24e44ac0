/*
 * Loads the animation picture list for a fragment view. requestMaterialList calls the Api's
 * getBookResPics with "2" and caches the raw result. It keeps enabled entries that have a
 * thumbnail and marks each as downloaded or not by checking for its local file. It then sorts them
 * and hands them to the view behind a leading placeholder entry. attachView must run first because
 * it sets the api and gson fields the request uses.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AnimIconFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimIconFragmentPresenter extends RxPresenter<AnimIconFragmentContract.View>
        implements AnimIconFragmentContract.Presenter<AnimIconFragmentContract.View> {

    /**
     * Set only in attachView and null until then, so requestMaterialList must not be called before
     * attachView.
     */
    Api api;
    Gson gson;

    @Override
    public void attachView(AnimIconFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public void requestMaterialList() {
        // The last callback runs when the subscription starts, so the loading page shows before
        // the request answers. The empty completion callback leaves the page to the success or
        // error branch. Each callback checks isAttach because the response can arrive after the
        // view is gone.
        addDisposable(
                api.getBookResPics("2")
                        .compose(commonObserableScheduler())
                        .subscribe(listBaseResponse -> {
                                    if (isAttach()) {
                                        if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                                            // The result is cached under "book_Animation" whenever
                                            // status is "1", before the empty check, so a null or
                                            // empty result is stored too.
                                            ACache.get((getView().getViewContext()))
                                                    .put("book_Animation", gson.toJson(listBaseResponse.getResult(), new TypeToken<List<BookResPicBean>>() {
                                                    }.getType()));
                                            if (listBaseResponse.getResult() == null || listBaseResponse.getResult().size() <= 0) {
                                                getView().showErrorPage(listBaseResponse.getMsg());
                                            } else {
                                                List<BookResPicBean> beans = new ArrayList<>();
                                                for (BookResPicBean movieInfo : listBaseResponse.getResult()) {
                                                    // Only enabled entries with a non-empty thumb are
                                                    // kept. The local file name is the thumb's tail from
                                                    // its last slash on, slash included: a thumb ending
                                                    // in "pics/b.png" gives "/b.png", which is appended
                                                    // to FileUtil.getBgPath().
                                                    if (movieInfo.getEnabled() == 1 && !TextUtils.isEmpty(movieInfo.getThumb())) {
                                                        // check pic localpath downloaded
                                                        String fileUri = movieInfo.getThumb().substring(movieInfo.getThumb().lastIndexOf("/"));
                                                        String localpicPath = FileUtil.getBgPath() + fileUri;
                                                        movieInfo.setLocalPath(localpicPath);
                                                        movieInfo.setDownloaded(FileUtil.isFileExists(localpicPath));
                                                        // The task id is derived from the thumb URL and the
                                                        // local path, so the same picture gets the same
                                                        // downloader id on each load.
                                                        movieInfo.setTaskID(FileDownloadUtils.generateId(movieInfo.getThumb(), movieInfo.getLocalPath(), true));
                                                        beans.add(movieInfo);
                                                    }
                                                }
                                                // Sorts ascending by sort value: entries with sort
                                                // 3, 1 and 2 come out as 1, 2, 3. The placeholder is
                                                // added after sorting so it stays at index 0. If
                                                // every entry was filtered out, the view still gets
                                                // a success page holding only that placeholder.
                                                Collections.sort(beans, (o1, o2) -> o1.getSort() - o2.getSort());
                                                beans.add(0, new BookResPicBean(false, true, -1));
                                                getView().showSuccessPage(beans);
                                            }
                                        } else {
                                            getView().showErrorPage(listBaseResponse.getMsg());
                                        }
                                    }
                                }, throwable -> {
                                    if (isAttach()) {
                                        getView().showErrorPage(getErrorMsg(throwable));
                                    }
                                }, () -> {
                                },
                                disposable -> {
                                    if (isAttach()) {
                                        getView().showLoadPage();
                                    }
                                }));
    }
}
