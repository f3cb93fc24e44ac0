/*
 * Drives the transfer-flowers editing screen. It builds the tab lists the view shows for
 * background, text, style, pattern, music and animation, and keeps each list once built. It merges
 * a newly edited sentence list into the shared TransferFlowersObject, checks a picked video before
 * opening the video editor, and makes sure the stroke font is ready for stroke animations.
 * attachView must run before the network and permission helpers are used, because api, gson and
 * rxPermissions are set only there. RxJava work is registered through addDisposable so the base
 * presenter can dispose of it, and most callbacks that touch the view first check isAttach().
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TransferFlowersContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.fragment.TransferFlowersAnimFragment;
import cn.valmevik.sayingwrod.ui.fragment.TransferFlowersMusicFragment;
import cn.valmevik.sayingwrod.ui.fragment.TransferFlowersTextStyleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputTextFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PatternFragment;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TextStrokeUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersObject;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersType;

import com.google.gson.Gson;
import com.lansosdk.videoeditor.MediaInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransferFlowersPresenter extends AutoSaveVideoObjectPresenter<TransferFlowersContract.View> implements TransferFlowersContract.Presenter<TransferFlowersContract.View> {
    /**
     * Shared editing state passed to the constructor. formatVideoObject rewrites its sentence list
     * in place, so every holder of this same reference sees the new sentences.
     */
    public TransferFlowersObject subVideoObject;
    Api api;
    Gson gson;

    /**
     * Created in attachView from the view's context, so it is null until then.
     */
    RxPermissions rxPermissions;
    /**
     * Each tab list below is built on first request and then reused; null means it has not been
     * built yet.
     */
    private List<CaptionTabBeans> bgTabs = null;
    private List<CaptionTabBeans> textTabs = null;
    private List<CaptionTabBeans> styleTabs = null;
    private List<CaptionTabBeans> patternTabs = null;
    private List<CaptionTabBeans> musicTabs = null;
    private List<CaptionTabBeans> animTabs = null;

    public TransferFlowersPresenter(TransferFlowersObject s) {
        subVideoObject = s;
    }

    @Override
    public void attachView(TransferFlowersContract.View view) {
        super.attachView(view);
        this.api = HttpManager.getInstance().provideApi();
        this.gson = new Gson();
        this.rxPermissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Public wrapper so other collaborators can tie their own subscriptions to this presenter's
     * disposal.
     */
    public void addTask(Disposable d) {
        addDisposable(d);
    }

    /**
     * Left empty here, although the contract requires the method.
     */
    @Override
    public void fetchTransitionTabs(int mode, String type) {

    }

    /**
     * Builds a single pattern tab, passing 11 under PatternFragment.TAG_CLZ and false for
     * TAG_IS_SHOW_LOCAL.
     */
    public List<CaptionTabBeans> getPatternTabs() {
        if (patternTabs != null)
            return patternTabs;
        patternTabs = new ArrayList<>();
        patternTabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.transfer_flowers_config_pattern), PatternFragment.class.getName()).putParams(PatternFragment.TAG_CLZ, 11).putParams(PatternFragment.TAG_IS_SHOW_LOCAL, false));
        return patternTabs;
    }

    public List<CaptionTabBeans> getMusicTabs() {
        if (musicTabs != null)
            return musicTabs;
        musicTabs = new ArrayList<>();
        musicTabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_music), TransferFlowersMusicFragment.class.getName()).putParams("auto_size", false));
        return musicTabs;
    }

    /**
     * The fragment name here is the CaptionAttr background-container constant rather than a class
     * name. The tab turns off the ratio tab, allows gif backgrounds and sets auto_size to false.
     */
    public List<CaptionTabBeans> getBg() {
        if (bgTabs != null) return bgTabs;
        bgTabs = new ArrayList<>();
        bgTabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_bg), CaptionAttr.CAPTION_FRAGMENT_BGCONTAINER).putParams("show_ratio_tab", false).putParams("bgGif", true).putParams("auto_size", false));
        return bgTabs;
    }

    /**
     * Uses tab id 0. Of the lists built here, it is the only one that sets auto_size to true.
     */
    public List<CaptionTabBeans> getTextTabs() {
        if (textTabs != null) return textTabs;

        textTabs = new ArrayList<>();

        textTabs.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.preview_oneshot_word), InputTextFragment.class.getName()).putParams("auto_size", true));

        return textTabs;
    }


    public List<CaptionTabBeans> getAnim() {
        if (animTabs != null) return animTabs;
        animTabs = new ArrayList<>();
        animTabs.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_anim), TransferFlowersAnimFragment.class.getName()).putParams("auto_size", false));
        return animTabs;
    }

    public List<CaptionTabBeans> getStyleTabs() {
        if (styleTabs != null) return styleTabs;
        styleTabs = new ArrayList<>();
        styleTabs.add(new CaptionTabBeans(0, App.instance.getString(R.string.preview_oneshot_sub_style), TransferFlowersTextStyleFragment.class.getName()).putParams("auto_size", false));
        return styleTabs;
    }

    /**
     * Runs the merge inside an Observable so commonObserableScheduler chooses the threads.
     * Subscribing shows loading, completion or error hides it, and a successful emit tells the
     * view sentencesUpdated.
     */
    public void formatVideoObject(final MusicSubEditVideoObject object) {

        addTask(Observable.create((emitter) -> {
            // When either object is null the merge is skipped, but the emit below still happens.
            if (object != null && subVideoObject != null) {
                // Keep the colors and typeface of the current first sentence for the new sentences
                int[] colors = null;
                TextTypeFace face = null;
                // Read before the clear below, because the clear would remove the first sentence
                // the style comes from. If the list is empty, the new sentences keep their own
                // colors and typeface.
                if (subVideoObject.getSentenceList() != null && subVideoObject.getSentenceList().size() > 0) {
                    colors = subVideoObject.getSentenceList().get(0).getTextColors();
                    face = subVideoObject.getSentenceList().get(0).getTextTypeFace();
                }
                // Cleared in place rather than replaced, so the same list instance stays inside
                // subVideoObject.
                subVideoObject.getSentenceList().clear();
                for (int i = 0; i < object.getSentenceList().size(); i++) {
                    if (colors != null) {
                        object.getSentenceList().get(i).setTextColors(colors);
                    }

                    if (face != null) {
                        object.getSentenceList().get(i).setTextTypeFace(face);
                    }
                    // Adds the same sentence instances, not copies, so the restyling is also
                    // visible through the incoming object.
                    subVideoObject.getSentenceList().add(object.getSentenceList().get(i));
                }
            }
            emitter.onNext(subVideoObject);
            emitter.onComplete();
        })
                .compose(commonObserableScheduler())
                .subscribe((da) -> {
                    if (isAttach()) {
                        getView().sentencesUpdated();
                    }
                }, (ex) -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(ex));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, d -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getString(R.string.commom_loading));
                    }
                }));
    }

    /**
     * Asks for the storage read and write permissions. Only when they are granted does it open
     * SelectActivity for a single item (mode 3, maxCount 1) with request code 258.
     */
    public void openImgSelect() {
        PermissionUtil11.checkPermission(getView().getViewContext(), (it) -> {
            if (it) {
                SelectConfig config = new SelectConfig.Builder().mode(3).maxCount(1).build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_KEY_CONFIG", config);
                LoginLogic.jump(getView().getViewContext(), SelectActivity.class, bundle, true, 258);
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Checks the picked file on the io thread and turns every problem into a
     * ConvertFailedException. A valid file goes to VideoEditorActivity3 using the caller's
     * reqCode.
     */
    public void handleVideoSelect(MatterEvent orginMater, final int reqCode) {
        addDisposable(Observable.just(orginMater).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).compose((s) ->
                s.flatMap((it) -> {
                    if (it != null) {
                        if (!FileUtil.isFileExists(it.getPath())) {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                        // A file that fails prepare or isSupport is rejected. The MediaInfo is
                        // released on both branches, and on the success branch only after the
                        // duration has been read.
                        MediaInfo info = new MediaInfo(it.getPath());
                        if (info.prepare() && info.isSupport()) {
                            String path = it.getPath();
                            long d = info.getDurationUs();
                            info.release();
                            UploadMediaBean b = new UploadMediaBean();
                            b.setMediaPath(FileUtil.getParentByPath(path));
                            b.setMediaName(FileUtil.getFileName(path));
                            b.setDestination(reqCode);
                            // Dividing by 1000 turns microseconds into milliseconds. For example,
                            // 2,500,000 µs becomes 2500 ms, which is under the 3000 ms floor, so
                            // the pick fails with the minimum-length message.
                            b.setFileDuration(d /= 1000);
                            if (!b.isExist()) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            } else if (b.getFileDuration() < 3000L) {
                                return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", 3L)));
                            }
                            return createObservable(b);
                        } else {
                            info.release();
                            return Observable.error(new ConvertFailedException("不支持的视频"));
                        }
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe((uploadMediaBean) -> {
            if (uploadMediaBean != null) {
                Bundle b = new Bundle();
                ArrayList<UploadMediaBean> mediaBeans = new ArrayList<>();
                mediaBeans.add(uploadMediaBean);
                b.putSerializable("video", mediaBeans);
                LoginLogic.jump(getView().getViewContext(), VideoEditorActivity3.class, b, true, reqCode);
            }
        }, (ex) -> {
            if (isAttach()) {
                getView().loadingCompelete();
                if (ex instanceof ConvertFailedException) {
                    getView().showError(ex.getMessage());
                } else {
                    getView().showError("该文件暂时不可用");
                }
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, (d) -> {
            if (isAttach()) {
                getView().showLoading("处理中...");
            }
        }));
    }

    /**
     * Runs on the caller's thread, not through RxJava. Loading is shown at once and hidden on
     * whichever path ends the work: right away, or when the download completes or fails.
     */
    public void initStrokeFont(final TransferFlowersObject object) {
        getView().showLoading("初始化中...");
        // Set only when the stroke utility is not yet initialized and at least one text event uses
        // a stroke animation.
        boolean isStroke = false;
        if (!TextStrokeUtil.getInstance().isInit()) {
            for (TransferFlowersEvent event : object.getTextEvents()) {
                if (event.getFlowerAnimAction().getType() == TransferFlowersType.stroke) {
                    isStroke = true;
                    break;
                }
            }
        } else {
            // Already initialized, so stroke events are refreshed directly. isStroke stays false
            // here, so the code below skips the download and open(), hides loading and does not
            // call strokeFontCompleted.
            for (TransferFlowersEvent event : object.getTextEvents()) {
                if (event.getFlowerAnimAction().getType() == TransferFlowersType.stroke) {
                    event.updateStroke();
                }
            }
        }
        // The stroke font file is downloaded only when a stroke animation needs it
        if (isStroke && !FileUtil.isFileExists(TextStrokeUtil.getInstance().path())) {
            // Downloads from TextStrokeUtil's link to the same path checked just above, so the
            // next call finds the file and skips the download.
            FileDownloader.getImpl().create(TextStrokeUtil.getInstance().getLink()).setPath(TextStrokeUtil.getInstance().path()).setListener(new FileDownloadLargeFileListener() {
                @Override
                protected void started(BaseDownloadTask task) {
                    super.started(task);
                }

                @Override
                protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // open() runs even when the view is no longer attached. Stroke events are
                    // refreshed and the view notified only while attached.
                    TextStrokeUtil.getInstance().open();
                    if (isAttach()) {

                        for (TransferFlowersEvent event : object.getTextEvents()) {
                            if (event.getFlowerAnimAction().getType() == TransferFlowersType.stroke) {
                                event.updateStroke();
                            }
                        }


                        getView().loadingCompelete();
                        getView().strokeFontCompleted();
                    }
                }

                @Override
                protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                }

                @Override
                protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {


                }

                // On failure, loading is only hidden. Stroke events are not refreshed and
                // strokeFontCompleted is not called.
                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            }).start();
        } else {
            // The font file is already on disk, so it is opened and the strokes are refreshed
            // without downloading.
            if (isStroke) {
                TextStrokeUtil.getInstance().open();
                for (TransferFlowersEvent event : object.getTextEvents()) {
                    if (event.getFlowerAnimAction().getType() == TransferFlowersType.stroke) {
                        event.updateStroke();
                    }
                }
            }
            if (isAttach()) {
                getView().loadingCompelete();
                if (isStroke) {
                    getView().strokeFontCompleted();
                }
            }
        }
    }


}
