/*
 * Loads the list of sticker resources for a fragment view, first from a local cache and otherwise
 * from the network. getGifList reads cached JSON under the key "sticker". If that cache is empty,
 * holds no items, or any step fails, it falls back to fetchCats. fetchCats requests the resource
 * categories, caches them, and calls fetchGifs for the first category whose key is "sticker".
 * fetchGifs caches the returned list under that key, which is the key getGifList reads next time.
 * It then adds a local path, a download flag and a download task id to each item, sorts the items
 * and hands them to the view. The fields are created in attachView, so attachView must run before
 * any fetch.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ResourceCat;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SubtitleStickerFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubtitleStickerFragmentPresenter extends RxPresenter<SubtitleStickerFragmentContract.View> implements SubtitleStickerFragmentContract.Presenter<SubtitleStickerFragmentContract.View> {

    /**
     * Set in attachView from the shared HttpManager; null until then.
     */
    Api api;

    Gson gson;

    RxPermissions rxPermissions;

    @Override
    public void attachView(SubtitleStickerFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    @Override
    public void getGifList() {
        addDisposable(Observable.create((ObservableOnSubscribe<List<ResourceBean>>) emitter -> {
            String fxStr = ACache.get(getView().getViewContext()).getAsString("sticker");
            if (TextUtils.isEmpty(fxStr)) {
                // An empty cache means the list must come from the network: both the null branch
                // and the error branch of the subscriber below lead to fetchCats.
                emitter.onNext(null);
            } else {
                List<ResourceBean> gifs = gson.fromJson(fxStr, new TypeToken<List<ResourceBean>>() {
                }.getType());
                if (gifs != null && gifs.size() > 0) {
                    List<ResourceBean> tmps = new ArrayList<>();
                    for (ResourceBean bean : gifs) {
                        // The name keeps the last "/", so a link ".../a/b.gif" gives "/b.gif" and
                        // a path of getBgPath() + "/b.gif". A link must be non-null and contain
                        // "/"; otherwise the exception ends the emission, and the error branch
                        // calls fetchCats.
                        String name = bean.getLink().substring(bean.getLink().lastIndexOf("/"));
                        String path = FileUtil.getBgPath() + name;
                        bean.setLocalPath(path);

                        // The downloaded flag only reflects whether a file already exists at that
                        // path.
                        boolean isDonwload = FileUtil.isFileExists(path);
                        bean.setDownloaded(isDonwload);

                        // The id is derived from the link and the local path, so repeated loads
                        // give the same resource the same id.
                        int taskID = FileDownloadUtils.generateId(bean.getLink(), bean.getLocalPath(), true);
                        bean.setTaskID(taskID);

                        // This recomputes the same name and directory, so localPicPath ends up
                        // equal to localPath.
                        if (!TextUtils.isEmpty(bean.getLink())) {
                            name = bean.getLink().substring(bean.getLink().lastIndexOf("/"));
                            path = FileUtil.getBgPath() + name;
                            bean.setLocalPicPath(path);
                        }

                        // Every cached item gets belong -100, the same value given to the trailing
                        // entry appended below.
                        bean.setBelong(-100);
                        tmps.add(bean);
                    }
                    // Ascending by sort: for sort values 3 and 1 the comparator returns 2, so the
                    // item with sort 1 comes first.
                    Collections.sort(tmps, (o1, o2) -> o1.getSort() - o2.getSort());
                    // This entry is appended after sorting, so it always stays last in the list
                    // the view receives.
                    tmps.add(new ResourceBean(-2, -100));
                    emitter.onNext(tmps);
                } else {
                    emitter.onNext(null);
                }
            }
            emitter.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(resourceBeans -> {
                    // Every view call is guarded because the view may have detached while the work
                    // ran.
                    if (isAttach()) {
                        if (resourceBeans == null) {
                            fetchCats();
                        } else {
                            getView().setGifs(resourceBeans);
                        }
                    }
                }, throwable -> {
                    // Any failure here, including a malformed cache or a bad link, is treated like
                    // a cache miss.
                    if (isAttach()) {
                        fetchCats();
                    }
                }));
    }

    /**
     * 请求分类
     */
    private void fetchCats() {
        // Shows loading when subscribed and clears it on completion or error. A status of "1" is
        // the only response treated as success.
        addDisposable(api.resourceCat().compose(commonObserableScheduler())
                .subscribe(resourceCatBaseResponse -> {
                    if (resourceCatBaseResponse != null && TextUtils.equals(resourceCatBaseResponse.getStatus(), "1")) {
                        // The whole category result is cached under "static_resource_cats" before
                        // the list is checked, using the application context rather than the
                        // view's.
                        String fxStr = gson.toJson(resourceCatBaseResponse.getResult(), new TypeToken<List<ResourceCat>>() {
                        }.getType());
                        ACache.get(App.instance).put("static_resource_cats", fxStr);
                        List<ResourceCat> catList = resourceCatBaseResponse.getResult();
                        if (catList != null && catList.size() > 0) {
                            // Only the first category with key "sticker" is fetched. If none
                            // matches, neither fetchGifs nor showEmpty runs, and only the
                            // completion handler clears loading.
                            for (int i = 0; i < catList.size(); i++) {
                                String id = catList.get(i).getId();
                                String key = catList.get(i).getKey();
                                if (!TextUtils.isEmpty(key) && TextUtils.equals(key, "sticker")) {
                                    fetchGifs(id, key);
                                    break;
                                }
                            }
                        } else {
                            if (isAttach()) {
                                getView().showEmpty();
                            }
                        }
                    } else {
                        if (isAttach()) {
                            getView().showEmpty();
                        }
                    }
                }, (throwable) -> {
                    // The completion handler does not run after an error, so loading is cleared
                    // here as well.
                    Logger.wtf("请求资源分类失败:msg=%s", throwable.getMessage());
                    if (isAttach()) {
                        getView().showEmpty();
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("加载中...");
                    }
                }));

    }

    @Override
    public void fetchGifs(String cid, String key) {
        // Unlike fetchCats, this shows no loading on subscribe. Its result is ignored entirely if
        // the view has already detached.
        addDisposable(api.resourceList(cid).compose(commonObserableScheduler()).subscribe(response -> {
            if (isAttach()) {
                if (TextUtils.equals(response.getStatus(), "1")) {
                    String gifListStr = gson.toJson(response.getResult(), new TypeToken<List<ResourceBean>>() {
                    }.getType());
                    // The list is cached even when it is empty. A cached empty list later makes
                    // getGifList fall back to the network again.
                    ACache.get(getView().getViewContext()).put(key, gifListStr);
                    if (response.getResult() != null && response.getResult() != null && response.getResult().size() > 0) {
                        List<ResourceBean> tmps = new ArrayList<>();
                        for (ResourceBean bean : response.getResult()) {
                            String name = bean.getLink().substring(bean.getLink().lastIndexOf("/"));
                            String path = FileUtil.getBgPath() + name;
                            bean.setLocalPath(path);

                            boolean isDonwload = FileUtil.isFileExists(path);
                            bean.setDownloaded(isDonwload);

                            int taskID = FileDownloadUtils.generateId(bean.getLink(), bean.getLocalPath(), true);
                            bean.setTaskID(taskID);

                            if (!TextUtils.isEmpty(bean.getLink())) {
                                name = bean.getLink().substring(bean.getLink().lastIndexOf("/"));
                                path = FileUtil.getBgPath() + name;
                                bean.setLocalPicPath(path);
                                bean.setLocalPicPath(path);
                            }

                            // The decoration matches getGifList, so items look the same whether
                            // they came from the cache or the network.
                            bean.setBelong(-100);
                            tmps.add(bean);
                        }

                        // The list is sorted the same way and gets the same trailing entry,
                        // keeping both load paths consistent.
                        Collections.sort(tmps, (o1, o2) -> o1.getSort() - o2.getSort());
                        tmps.add(new ResourceBean(-2, -100));
                        getView().setGifs(tmps);
                    } else {
                        getView().showEmpty();
                    }
                } else {
                    getView().showEmpty();
                }
            }
        }, (throwable) -> {
            // On failure, loading is cleared and the empty state is shown.
            Logger.wtf("请求资源列表失败:id=%s,key=%s,msg=%s", cid, key, throwable.getMessage());
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showEmpty();
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
        }));
    }
}
