/*
 * Drives a green-screen video editing screen. It reports a reading event with the logged-in user's
 * age bracket and asks for storage permission before opening the video or mixed-resource pickers.
 * It checks a picked video and opens the editor with it, and it builds the tab lists the editing
 * panels show. attachView must run first, because it sets the API client and the permission helper
 * that the other calls rely on. Every chain is registered through addDisposable. The tab getters
 * build their lists on first call and keep them in fields for reuse.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoGreenSenceEditContract;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplateEditContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.lansosdk.videoeditor.MediaInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoGreenSenceEditPresenter extends RxPresenter<VideoGreenSenceEditContract.View> implements VideoTemplateEditContract.Presenter<VideoGreenSenceEditContract.View> {
    /**
     * Created in attachView from the view's context, so it is null until a view has been attached.
     */
    RxPermissions rxPermissions;
    /**
     * Taken from HttpManager in attachView; if reading runs before that, the failure inside
     * concatMap lands in the error handler, which still calls readingDone.
     */
    Api api;

    /**
     * Tab lists cached by their getters: each stays null until its getter first runs, then the
     * same list instance is returned on every later call, so changes a caller makes to it persist.
     */
    private List<CaptionTabBeans> bgs = null;
    private List<CaptionTabBeans> volumes = null;
    private List<CaptionTabBeans> setting = null;
    private List<CaptionTabBeans> chartlets = null;
    private List<CaptionTabBeans> models = null;
    private List<CaptionTabBeans> dissovles = null;

    @Override
    public void attachView(VideoGreenSenceEditContract.View view) {
        // The base class attaches the view first, so isAttach-guarded callbacks can reach it; then
        // the API client and permission helper are built.
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Lets the view register its own subscriptions so they are disposed together with the
     * presenter's chains.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * Posts a reading event for id with the user's age bracket. Loading shows on subscribe, and
     * success and failure both end in loadingCompelete then readingDone, so the view proceeds
     * whatever the server answers.
     */
    public void reading(int id) {
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            UserBean userBean = LoginLogic.getLoginData();
            // Age stays 0 when nobody is logged in, so a guest reading is sent with age 0.
            int age = 0;
            if (userBean != null) {
                age = userBean.getAge_bracket();
            }
            emitter.onNext(age);
            emitter.onComplete();
        }).concatMap((Function<Integer, ObservableSource<?>>) age -> api.reading(0, id, 0, age)
        ).compose(commonObserableScheduler()).subscribe(o -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().readingDone();
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().readingDone();
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
            }
        }));
    }

    /**
     * Handles the intent returned from the video picker: the CursorData under result_media must
     * have a non-empty path to an existing file, otherwise the view gets an error and nothing else
     * happens.
     */
    public void handleVideoSelect(Intent data, int destination) {
        if (data != null) {
            try {
                CursorData result = data.getParcelableExtra("result_media");
                if (result == null || TextUtils.isEmpty(result.getPath()) || !FileUtil.isFileExists(result.getPath())) {
                    if (isAttach()) {
                        getView().showError("文件不存在");
                    }
                    return;
                }
                // Generic type 256 goes through the duration and format check before the editor
                // opens; 257 hands the path straight to editResDone; any other type is ignored
                // without a message.
                if (result.getGenericType() == 256) {
                    handleVideoSelectFormat(result.getPath(), destination);
                } else if (result.getGenericType() == 257) {
                    if (isAttach()) {
                        getView().editResDone(result.getPath());
                    }
                }
            } catch (Exception e) {
                // Covers failures while reading the parcelable extra; the exception message is
                // appended to the error text.
                if (isAttach()) {
                    getView().showError("文件不存在:" + e.getMessage());
                }
            }

        } else {
            if (isAttach()) {
                getView().showError("文件不存在");
            }
        }
    }

    /**
     * Applies the same checks and dispatch as handleVideoSelect to the intent from the
     * mixed-resource picker, ending in handleVideoSelectFormat or editResDone by generic type.
     */
    public void handleResSelect(Intent data, int destination) {
        if (data != null) {
            try {
                CursorData result = data.getParcelableExtra("result_media");
                if (result == null || TextUtils.isEmpty(result.getPath()) || !FileUtil.isFileExists(result.getPath())) {
                    if (isAttach()) {
                        getView().showError("文件不存在");
                    }
                    return;
                }
                if (result.getGenericType() == 256) {
                    handleVideoSelectFormat(result.getPath(), destination);
                } else if (result.getGenericType() == 257) {
                    if (isAttach()) {
                        getView().editResDone(result.getPath());
                    }
                }
            } catch (Exception e) {
                if (isAttach()) {
                    getView().showError("文件不存在:" + e.getMessage());
                }
            }

        } else {
            if (isAttach()) {
                getView().showError("文件不存在");
            }
        }
    }

    /**
     * Probes the file with MediaInfo on an io thread, turns it into an UploadMediaBean and, on the
     * main thread, opens VideoEditorActivity3 with it; each rejection travels as a
     * ConvertFailedException so its message reaches the view unchanged.
     */
    public void handleVideoSelectFormat(String videoPath, int destination) {
        addDisposable(Observable.just(videoPath)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(new ObservableTransformer<String, UploadMediaBean>() {
                    @Override
                    public ObservableSource<UploadMediaBean> apply(@NonNull Observable<String> upstream) {
                        return upstream.flatMap((Function<String, ObservableSource<UploadMediaBean>>) s -> {
                            if (!TextUtils.isEmpty(s)) {
                                // The path must be non-empty, prepare must succeed and the format
                                // must be supported; otherwise the info is released and the
                                // unsupported-video error is emitted.
                                MediaInfo info = new MediaInfo(s);
                                if (info.prepare() && info.isSupport()) {
                                    // Microseconds to milliseconds: a clip of 2,500,000 µs gives
                                    // 2500 ms, which then fails the 3000 ms minimum below.
                                    long fileDuration = (long) (info.getDurationUs() / 1000);
                                    // Released as soon as the duration is read, since the bean
                                    // only keeps plain values.
                                    info.release();
                                    UploadMediaBean bean = new UploadMediaBean();
                                    // The path is split into parent folder and file name;
                                    // destination is stored in the bean and also used later as the
                                    // request code for the editor.
                                    bean.setMediaPath(FileUtil.getParentByPath(videoPath));
                                    bean.setMediaName(FileUtil.getFileName(videoPath));
                                    bean.setDestination(destination);
                                    bean.setFileDuration(fileDuration);
                                    /**
                                     * 文件不存在
                                     */
                                    if (!bean.isExist()) {
                                        return Observable.error(new ConvertFailedException("文件不存在"));
                                    }
                                    /**
                                     * 文件时长太小
                                     */
                                    if (bean.getFileDuration() < 3000L) {
                                        return Observable.error(new ConvertFailedException(
                                                String.format(Locale.CHINA, "选中文件不能小于%d秒", 3L)));
                                    }
                                    return createObservable(bean);
                                }
                                info.release();
                                return Observable.error(new ConvertFailedException("不支持的视频"));
                            } else {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadMediaBean -> {
                    // Wraps the single bean in a list under the video key and opens the editor
                    // with destination as the request code.
                    if (uploadMediaBean != null) {
                        Bundle bundle = new Bundle();
                        List<UploadMediaBean> video = new ArrayList<>();
                        video.add(uploadMediaBean);
                        bundle.putSerializable("video", (Serializable) video);
                        LoginLogic.jump(getView().getViewContext(), VideoEditorActivity3.class,
                                bundle, true, destination);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Only ConvertFailedException messages are shown as they are; any other
                        // error, such as one thrown inside MediaInfo, gets the generic unavailable
                        // message.
                        if (throwable instanceof ConvertFailedException) {
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().showError("该文件暂时不可用");
                        }
                    }
                }, () -> {
                    // Loading is cleared on completion, which follows the single emission after
                    // the editor has been opened.
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // Shown on subscribe, before probing starts.
                    if (isAttach()) {
                        getView().showLoading("处理中...");
                    }
                }));
    }

    /**
     * Asks for read and write storage access, then opens VideoSelectActivity for a result;
     * requestCode is both the request code and an int under result_media in the extras. If
     * permission is refused or the view has detached meanwhile, nothing happens.
     */
    public void switchVideo(int requestCode) {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk && isAttach()) {
                Bundle bundle = new Bundle();
                bundle.putInt("result_media", requestCode);
                LoginLogic.jump(getView().getViewContext(), VideoSelectActivity.class, bundle, true, requestCode);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Same permission gate, then opens MixSelectActivity with need_crop and need_gif set to true,
     * using requestCode as the request code.
     */
    public void switchMixRes(int requestCode) {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk && isAttach()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", true);
                bundle.putBoolean("need_gif", true);
                LoginLogic.jump(getView().getViewContext(), MixSelectActivity.class, bundle, true, requestCode);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Two tabs: the background container, whose bgConfigs parameter holds the nested tabs from
     * fetchBgTabs and whose bgGif flag is true, and the screen ratio tab.
     */
    public List<CaptionTabBeans> getBgs() {
        if (bgs != null) return bgs;
        bgs = new ArrayList<>();
        bgs.add(new CaptionTabBeans(0,
                App.instance.getString(R.string.sub_music_caption_bg),
                CaptionAttr.CAPTION_FRAGMENT_BGCONTAINER).putParams("bgGif", true).putParams("bgConfigs", fetchBgTabs()));
        bgs.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_ratio), CaptionAttr.CAPTION_FRAGMENT_SCREENRATIO));
        return bgs;
    }

    /**
     * Builds a fresh list on each call, with ids 0, 1, 3, 4 and 5; getBgs calls it only when first
     * filling its cache. The pure-colour tab loads its items from bg_pure.json and uses 7 columns,
     * while the others use 5 columns with extra_option off.
     */
    protected ArrayList<CaptionTabBeans> fetchBgTabs() {
        ArrayList<CaptionTabBeans> lstTab = new ArrayList<>();

        String bgTabName = App.instance.getString(R.string.preview_oneshot_config_title_bg_gif);
        lstTab.add(new CaptionTabBeans(0, bgTabName, CaptionAttr.CAPTION_FRAGMENT_GIFBG).putParams("extra_option", false).putParams("extra_colum", 5));

        bgTabName = App.instance.getString(R.string.preview_oneshot_config_title_bg_3d);
        lstTab.add(new CaptionTabBeans(1, bgTabName, CaptionAttr.CAPTION_FRAGMENT_MV3D).putParams("extra_option", false).putParams("extra_colum", 5));

        bgTabName = App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure);
        lstTab.add(new CaptionTabBeans(3, bgTabName, CaptionAttr.CAPTION_FRAGMENT_COMMOM).putParams("configFile", "bg_pure.json").putParams("fromType", "bg_pure.json").putParams("extra_colum", 7));

        bgTabName = App.instance.getString(R.string.preview_oneshot_config_title_bg_hot);
        lstTab.add(new CaptionTabBeans(4, bgTabName, CaptionAttr.CAPTION_FRAGMENT_HOTBG).putParams("extra_option", false).putParams("extra_colum", 5));

        bgTabName = App.instance.getString(R.string.preview_oneshot_config_title_bg_pic);
        lstTab.add(new CaptionTabBeans(5, bgTabName, CaptionAttr.CAPTION_FRAGMENT_PICBG).putParams("extra_option", false).putParams("extra_colum", 5));

        return lstTab;
    }

    /**
     * Single tab labelled with the same matting_ratio string as the ratio tab in getBgs.
     */
    public List<CaptionTabBeans> getVolumes() {
        if (volumes != null) return volumes;
        volumes = new ArrayList<>();
        volumes.add(new CaptionTabBeans(0, App.instance.getString(R.string.matting_ratio), CaptionAttr.CAPTION_FRAGMENT_VOLUME));
        return volumes;
    }

    public List<CaptionTabBeans> getSetting() {
        if (setting != null) return setting;
        setting = new ArrayList<>();
        setting.add(new CaptionTabBeans(0, App.instance.getString(R.string.matting_green_setting), CaptionAttr.CAPTION_GREEN_SETTING));
        return setting;
    }

    /**
     * The chartlet, model and dissolve getters each hold one tab with id 1, while getVolumes and
     * getSetting use id 0.
     */
    public List<CaptionTabBeans> getChartlets() {
        if (chartlets != null) return chartlets;
        chartlets = new ArrayList<>();
        chartlets.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_chartlet), CaptionAttr.CAPTION_FRAGMENT_CHARTLETCONTAINER));
        return chartlets;
    }

    public List<CaptionTabBeans> getModels() {
        if (models != null) return models;
        models = new ArrayList<>();
        models.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_model), CaptionAttr.CAPTION_FRAGMENT_MATTINGMODEL));
        return models;
    }

    public List<CaptionTabBeans> getDissovle() {
        if (dissovles != null) return dissovles;
        dissovles = new ArrayList<>();
        dissovles.add(new CaptionTabBeans(1, App.instance.getString(R.string.matting_dissovle), CaptionAttr.CAPTION_FRAGMENT_PIPCONTAINER));
        return dissovles;
    }
}
