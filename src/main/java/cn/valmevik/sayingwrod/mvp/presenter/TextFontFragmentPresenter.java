/*
 * Presenter for the text font picker. It builds the list of downloadable fonts from a cached
 * static config and falls back to the server when the cache is missing, unreadable or has no
 * fonts. Both paths keep enabled fonts that have a link, work out each font's local file, download
 * state and downloader task id, sort them, and put a clear entry and a custom entry at the head
 * before handing the list to setFonts. openFontselect checks storage permission and opens the
 * custom font screen. attachView must run first, since it creates the API client, JSON parser and
 * permission helper.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ImgAndFontBeans;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TextFontFragmentContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.template.TextFont;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextFontFragmentPresenter extends RxPresenter<TextFontFragmentContract.View> implements TextFontFragmentContract.Presenter<TextFontFragmentContract.View> {
    /**
     * Passed as the request code when the custom font screen is opened.
     */
    public static final int REQUEST_CUS_FONT = 0x101;
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(TextFontFragmentContract.View mView) {
        super.attachView(mView);
        rxPermissions = new RxPermissions(mView.getViewContext());
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public List<TextFont> getFontList(boolean isShowLoading) {
        addDisposable(Observable.create(emitter -> {

            String cacheTemp = ACache.get(App.instance).getAsString("static_config");

            // A missing or empty cache entry raises an error, which the error handler turns into a
            // server fetch.
            if (TextUtils.isEmpty(cacheTemp)) {
                emitter.onError(new NullPointerException("缓存配置不存在"));
            } else {
                ImgAndFontBeans imgAndFontBeans = gson.fromJson(cacheTemp, new TypeToken<ImgAndFontBeans>() {
                }.getType());
                if (imgAndFontBeans != null && imgAndFontBeans.getFonts() != null && imgAndFontBeans.getFonts().size() > 0) {

                    List<FontBean> fontBeans = new ArrayList<>();

                    // Only enabled fonts (enabled == 1) with a non-empty link are kept.
                    for (FontBean b : imgAndFontBeans.getFonts()) {
                        if (b.getEnabled() == 1 && !TextUtils.isEmpty(b.getLink())) {
                            // The substring starts at the last slash and keeps it, so a link
                            // ending in "/fonts/a.ttf" gives "/a.ttf", and the local path is the
                            // font directory plus "/a.ttf".
                            String substring = b.getLink().substring(b.getLink().lastIndexOf("/"));
                            String path = FileUtil.getFontPath() + substring;

                            b.setLocalPath(path);
                            b.setDownloaded(FileUtil.isFileExists(path));
                            // The task id is derived from the link and the local path, so a font
                            // maps to the same id each time the list is built.
                            b.setTaskID(FileDownloadUtils.generateId(b.getLink(), b.getLocalPath(), true));
                            fontBeans.add(b);
                        }
                    }

                    // Fonts are sorted ascending by sort value before the fixed entries are
                    // inserted, so those entries stay at indexes 0 and 1.
                    Collections.sort(fontBeans, (o1, o2) -> o1.getSort() - o2.getSort());

                    // Id -1 marks the clear entry and -3 the custom one. Both are added even when
                    // no font passes the filter, so the list holds at least two items.
                    fontBeans.add(0, new FontBean(-1, TextFont.Font_clear.getFile(), true));

                    fontBeans.add(1, new FontBean(-3, "自定义", false));

                    emitter.onNext(fontBeans);
                } else {
                    // A null here leads to fetchFonts through the handlers below.
                    emitter.onNext(null);
                }
            }

            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe((fontBeans) -> {

            if (isAttach()) {

                if (fontBeans == null) {
                    fetchFonts(isShowLoading);
                } else {
                    getView().setFonts((List<FontBean>) fontBeans);
                }
            }

        }, (Throwable throwable) -> {
            if (isAttach()) {
                fetchFonts(isShowLoading);
            }
        }));

        // The list is delivered through setFonts; the return value is always null.
        return null;
    }

    @Override
    public void fetchFonts(boolean isShowLoading) {


        addDisposable(api.staticRecources()
                .compose(commonObserableScheduler()).subscribe((baseResponse) -> {

                    if (isAttach()) {


                        // Status "1" is success; any other status shows the server message and the
                        // empty state.
                        if (TextUtils.equals(baseResponse.getStatus(), "1")) {


                            if (baseResponse.getResult() != null && baseResponse.getResult().getFonts() != null && baseResponse.getResult().getFonts().size() > 0) {


                                List<FontBean> fontBeans = new ArrayList<>();

                                for (FontBean b : baseResponse.getResult().getFonts()) {
                                    if (b.getEnabled() == 1 && !TextUtils.isEmpty(b.getLink())) {
                                        String substring = b.getLink().substring(b.getLink().lastIndexOf("/"));
                                        String path = FileUtil.getFontPath() + substring;

                                        b.setLocalPath(path);
                                        b.setDownloaded(FileUtil.isFileExists(path));
                                        b.setTaskID(FileDownloadUtils.generateId(b.getLink(), b.getLocalPath(), true));
                                        fontBeans.add(b);
                                    }
                                }

                                Collections.sort(fontBeans, (o1, o2) -> o1.getSort() - o2.getSort());

                                // The clear entry is prepended here, with the custom entry
                                // following at index 1, as on the cached path.
                                fontBeans.add(0, new FontBean(-1, TextFont.Font_clear.getFile(), true));

                                fontBeans.add(1, new FontBean(-3, "自定义", false));

                                getView().setFonts(fontBeans);
                            } else {
                                // A successful reply with no fonts shows an error and the empty
                                // state instead of a list.
                                getView().showError("无字体");
                                getView().showEmpty();
                            }
                        } else {
                            getView().showError(baseResponse.getMsg());
                            getView().showEmpty();
                        }
                    }

                }, (Throwable throwable) -> {
                    // A request failure hides the loading indicator and shows the network error
                    // and the empty state.
                    if (isAttach()) {
                        getView().loadingCompelete(null);
                        getView().showError(getView().getViewContext().getResources().getString(R.string.commom_net_error));
                        getView().showEmpty();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete(null);
                    }
                }, (Disposable disposable) -> isAttach()));
    }

    public void openFontselect() {

        // The font screen opens only when read access to external storage is granted; a refusal
        // does nothing here.
        PermissionUtil11.checkPermission(getView().getViewContext().requireActivity(), isOk -> {
            if (isOk) {
                LoginLogic.jump(getView().getViewContext(), FontSelectActivity.class, null, false, REQUEST_CUS_FONT);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
