/*
 * Loads animated background images for a view, reading the cached static resource config first and
 * falling back to the network. getPicList parses the JSON cached under static_config. If it yields
 * usable gif entries, it hands them to setImgs; a missing cache, no entries or any failure leads
 * to fetchImgs while the view is attached. Both paths apply the same filtering, local-path setup,
 * descending sort and optional extra entries, so a change to one should be made in the other.
 * attachView must run first, because it creates the api and gson these methods use. Only fetchImgs
 * drives loading, error and empty states.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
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
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GifBgFragmentPresenter extends RxPresenter<GifBgFragmentContract.View> implements GifBgFragmentContract.Presenter<GifBgFragmentContract.View> {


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


    /**
     * The callbacks below capture isAdd and isAddColor and pass them on to fetchImgs when falling
     * back, so both paths add the same extra entries.
     */
    @Override
    public void getPicList(boolean isAdd, boolean isAddColor) {
        addDisposable(
                Observable.create(new ObservableOnSubscribe<List<ImgBeans>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ImgBeans>> emitter) throws Exception {
                        // This runs inside subscribe, so the view must still be attached when the
                        // subscription starts, because getView() is read here without an isAttach
                        // check.
                        String resStr = ACache.get(getView().getViewContext()).getAsString("static_config");

                        if (TextUtils.isEmpty(resStr)) {
                            // The RxJava 2 create emitter turns a null item into a
                            // NullPointerException error. This path therefore reaches the error
                            // consumer, which also calls fetchImgs.
                            emitter.onNext(null);
                        } else {

                            // A malformed cached string makes fromJson throw, and the error
                            // consumer then falls back to fetchImgs.
                            ImgAndFontBeans imgAndFontBeans = gson.fromJson(resStr, new TypeToken<ImgAndFontBeans>() {
                            }.getType());

                            if (imgAndFontBeans != null && imgAndFontBeans.getImgs_gif() != null && imgAndFontBeans.getImgs_gif().size() > 0) {

                                List<ImgBeans> imgBeans = new ArrayList<>();

                                for (ImgBeans imgBean : imgAndFontBeans.getImgs_gif()) {

                                    // Only entries whose enabled value equals 1 and that have a
                                    // non-empty link go on.
                                    if (imgBean.getEnabled() != 1) {
                                        continue;
                                    }

                                    // Items without a link are skipped before paths are built, so
                                    // the path try below only runs for items that have a link.
                                    if (TextUtils.isEmpty(imgBean.getLink())) {
                                        continue;
                                    } else {
                                        try {
                                            // The substring keeps the slash, so a source_file of
                                            // .../bg/a.gif gives the background folder plus
                                            // /a.gif, and that path is used for both local path
                                            // fields. A null source_file throws, gets empty paths,
                                            // and is then dropped by the check below. A
                                            // source_file with no slash also throws, but it keeps
                                            // the empty paths and stays in the list.
                                            String imgName = imgBean.getSource_file().substring(imgBean.getSource_file().lastIndexOf("/"));
                                            String path = FileUtil.getBgPath() + imgName;
                                            imgBean.setLocalSourcePath(path);
                                            imgBean.setLocalPath(path);
                                        } catch (Exception e) {
                                            imgBean.setLocalSourcePath("");
                                            imgBean.setLocalPath("");
                                        }
                                    }

                                    if (TextUtils.isEmpty(imgBean.getSource_file()) || TextUtils.isEmpty(imgBean.getLink())) {
                                        continue;
                                    }

                                    // Both fields were set to the same path above, so this is true
                                    // when that one file exists.
                                    imgBean.setDownloaded(FileUtil.isFileExists(imgBean.getLocalPath()) && FileUtil.isFileExists(imgBean.getLocalSourcePath()));
                                    // The ID is derived from the link and local path, so the same
                                    // pair gives the same task ID on every load.
                                    imgBean.setTaskID(FileDownloadUtils.generateId(imgBean.getLink(), imgBean.getLocalPath(), true));
                                    imgBeans.add(imgBean);
                                }

                                Collections.sort(imgBeans, new Comparator<ImgBeans>() {
                                    @Override
                                    public int compare(ImgBeans o1, ImgBeans o2) {
                                        // The order is descending, unlike the frame list: sorts 2
                                        // and 5 give 3, so sort 5 comes first.
                                        return o2.getSort() - o1.getSort();
                                    }
                                });

                                // Order matters. -4 goes to index 0 first, then -6 to index 1, so
                                // with both flags -4 is first and -6 second. Without -4, -6 goes
                                // to index 0.
                                if (isAddColor) {
                                    imgBeans.add(0, new ImgBeans(-4, false, true));
                                }

                                if (isAdd) {
                                    imgBeans.add(isAddColor ? 1 : 0, new ImgBeans(-6, false, false));
                                    // The -5 entry is appended after all server images. With both
                                    // flags, a list A, B becomes -4, -6, A, B, -5.
                                    imgBeans.add(new ImgBeans(-5));
                                }

                                emitter.onNext(imgBeans);
                            } else {
                                emitter.onNext(null);
                            }
                        }

                        // If the null path has already signalled an error, the emitter ignores
                        // this completion.
                        emitter.onComplete();
                    }
                }).compose(commonObserableScheduler()).subscribe(new Consumer<List<ImgBeans>>() {
                    @Override
                    public void accept(List<ImgBeans> imgBeans) throws Exception {
                        if (!isAttach()) {
                            return;
                        }

                        if (imgBeans == null) {
                            fetchImgs(isAdd, isAddColor);
                        } else {
                            getView().setImgs(imgBeans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        if (!isAttach()) {
                            return;
                        }

                        // Any failure while reading or parsing the cache, including the null item,
                        // falls back to the network fetch with the same flags.
                        fetchImgs(isAdd, isAddColor);

                    }
                }));
    }

    @Override
    public void fetchImgs(boolean isAdd, boolean isAddColor) {

        // This requests the static resources, runs the response through the same filtering as the
        // cached path, and then moves on to the main thread.
        addDisposable(api.staticRecources()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(new ObservableTransformer<BaseResponse<ImgAndFontBeans>, List<ImgBeans>>() {
                    @Override
                    public ObservableSource<List<ImgBeans>> apply(Observable<BaseResponse<ImgAndFontBeans>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<ImgAndFontBeans>, ObservableSource<List<ImgBeans>>>() {
                            @Override
                            public ObservableSource<List<ImgBeans>> apply(BaseResponse<ImgAndFontBeans> imgAndFontBeansBaseResponse) throws Exception {
                                // Status "1" is success, and anything else becomes an
                                // HttpLocalException carrying the server message.
                                if (TextUtils.equals(imgAndFontBeansBaseResponse.getStatus(), "1")) {

                                    // A success with no result or no gif entries becomes a
                                    // NullPointerException error, which ends in showError and
                                    // showEmpty.
                                    if (imgAndFontBeansBaseResponse.getResult() != null && imgAndFontBeansBaseResponse.getResult().getImgs_gif() != null && imgAndFontBeansBaseResponse.getResult().getImgs_gif().size() > 0) {

                                        List<ImgBeans> imgBeans = new ArrayList<>();

                                        for (ImgBeans imgBean : imgAndFontBeansBaseResponse.getResult().getImgs_gif()) {

                                            if (imgBean.getEnabled() != 1) {
                                                continue;
                                            }

                                            if (TextUtils.isEmpty(imgBean.getLink())) {
                                                continue;
                                            } else {
                                                try {
                                                    // The path rules match the cached path: the slash is
                                                    // kept, a null source_file is dropped later, and one
                                                    // without a slash keeps empty paths.
                                                    String imgName = imgBean.getSource_file().substring(imgBean.getSource_file().lastIndexOf("/"));
                                                    String path = FileUtil.getBgPath() + imgName;
                                                    imgBean.setLocalSourcePath(path);
                                                    imgBean.setLocalPath(path);
                                                } catch (Exception e) {
                                                    imgBean.setLocalSourcePath("");
                                                    imgBean.setLocalPath("");
                                                }
                                            }

                                            if (TextUtils.isEmpty(imgBean.getSource_file()) || TextUtils.isEmpty(imgBean.getLink())) {
                                                continue;
                                            }

                                            imgBean.setDownloaded(FileUtil.isFileExists(imgBean.getLocalPath()) && FileUtil.isFileExists(imgBean.getLocalSourcePath()));
                                            imgBean.setTaskID(FileDownloadUtils.generateId(imgBean.getLink(), imgBean.getLocalPath(), true));
                                            imgBeans.add(imgBean);
                                        }

                                        Collections.sort(imgBeans, new Comparator<ImgBeans>() {
                                            @Override
                                            public int compare(ImgBeans o1, ImgBeans o2) {
                                                // This is descending, matching the cached path's
                                                // order.
                                                return o2.getSort() - o1.getSort();
                                            }
                                        });

                                        if (isAddColor) {
                                            imgBeans.add(0, new ImgBeans(-4, false, true));
                                        }

                                        if (isAdd) {
                                            imgBeans.add(isAddColor ? 1 : 0, new ImgBeans(-6, false, false));
                                            imgBeans.add(new ImgBeans(-5));
                                        }

                                        // An empty list after filtering is still delivered as a
                                        // result, not routed to the error branch.
                                        return createObservable(imgBeans);
                                    } else {
                                        return Observable.error(new NullPointerException("无数据"));
                                    }
                                } else {
                                    return Observable.error(new HttpLocalException(imgAndFontBeansBaseResponse.getMsg()));
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ImgBeans>>() {
                    @Override
                    public void accept(List<ImgBeans> imgBeans) throws Exception {

                        if (!isAttach()) {
                            return;
                        }

                        // This hands the network list to the same setImgs call the cached path
                        // uses.
                        getView().setImgs(imgBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        if (!isAttach()) {
                            return;
                        }

                        // An error skips the completion Action, so loading is ended here before
                        // the error and empty states are shown.
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                        getView().showEmpty();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isAttach()) {
                            return;
                        }

                        getView().loadingCompelete();
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (!isAttach()) {
                            return;
                        }
                        // This runs on subscription, before any result, so the loading indicator
                        // shows first.
                        getView().showUiLoading();
                    }
                }));
    }

}
