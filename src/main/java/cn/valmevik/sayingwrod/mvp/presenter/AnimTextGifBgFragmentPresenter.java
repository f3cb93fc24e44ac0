/*
 * Supplies a GIF background list to a fragment view, preferring the list cached under
 * "static_config" and falling back to the network. getPicList parses the cached config. When
 * nothing usable is found or anything fails, it calls fetchImgs, which requests staticRecources
 * and builds the list with the same rules. Both paths keep enabled entries that have a link and a
 * source file, record their local paths and download state, and sort by descending sort value.
 * They then insert extra entries at positions fixed by needClose and needExtraOption. attachView
 * must run first to set the api, gson and rxPermissions fields.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ImgAndFontBeans;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.exception.HttpLocalException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.GifBgFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimTextGifBgFragmentPresenter extends RxPresenter<GifBgFragmentContract.View>
        implements GifBgFragmentContract.Presenter<GifBgFragmentContract.View> {

    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(GifBgFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    @Override
    public void getPicList(boolean needExtraOption, boolean needClose) {
        // The cache read, the JSON parse and the file-existence checks all run inside this
        // emitter. They happen only when the observable is subscribed below, on whatever scheduler
        // commonObserableScheduler assigns.
        Observable<List<ImgBeans>> mMergeFlowable = Observable.create(emitter -> {
            String str = ACache.get(this.getView().getViewContext()).getAsString("static_config");
            // A missing or empty cache value produces no list, which sends the request on to
            // fetchImgs.
            if (TextUtils.isEmpty(str)) {
                emitter.onNext(null);
            } else {
                ImgAndFontBeans imgAndFontBeans = gson.fromJson(str, new TypeToken<ImgAndFontBeans>() {
                }.getType());
                // A config that parses but has no GIF entries is treated the same as having no
                // cache.
                if (imgAndFontBeans == null || imgAndFontBeans.getImgs_gif() == null || imgAndFontBeans.getImgs_gif().size() <= 0) {
                    emitter.onNext(null);
                } else {
                    List<ImgBeans> beans = new ArrayList<>();
                    for (ImgBeans movieInfo : imgAndFontBeans.getImgs_gif()) {
                        if (movieInfo.getEnabled() == 1 && !TextUtils.isEmpty(movieInfo.getLink())) {
                            // check pic localpath downloaded
                            try {
                                // Each path is built in its own try, so a link without a slash
                                // only blanks its local path to "" instead of failing the whole
                                // list.
                                String fileUri = movieInfo.getLink().substring(movieInfo.getLink().lastIndexOf("/"));
                                String localpicPath = FileUtil.getBgPath() + fileUri;
                                movieInfo.setLocalPath(localpicPath);
                            } catch (Exception e) {
                                movieInfo.setLocalPath("");
                            }
                            try {
                                // source_file is not checked before this point. A null value
                                // throws here and sets the path to "", and the check below then
                                // drops the entry.
                                String fileUri2 = movieInfo.getSource_file().substring(movieInfo.getSource_file().lastIndexOf("/"));
                                String localpicPath2 = FileUtil.getBgPath() + fileUri2;
                                movieInfo.setLocalSourcePath(localpicPath2);
                            } catch (Exception e) {
                                movieInfo.setLocalSourcePath("");
                            }

                            // An entry is kept only when both link and source_file are non-empty.
                            // The task id uses the link and its local path, so it tracks the link
                            // file, not the source file.
                            if (!TextUtils.isEmpty(movieInfo.getSource_file()) && !TextUtils.isEmpty(movieInfo.getLink())) {
                                // Marked downloaded only when both the link file and the source
                                // file are present, as in fetchImgs.
                                movieInfo.setDownloaded(FileUtil.isFileExists(movieInfo.getLocalPath()) && FileUtil.isFileExists(movieInfo.getLocalSourcePath()));
                                movieInfo.setTaskID(FileDownloadUtils.generateId(movieInfo.getLink(), movieInfo.getLocalPath(), true));
                                beans.add(movieInfo);
                            }
                        }
                    }
                    // Sorts descending by sort value: entries with sort 1, 3 and 2 come out as 3,
                    // 2, 1. With both flags set, the final list reads -4, -6, 3, 2, 1, -5.
                    Collections.sort(beans, (o1, o2) -> o2.getSort() - o1.getSort());
                    // Extra entries are inserted after sorting so their positions stay fixed: with
                    // needClose the -4 entry is first and the -6 entry sits at index 1, without it
                    // the -6 entry is first, and the -5 entry is always last.
                    if (needClose)
                        beans.add(0, new ImgBeans(-4, false, true));
                    if (needExtraOption) {
                        beans.add(needClose ? 1 : 0, new ImgBeans(-6, false, false));
                        beans.add(new ImgBeans(-5));
                    }
                    emitter.onNext(beans);
                }
            }
            emitter.onComplete();
        });
        // A null emission and any error, such as unparseable cached JSON, both end in fetchImgs,
        // so the network is asked only when the cache yields no usable list. isAttach guards each
        // callback because the view may detach before the cache work finishes.
        addDisposable(
                mMergeFlowable
                        .compose(commonObserableScheduler())
                        .subscribe(imgs -> {
                                    if (isAttach()) {
                                        if (imgs == null) {
                                            fetchImgs(needExtraOption, needClose);
                                        } else {
                                            getView().setImgs(imgs);
                                        }
                                    }
                                }, throwable -> {
                                    if (isAttach())
                                        fetchImgs(needExtraOption, needClose);
                                }
                        ));
    }

    /**
     * Fetches the static resources from the server and builds the GIF list with the same filter,
     * path, sort and insertion rules as getPicList, which calls it as a fallback. Unlike the cache
     * path, it reports failures to the view. It does not write the result back to the
     * "static_config" cache.
     */
    @Override
    public void fetchImgs(boolean needExtraOption, boolean needClose) {
        addDisposable(
                api.staticRecources()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .compose(upstream -> upstream.flatMap(imgAndFontBeansBaseResponse -> {
                            // Status "1" with a non-empty GIF list becomes the list. Status "1"
                            // with no GIF entries becomes a NullPointerException error. Any other
                            // status becomes an HttpLocalException carrying the server message.
                            // Both errors reach the error callback below.
                            if (TextUtils.equals(imgAndFontBeansBaseResponse.getStatus(), "1")) {
                                if (imgAndFontBeansBaseResponse.getResult() != null && imgAndFontBeansBaseResponse.getResult().getImgs_gif() != null && imgAndFontBeansBaseResponse.getResult().getImgs_gif().size() > 0) {
                                    List<ImgBeans> beans = new ArrayList<>();
                                    for (ImgBeans movieInfo : imgAndFontBeansBaseResponse.getResult().getImgs_gif()) {
                                        if (movieInfo.getEnabled() == 1 && !TextUtils.isEmpty(movieInfo.getLink())) {
                                            // check pic localpath downloaded
                                            try {
                                                String fileUri = movieInfo.getLink().substring(movieInfo.getLink().lastIndexOf("/"));
                                                String localpicPath = FileUtil.getBgPath() + fileUri;
                                                movieInfo.setLocalPath(localpicPath);
                                            } catch (Exception e) {
                                                movieInfo.setLocalPath("");
                                            }
                                            try {
                                                String fileUri2 = movieInfo.getSource_file().substring(movieInfo.getSource_file().lastIndexOf("/"));
                                                String localpicPath2 = FileUtil.getBgPath() + fileUri2;
                                                movieInfo.setLocalSourcePath(localpicPath2);
                                            } catch (Exception e) {
                                                movieInfo.setLocalSourcePath("");
                                            }

                                            // Uses the same keep rule as getPicList: both URLs
                                            // non-empty, and downloaded only when both local files
                                            // exist.
                                            if (!TextUtils.isEmpty(movieInfo.getSource_file()) && !TextUtils.isEmpty(movieInfo.getLink())) {
                                                movieInfo.setDownloaded(FileUtil.isFileExists(movieInfo.getLocalPath()) && FileUtil.isFileExists(movieInfo.getLocalSourcePath()));
                                                movieInfo.setTaskID(FileDownloadUtils.generateId(movieInfo.getLink(), movieInfo.getLocalPath(), true));
                                                beans.add(movieInfo);
                                            }
                                        }
                                    }
                                    Collections.sort(beans, (o1, o2) -> o2.getSort() - o1.getSort());
                                    if (needClose)
                                        beans.add(0, new ImgBeans(-4, false, true));
                                    if (needExtraOption) {
                                        beans.add(needClose ? 1 : 0, new ImgBeans(-6, false, false));
                                        beans.add(new ImgBeans(-5));
                                    }
                                    return createObservable(beans);
                                }
                                return Observable.error(new NullPointerException("无数据"));
                            }
                            return Observable.error(new HttpLocalException(imgAndFontBeansBaseResponse.getMsg()));
                        }))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(imgs -> {
                                    if (isAttach())
                                        getView().setImgs(imgs);
                                }, throwable -> {
                                    // On error the view ends its loading state, shows the message
                                    // from getErrorMsg and then switches to its empty state.
                                    if (isAttach()) {
                                        getView().loadingCompelete();
                                        getView().showError(getErrorMsg(throwable));
                                        getView().showEmpty();
                                    }
                                }, () -> {
                                    if (isAttach()) {
                                        getView().loadingCompelete();
                                    }
                                }
                                , disposable -> {
                                    // Runs when the subscription starts, so the loading UI shows
                                    // before the request answers. The completion and error
                                    // callbacks each end it with loadingCompelete.
                                    if (isAttach())
                                        getView().showUiLoading();
                                }));

    }
}
