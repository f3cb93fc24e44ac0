/*
 * Builds the list of background videos for a fragment. It prefers the JSON list cached under
 * "video_fun" and falls back to the network when the cache is empty, has no items or fails to
 * load. On the network path, fetchCats loads the resource categories, caches them, and calls
 * fetchVideos for the first category keyed "video_fun". fetchVideos caches the raw list under that
 * key and builds the display list. Both builders drop disabled or fileless items, derive local
 * paths under FileUtil.getBgPath, flag whether each file already exists, assign a downloader task
 * id, sort by sort value and add three placeholder entries tagged -103. attachView must run first
 * to create the Api and Gson.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ResourceCat;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoBgFragmentContract;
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

public class VideoBgFragmentPresenter extends RxPresenter<VideoBgFragmentContract.View> implements VideoBgFragmentContract.Presenter<VideoBgFragmentContract.View> {
    /**
     * Api, Gson and rxPermissions are all created in attachView and are null before it runs.
     */
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(VideoBgFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    @Override
    public void getVideoList() {
        Observable observable = Observable.create((ObservableOnSubscribe<List<ResourceBean>>) emitter -> {
            // Only the raw server JSON is cached. Local paths, download flags and task ids are
            // recomputed on every load, so the downloaded state reflects the files currently on
            // disk.
            String videoCaches = ACache.get(getView().getViewContext()).getAsString("video_fun");
            if (TextUtils.isEmpty(videoCaches)) {
                emitter.onNext(null);
            } else {
                List<ResourceBean> videos = gson.fromJson(videoCaches, new TypeToken<List<ResourceBean>>() {
                }.getType());
                if (videos != null && videos.size() > 0) {
                    List<ResourceBean> tempVideos = new ArrayList<>();
                    for (ResourceBean video : videos) {
                        // Items that are not enabled (enabled != 1) or have no source file are
                        // left out of the list.
                        if(video.getEnabled() != 1 || TextUtils.isEmpty(video.getSource_file())){
                            continue;
                        }
                        String content = video.getSource_file().substring(video.getSource_file().lastIndexOf("/"));
                        String localPath = FileUtil.getBgPath() + content;
                        video.setLocalPath(localPath);
                        video.setDownloaded(FileUtil.isFileExists(localPath));
                        int id;
                        // The id is derived from the URL and the local path, so the same pair
                        // always maps to the same task id across loads.
                        id = FileDownloadUtils.generateId(video.getSource_file(), video.getLocalPath(), true);
                        video.setTaskID(id);
                        if (!TextUtils.isEmpty(video.getLink())) {
                            content = video.getLink().substring(video.getLink().lastIndexOf("/"));
                            localPath = FileUtil.getBgPath() + content;
                            // The preview picture's local path is built from the link's last
                            // segment in the same way; items without a link get no picture path.
                            video.setLocalPicPath(localPath);
                        }
                        video.setBelong(-103);
                        tempVideos.add(video);
                    }
                    // Sorts ascending by getSort.
                    Collections.sort(tempVideos, (o1, o2) -> o1.getSort() - o2.getSort());
                    // Placeholders with ids -1 and -3 go in front of the sorted items and -2 goes
                    // after them. They are added even when every cached item was filtered out.
                    // This path passes Constant.freeSaveVipConfig for the -3 entry, where
                    // fetchVideos passes true.
                    tempVideos.add(0, new ResourceBean(-1, false, true, -103));
                    tempVideos.add(1, new ResourceBean(-3, Constant.freeSaveVipConfig, -103));
                    tempVideos.add(new ResourceBean(-2, -103));
                    emitter.onNext(tempVideos);
                } else {
                    emitter.onNext(null);
                }
            }
            emitter.onComplete();
        });
        addDisposable(observable
                .compose(this.commonObserableScheduler())
                .subscribe(imgs -> {
                    if (isAttach()) {
                        // A null result means the cache had nothing usable, so the list is fetched
                        // from the network.
                        if (imgs == null) {
                            fetchCats();
                        } else {
                            getView().setVideos((List<ResourceBean>) imgs);
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Any error in the cache step, such as unparsable JSON, also falls back to
                        // the network.
                        fetchCats();
                    }
                }));
    }


    private void fetchCats() {
        addDisposable(api.resourceCat()
                .compose(this.<BaseResponse<List<ResourceCat>>>commonObserableScheduler())
                .subscribe(baseResponse -> {
                    if (baseResponse != null && TextUtils.equals(baseResponse.getStatus(), "1")) {
                        // The category list is cached as JSON under "static_resource_cats" before
                        // it is searched.
                        ACache.get(App.instance).put("static_resource_cats", gson.toJson(baseResponse.getResult(), new TypeToken<List<ResourceCat>>() {
                        }.getType()));
                        List<ResourceCat> resourceBean = baseResponse.getResult();
                        if (resourceBean != null && resourceBean.size() > 0) {
                            for (int i = 0; i < resourceBean.size(); i++) {
                                String id = resourceBean.get(i).getId();
                                String key = resourceBean.get(i).getKey();
                                // Only the first category keyed "video_fun" is fetched. If none
                                // matches, neither setVideos nor showEmpty is called, and
                                // onComplete only closes the loading view.
                                if (!TextUtils.isEmpty(key) && TextUtils.equals(key, "video_fun")) {
                                    fetchVideos(id, key);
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
                }, throwable ->
                {
                    Logger.wtf("请求资源分类失败:msg=%s", throwable.getMessage());
                    if (isAttach()) {
                        getView().showEmpty();
                        getView().loadingCompelete(null);
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete(null);
                    }
                }, disposable ->
                {
                    if (isAttach()) {
                        // fetchVideos shows no loading view of its own; when reached from here, it
                        // relies on this one.
                        getView().showLoading("加载中...");
                    }
                }));
    }

    @Override
    public void fetchVideos(String id, String key) {
        addDisposable(api.resourceList(id)
                .compose(this.<BaseResponse<List<ResourceBean>>>commonObserableScheduler())
                .subscribe(baseResponse -> {
                    if (isAttach()) {
                        if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                            // The unfiltered response is cached under the given key, which is the
                            // entry getVideoList reads next time when the key is "video_fun".
                            ACache.get(getView().getViewContext()).put(key, gson.toJson(baseResponse.getResult(), new TypeToken<List<ResourceBean>>() {}.getType()));
                            if (baseResponse.getResult() != null
                                    && baseResponse.getResult() != null && baseResponse.getResult().size() > 0) {
                                List<ResourceBean> videos = new ArrayList<>();
                                for (ResourceBean video : baseResponse.getResult()) {
                                    int enabled = video.getEnabled();
                                    // Same filtering and path derivation as the cache path in
                                    // getVideoList, so both sources produce matching items.
                                    if (enabled != 1 ||
                                            TextUtils.isEmpty(video.getSource_file())) {
                                        continue;
                                    }
                                    int taskId;
                                    String content = video.getSource_file().substring(video.getSource_file().lastIndexOf("/"));
                                    String localPath = FileUtil.getBgPath() + content;
                                    video.setLocalPath(localPath);
                                    video.setDownloaded(FileUtil.isFileExists(localPath));
                                    taskId = FileDownloadUtils.generateId(video.getSource_file(), video.getLocalPath(), true);
                                    video.setTaskID(taskId);
                                    if (!TextUtils.isEmpty(video.getLink())) {
                                        String bgPicPath = video.getLink().substring(video.getLink().lastIndexOf("/"));
                                        String path = FileUtil.getBgPath() + bgPicPath;
                                        video.setLocalPicPath(path);
                                        video.setLocalPicPath(path);
                                    }
                                    video.setBelong(-103);
                                    videos.add(video);
                                }
                                Collections.sort(videos, (o1, o2) -> o1.getSort() - o2.getSort());
                                // Same placeholder layout as the cached path: -1 and -3 at the
                                // front, -2 at the end, all tagged -103.
                                videos.add(0, new ResourceBean(-1, false, true, -103));
                                videos.add(1, new ResourceBean(-3, true, -103));
                                videos.add(new ResourceBean(-2, -103));
                                getView().setVideos(videos);
                            } else {
                                // A successful response with no items leaves the view empty rather
                                // than showing the placeholders alone.
                                getView().showEmpty();
                            }
                        } else {
                            getView().showEmpty();
                        }
                    }
                }, throwable -> {
                    // A failed request is logged with its id and key; the view is then closed and
                    // shown as empty.
                    Logger.wtf("请求资源列表失败:id=%s,key=%s,msg=%s", id, key, throwable.getMessage());
                    if (isAttach()) {
                        getView().loadingCompelete(null);
                        getView().showEmpty();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete(null);
                    }
                }, disposable -> {
                }));
    }


}
