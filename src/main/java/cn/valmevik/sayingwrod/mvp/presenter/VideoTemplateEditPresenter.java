/*
 * Presenter for the video template editing screen. It records a template "reading" with the
 * server, refreshes the cached template type list and stores the item in local history. It also
 * exports a video from a template in one of two ways: VE parameters go through the SXTemplate
 * renderer, and other parameters go through an AE JSON composition built on AECompositionExecute.
 * saveVideo is the entry point for export: it stores context and material in fields that the later
 * steps read, and the volatile isRunning flag blocks a second export while one is running.
 * attachView must run before reading, because it creates api, gson and dbManager. Progress,
 * completion and failure are reported to the attached view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.AssetsModel;
import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateLanSoParams;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVeParams;
import cn.valmevik.sayingwrod.db.TempHistoryDBManager;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplateEditContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ImageUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;
import cn.valmevik.sayingwrod.util.audio.mix.AudioEditUtil;
import cn.valmevik.sayingwrod.util.audio.mix.DecodeEngine;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.google.gson.Gson;
import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.LanSongAe.LSOLoadAeJsons;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;
import com.lansosdk.videoeditor.oldVersion.AECompositionExecute;
import com.lansosdk.videoeditor.oldVersion.AudioPadExecute;
import com.orhanobut.logger.Logger;
import com.shixing.sxvideoengine.SXRenderListener;
import com.shixing.sxvideoengine.SXTemplate;
import com.shixing.sxvideoengine.SXTemplateRender;
import com.umeng.socialize.utils.ContextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoTemplateEditPresenter extends RxPresenter<VideoTemplateEditContract.View> implements VideoTemplateEditContract.Presenter<VideoTemplateEditContract.View> {
    /**
     * Set to true in realExport once an AE composition export has started.
     */
    private boolean isChanged = false;
    private Context context;
    /**
     * The single AE composition executor; it is released and set to null before a new one is
     * built, when an export finishes and when it fails.
     */
    private AECompositionExecute execute;
    Api api;
    Gson gson;
    /**
     * Volatile because SDK callbacks and io threads write it while saveVideo reads it on the
     * caller's thread.
     */
    private volatile boolean isRunning;
    /**
     * The first drawable loaded from the template's AE JSON; replaceMaterial fills it and
     * addLayers adds it as the second layer.
     */
    private LSOAeDrawable lsoAeDrawable;
    /**
     * Written by saveVideo and read by both export paths and by mixAudioAE.
     */
    private BaseVideoTemplateParams material;
    /**
     * True when addLayers could not attach an audio layer, so realExport's completion must add the
     * background music in a separate AudioPadExecute pass.
     */
    boolean needAddAudioExtra = false;
    @Override
    public void attachView(VideoTemplateEditContract.View view) {
        super.attachView(view);
        // reading and updateMBtypeCount use api, gson and dbManager, so the view must be attached
        // before either runs.
        this.api =   HttpManager.getInstance().provideApi();
        this.gson  =  new Gson();
        this.dbManager =  new TempHistoryDBManager();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        // Guards against dettachView running without an earlier attachView.
        if (dbManager!=null){
            dbManager.close();
        }
    }

    /**
     * Registers an outside disposable so it is disposed together with the presenter's own tasks.
     */
    public void addTask(Disposable t) {
        addDisposable(t);
    }

    TempHistoryDBManager dbManager;
    /**
     * The chain emits the user's age bracket (0 when not logged in), posts the reading, refreshes
     * the type list, stores the item in history and then notifies the view. The success and error
     * callbacks do the same thing, so the view always hides loading and continues even when the
     * request fails.
     */
    public void reading(int reading_id, VideoTemplateItem item) {
        String type="";
        // The type defaults to an empty string when item is null or has a blank mbSearch value.
        if (item!=null&&!TextUtils.isEmpty(item.getMbSearch())) {
            type = item.getMbSearch();
        }
        // Copied into an effectively final local so the lambdas below can capture it.
        String finalType = type;
        // The login lookup sits inside create, so it runs on the io scheduler at subscription time
        // and not on the calling thread.
        addDisposable(Observable.create((ObservableOnSubscribe<Integer>)emitter -> {
            UserBean userMsg = LoginLogic.getLoginData();
            emitter.onNext(userMsg != null ? userMsg.getAge_bracket() : 0);
            emitter.onComplete();
        }).concatMap(integer ->  api.readingAndUploadChannel(reading_id, finalType,1,integer,item.getClassification()))
                .concatMap(updateMBtypeCount(item))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap((Function<BaseResponse, ObservableSource<BaseResponse>>) baseResponse -> {
                    // Inserts the item only when no row with the same id exists, so repeated
                    // readings add no duplicates; this runs on io because of the observeOn before
                    // compose.
                    if (item!=null&&dbManager.getById(item.getId())==null){
                        dbManager.insertModel(item);
                    }
                    return createObservable(baseResponse);
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                            if (isAttach()){
                                getView().loadingCompelete();
                                getView().readingDone();
                            }
                        },
                        throwable -> {
                            if (isAttach()){
                                getView().loadingCompelete();
                                getView().readingDone();
                            }
                        },
                        () -> {

                        },
                        disposable ->{
                            if (isAttach()){
                                // The fourth subscribe argument runs on subscription, so the
                                // loading dialog appears before any request is sent.
                                getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));

                            }
                        } ));


    }

    /**
     * Returns a function that ignores the upstream value until the end: it fetches page 1 of the
     * template type list with size 100, filtered by age bracket, classification and uid. It then
     * saves the result as JSON in preferences and re-emits the original response.
     * onErrorResumeNext makes a failure here fall back to the original response, so this side
     * request never fails the reading chain.
     */
    private <K, T> Function<T, ObservableSource<T>> updateMBtypeCount(VideoTemplateItem item) {
        return baseResponse -> Observable.create(new ObservableOnSubscribe<VideoTemplatePresenter.MBTypeBundle>() {

            @Override
            public void subscribe(ObservableEmitter<VideoTemplatePresenter.MBTypeBundle> emitter) throws Exception {
                UserBean userMsg = LoginLogic.getLoginData();
                int i = userMsg != null ? userMsg.getAge_bracket() : 0;
                VideoTemplatePresenter.MBTypeBundle e = new VideoTemplatePresenter.MBTypeBundle();
                e.age_bracket=i;
                // uid is set only for a logged-in user and otherwise keeps the bundle's default.
                if (userMsg != null) {
                    e.uid =  userMsg.getId();
                }
                // Turns the classification into a string, e.g. 3 becomes "3".
                e.classification_id = item.getClassification()+"";
                emitter.onNext(e);
                emitter.onComplete();
            }
          }).concatMap(mbTypeBundle -> api.getVideoTemplateTypePreserve(1,100,mbTypeBundle.age_bracket,mbTypeBundle.classification_id,mbTypeBundle.uid))
                .concatMap(versionBeanBaseResponse -> {
                    // Caches the serialized result under "mbtype_json" so other screens can read
                    // the type list without a request.
                    SPUtil.getInstance().getAppPreferences().put("mbtype_json",gson.toJson(versionBeanBaseResponse.getResult()));
                    return createObservable(baseResponse);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorResumeNext(throwable -> {
                    return createObservable(baseResponse);
                });
    }

    /**
     * context and material are stored before the busy check, and the export steps read them from
     * these fields.
     */
    public void saveVideo(boolean isPreview,Context context, final BaseVideoTemplateParams material) {
        this.context =context;
        this.material =material;

        // A call made while an export runs returns without any view callback.
        if (this.isRunning) {
            return;
        }
        this.isRunning = true;
        getView().onRenderStart();
        // Picks the export path from the params type; startExportVe relies on this check when it
        // casts material.
        if (material.isVe()) {
            startExportVe(isPreview);
        } else {
            startExport(isPreview);
        }
    }

    /**
     * On an io thread it prepares an empty export folder, gets replaceable file paths (matting may
     * run and report progress), commits an SXTemplate and renders it with the template's music
     * into a new file. A non-preview export finishes straight after rendering. A preview export
     * shows render progress as 0–50 and then hands off to mixAudioAE for 50–100.
     */
    private void startExportVe(final boolean isPreview) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                VideoTemplateVeParams t = null;
                isRunning = true;
                if (material.isVe()) {
                    t = (VideoTemplateVeParams) material;
                }
                // Clearing an existing export folder keeps files from an earlier export from
                // mixing with the new replaceable files.
                String path =    context.getExternalCacheDir().getPath()+ File.separator+"export";
                File file =  new File(path);
                if (!file.exists()){
                    file.mkdirs();
                }else {
                    FileUtil.deleteFilesInDir(file);
                }
                // saveVideo only routes VE params here, so t is set; the listener forwards matting
                // progress to the view only while it is attached.
                String[] replaceableFilePaths = t.getReplaceableFilePaths(path, new VideoTemplateVeParams.MattingListener() {

                    @Override
                    public void preFrameProgress(int index,int total) {
                        if (isAttach()){
                            getView().preFrameProgress(index,total);
                        }
                    }

                    @Override
                    public void onMattingStart() {
                        if (isAttach()){
                            getView().onStartMatting();
                        }

                    }

                    @Override
                    public void onMattingProgress(int progress) {
                        if (isAttach()){
                            getView().onMattingProgress(progress);
                        }
                    }

                    @Override
                    public void onMattingComplete() {
                        if (isAttach()){
                            getView().onMattingComplete();
                        }
                    }
                });
                // Appends "/bj.mp3" to the template folder, e.g. "/a/tpl" gives "/a/tpl/bj.mp3".
                String mMusicFile = t.getmTemplateFolder() + MUSIC_PATH;
                SXTemplate mTemplate = new SXTemplate(t.getmTemplateFolder(), SXTemplate.TemplateUsage.kForRender);
                // The replaceable paths are set before commit so that the committed template uses
                // the user's files.
                mTemplate.setReplaceableFilePaths(replaceableFilePaths);

                mTemplate.enableSourcePrepare();
                mTemplate.commit();
                // Each export gets a new file named after the current time in milliseconds, under
                // the external "video" files directory.
                String outVideoPath = getOutputPath();

                SXTemplateRender mRender = new SXTemplateRender(mTemplate,mMusicFile,outVideoPath);
                mRender.setRenderListener(new SXRenderListener() {
                    @Override
                    public void onStart() {
                        if (isAttach()){
                            getView().onRenderStart();
                        }
                    }

                    @Override
                    public void onUpdate(int progress) {
                        if (isAttach()){
                            // During preview the render fills only the first half of the bar, e.g.
                            // 80 is shown as 40; mixAudioAE fills the second half.
                            if (isPreview){
                                getView().onRenderProgress(progress/2);
                            }else {
                                getView().onRenderProgress(progress);

                            }
                        }
                    }

                    @Override
                    public void onFinish(boolean result, String msg) {
                        // A failed render clears the flag and emits false, which the subscriber
                        // turns into onRenderFail.
                        if (!result) {
                            isRunning = false;
                            e.onNext(false);
                            e.onComplete();
                            return;
                        }
                        if (isAttach()){
                            // A preview still needs the user's extra music, so it is mixed in
                            // before completion; a final export completes with the rendered file.
                            if (isPreview) {
                                mixAudioAE(outVideoPath, isPreview, e);
                            } else {
                                isRunning = false;
                                getView().onRendComplete(isPreview, outVideoPath);
                                e.onNext(true);
                                e.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only clears the busy flag and emits nothing.
                        isRunning = false;
                    }
                });
                mRender.start();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(t -> {
                    // Only false needs handling here; success has already called onRendComplete
                    // inside the render callback.
                    if (!t){
                        if(isAttach()) {
                            getView().onRenderFail(new Throwable("导出VE模板失败"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isAttach()) {
                            getView().onRenderFail(throwable);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }));

    }

    /**
     * Re-composites the rendered video with DrawPadAllExecute2 at the video's own size for the
     * template duration. The video track plays at the background volume, and the optional new
     * background music is added as an audio layer. Progress continues from 50 to 100.
     */
    private void mixAudioAE(String outputPath, final boolean isPreview, final ObservableEmitter<Boolean> emitter) {


        // Index 0 is used as height and index 1 as width, as initVideo compares them with getH and
        // getW.
        int[] pair = VideoEditorUtil.getVideoHeightAndWidth(outputPath);
        try {
            // The duration in seconds becomes microseconds, e.g. 15 s gives 15,000,000.
            DrawPadAllExecute2 drawPadExecute = new DrawPadAllExecute2(ContextUtil.getContext(), pair[1], pair[0],(long)  (material.getDuration() * 1000 * 1000));
            LSOVideoOption option = new LSOVideoOption(outputPath);
            option.setLooping(true);
            // Volumes are percentages scaled to 0–1, e.g. 80 gives 0.8.
            option.setAudioVolume(material.getBgMusicVolume() / 100f);
            drawPadExecute.addVideoLayer(option);
            if (material.getNewBgMusic() != null) {
                drawPadExecute.addAudioLayer(material.getNewBgMusic(), false, material.getNewBgMusicVolume() / 100f);
            }
            drawPadExecute.start();
            drawPadExecute.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String dstVideo) {
                    isRunning = false;
                    if (isAttach()) {
                        getView().onRendComplete(isPreview, dstVideo);
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
            });
            drawPadExecute.setOnLanSongSDKProgressListener((ptsUs, percent) -> {
                if(isAttach()) {
                    // Maps the remix percent onto the second half of the bar, e.g. 60 gives 80.
                    getView().onRenderProgress(50 + percent / 2);
                }
            });
            drawPadExecute.setOnLanSongSDKErrorListener(errorCode -> {
                isRunning = false;
                if(isAttach()) {
                    // The failure is reported here directly, so the emitter only completes and the
                    // subscriber does not report it a second time.
                    getView().onRenderFail(new Throwable("导出VE模板失败"));
                }
                emitter.onComplete();
            });
        } catch (Exception e) {
            e.printStackTrace();
            isRunning = false;
            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    public static final String MUSIC_PATH = "/bj.mp3";


    /**
     * 初始化下原始素材,防止没有资源
     */
    private void initVideo(VideoTemplateVeParams t) {
        // Only assets of type 1 whose path is a video file are checked. When the real video size
        // does not fit the model's size, the video is re-encoded, and the new path replaces the
        // old one only if re-encoding returned a path.
        List<AssetsModel> assets =t.getAssetModels();
        for (int i=0 ; i<assets.size(); i++){
            AssetsModel assetsBean = assets.get(i);
            if (assetsBean!=null) {
                String path = assetsBean.getPath();
                //只处理视频模板
                if (assetsBean.type==1&&FileUtil.isVideoDocument(path)) {
                    //如果宽高和原视频不一致,那么需要，以视频模型大小为准
                    int[] pair = VideoEditorUtil.getVideoHeightAndWidth(path);

                    // r1 is the model's height-to-width ratio and r2 the real video's, both taken
                    // from the same pair order.
                    float r1  = assetsBean.getH() * 1.0f / assetsBean.getW();
                    float r2 = pair[0] * 1.0f /pair[1];
                    // A resize is skipped only when the heights match and the model width is at
                    // least the video width, or when the widths match and the model height is at
                    // least the video height. Example: model 720x1280, video 1080x1920; the height
                    // differs and is smaller, so the video is resized.
                    if ((assetsBean.getH()!=pair[0]||assetsBean.getW()<pair[1])&&(assetsBean.getH()<pair[0]||assetsBean.getW()!=pair[1])){
                        if (assetsBean.ui!=null) {
                            // A model that is relatively taller than the video is matched by width
                            // and passes -1 for height; otherwise it is matched by height. In the
                            // 720x1280 and 1080x1920 example the ratios are equal, so the height
                            // branch runs.
                            if (r1 > r2 ) {
                                //缩放视频
                                String videoPath = VideoEditorUtil.changeVideoResolution(path, assetsBean.getW(), -1,assetsBean.ui.getDuration());
                                if (videoPath != null) {
                                    assetsBean.changePath(videoPath);
                                }
                            } else {
                                String videoPath = VideoEditorUtil.changeVideoResolution(path, -1, assetsBean.getH(),assetsBean.ui.getDuration());
                                if (videoPath != null) {
                                    assetsBean.changePath(videoPath);
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    private String getOutputPath() {
        String path = context.getExternalFilesDir("video") + File.separator + System.currentTimeMillis() + ".mp4";
        return path;
    }
    /**
     * If the AE JSON is missing, it clears the busy flag and calls onConfigFileNotExist. Otherwise
     * it loads the JSON asynchronously and continues in exportTask from the load callback.
     */
    private void startExport(final boolean isPreview) {
        VideoTemplateLanSoParams materialLanSo;
        if (!material.isVe()) {
            materialLanSo = (VideoTemplateLanSoParams) material;
            if (!FileUtil.isFileExists(materialLanSo.getAeJson())) {
                this.isRunning = false;
                getView().onConfigFileNotExist();
                return;
            }
            LSOLoadAeJsons.loadAsync(context, new String[]{materialLanSo.getAeJson()}, lsoAeDrawables -> exportTask(isPreview, lsoAeDrawables, materialLanSo));
        }
    }

    /**
     * Decodes audioPath to a 44100 Hz WAV file in the temp folder, named after the source with its
     * extension replaced, e.g. "song.mp3" becomes "song" plus SUFFIX_WAV. An older cached file
     * with that name is deleted first.
     */
    private Audio getAudio(String audioPath, long durationUs) {
        File temp =  new File(audioPath);
        String fileName  =  temp.getName().substring( 0,  temp.getName().lastIndexOf('.')) + Constant.SUFFIX_WAV;
        String audioPathCache = FileUtil.getTempPath() + File.separator + fileName;
        if (FileUtil.isFileExists(audioPathCache)) {
            FileUtil.deleteFile(new File(audioPathCache));
        }
        FileUtil.confirmFolderExist(new File(audioPathCache).getParent());
        // durationUs is multiplied by 1000 again here; prepareMixAudio passes seconds times 1000,
        // so 15 s arrives as 15,000,000.
        Audio audio = DecodeEngine.getInstance().convertMusicFileToWaveFile(audioPath,audioPathCache,44100,durationUs * 1000, null);
        return audio;
    }

    /**
     * Decodes the template music and the user's new music (each is skipped when blank) and mixes
     * them into a fixed tempSave.wav under the mp4 folder. The file is overwritten on each
     * preview.
     */
    public Audio prepareMixAudio(VideoTemplateLanSoParams videoObject) {
        long durationUs = (long) (videoObject.getDuration() * 1000);
        Audio bg = Utils.isBlank(videoObject.getBgMusic()) ? null : getAudio(videoObject.getBgMusic(), durationUs);
        Audio newMusic = Utils.isBlank(videoObject.getNewBgMusic()) ? null : getAudio(videoObject.getNewBgMusic(), durationUs);
        Audio outAudio = new Audio();
        outAudio.setPath( FileUtil.getMp4Path()+ File.separator +"tempSave.wav");
        float bgVolume = videoObject.getBgMusicVolume() / 100f;
        float newVolume = videoObject.getNewBgMusicVolume() / 100f;
        // Halving each track's gain keeps two full-volume tracks at a combined 1.0, e.g. 100% and
        // 100% become 0.5 and 0.5.
        float maxSampleRate =   0.5f;
        AudioEditUtil.mixAudioWithSame(bg,newMusic,outAudio,0,0,bgVolume*maxSampleRate,newVolume*maxSampleRate);
        return outAudio;
    }

    /**
     * On io it picks the music, fills the first AE drawable with the user's assets, builds the
     * layers and starts the export; on the main thread it reports a missing drawable, a failed
     * layer setup or a failed start.
     */
    private void exportTask(final boolean isPreview, LSOAeDrawable[] lsoAeDrawables, VideoTemplateLanSoParams materialLanSo) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                isRunning = true;
                String lastBgMusicPath = materialLanSo.getBgMusic();

                // Only a preview with new music uses the premixed WAV; otherwise the template's
                // own background music is used.
                if (isPreview&&!Utils.isBlank(materialLanSo.getNewBgMusic())){
                    Audio audio = prepareMixAudio(materialLanSo);
                    lastBgMusicPath = audio.getPath();
                }
                // loadAsync was given a single JSON path, so only the first drawable is used.
                if (lsoAeDrawables.length > 0) {
                    lsoAeDrawable = lsoAeDrawables[0];
                    replaceMaterial(lsoAeDrawable, materialLanSo);
                    if (addLayers(materialLanSo,  lastBgMusicPath)) {
                        emitter.onNext(realExport(isPreview, materialLanSo));
                        emitter.onComplete();
                    } else {
                        // addLayers returns false when a referenced template file is missing.
                        emitter.onError(new ApiCodeException("-1", "生成视频失败,可能是AE资源丢失了，您可以返回重新选择模板"));
                    }
                } else {
                    emitter.onError(new ApiCodeException("-1", "读取模板失败"));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(t -> {
                     // false means startExport refused to start.
                     if (!t){
                         getView().onRenderFail(new Throwable("导出失败:启动drawpad失败"));
                     }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                       getView().onRenderFail(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }));
    }

    /**
     * Each asset is matched to its AE key: video files update the key with their path, and images
     * are decoded, or composed from the matting result when matting is on.
     */
    private void replaceMaterial(LSOAeDrawable lsoAeDrawable, VideoTemplateLanSoParams materialLanSo) {
        List<VideoTemplateLanSoParams.AssetsBean> assets = materialLanSo.getAssets();
        for (int i = 0; i < assets.size(); i++) {
            if (FileUtil.isVideoDocument(Uri.fromFile(new File(assets.get(i).getPath())))) {
                lsoAeDrawable.updateVideoBitmap(assets.get(i).getAeKey(), assets.get(i).getPath());
            } else {
                if (materialLanSo.isMatting()) {
                    // compressAeMattingImg returns null when composing fails, and that null is
                    // passed on to updateBitmap.
                    Bitmap mattingMaterial = compressAeMattingImg(assets.get(i));
                    lsoAeDrawable.updateBitmap(assets.get(i).getAeKey(), mattingMaterial);
                } else {
                    lsoAeDrawable.updateBitmap(assets.get(i).getAeKey(), ImageUtils.getBitmap(assets.get(i).getPath()));
                }
            }
        }
    }

    /**
     * Draws the matting cutout into a bitmap the size of the crop frame, rotated and scaled about
     * the user's crop center. Any exception gives null.
     */
    private Bitmap compressAeMattingImg(VideoTemplateLanSoParams.AssetsBean assetsBean) {
        try {
            Bitmap matting = BitmapFactory.decodeFile(assetsBean.getMattingPath());
            Bitmap result = Bitmap.createBitmap((int) assetsBean.getCrop().getFrameRect().width(), (int) assetsBean.getCrop().getFrameRect().height(), Bitmap.Config.ARGB_8888);
            Canvas matrixCanvas = new Canvas(result);
            //计算缩放比例
            float ratio = assetsBean.getCrop().getViewRect().width() / matting.getWidth();
            ratio *= assetsBean.getCrop().getScale();
            //用来处理位移和旋转缩放中心在屏幕上会有偏移，需要减去中心偏移差值
            float centerX = assetsBean.getCrop().getCenter().x - assetsBean.getCrop().getFrameRect().left;
            float centerY = assetsBean.getCrop().getCenter().y - assetsBean.getCrop().getFrameRect().top;
            //画布映射素材，以最终抠图画框的中心进行旋转，旋转进度为最终调节的角度
            matrixCanvas.rotate(assetsBean.getCrop().getDegree(), centerX, centerY);
            //画布映射素材，以最终抠图画框的中心进行缩放，缩放进度为最终调节的大小
            matrixCanvas.scale(ratio, ratio, centerX, centerY);
            //画布映射素材，素材画入画布时中心点在画框的左上角，画入画布时需要以素材本身中心点为基准点做偏移处理
            matrixCanvas.drawBitmap(matting, centerX - matting.getWidth() / 2f, centerY - matting.getHeight() / 2f, null);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces any earlier executor and then adds layers in order: optional background video, the
     * AE drawable, the color and mask video pair (only when both are set) and the music. It
     * returns false when a referenced file is missing, and exportTask turns that into an error.
     */
    private boolean addLayers(VideoTemplateLanSoParams materialLanSo, String backgroundMusic) {
        if (this.execute != null) {
            this.execute.release();
            this.execute = null;
        }
        needAddAudioExtra=false;
        try {
            // If construction throws, the exception is only printed.
            this.execute = new AECompositionExecute(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(materialLanSo.getBgVideo())) {
            try {
                if (!FileUtil.isFileExists(materialLanSo.getBgVideo())) {
                    return false;
                }
                this.execute.addFirstLayer(materialLanSo.getBgVideo());
            } catch (Exception e) {
                // An error while adding the background video is only logged, and the export goes
                // on without it.
                Logger.d("添加背景图层出错");
            }
        }
        if (this.lsoAeDrawable != null) {
            this.execute.addSecondLayer(this.lsoAeDrawable);
        }
        if (!TextUtils.isEmpty(materialLanSo.getColorVideo()) && !TextUtils.isEmpty(materialLanSo.getMaskVideo())) {
            if (!FileUtil.isFileExists(materialLanSo.getMaskVideo()) || !FileUtil.isFileExists(materialLanSo.getColorVideo())) {
                return false;
            }
            if (materialLanSo.getColorVideo() != null && materialLanSo.getMaskVideo() != null) {
                this.execute.addThirdLayer(materialLanSo.getColorVideo(), materialLanSo.getMaskVideo());
            }
        }
        if (!TextUtils.isEmpty(materialLanSo.getBgMusic())) {
            // Existence is checked on the template's music, while the layer below gets
            // backgroundMusic, which in a premixed preview is the WAV file.
            if (!FileUtil.isFileExists(materialLanSo.getBgMusic())) {//模板背景音乐已经被强杀了
                return false;
            }
            AudioLayer audioLayer  = this.execute.addAudioLayer(backgroundMusic);
            if (audioLayer != null) {
                // Full volume here; in the premix case both volumes were already applied by
                // prepareMixAudio.
                audioLayer.setVolume(1f);
            }
            // A null layer means the music is added after rendering, in addAudio.
            needAddAudioExtra =  audioLayer==null;
        }

        return true;
    }

    AudioPadExecute audioExecute;

    /**
     * The common end of a successful export: it clears the busy flag, releases the executor and
     * passes the final path to the view.
     */
    private void exportDoneAction(boolean isPreview, String dstVideo) {
        this.isRunning = false;
        if (this.execute != null) {
            this.execute.release();
            this.execute = null;
        }
        if (isAttach()) {
            getView().onRendComplete(isPreview, dstVideo);
        }
    }

    /**
     * Wires the listeners and then starts the export, returning whether it started. When extra
     * audio is needed, completion runs addAudio; if addAudio throws, the render without music is
     * delivered instead.
     */
    private boolean realExport(final boolean isPreview,final VideoTemplateLanSoParams materialLanSo) {
        this.execute.setOnAERenderCompletedListener(dstVideo -> {
            if (needAddAudioExtra&&materialLanSo!=null&&FileUtil.isFileExists(materialLanSo.getBgMusic())) {
                try {
                    addAudio(isPreview,materialLanSo.getBgMusic(),dstVideo,materialLanSo.getBgMusicVolume());
                } catch (Exception e) {
                    e.printStackTrace();
                    exportDoneAction(isPreview, dstVideo);
                }
            }else {
                exportDoneAction(isPreview, dstVideo);
            }
        });
        this.execute.setOnAERenderProgressListener((ptsUs, percent) -> {
            // Updates below 1 are dropped, so the bar does not show 0.
            if (percent>=1) {
                if (isAttach()) {
                    getView().onRenderProgress( percent);
                }
            }
        });
        // On error the executor is released and the error code is appended in parentheses to the
        // failure message.
        this.execute.setOnAERenderErrorListener(errorCode -> {
            this.isRunning = false;
            if (this.execute != null) {
                this.execute.release();
                this.execute = null;
            }
            if (isAttach()) {
                getView().onRenderFail(new Throwable("导出失败" + "(" + errorCode + ")"));
            }
        });
        if (this.execute.startExport()) {
            this.isRunning = true;
            this.isChanged = true;
            return true;
        }
        this.isRunning = false;
        return false;
    }
    /**
     * Mixes audioPath into the rendered file at volume percent divided by 100. On completion it
     * releases the pad, deletes the intermediate render on io, waits 500 ms and then finishes on
     * the main thread with the new path.
     */
    private void addAudio(final boolean isPreview,final String audioPath, final String srcPath, float bgMusicVolume) throws Exception {
        audioExecute=    new AudioPadExecute(context,srcPath);
        audioExecute.addAudioLayer(audioPath, true,bgMusicVolume / 100f);

        audioExecute.setOnAudioPadProgressListener((audioPad, progress) -> {
            // The visual render is already done, so every audio pad update shows a full bar.
            getView().onRenderProgress(100);
        });
        audioExecute.setOnAudioPadCompletedListener(path -> {
         audioExecute.release();
            audioExecute =null;
            addDisposable( Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    // srcPath is the render without music; the mixed output replaces it.
                    LanSongFileUtil.deleteFile(srcPath);
                    e.onNext(true);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                // Deletion errors also finish the export, since the mixed file already exists.
                exportDoneAction(isPreview, path);
            }, throwable -> {
                exportDoneAction(isPreview, path);
            }));
        });
        audioExecute.start();
    }

}
