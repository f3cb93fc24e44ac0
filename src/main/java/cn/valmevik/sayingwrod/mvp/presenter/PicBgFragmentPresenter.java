/*
 * Loads the picture-background list for a fragment view and opens the system image picker.
 * getPicList first reads a cached JSON config off the main thread. If the cache gives no usable
 * list, or the stream fails, it falls back to fetchImgs, which asks the API for the same data.
 * Both paths keep enabled items that have a link, add a local path, download state and task ID to
 * each, sort them by sort value and insert the special -1, -3 and -2 entries. attachView must run
 * before the other methods, because it creates the API client and the JSON parser.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ImgAndFontBeans;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PicBgFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.template.PicBackgroundEnum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PicBgFragmentPresenter extends RxPresenter<PicBgFragmentContract.View> implements PicBgFragmentContract.Presenter<PicBgFragmentContract.View> {

    /**
     * Set in attachView and null until then, so neither loader may be called before a view is
     * attached.
     */
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(PicBgFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    @Override
    public List<PicBackgroundEnum> getPicList(boolean needExtraOption, boolean needClose) {
        // The subscription is registered with addDisposable so it ends with the presenter. Its
        // results are handled only while the view is still attached.
        addDisposable(Observable.create((ObservableOnSubscribe<List<ImgBeans>>) emitter -> {
            // The cached config is read under the key "static_config". A missing or empty value
            // skips parsing and leads to the network fallback.
            String content = ACache.get(getView().getViewContext()).getAsString("static_config");
            if (TextUtils.isEmpty(content)) {
                emitter.onNext(null);
            } else {
                ImgAndFontBeans bgBeans = gson.fromJson(content, new TypeToken<ImgAndFontBeans>() {
                }.getType());
                // A null parse result, a null image list and an empty image list all count as no
                // cache.
                if (bgBeans == null || bgBeans.getImgs() == null || bgBeans.getImgs().size() <= 0) {
                    emitter.onNext(null);
                } else {
                    List<ImgBeans> bg_photos = new ArrayList<>();
                    for (ImgBeans bgBean : bgBeans.getImgs()) {
                        // Only items whose enabled flag is exactly 1 and whose link is non-empty
                        // are kept. The others are dropped silently.
                        if (bgBean.getEnabled() == 1) {
                            if (!TextUtils.isEmpty(bgBean.getLink())) {
                                //文件下载后路径
                                String filePath = bgBean.getLink().substring(bgBean.getLink().lastIndexOf("/"));
                                // The name part keeps its leading slash. A link ending in
                                // "/a/b.jpg" gives "/b.jpg", which is appended to the background
                                // folder path.
                                filePath = FileUtil.getBgPath() + filePath;
                                bgBean.setLocalPath(filePath);
                                // Downloaded here only means that a file already exists at the
                                // local path.
                                bgBean.setDownloaded(FileUtil.isFileExists(filePath));
                                // The task ID is derived from the link and the local path, so the
                                // same pair gives the same ID in both loaders.
                                bgBean.setTaskID(FileDownloadUtils.generateId(
                                        bgBean.getLink(), bgBean.getLocalPath(), true));
                                bg_photos.add(bgBean);
                            }
                        }
                    }
                    // Sorts ascending by sort value: sort values 5, 2, 9 come out in the order 2,
                    // 5, 9.
                    Collections.sort(bg_photos, (lhs, rhs) -> lhs.getSort() - rhs.getSort());
                    // Order matters here. The -1 entry goes first, the -3 entry goes right after it
                    // and the -2 entry goes last. With both flags and sorted items A, B the result
                    // is [-1, -3, A, B, -2]. Without needClose the -3 entry goes first.
                    if (needClose) {
                        bg_photos.add(0, new ImgBeans(-1, false, true));
                    }
                    if (needExtraOption) {
                        bg_photos.add(needClose ? 1 : 0, new ImgBeans(-3, Constant.freeSaveVipConfig));
                        bg_photos.add(new ImgBeans(-2));
                    }
                    emitter.onNext(bg_photos);
                }
            }
            // Completes after the single emission, so each call delivers at most one list.
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(imgs -> {
            if (isAttach()) {
                if (imgs == null) {
                    fetchImgs(needExtraOption, needClose);
                } else {
                    getView().setImgs(imgs);
                }
            }
        }, throwable -> {
            if (isAttach()) {
                // Any failure while reading or parsing the cache also ends in a network request
                // with the same two flags.
                fetchImgs(needExtraOption, needClose);
            }
        }));
        // The list reaches the view later through setImgs, so the value returned here is null.
        return null;
    }

    @Override
    public void fetchImgs(boolean needExtraOption, boolean needClose) {
        // Requests the static resources from the API. The loading text shows on subscribe and is
        // cleared on completion or on error.
        addDisposable(api.staticRecources().compose(commonObserableScheduler()).subscribe(new Consumer<BaseResponse<ImgAndFontBeans>>() {
            @Override
            public void accept(BaseResponse<ImgAndFontBeans> result) throws Exception {
                if (isAttach()) {
                    // A status of "1" is handled as success. Any other status shows the server
                    // message and then the empty state.
                    if (TextUtils.equals(result.getStatus(), "1")) {
                        // A successful response that has no images shows an error message instead
                        // of an empty list.
                        if (result.getResult() == null || result.getResult().getImgs() == null || result.getResult().getImgs().size() <= 0) {
                            getView().showError("无背景");
                        } else {
                            List<ImgBeans> bg_photos = new ArrayList<>();
                            // Filters the items, fills in path, download state and task ID, sorts
                            // them and inserts the -1, -3 and -2 entries exactly as getPicList
                            // does for cached data.
                            for (ImgBeans bgBean : result.getResult().getImgs()) {
                                if (bgBean.getEnabled() == 1) {
                                    if (!TextUtils.isEmpty(bgBean.getLink())) {
                                        //文件下载后路径
                                        String filePath = bgBean.getLink().substring(bgBean.getLink().lastIndexOf("/"));
                                        filePath = FileUtil.getBgPath() + filePath;
                                        bgBean.setLocalPath(filePath);
                                        bgBean.setDownloaded(FileUtil.isFileExists(filePath));
                                        bgBean.setTaskID(FileDownloadUtils.generateId(
                                                bgBean.getLink(), bgBean.getLocalPath(), true));
                                        bg_photos.add(bgBean);
                                    }
                                }
                            }
                            Collections.sort(bg_photos, (lhs, rhs) -> lhs.getSort() - rhs.getSort());
                            if (needClose) {
                                bg_photos.add(0, new ImgBeans(-1, false, true));
                            }
                            if (needExtraOption) {
                                bg_photos.add(needClose ? 1 : 0, new ImgBeans(-3, Constant.freeSaveVipConfig));
                                bg_photos.add(new ImgBeans(-2));
                            }
                            getView().setImgs(bg_photos);
                        }
                    } else {
                        getView().showError(result.getMsg());
                        getView().showEmpty();
                    }
                }
            }
        }, throwable -> {
            // On failure the loading indicator is cleared first, then the text from getErrorMsg
            // and the empty state are shown.
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
                getView().showEmpty();
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, d -> {
            if (isAttach()) {
                getView().showLoading("加载中...");
            }
        }));
    }

    @Override
    public void openPicSelect() {
        // The picker opens only when the permission callback reports success. Otherwise the call
        // does nothing.
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Started from the fragment with request code 1, so the result is delivered to
                // that fragment's onActivityResult.
                getView().getViewFragment().startActivityForResult(intent, 1);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
