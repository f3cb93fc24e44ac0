/*
 * Runs the text-animation preview screen: it builds the tab lists the view shows, puts chosen
 * styles, backgrounds and the export action behind login and VIP checks, and prepares picked video
 * or audio on background threads before handing results to the attached view. Export goes through
 * a drawpad executor. A background layer, the audio track and a canvas layer that redraws captions
 * and the audio wave on each frame are added in that order, then the pad is started. Its listeners
 * report progress, move the output to the gallery and open the result screen. Streams are
 * registered with addDisposable so they are tracked alongside the presenter's other work.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PreviewContraact;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.util.sound.SoundFile;
import cn.valmevik.sayingwrod.view.AudioWaveView;
import cn.valmevik.sayingwrod.view.bean.AnimVideoObject;
import cn.valmevik.sayingwrod.view.bean.AudioWaveBean;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRect;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.CaptionStyleEnum;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.GradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.KaraokeEnum;
import cn.valmevik.sayingwrod.view.bean.template.NoteEnum;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleStrokeColorAndProjectionEnum;
import cn.valmevik.sayingwrod.view.bean.template.StyleStrokeEnum;
import cn.valmevik.sayingwrod.view.bean.template.TextStyleEnum;
import cn.valmevik.sayingwrod.view.bean.template.TitleColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.TitleGradualEnum;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;
import cn.valmevik.sayingwrod.view.bean.template.WaveColorEnum;
import cn.valmevik.sayingwrod.view.surface.SurfaceCaptionView;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.utils.ContextUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends the auto-save presenter so drafts for the animation target can be saved after each
 * market choice and after export. attachView must run before the other methods, because it creates
 * rxPermissions and api.
 */
public class PreviewPresenter extends AutoSaveVideoObjectPresenter<PreviewContraact.View> implements PreviewContraact.Presenter<PreviewContraact.View> {

    /**
     * Action codes passed to toMarket; the background-related codes also post clearing events
     * before the login and VIP check is applied.
     */
    public static final int MARKET_ACTION_STYLE = 1;                    //模板
    public static final int MARKET_ACTION_PUREBG = 2;                    //纯色背景
    public static final int MARKET_ACTION_IMGBG = 3;                    //图片背景
    public static final int MARKET_ACTION_FONT = 4;                     //字体
    public static final int MARKET_ACTION_SAVE = 5;                    //导出视频
    public static final int MARKET_ACTION_DYNAMIC = 6;                    //动效动画
    public static final int MARKET_ACTION_IMGBG_SELECT = 7;        //选中图片
    public static final int MARKET_ACTION_AUDIOWAVE = 8;        //音频
    public static final int MARKET_ACTION_PURE_IMGBG_SELECT = 9;        //选中纯图片
    public static final int MARKET_ACTION_GIF_IMGBG_SELECT = 10;        //选中动图背景

    Api api;

    /**
     * Bound to the view's context in attachView; openAudioWave uses it to request audio and
     * storage permissions.
     */
    RxPermissions rxPermissions;

    /**
     * True while an export is running, so saveVideo ignores repeated calls; cleared by the
     * completion listener and by exportErrorJump.
     */
    private boolean hasExc = false;

    /**
     * Tab lists built lazily on first request and then returned from cache for the rest of the
     * presenter's life.
     */
    private List<CaptionTabBeans> bgs = null;
    private List<CaptionTabBeans> texts = null;
    private List<CaptionTabBeans> ratios = null;

    @Override
    public void attachView(PreviewContraact.View view) {
        // Passes the animation target value so the auto-save logic in the parent stores drafts
        // under that target.
        super.attachView(view, TargetType.TARGET_ANIM.getValue());
        this.rxPermissions = new RxPermissions(view.getViewContext());
        this.api = HttpManager.getInstance().provideApi();
    }

    @SuppressWarnings("all")
    @Override
    public void saveVideo(SurfaceCaptionView surfaceZiShuo, AnimVideoObject videoObject, AudioWaveView audioWaveView, String outPath, VideoBackground customBackground) {
        // The flag is set before any async work begins, so a second tap during setup cannot start
        // a second export.
        if (hasExc)
            return;
        hasExc = true;
        addDisposable(
                Observable.create(obs -> {
                    // Export size comes from the project's screen ratio, not from the preview
                    // surface size.
                    int width = (int) ScreenUtil.getExportWidth(videoObject.getScreenRatioEnum());
                    int hegiht = (int) ScreenUtil.getExportHeight(videoObject.getScreenRatioEnum());
                    // The surface duration is in milliseconds and the pad takes microseconds, so
                    // 15000 ms becomes 15,000,000.
                    DrawPadAllExecute2 execute2 = new DrawPadAllExecute2(ContextUtil.getContext(), width, hegiht, surfaceZiShuo.getDurationMs() * 1000L);
                    execute2.setFrameRate(25);
                    execute2.setOnLanSongSDKProgressListener((p, currentPts) -> {
                        // A currentPts of 0 is filtered out, so the progress display only updates
                        // once real frames have been produced.
                        if (isAttach() && currentPts >= 1) {
                            getView().updateExportProgress(currentPts);
                        }
                    });
                    execute2.setOnLanSongSDKCompletedListener(outputVideoPath -> {
                        // Reset before the isAttach check, so another export is possible even if
                        // the view went away mid-export.
                        hasExc = false;
                        if (isAttach()) {
                            getView().dismissExportDialog();
                            // A null return means the gallery move failed; the error is shown, but
                            // the original output path is still passed to the result screen.
                            String movePath = FileUtil.moveToGallary(outputVideoPath);
                            if (movePath == null) {
                                getView().showError("保存相册失败！");
                            } else {
                                outputVideoPath = movePath;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("VIDEO_PATH", outputVideoPath);
                            LoginLogic.jump(getView().getViewContext(), ExportResultActivity.class, bundle, true);
                            // The draft is saved only when the view is still attached; the pad
                            // itself is released in both cases just below.
                            saveDraftManual(TargetType.TARGET_ANIM.getValue(), false);
                        }
                        execute2.release();
                    });
                    // The pad is released before reporting, so its resources are freed even if
                    // showing the error dialog throws.
                    execute2.setOnLanSongSDKErrorListener(e -> {
                        execute2.release();
                        exportErrorJump("导出失败:drawpad异常(" + e + ")");
                    });
                    // A copy of the surface data sized to the export dimensions; the canvas layer
                    // reads its duration to decide which frames get drawn.
                    AnimVideoObject exportVideo = new AnimVideoObject(surfaceZiShuo.getData());
                    exportVideo.setWidth(width);
                    exportVideo.setHeight(hegiht);
                    VideoBackground backgrounds = new VideoBackground(customBackground);
                    // Order matters: background first, then the audio track from the project's
                    // file starting at 0, then the caption and wave layer. The background is sent
                    // to the back and the canvas brought to the front, so captions stay on top.
                    drawBackground(execute2, backgrounds, width, hegiht);
                    execute2.addAudioLayer(surfaceZiShuo.getData().getFilePath(), 0L);
                    drawCanvasLayer(execute2, width, hegiht, exportVideo, audioWaveView, surfaceZiShuo);
                    // When start fails, the pad is released here, and the subscriber turns the
                    // false result into an error report.
                    boolean start = execute2.start();
                    if (!start)
                        execute2.release();
                    obs.onNext(start);
                    obs.onComplete();
                }).compose(commonObserableScheduler()).subscribe(success -> {
                    if (!(boolean) success) {
                        exportErrorJump("导出失败:启动drawpad失败");
                    }
                }, throwable -> exportErrorJump("导出失败:" + throwable.getMessage()), () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showExportDialog();
                    }
                })
        );
    }

    /**
     * Clears the export flag, closes the progress dialog and opens the feedback dialog. Any
     * exception is swallowed so this error path never throws back into the Rx callbacks that call
     * it.
     */
    private void exportErrorJump(String errorMsg) {
        try {
            hasExc = false;
            if (isAttach()) {
                getView().dismissExportDialog();
                DialogErrorFeedback.showDialog(getView().getViewContext(), "", "文字动画");
            }
        } catch (Exception e) {

        }
    }

    @Override

    public List<CaptionTabBeans> fetchConfigTabs() {
        // An empty cached list is rebuilt as well, unlike the ratio and background lists, which
        // are rebuilt only when null.
        if (texts != null && texts.size() > 0)
            return texts;
        this.texts = new ArrayList<>();
        // Two tabs, ids 1 and 2, map to the template and font fragments.
        this.texts.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_template), CaptionAttr.CAPTION_COLOR_TEMPLATE_FRAMENT));
        this.texts.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_font), CaptionAttr.CAPTION_TEXT_FONT_FRAGMENT));
        return this.texts;
    }

    public List<CaptionTabBeans> fetchConfigRatio() {
        if (this.ratios != null)
            return this.ratios;
        this.ratios = new ArrayList<>();
        // One screen-ratio tab with id 0.
        this.ratios.add(new CaptionTabBeans(0, App.instance.getString(R.string.matting_ratio), CaptionAttr.CAPTION_FRAGMENT_SCREENRATIO));
        return this.ratios;
    }

    public List<CaptionTabBeans> fetchConfigBgs() {
        if (this.bgs != null) {
            return this.bgs;
        }
        // Four background tabs with ids 0 to 3: solid colour, picture, animated image and audio
        // wave. The first three carry extra_option false and extra_colum 5; the audio wave tab
        // carries no params.
        this.bgs = new ArrayList<>();
        this.bgs.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.preview_chunse), CaptionAttr.CAPTION_PUREBG_FRAGMENT).
                putParams("extra_option", false)
                .putParams("extra_colum", 5));
        this.bgs.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_picbg), CaptionAttr.CAPTION_FRAGMENT_PICBG).
                putParams("extra_option", false)
                .putParams("extra_colum", 5));
        this.bgs.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_gifbg), CaptionAttr.CAPTION_FRAGMENT_GIFBG).
                putParams("extra_option", false)
                .putParams("extra_colum", 5));
        this.bgs.add(new CaptionTabBeans(3, App.instance.getResources().getString(R.string.preview_audiowave), CaptionAttr.CAPTION_AUDIOWAVE_FRAGMENT));
        return this.bgs;
    }


    @Override
    public void toMarket(int action, Object obj) {
        // Null login data means no user is signed in, and that is checked before any VIP rule.
        UserBean loginBean = LoginLogic.getLoginData();
        final int STATE_NOLOGIN = 1;
        final int STATE_NEED_VIP = 2;
        final int STATE_ALLOWED = 3;
        int state;
        boolean shared = false;
        // Only the save action counts as sharing. This turns on the free-save rules and is passed
        // to the reputation dialog.
        if (action == MARKET_ACTION_SAVE) {
            shared = true;
        }
        if (loginBean == null) {
            state = STATE_NOLOGIN;
        } else if (loginBean.getIs_vip() == 1 ||
                obj instanceof PureBackgroundEnum && !((PureBackgroundEnum) obj).isVip() ||
                obj instanceof ImgBeans && !((ImgBeans) obj).isVip() ||
                obj instanceof ResourceBean && !((ResourceBean) obj).isVip() ||
                obj instanceof StyleEnum && !((StyleEnum) obj).isVip() ||
                obj instanceof FontBean && !((FontBean) obj).isVip() ||
                obj instanceof WaveColorEnum && !((WaveColorEnum) obj).isVip() ||
                obj instanceof GradualEnum && !((GradualEnum) obj).isVip() ||
                obj instanceof KaraokeEnum && !((KaraokeEnum) obj).isVip() ||
                obj instanceof TranslateEnum && !((TranslateEnum) obj).isVip() ||
                obj instanceof NoteEnum && !((NoteEnum) obj).isVip() ||
                obj instanceof CaptionStyleEnum && !((CaptionStyleEnum) obj).isVip() ||
                obj instanceof DissovleEnum && !((DissovleEnum) obj).isVip() ||
                shared && Constant.freeSaveOnce() || shared && Constant.freeSaveVipConfig ||
                obj instanceof StyleStrokeEnum && !((StyleStrokeEnum) obj).isVip() ||
                obj instanceof StyleStrokeColorAndProjectionEnum && !((StyleStrokeColorAndProjectionEnum) obj).isVip() ||
                obj instanceof TitleGradualEnum && !((TitleGradualEnum) obj).isVip() ||
                obj instanceof TitleColorEnum && !((TitleColorEnum) obj).isVip() ||
                obj instanceof TitleTemplateBean ||
                obj instanceof TextStyleEnum && !((TextStyleEnum) obj).isVip()) {
            state = STATE_ALLOWED;
        } else {
            state = STATE_NEED_VIP;
        }

        // These events are posted before the login or VIP outcome is known, so they fire even when
        // the user is then sent to login. Each case posts two of three clearing events,
        // ImgBeans(-1), ImgBeans(-4) and PureBackgroundEnum.background_clear, and leaves out a
        // different one depending on the action.
        switch (action) {
            case MARKET_ACTION_PUREBG:
                EventBus.getDefault().post(new ImgBeans(-1));
                EventBus.getDefault().post(new ImgBeans(-4));
                break;
            case MARKET_ACTION_IMGBG:
                EventBus.getDefault().post(PureBackgroundEnum.background_clear);
                EventBus.getDefault().post(new ImgBeans(-4));
                break;
            case MARKET_ACTION_DYNAMIC:
                EventBus.getDefault().post(new ImgBeans(-1));
                EventBus.getDefault().post(PureBackgroundEnum.background_clear);
                break;
            case MARKET_ACTION_IMGBG_SELECT:
                EventBus.getDefault().post(PureBackgroundEnum.background_clear);
                EventBus.getDefault().post(new ImgBeans(-4));
                break;
            case MARKET_ACTION_PURE_IMGBG_SELECT:
                EventBus.getDefault().post(new ImgBeans(-1));
                EventBus.getDefault().post(new ImgBeans(-4));
                break;
            case MARKET_ACTION_GIF_IMGBG_SELECT:
                EventBus.getDefault().post(new ImgBeans(-1));
                EventBus.getDefault().post(PureBackgroundEnum.background_clear);
                break;
            default:
                break;
        }

        // The outcome is dispatched only while a view is attached; MARKET_ACTION_SAVE success
        // reaches the view through onMarketDone like every other action.
        if (isAttach()) {
            if (state == STATE_NOLOGIN) {
                toLogin();
            } else if (state == STATE_NEED_VIP) {
                if (isAttach())
                    getView().showReputationDialog(shared);
            } else if (state == STATE_ALLOWED) {
                getView().onMarketDone(action, obj);
            }
        }
        // The draft is saved on every call, whatever the login state, and even when no view is
        // attached.
        saveDraftManual(TargetType.TARGET_ANIM.getValue(), true);
    }

    /**
     * Does no attach check itself; its caller in toMarket only reaches it inside isAttach.
     */
    private void toLogin() {
        LoginLogic.jump(getView().getViewContext(), LoginDialog.class, true);
    }


    /**
     * Checks the media picked in the intent's result_media extra, builds an UploadMediaBean and
     * opens the video editor with a one-item list under the key video. Each failure becomes a
     * ConvertFailedException with a user-facing message. destination is stored on the bean and
     * also passed to the jump.
     */
    public void handleVideoSelect(Intent data, int destination) {
        addDisposable(Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream
                        .flatMap(intentData -> {
                            // A null intent, for example when the picker returned no data, is
                            // reported as a missing file.
                            if (intentData == null) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            } else {
                                CursorData mediaData = intentData.getParcelableExtra("result_media");
                                if (mediaData == null || TextUtils.isEmpty(mediaData.getPath()) || !FileUtil.isFileExists(mediaData.getPath())) {
                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                } else {
                                    // Probing with MediaInfo rejects files that cannot be parsed;
                                    // the probe is released on both the failure path and the
                                    // success path.
                                    MediaInfo mediaInfo = new MediaInfo(mediaData.getPath());
                                    //视频不支持操作
                                    if (!mediaInfo.prepare()) {
                                        mediaInfo.release();
                                        return Observable.error(new ConvertFailedException("不支持的视频"));
                                    }
                                    mediaInfo.release();
                                    String targetPath = mediaData.getPath();
                                    // A duration of 0 or less from the picker falls back to
                                    // reading it from the file.
                                    long fileDuration = mediaData.getDuration() > 0 ? mediaData.getDuration() : FileUtil.getMediaDuration(targetPath);
                                    UploadMediaBean bean = new UploadMediaBean();
                                    // The path is split into folder and name, and bean.isExist
                                    // re-checks that the file is there.
                                    bean.setMediaPath(FileUtil.getParentByPath(targetPath));
                                    bean.setMediaName(FileUtil.getFileName(targetPath));
                                    bean.setDestination(destination);
                                    bean.setFileDuration(fileDuration);
                                    if (!bean.isExist()) {
                                        return Observable.error(new ConvertFailedException("文件不存在"));
                                    } else if (bean.getFileDuration() < 3 * 1000) {
                                        return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", 3L)));
                                    }
                                    return createObservable(bean);
                                }
                            }
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoBean -> {
                    // The editor is opened only for a non-null bean; the list is cast to
                    // Serializable to fit in the Bundle.
                    if (videoBean != null) {
                        Bundle bundle = new Bundle();
                        List<UploadMediaBean> bean1 = new ArrayList<>();
                        bean1.add(videoBean);
                        bundle.putSerializable("video", (Serializable) bean1);
                        LoginLogic.jump(getView().getViewContext(), VideoEditorActivity3.class, bundle, true, destination);

                    }
                }, error -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        // Messages from ConvertFailedException are shown as written; any other
                        // error gets a generic "file unavailable" text.
                        if (error instanceof ConvertFailedException) {
                            getView().showError(error.getMessage());
                        } else {
                            getView().showError("该文件暂时不可用");
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        // The loading indicator appears on subscription, before any checks run,
                        // and is closed in both the error and completion callbacks.
                        getView().showLoading("处理中...");
                    }
                }));
    }


    @Override
    public void openPicSelect() {
        // Nothing happens on denial. On grant, the mixed picker opens for a single, croppable item
        // with animated images allowed, using request code 17.
        PermissionUtil11.checkPermission(getView().getViewContext(), (aBoolean) -> {
            if (aBoolean) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", true);
                bundle.putBoolean("need_gif", true);
                bundle.putInt("select_count", 1);
                LoginLogic.jump(getView().getViewContext(), MixSelectActivity.class, bundle, false, 17);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    /**
     * Lets the view register its own Rx work through the same addDisposable as the presenter's
     * streams.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    @Override
    public void openAudioWave(AudioWaveBean bean) {
        // RxPermissions emits a single boolean for this request, and it is true only when all four
        // permissions are granted.
        addDisposable(rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    if (granted) {
                        this.compressAudioFile(bean);
                    } else {
                        if (isAttach()) {
                            getView().showError("获取权限失败");
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError(throwable.getMessage());
                    }
                }));
    }

    @Override
    public void compressAudioFile(AudioWaveBean bean) {
        // Decodes the audio on an io thread into per-frame gains, stores them on the bean and on
        // the view's video object, saves a draft, then emits the bean so the view can draw the
        // wave.
        addDisposable(Observable.just(bean)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(data -> {
                    // A null bean or empty path becomes an error, which the error callback shows
                    // with a "parse error" prefix.
                    if (data == null || TextUtils.isEmpty(data.getAudioFile())) {
                        return Observable.error(new NullPointerException("文件不存在"));
                    }
                    // Only file names that SoundFile accepts are decoded; anything else is
                    // rejected as an unsupported format.
                    if (SoundFile.isFilenameSupported(data.getAudioFile())) {
                        // The progress listener always returns true and does nothing else with the
                        // fraction.
                        SoundFile file = SoundFile.create(data.getAudioFile(), fractionComplete -> {
                            return true;
                        });
                        data.setWaveData(file.getFrameGains());
                        // This runs on the io thread before the result is observed on the main
                        // thread, so the video object is updated and the draft saved before
                        // showAudioWave runs.
                        getView().getVideoObject().setAudioWaveBean(data);
                        saveDraft(TargetType.TARGET_ANIM.getValue(), true);
                        return createObservable(data);
                    }
                    return Observable.error(new NullPointerException("不支持的音频格式"));
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> {
                    // A null result is shown as a missing file; loading is dismissed in the error
                    // and completion callbacks.
                    if (isAttach()) {
                        if (d != null) {
                            getView().showAudioWave(d);
                        } else {
                            getView().showError("解析失败:文件不存在");
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError("解析错误:" + throwable.getMessage());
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


    /**
     * Adds one background layer to the pad and sends it to the back. A null background becomes a
     * black fill of the full export size. Image, video and animated backgrounds are scaled to
     * cover the frame and centred.
     */
    private void drawBackground(DrawPadAllExecute2 drawPadAllExecute2, VideoBackground thisVideoBackground, int width, int height) {
        if (thisVideoBackground != null) {
            switch (thisVideoBackground.getBackgroundType()) {
                case custom_bitmap:
                case bitmap:
                    // Both bitmap kinds are decoded from the background path and then handled the
                    // same way.
                    Bitmap sourceBitmap = BitmapUtil.decodeAutoSizeBitmap(thisVideoBackground.getPath());
                    Layer bitLayer = drawPadAllExecute2.addBitmapLayer(sourceBitmap);
                    if (bitLayer != null) {
                        float bmpw = bitLayer.getScaleWidth();
                        float bmph = bitLayer.getScaleHeight();
                        float scalex = (width * 1.0f / bmpw);
                        float scaley = (height * 1.0f / bmph);
                        // Taking the larger ratio covers the whole frame. A 1000x1000 image on a
                        // 1080x1920 export gives 1.08 and 1.92, so 1.92 is used. The image becomes
                        // 1920x1920 and, centred, extends 420 px past each side.
                        float scale = Math.max(scalex, scaley);
                        bitLayer.setScaledValue(bmpw * scale, bmph * scale);
                        bitLayer.setPosition(width / 2f, height / 2f);
                        drawPadAllExecute2.bringToBack(bitLayer);
                    }
                    break;
                case color:
                    // A solid colour bitmap is drawn at export size, then positioned and scaled to
                    // match exactly, so no cover maths is needed.
                    Bitmap solidBitmap = BitmapUtil.drawAutoSizeBitmap(thisVideoBackground.getColor(), width, height);
                    Layer colorLayer = drawPadAllExecute2.addBitmapLayer(solidBitmap);
                    if (colorLayer != null) {
                        colorLayer.setPosition(width / 2f, height / 2f);
                        colorLayer.setScaledValue(width, height);
                        drawPadAllExecute2.bringToBack(colorLayer);
                    }
                    break;
                case video:
                    try {
                        // The video loops so a short clip fills the whole export, and it is muted
                        // so only the audio layer added in saveVideo is heard.
                        LSOVideoOption lsoVideoOption = new LSOVideoOption(thisVideoBackground.getPath());
                        lsoVideoOption.setLooping(true);
                        lsoVideoOption.setAudioMute();
                        Layer videoBgLayer = drawPadAllExecute2.addVideoLayer(lsoVideoOption);
                        if (videoBgLayer != null) {
                            float bitmapWidth = videoBgLayer.getScaleWidth();
                            float bitmapHeight = videoBgLayer.getScaleHeight();
                            float scaleX = (width * 1.0f / bitmapWidth);
                            float scaleY = (height * 1.0f / bitmapHeight);
                            float scale = Math.max(scaleX, scaleY);
                            videoBgLayer.setScaledValue(bitmapWidth * scale, bitmapHeight * scale);
                            videoBgLayer.setPosition(width / 2f, height / 2f);
                            drawPadAllExecute2.bringToBack(videoBgLayer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case gif:
                    Layer gifLayer = drawPadAllExecute2.addGifLayer(thisVideoBackground.getPath());
                    if (gifLayer != null) {
                        float gifWidth = gifLayer.getScaleWidth();
                        float gifHeight = gifLayer.getScaleHeight();
                        float gifScaleX = (width * 1.0f / gifWidth);
                        float gifScaleY = (height * 1.0f / gifHeight);
                        // Same cover rule as bitmaps, using the layer's reported size.
                        float gifScale = Math.max(gifScaleX, gifScaleY);
                        gifLayer.setScaledValue(gifWidth * gifScale, gifHeight * gifScale);
                        gifLayer.setPosition(width / 2f, height / 2f);
                        drawPadAllExecute2.bringToBack(gifLayer);
                    }
                    break;
            }
        } else {
            Bitmap solidBitmap = BitmapUtil.drawAutoSizeBitmap(Color.BLACK, width, height);
            Layer colorLayer = drawPadAllExecute2.addBitmapLayer(solidBitmap);
            if (colorLayer != null) {
                colorLayer.setScaledValue(width, height);
                colorLayer.setPosition(width / 2f, height / 2f);
                drawPadAllExecute2.bringToBack(colorLayer);
            }
        }
    }


    /**
     * 绘制字幕与音频波形画布层
     */
    @SuppressWarnings("all")
    private void drawCanvasLayer(DrawPadAllExecute2 drawPadAllExecute2, int width, int height, VideoObject computedVideoObject, AudioWaveView audioWaveView, SurfaceCaptionView surfaceZishuo) {
        // Adds the canvas layer that redraws captions and the audio wave on every frame. It is
        // brought to the front and cleared each frame so earlier frames do not smear.
        CanvasLayer waveLayer = drawPadAllExecute2.addCanvasLayer();
        if (waveLayer != null) {
            waveLayer.setPosition(width / 2f, height / 2f);
            waveLayer.setClearCanvas(true);
            drawPadAllExecute2.bringToFront(waveLayer);
            Matrix matrix = new Matrix();
            AudioWaveBean audioWaveBean = audioWaveView.getAudioWaveBean();
            // Preview-to-export ratio. A 540 px wide preview canvas exported at 1080 gives 2.0,
            // and every preview coordinate below is multiplied by it.
            float scale = width * 1.0f / audioWaveBean.getCavansRect().width();
            BgPoint center = audioWaveBean.getCenter();
            BgRect bgRect = audioWaveBean.getBgRect();
            // The wave bitmap is placed at the scaled top-left of its rect, then rotated about its
            // scaled centre. The bitmap itself is built at the preview scale times the bean's own
            // scale.
            matrix.postTranslate(bgRect.left * scale, bgRect.top * scale);
            matrix.postRotate(audioWaveBean.getDegree(), center.x * scale, center.y * scale);
            float waveMatrixScale = scale * audioWaveBean.getScale();
            waveLayer.addCanvasRunnable((canvasLayer1, canvas, presentationTimeUs) -> {
                // Presentation time arrives in microseconds and is turned into milliseconds.
                // Frames at or past the project duration draw nothing.
                long start = presentationTimeUs / 1000;
                long duration = computedVideoObject.getDuration();
                if (start < duration) {
                    int tempPts = (int) start;
                    try {
                        // Caption drawing errors are swallowed per frame, so one bad frame does
                        // not stop the export.
                        surfaceZishuo.onCanvas(canvas, tempPts, computedVideoObject, scale);
                    } catch (Exception e) {
                    }
                    if (audioWaveView.isEnable()) {
                        // Fraction of playback done: at 5000 ms of a 20000 ms project, alpha is
                        // 0.25, which is passed with 20 to set the wave's current data.
                        float alpha = start * 1.0f / duration;
                        audioWaveView.setCurrentData(alpha, 20);
                        Bitmap waveBitmap = audioWaveView.computeDrawBitmap(waveMatrixScale);
                        if(waveBitmap!=null)
                            canvas.drawBitmap(waveBitmap, matrix, null);
                        // The frame's wave bitmap is recycled right after drawing, so a new one is
                        // built for every frame.
                        BitmapUtil.recycleBitmap(waveBitmap);
                    }
                }
            });
        }
    }

}
