/*
 * Drives a text style view: it opens image and font pickers once storage permissions are granted,
 * and loads two lists for the view. fetchIndicator asks the API for category "4000" entries, keeps
 * those whose thumbnail URL has a slash, marks each as downloaded when a matching file exists
 * under the background folder, and puts two fixed entries in front. fetchFonts reads the cached
 * "static_config" JSON and falls back to the network when it is missing or holds no fonts, then
 * builds the font list with two fixed entries in front. attachView must run before the other
 * methods, since it creates the Api and Gson they use.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ImgAndFontBeans;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SubTextStyleContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubTextPresenter extends RxPresenter<SubTextStyleContract.View> implements SubTextStyleContract.Presenter<SubTextStyleContract.View> {

    /**
     * Null until attachView runs; every request method dereferences it.
     */
    Api api;

    Gson gson;

    RxPermissions rxPermissions;


    @Override
    public void attachView(SubTextStyleContract.View view) {
        super.attachView(view);
        // Built from the fragment context that the view supplies.
        rxPermissions = new RxPermissions(view.getFragmentContext());
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    public void openImgSelect() {
        // The callback gets true only when the listed permissions are granted; otherwise nothing
        // happens.
        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(), aBoolean -> {
            if (aBoolean) {
                Bundle bundle = new Bundle();
                // Picker options: cropping on, GIFs off, and a requested size of 50 by 50.
                bundle.putBoolean("need_crop", true);
                bundle.putBoolean("need_gif", false);
                bundle.putInt("request_width", 50);
                bundle.putInt("request_height", 50);
                // The last argument 256 differs from the 257 passed in openFontselect, so the two
                // picker returns can be told apart.
                LoginLogic.jump(getView().getFragmentContext(), ImageSelectActivity.class, bundle, false, 256);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void openFontselect() {
        PermissionUtil11.checkPermission(getView().getFragmentContext().requireActivity(), aBoolean -> {
            if (aBoolean) {
                LoginLogic.jump(getView().getFragmentContext(), FontSelectActivity.class, null, false, 257);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void fetchIndicator() {
        addDisposable(api.indicator("4000")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .compose(upstream -> upstream.flatMap(indicatorBeans -> {
                    if (TextUtils.equals(indicatorBeans.getStatus(), "1")) {
                        if (indicatorBeans.getResult() != null && indicatorBeans.getResult().size()>0) {
                            List<IndicatorBean> list = new ArrayList<>();
                            for (int i = 0; i < indicatorBeans.getResult().size(); i++) {
                                try {
                                    if (!TextUtils.isEmpty(indicatorBeans.getResult().get(i).getThumb())) {
                                        // For a thumb such as "icons/star.png" the last slash is
                                        // at index 5, so the local name becomes
                                        // "type_4000_star.png" under the background folder.
                                        int slashIndex = indicatorBeans.getResult().get(i).getThumb().lastIndexOf("/");
                                        // Thumbs with no slash are skipped, and any exception here
                                        // silently drops just that item.
                                        if (slashIndex != -1) {
                                            String path = FileUtil.getBgPath() + File.separator + "type_" + "4000" + "_" + indicatorBeans.getResult().get(i).getThumb().substring(slashIndex + 1);
                                            indicatorBeans.getResult().get(i).setDownloaded(FileUtil.isFileExists(path));
                                            indicatorBeans.getResult().get(i).setLocalPath(path);
                                            list.add(indicatorBeans.getResult().get(i));
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                            //手动添加两个默认项
                            list.add(0, new IndicatorBean(false, true, -1));
                            // Inserting at 0 and then at 1 keeps the -1 entry first and the -2
                            // entry second, ahead of all server items.
                            list.add(1, new IndicatorBean(false, false, -2));
                            return createObservable(list);
                        } else {
                            // An empty result is turned into an error, so the view ends up with
                            // only the two defaults instead of an error state.
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        }
                    } else {
                        return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(indicatorBeans.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : indicatorBeans.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseResponse -> {
                    if (isAttach()) {
                        getView().fetchIndicatorDOne(listBaseResponse);
                    }
                }, throwable -> {
                    // Every failure, including timeout and a non-"1" status, falls back to the two
                    // default entries, so the view always gets a usable list.
                    if (isAttach()) {
                        List<IndicatorBean> list = new ArrayList<>();
                        list.add(0, new IndicatorBean(false, true, -1));
                        list.add(1, new IndicatorBean(false, false, -2));
                        getView().fetchIndicatorDOne(list);
                    }
                }, () -> {
                }, disposable -> {
                }));
    }

    public void fetchFonts(String font) {
        addDisposable(Observable.just(1)
                .subscribeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(integer -> {
                    // The cached config string is tried first, so no network call is made while it
                    // holds a non-empty fonts list.
                    String asString = ACache.get(App.instance).getAsString("static_config");
                    if (TextUtils.isEmpty(asString)) {
                        return api.staticRecources()
                                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                    }
                    ImgAndFontBeans imgAndFontBeans = gson.fromJson(asString, new TypeToken<ImgAndFontBeans>() {
                    }.getType());
                    // A cache that parses to null or has no fonts is treated like a missing cache
                    // and the network is asked instead.
                    if (imgAndFontBeans == null || imgAndFontBeans.getFonts() == null || imgAndFontBeans.getFonts().size() == 0) {
                        return api.staticRecources()
                                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                    }
                    // Wraps the cached data in a response with status "1" so the next step handles
                    // cached and network data the same way.
                    BaseResponse<ImgAndFontBeans> response = new BaseResponse<>();
                    response.setResult(imgAndFontBeans);
                    response.setStatus("1");
                    return createObservable(response)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io());
                }))
                .compose(upstream -> upstream.flatMap(res -> {
                    if (TextUtils.equals(res.getStatus(), "1")) {
                        // A response with no fonts becomes an error with the generic empty
                        // message.
                        if (res.getResult().getFonts() != null && res.getResult().getFonts().size() != 0) {
                            List<FontBean> list = new ArrayList<>();
                            for (int i = 0; i < res.getResult().getFonts().size(); i++) {
                                // Only fonts with a link are kept, although the local path is
                                // built from the thumb.
                                if (!TextUtils.isEmpty(res.getResult().getFonts().get(i).getLink())) {
                                    try {
                                        // substring starts at the last slash, so the name keeps
                                        // its leading slash; a null thumb, or one with no slash
                                        // (index -1), throws and the catch drops that font.
                                        String path = FileUtil.getBgPath() + File.separator + res.getResult().getFonts().get(i).getThumb().substring(res.getResult().getFonts().get(i).getThumb().lastIndexOf("/"));
                                        res.getResult().getFonts().get(i).setDownloaded(FileUtil.isFileExists(path));
                                        res.getResult().getFonts().get(i).setLocalPath(path);
                                        list.add(res.getResult().getFonts().get(i));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // The built-in entries with ids -1 and -3 are marked downloaded so
                            // they need no file, and they take positions 0 and 1 ahead of the
                            // server fonts.
                            FontBean fontBean = new FontBean(-1, "系统", false);
                            fontBean.setDownloaded(true);
                            list.add(0, fontBean);
                            fontBean = new FontBean(-3, "自定义", false);
                            fontBean.setDownloaded(true);
                            list.add(1, fontBean);
                            return createObservable(list);
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        }
                    } else {
                        // The server's own status is passed on as the error code, and its message
                        // is used unless it is empty.
                        return Observable.error(new ApiCodeException(res.getStatus(), TextUtils.isEmpty(res.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : res.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fontBeans -> {
                    if (isAttach()) {
                        getView().fetchDone(fontBeans);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Unlike fetchIndicator, errors here reach the view as an error state
                        // rather than a default list.
                        getView().showStateError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().showStateComplete();
                    }
                }, disposable -> {
                    // Runs when subscribe is called, before any data arrives, so the loading state
                    // shows first and complete follows the list.
                    if (isAttach()) {
                        getView().showStateLoading();
                    }
                }));
    }
}
