/*
 * Builds the list of background images for a fragment view, trying the JSON list cached under
 * "hot_img" first and going to the network when there is no usable cache. getPicList reads and
 * converts the cache; when it yields nothing or fails, it calls fetchImgs. fetchImgs loads the
 * resource categories, caches them, finds the category keyed "hot_img" and passes its id to
 * fetchGifs. fetchGifs caches the raw list under that key, so the next getPicList can read it, and
 * builds the view's list the same way as the cache path. attachView must run before the other
 * methods because it assigns the fields they use; openPicSelect opens the system image picker once
 * storage permissions are granted.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ResourceCat;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.HotPicBgFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotPicBgFragmentPresenter extends RxPresenter<HotPicBgFragmentContract.View> implements HotPicBgFragmentContract.Presenter<HotPicBgFragmentContract.View> {
    /**
     * Assigned only in attachView, so these stay null until the view is attached.
     */
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(HotPicBgFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    @Override
    public void getPicList(boolean startwithaddother, boolean cansnap) {
        Disposable disposable = Observable.create((ObservableEmitter<List<ResourceBean>> e) -> {

            // This is the list that fetchGifs stored under the same key on an earlier network
            // load.
            String local = ACache.get(getView().getViewContext()).getAsString("hot_img");
            if (TextUtils.isEmpty(local)) {
                // With no cached list, the subscriber ends up calling fetchImgs, either through
                // its null branch or through its error handler.
                e.onNext(null);
            } else {
                List<ResourceBean> cache = gson.fromJson(local, new TypeToken<List<ResourceBean>>() {
                }.getType());
                if (cache != null && cache.size() > 0) {
                    List<ResourceBean> imgs = new ArrayList<>();
                    for (ResourceBean bean : cache) {
                        // Entries that are disabled or have no link are dropped, so the list may
                        // end up with fewer items than the cache holds.
                        if (bean.getEnabled() != 1 || TextUtils.isEmpty(bean.getLink())) {
                            continue;
                        }
                        // For a link "a/b/pic.jpg" this keeps "/pic.jpg", leading slash included,
                        // so it joins directly onto the background folder path; a link with no "/"
                        // makes substring(-1) throw, which routes to the error handler and a
                        // network reload.
                        String link = bean.getLink().substring(bean.getLink().lastIndexOf("/"));
                        String path = FileUtil.getBgPath() + link;
                        bean.setLocalPath(path);
                        // The downloaded flag reflects only whether the file is on disk at the
                        // moment the list is built.
                        bean.setDownloaded(FileUtil.isFileExists(path));
                        // The id is derived from the link and the local path, so the same image
                        // and target file give the same id on every load.
                        bean.setTaskID(FileDownloadUtils.generateId(bean.getLink(), bean.getLocalPath(), true));
                        bean.setBelong(-101);
                        imgs.add(bean);
                    }
                    // The list is sorted ascending by sort value, so items with sort values 3, 1,
                    // 2 come out as 1, 2, 3, before any extra entries are added.
                    Collections.sort(imgs, (o1, o2) -> o1.getSort() - o2.getSort());
                    // The order matters. The -1 entry goes to index 0 first, so the -3 entry
                    // lands right after it, or first when cansnap is false. The -2 entry always
                    // goes last.
                    if (cansnap) {
                        imgs.add(0, new ResourceBean(-1, false, true, -101));
                    }
                    if (startwithaddother) {
                        // With both flags true the final order is [-1 entry, -3 entry, sorted
                        // images, -2 entry]; with cansnap false it is [-3 entry, sorted images, -2
                        // entry].
                        imgs.add(cansnap ? 1 : 0, new ResourceBean(-3, Constant.freeSaveVipConfig, -101));
                        imgs.add(new ResourceBean(-2, -101));
                    }
                    e.onNext(imgs);
                } else {
                    e.onNext(null);
                }
            }
            e.onComplete();

        }).compose(commonObserableScheduler())
                .subscribe(imgs -> {
                    // The view may have been detached while the async work ran, so every view call
                    // is guarded.
                    if (isAttach()) {
                        if (imgs == null) {
                            fetchImgs(startwithaddother, cansnap);
                        } else {
                            getView().setImgs(imgs);

                        }
                    }
                }, error -> {
                    // Any failure in the cache path, including unparseable JSON, falls back to the
                    // network instead of showing an error.
                    if (isAttach()) {
                        fetchImgs(startwithaddother, cansnap);
                    }
                });
        addDisposable(disposable);

    }

    @Override
    public void fetchImgs(boolean startwithaddother, boolean cansnap) {
        // Two requests run in sequence: the category list here, then the image list for the
        // "hot_img" category in fetchGifs.
        Disposable disposable = api.resourceCat()
                .compose(commonObserableScheduler())
                .subscribe(new io.reactivex.functions.Consumer<BaseResponse<List<ResourceCat>>>() {

                    @Override
                    public void accept(BaseResponse<List<ResourceCat>> listBaseResponse) throws Exception {
                        // Only status "1" counts as success; any other status, or a null response,
                        // shows the empty state.
                        if (listBaseResponse != null && TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                            //进行缓存
                            ACache.get(App.instance).put("static_resource_cats", gson.toJson(listBaseResponse.getResult(), new TypeToken<List<ResourceCat>>() {
                            }.getType()));
                            List<ResourceCat> cats = listBaseResponse.getResult();
                            if (cats != null && cats.size() > 0) {

                                // Only the first category keyed "hot_img" is used; if none
                                // matches, no list request is made and the view only receives
                                // loadingCompelete from the completion handler.
                                for (int i = 0; i < cats.size(); i++) {
                                    String id = cats.get(i).getId();
                                    String key = cats.get(i).getKey();
                                    if (!TextUtils.isEmpty(key) && TextUtils.equals(key, "hot_img")) {
                                        fetchGifs(id, key, startwithaddother, cansnap);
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
                    }
                }, error -> {
                    // After an error the completion handler does not run, so loading has to be
                    // ended here as well.
                    if (isAttach()) {
                        getView().showEmpty();
                        getView().showError(getErrorMsg(error));
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable1 -> {
                    // The loading indicator appears when the category request is subscribed;
                    // fetchGifs shows none of its own and ends it again on its own completion or
                    // error.
                    if (isAttach()) {
                        getView().showLoading("加载中...");
                    }
                });
        addDisposable(disposable);

    }

    /**
     * The key becomes the cache key, which is how getPicList later finds this list under
     * "hot_img".
     */
    public void fetchGifs(String id, String key, boolean startwithaddother, boolean cansnap) {
        Disposable disposable = api.resourceList(id)
                .compose(commonObserableScheduler())
                .subscribe(response -> {
                    if (isAttach()) {
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            // The unfiltered result is cached, disabled entries included, so
                            // getPicList applies the same enabled and link filter when it reads
                            // the cache.
                            ACache.get(getView().getViewContext()).put(key, gson.toJson(response.getResult(), new TypeToken<List<ResourceBean>>() {
                            }.getType()));
                            if (response.getResult() == null || response.getResult() == null || response.getResult().size() <= 0) {
                                getView().showEmpty();
                            } else {
                                List<ResourceBean> imgs = new ArrayList<>();
                                // Same filtering, path building, sorting and extra entries as the
                                // cache path in getPicList, so both sources give the view lists of
                                // the same shape.
                                for (ResourceBean bean : response.getResult()) {
                                    if (bean.getEnabled() != 1 || TextUtils.isEmpty(bean.getLink())) {
                                        continue;
                                    }

                                    String link = bean.getLink().substring(bean.getLink().lastIndexOf("/"));
                                    String path = FileUtil.getBgPath() + link;
                                    bean.setLocalPath(path);
                                    bean.setDownloaded(FileUtil.isFileExists(path));
                                    bean.setTaskID(FileDownloadUtils.generateId(bean.getLink(), bean.getLocalPath(), true));
                                    bean.setBelong(-101);
                                    imgs.add(bean);
                                }
                                Collections.sort(imgs, (o1, o2) -> o1.getSort() - o2.getSort());
                                if (cansnap) {
                                    imgs.add(0, new ResourceBean(-1, false, true, -101));
                                }
                                if (startwithaddother) {
                                    imgs.add(cansnap ? 1 : 0, new ResourceBean(-3, Constant.freeSaveVipConfig, -101));
                                    imgs.add(new ResourceBean(-2, -101));
                                }
                                getView().setImgs(imgs);
                            }

                        } else {
                            getView().showEmpty();
                        }
                    }
                }, error -> {
                    // The failure is logged even when the view is already detached.
                    Logger.wtf("请求资源列表失败:id=%s,key=%s,msg=%s", id, key, error.getMessage());
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showEmpty();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable1 -> {

                });
        addDisposable(disposable);
    }

    @Override
    public void openPicSelect() {
        // If permission is refused, nothing happens.
        PermissionUtil11.checkPermission(getView().getViewContext(), allow -> {
            if (allow) {
                Intent intent;
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 1 is the value the fragment's activity-result handling receives for
                // the picked image.
                getView().getViewFragment().startActivityForResult(intent, 1);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

}
