/*
 * Fetches video templates from the server, downloads and unpacks each template archive, and turns
 * its config into parameters for the editor screen. It also checks a video the user picked before
 * opening the editor. Each public method builds an RxJava chain: the work runs on the io scheduler
 * and the results come back on the main thread. Every result or error is passed to the attached
 * view, which shows loading, progress and error states. Downloads go through FileDownloader. When
 * a download completes it calls unzipTask, which calls unzipFile, which picks one of the readers
 * by the item's flags. The api and gson fields are shared by all of these methods and are only set
 * in attachView, so they stay null until a view is attached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.video.AssetsModel;
import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.bean.video.GroupModel;
import cn.valmevik.sayingwrod.bean.video.InstepModel;
import cn.valmevik.sayingwrod.bean.video.Size;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateLanSoParams;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVeParams;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplatePreviewContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.google.gson.Gson;
import com.lansosdk.videoeditor.MediaInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Presenter for the template preview screen. Each Rx subscription is registered with
 * addDisposable, so its lifetime is tied to the base presenter. Every callback checks isAttach
 * before it touches the view, except the two noted below.
 */
public class VideoTemplatePreviewPresenter extends RxPresenter<VideoTemplatePreviewContract.View> implements VideoTemplatePreviewContract.Presenter<VideoTemplatePreviewContract.View> {

    /**
     * Retrofit-style service interface taken from HttpManager in attachView. Every network method
     * here dereferences it, so it must not be used before a view is attached.
     */
    Api api;
    /**
     * Used only by formatJson to map index.json onto VideoTemplateLanSoParams. It is created
     * together with the view attachment.
     */
    Gson gson;

    /**
     * Sets up the view reference first and then the shared api and gson. Any presenter call made
     * before this would hit null fields.
     */
    @Override
    public void attachView(VideoTemplatePreviewContract.View rootView) {
        super.attachView(rootView);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * Downloads a template's archive to its local path and reports progress to the view. On
     * completion it chains straight into unzipTask, so one call covers the whole flow from
     * download to unpacked parameters.
     */
    @Override
    public void downloadTemplate(VideoTemplateItem item, int position) {

        DownloadTask task = (DownloadTask) FileDownloader.getImpl().create(item.getCompress());
        // A local path already set, for example by fetchVideoType or getTemplateInfoById, is
        // reused. Otherwise it is built from the last path segment of the compress value. For a
        // value ending in .../t1.zip, lastIndexOf keeps the slash, so the token is /t1.zip and it
        // is appended directly to the template folder.
        if (TextUtils.isEmpty(item.getLocalPath())){
            String fileToken = item.getCompress().substring(item.getCompress().lastIndexOf("/"));
            item.setLocalPath(FileUtil.getVideoTemplatePath() + fileToken);
        }

        task.setPath(item.getLocalPath());
        task.setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Guards the division below. An unknown or zero total would otherwise give a
                // meaningless percentage, so no update is sent.
                if (totalBytes <= 0) {
                    return;
                }
                // The float multiply forces fractional division before the scaling. For example,
                // 512 of 2048 bytes gives 0.25 * 100 = 25. A long integer division here would give
                // 0 until the download finished.
                int progress = (int) (1.0f * soFarBytes / totalBytes * 100);
                if (isAttach()) getView().onDownloadProgress(progress);
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Only the view notification is skipped when detached. unzipTask still runs and
                // does its own attach checks.
                if (isAttach()) {
                    getView().onDownloadDone(item.getTitle());
                }
                // The position is passed through so that onUnZipComplete can tell the view which
                // list entry finished. Passing false marks the template as not new.
                unzipTask(item, false, position);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (isAttach()) {
                    // A host lookup failure is reported as a network-state problem. Every other
                    // failure gets the generic download message.
                    if (e instanceof UnknownHostException) {
                        getView().showError("当前网络状态异常,请检查网络");
                    } else {
                        getView().showError("下载资源失败");
                    }
                    getView().loadingCompelete();
                    getView().onDownloadFailed(item.getTitle());
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
        // Zero progress is reported right after the start so the view can show its progress state
        // before the first real callback. Unlike the listener callbacks, this call does not check
        // isAttach.
        task.start();
        getView().onDownloadProgress(0);
    }

    /**
     * Loads one template by id, as used when opening a shared template, and fills in the same
     * local path and download flag that fetchVideoType sets. Failures are only logged, so the view
     * gets no error callback.
     */
    @Override
    public void getTemplateInfoById(String templateId) {
        addDisposable(api.getVideoTemplateInfoById(templateId)
                .compose(commonObserableScheduler()).subscribe(baseResponse -> {
                    // Any status other than "1" is silently ignored, with no view callback.
                    if (isAttach() && TextUtils.equals(baseResponse.getStatus(), "1")) {
                        VideoTemplateItem item = baseResponse.getResult();
                        // The type name is cleared because a shared template has no list category
                        // to inherit.
                        item.setTypeName("");

                        // The same last-segment rule as in downloadTemplate. A compress value with
                        // no slash makes lastIndexOf return -1, and the substring call then
                        // throws.
                        String fileToken = item.getCompress().substring(item.getCompress().lastIndexOf("/"));
                        String localPath = FileUtil.getVideoTemplatePath() + fileToken;
                        item.setLocalPath(localPath);

                        // The download flag only tests whether the archive file exists at the
                        // computed path. It does not check whether the archive has already been
                        // unpacked.
                        item.setIsDownload(FileUtil.isFileExists(localPath));
                        getView().onGetTemplateInfoByShare(item);

                    }
                }, throwable -> {
                    Logger.wtf("获取模板详情失败:"+throwable.getMessage());
                })
        );
    }

    /**
     * Requests a share link for the template. The loading dialog is shown on subscribe and hidden
     * on completion or error, so every outcome closes it.
     */
    @Override
    public void getShareUrl(String templateId) {

        addDisposable(api.getShareUrl(templateId).compose(commonObserableScheduler())
                .subscribe(r -> {
                    if (isAttach()){
                       // A successful call with a status other than "1" is reported with the
                       // generic share failure message, not the server's own message.
                       if (TextUtils.equals(r.getStatus(),"1")){
                           getView().onGetShareUrl(r.getResult());
                       }else {
                           getView().showError("获取分享链接失败");
                       }
                    }
                }, throwable -> {
                    if (isAttach()){
                        getView().loadingCompelete();
                        // Errors are checked in order: an API error shows its own message, then a
                        // network error shows the shared network string resource, and anything
                        // else falls back to the generic text.
                        if(isApiError(throwable)){
                            getView().showError(throwable.getMessage());
                        }else if(isNetError(throwable)){
                            getView().showError(App.instance.getResources().getString(R.string.commom_net_error));
                        }else{
                            getView().showError("获取分享链接失败");
                        }
                    }


                }, () -> {
                    //完成
                    if (isAttach()) getView().loadingCompelete();

                }, disposable -> {
                    //订阅
                    if (isAttach()) getView().showLoading("生成链接中...");

                }));
    }

    /**
     * Unpacks a downloaded template on the io scheduler and hands the parsed parameters to the
     * view. First it reads the user's age bracket, using 0 when nobody is logged in, and sends the
     * reading request with it. Unpacking starts only after that request emits, so a failed request
     * goes to the error handler and nothing is unpacked. The newTemplate argument is not read.
     */
    @Override
    public void unzipTask(VideoTemplateItem bean, boolean newTemplate, int pos) {
        if (bean == null) {
            // A null item ends the call here, before any disposable or loading dialog is created.
            if (isAttach()) getView().showError("解压失败，模板不存在");
            return;
        }

        addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                UserBean userBean = LoginLogic.getLoginData();
                // Emits exactly one value and then completes, so concatMap issues exactly one
                // reading request.
                emitter.onNext((userBean != null) ? userBean.getAge_bracket() : 0);
                emitter.onComplete();

            }
        }).concatMap(new Function<Integer, ObservableSource<BaseResponse<List<String>>>>() {
            @Override
            public ObservableSource<BaseResponse<List<String>>> apply(Integer ageBracket) throws Exception {
                return api.reading(bean.getId(), 0, 0, ageBracket);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(listBaseResponse -> {
                    // The response body is not inspected; the archive at the item's local path is
                    // unpacked once the request emits. unzipFile can also throw ApiCodeException
                    // from formatJsonAe. That exception propagates out of flatMap and reaches the
                    // error consumer together with the null-result case below.
                    BaseVideoTemplateParams p = unzipFile(bean.getLocalPath(), bean);

                    if (p != null) {
                        // unzipFile has already set the same flag, so this assignment repeats that
                        // value.
                        p.setVe(bean.isVeTemplate());
                        return createObservable(p);
                    } else
                        return Observable.error(new ApiCodeException(-1, "解压失败"));

                }))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(videoTemplateLanSoParams -> {
            if (isAttach()) {
                if (videoTemplateLanSoParams != null) {
                    getView().onUnZipComplete(videoTemplateLanSoParams, pos, bean);
                } else {
                    getView().showError("解压失败");
                }

            }

        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }

        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }

        }, disposable -> {
            if (isAttach()) getView().showLoading("解压中...");
        }));

    }

    /**
     * Unpacks the archive into a folder named after the template title under the template root and
     * returns the parsed parameters. It returns null when that folder would fall outside the root,
     * or when the reader finds no usable config. The item's flags choose the reader: a VE template
     * reads config.json, a green-scene item only looks for a video file, and every other item
     * reads index.json. A common set of item fields is then copied onto the result.
     */
    public BaseVideoTemplateParams unzipFile(String filePath, VideoTemplateItem item) {
        File file = new File(filePath);
        String output = Constant.VIDEO_TEMPLATE_PATH + File.separator + item.getTitle();
        File zipDir = new File(output);

        // The title becomes part of a filesystem path. A title such as ../x would resolve outside
        // the template root, so it is rejected before anything is deleted or written.
        if (!isInsideDir(new File(Constant.VIDEO_TEMPLATE_PATH), zipDir)) {
            return null;
        }

        // Clears any earlier unpack of the same title so that files from an older archive version
        // cannot be mixed with the new ones.
        if (zipDir.exists()) {
            FileUtil.deleteAllInDir(zipDir);
        }

        ZipUtil.unpack(file, zipDir);

        BaseVideoTemplateParams params;

        if (!item.isVeTemplate()) {
            // Green-scene is checked first, so an item that is also matting or instep still takes
            // the video-only path. The matting, instep and default branches all call the same
            // index.json reader.
            if (item.isGreenSence()) {
                params = readSpcialFromFile(output);
            }else if (item.isMatting()){
                params = readFromFileLanso(output, item.getId());
            } else if (item.getIsInstep()) {
                params = readFromFileLanso(output, item.getId());
            } else {
                params = readFromFileLanso(output, item.getId());
            }
        } else {
            VideoTemplateVeParams p = readFromFileOfVE(output);
            params = p;
            if (p != null) {
                // A special_effects value of exactly 1 marks the VE template as text-only. Any
                // other value, including 0, leaves it false.
                p.setPureTextTemplate(item.getSpecial_effects()==1);
            }
        }

        // A missing config yields null, and the caller turns that into an unpack failure.
        if (params == null) {
            return null;
        }

        params.setVe(item.isVeTemplate());
        params.setTypeName(item.getTypeName());
        params.setType(item.getClassification());
        params.setMatting(item.isMatting());
        params.setTitle(item.getTitle());
        params.setTemplateId(item.getId());
        params.setInstep(item.getIsInstep());
        return params;
    }

    /**
     * Compares canonical paths, so . and .. segments and symlinks are resolved before the prefix
     * test. A separator is appended to the base so that a sibling like base-other is not treated
     * as inside base. Any IOException while resolving is treated as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks for index.json only in the top level of the unpacked folder. It does not search
     * subfolders. It returns null when the folder or the file is absent.
     */
    private VideoTemplateLanSoParams readFromFileLanso(String rootPath, int templateId) {

        File rootFile = new File(rootPath);
        if (FileUtil.isFileExists(rootFile)) {
            File[] files = rootFile.listFiles();
            for (File file : files) {
                if (file.getName().equals("index.json")) {
                    return formatJson(file.getAbsolutePath(), templateId);
                }
            }
        }

        return null;

    }

    /**
     * Expects the VE archive to unpack to exactly one top-level directory holding config.json. Any
     * other layout, such as two entries or a loose file, leaves the result null.
     */
    private VideoTemplateVeParams readFromFileOfVE(String rootPath) {

        VideoTemplateVeParams param = null;

        File rootFile = new File(rootPath);
        if (FileUtil.isFileExists(rootFile)) {
            File[] files = rootFile.listFiles();
            if (files.length == 1 && files[0].isDirectory()) {
                File[] files1 = files[0].listFiles();
                for (File file : files1) {
                    if (file.getName().equals("config.json")) {
                        param = formatJsonAe(file.getAbsolutePath());
                        break;
                    }
                }
            }
        }
        return param;
    }

    /**
     * Parses a VE config.json into a VideoTemplateVeParams. It reads the frame rate, size, total
     * duration and the instep data, then builds one AssetsModel per asset that has a ui block. Any
     * parse or format problem, including a missing key, is rethrown as ApiCodeException, so
     * callers see a single failure type.
     */
    private VideoTemplateVeParams formatJsonAe(String jsonPath) {

        String parentDir = new File(jsonPath).getParent();

        VideoTemplateVeParams videoTemplateVeParams = new VideoTemplateVeParams();
        try {
            double fps = 0;

            File file = new File(jsonPath);
            if (!file.exists()) {
                throw new IllegalArgumentException("config file not found");
            }

            String content = FileUtil.readJsonFromFile(file);

            JSONObject jsonObject = new JSONObject(content);
            // Defaults to major version 1 when the key is absent. Only the part before the first
            // dot is kept: "2.1" gives index 1, substring "2", version 2. A version string with no
            // dot makes indexOf return -1, so substring throws and the outer catch reports a
            // parameter error.
            int uiVersion = 1;
            if (jsonObject.has("ui_version")) {
                String ui_version = jsonObject.getString("ui_version");
                int index = ui_version.indexOf('.');
                String uiVersion_s = ui_version.substring(0, index);
                uiVersion = Integer.parseInt(uiVersion_s);
            }
            fps = (float) jsonObject.getDouble("fps");

            JSONArray jsonArraySize = jsonObject.getJSONArray("size");
            videoTemplateVeParams.setSize(new Size(jsonArraySize.getInt(0), jsonArraySize.getInt(1)));

            JSONArray assets = jsonObject.getJSONArray("assets");

            videoTemplateVeParams.setFps(fps);
            videoTemplateVeParams.setmTemplateFolder(new File(jsonPath).getParent());
            videoTemplateVeParams.setUiVersion(uiVersion);
            // Duration is stored in frames and converted to seconds by dividing by fps. For
            // example, 250 frames at 25 fps gives 10 seconds. A zero fps skips the division and
            // leaves the duration unset.
            if (fps != 0) {
                videoTemplateVeParams.setDuration(((float) (jsonObject.getDouble("duration") / fps)));
            }
            InstepModel instepModel = new InstepModel(parentDir, jsonObject);
            videoTemplateVeParams.setInstepAssets(instepModel);
            List<AssetsModel> assetsModels = new ArrayList<>();

            for (int i = 0; i < assets.length(); i++) {
                AssetsModel assetsModel;

                JSONObject assetJsonObj = assets.getJSONObject(i);

                // Assets without a ui object are skipped entirely and never reach the asset list
                // or the text groups.
                if (assetJsonObj.has("ui")) {

                    JSONObject ui = assetJsonObj.getJSONObject("ui");
                    // ui_extra is required whenever ui is present. A missing key throws, which
                    // ends in the parameter error above.
                    String ui_extra = assetJsonObj.getString("ui_extra").trim();

                    int uiDuration = ui.getInt("duration");
                    int uiType = ui.getInt("type");

                    // The frame count is converted to seconds with a floor of 0.5. For example, 10
                    // frames at 25 fps is 0.4 seconds, which is raised to 0.5.
                    float duration = (float) (uiDuration / fps);
                    if (duration < 0.5) {
                        duration = 0.5f;
                    }
                    assetsModel = new AssetsModel(parentDir, assetJsonObj, uiVersion, fps);
                    // A ui type of 2 is stored as 3. All other values pass through unchanged.
                    if (uiType == 2) {
                        uiType = 3;
                    }
                    assetsModel.setType(uiType);

                    // BKJ is matched exactly after trimming, while the checks below match by
                    // prefix.
                    boolean isBKJ = "BKJ".equals(ui_extra);
                    assetsModel.setBkj(isBKJ);

                    if (!TextUtils.isEmpty(ui_extra)) {
                        // A value of the form SegUi,3 sets the flag and the index 3. A bare SegUi
                        // sets only the flag. A non-numeric index makes parseInt throw, which ends
                        // in the parameter error. HideUi below follows the same rule.
                        if (ui_extra.startsWith("SegUi")) {
                            assetsModel.setSegUi(true);
                            String[] split = ui_extra.split(",");
                            if (split.length == 2) {
                                int index = Integer.parseInt(split[1]);
                                assetsModel.setSegUiIndex(index);
                            }
                        }

                        if (ui_extra.startsWith("HideUi")) {
                            assetsModel.setHideUi(true);
                            String[] split = ui_extra.split(",");
                            if (split.length == 2) {
                                int index = Integer.parseInt(split[1]);
                                assetsModel.setHideUiIndex(index);
                            }
                        }

                        // The match ignores case, so any value beginning with bg in any case marks
                        // the asset as background. If several assets match, the last one becomes
                        // the template's bgAsset.
                        if (ui_extra.toLowerCase().startsWith("bg")) {
                            assetsModel.setBg(true);
                            videoTemplateVeParams.setHasBg(true);
                            videoTemplateVeParams.setBgAsset(assetsModel);
                        }
                    }
                    assetsModel.setDuration(duration);
                    assetsModels.add(assetsModel);

                    // These are overwritten for every ui asset, so the template keeps the width
                    // and height of the last such asset.
                    videoTemplateVeParams.setW(assetsModel.getW());
                    videoTemplateVeParams.setH(assetsModel.getH());
                    if (assetsModel.isTextUI()) {

                        if (assetsModel.ui != null) {
                            // Text assets are grouped by their ui group key. The first asset with
                            // a key creates the group at the template size, and later assets with
                            // the same key join it in file order.
                            GroupModel group = videoTemplateVeParams.getTextGroupModel().get(assetsModel.ui.group);
                            if (group == null) {
                                group = new GroupModel(assetsModel.ui.getGroup(), videoTemplateVeParams.getSize());
                                videoTemplateVeParams.getTextGroupModel().put(assetsModel.ui.group, group);
                            }
                            group.add(assetsModel);
                        }

                    }
                }
            }
            videoTemplateVeParams.setAssetModels(assetsModels);
        } catch (Exception e) {
            throw new ApiCodeException("-1", "解压失败:模板参数异常");
        }
        return videoTemplateVeParams;

    }

    /**
     * Builds type 9 parameters from the first .mp4 file found in the unpacked folder, as used for
     * green-scene templates. The order of the listing is whatever the file system returns. If no
     * .mp4 file is present, the result is null.
     */
    private VideoTemplateLanSoParams readSpcialFromFile(String rootPath) {

        File rootFile = new File(rootPath);
        if (FileUtil.isFileExists(rootFile)) {
            File[] files = rootFile.listFiles();

            VideoTemplateLanSoParams lanSoTemplateParams = new VideoTemplateLanSoParams();
            lanSoTemplateParams.setType(9);

            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    lanSoTemplateParams.setBgVideo(file.getAbsolutePath());
                    return lanSoTemplateParams;
                }
            }
        }

        return null;
    }

    /**
     * Reads index.json line by line and joins the lines without newlines, then maps the JSON with
     * Gson. Every non-empty file reference is then resolved against the folder holding the JSON.
     * For example, a bgMusic value of a.mp3 becomes that folder plus /a.mp3. An empty file returns
     * null, and so does an IOException, which is printed rather than rethrown.
     */
    private VideoTemplateLanSoParams formatJson(String jsonPath, int templateId) {

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(jsonPath)))) {
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                VideoTemplateLanSoParams param = gson.fromJson(stringBuilder.toString(), VideoTemplateLanSoParams.class);

                String path = new File(jsonPath).getParentFile().getAbsolutePath();
                if (!TextUtils.isEmpty(param.getNewBgMusic())) {
                    param.setNewBgMusic(path + "/" + param.getNewBgMusic());
                }
                if (!TextUtils.isEmpty(param.getBgMusic())) {
                    param.setBgMusic(path + "/" + param.getBgMusic());
                }
                if (!TextUtils.isEmpty(param.getAeJson())) {
                    param.setAeJson(path + "/" + param.getAeJson());
                }

                if (!TextUtils.isEmpty(param.getColorVideo())) {
                    param.setColorVideo(path + "/" + param.getColorVideo());
                }

                if (!TextUtils.isEmpty(param.getMaskVideo())) {
                    param.setMaskVideo(path + "/" + param.getMaskVideo());
                }

                if (!TextUtils.isEmpty(param.getBgVideo())) {
                    param.setBgVideo(path + "/" + param.getBgVideo());
                }

                if (!TextUtils.isEmpty(param.getBackimg())) {
                    param.setBackimg(path + File.separator + param.getBackimg());
                }

                if (!TextUtils.isEmpty(param.getTopimg())) {
                    param.setTopimg(path + File.separator + param.getTopimg());
                }

                // Only the first asset's mask image is resolved. When it has one, the asset list
                // is replaced by a list containing only that asset.
                if (param.getAssets() != null && !param.getAssets().isEmpty() && param.getAssets().get(0) != null && !TextUtils.isEmpty(param.getAssets().get(0).getMaskImage())) {
                    VideoTemplateLanSoParams.AssetsBean bean = param.getAssets().get(0);
                    bean.setMaskImage(path + File.separator + bean.getMaskImage());
                    param.setAssets(Arrays.asList(bean));
                }

                param.setTemplateId(templateId);

                // try-with-resources closes the reader again on exit, so this explicit close runs
                // before it and is repeated.
                reader.close();
                return param;
            } else {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks a video returned by the media picker off the main thread and, when it passes, opens
     * the editor with that video for the given slot. Every rejection is raised as
     * ConvertFailedException with its own message, and the error handler shows that message. Other
     * exception types get the generic message.
     */
    public void handleVideoSelect(Intent result, int position) {

        addDisposable(Observable.just(result)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(new Function<Intent, ObservableSource<UploadMediaBean>>() {
                    @Override
                    public ObservableSource<UploadMediaBean> apply(Intent intent) throws Exception {
                        if (intent != null) {

                            CursorData mMediaItem = intent.getParcelableExtra("result_media");

                            // The picker item must exist, have a path, and point to an existing
                            // file before MediaInfo is asked to probe it.
                            if (mMediaItem != null && !TextUtils.isEmpty(mMediaItem.getPath()) && FileUtil.isFileExists(mMediaItem.getPath())) {

                                MediaInfo mediaInfo = new MediaInfo(mMediaItem.getPath());
                                // The video is accepted only if probing succeeds, the format is
                                // supported, both the probed and picker durations are positive,
                                // and the suffix is present and is not avi or mpg. The media info
                                // is released before the branch, so it is freed on both the accept
                                // and reject paths.
                                boolean supportVideo = mediaInfo.prepare();
                                supportVideo = supportVideo && mediaInfo.isSupport();
                                supportVideo = supportVideo && mediaInfo.vDuration > 0
                                        && mMediaItem.getDuration() > 0
                                        && !TextUtils.isEmpty(mediaInfo.fileSuffix)
                                        && !TextUtils.equals("avi", mediaInfo.fileSuffix)
                                        && !TextUtils.equals("mpg", mediaInfo.fileSuffix);
                                mediaInfo.release();
                                if (supportVideo) {

                                    String videoPath = mMediaItem.getPath();

                                    // Uses the picker's duration when it is positive and otherwise
                                    // measures the file.
                                    long ms = mMediaItem.getDuration() <= 0 ? FileUtil.getMediaDuration(videoPath) : mMediaItem.getDuration();

                                    UploadMediaBean uploadMediaBean = new UploadMediaBean();
                                    uploadMediaBean.setMediaPath(FileUtil.getParentByPath(videoPath));
                                    uploadMediaBean.setMediaName(FileUtil.getFileName(videoPath));
                                    uploadMediaBean.setDestination(position);
                                    uploadMediaBean.setFileDuration(ms);

                                    if (!uploadMediaBean.isExist())
                                        return Observable.error(new ConvertFailedException("文件不存在"));

                                    // The minimum is compared in the same unit as the duration,
                                    // and the message shows it divided by 1000 as whole seconds.
                                    if (uploadMediaBean.getFileDuration() < Constant.MIN_MEDIA_DURATION) {
                                        return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION / 1000)));
                                    }

                                    return createObservable(uploadMediaBean);
                                } else {
                                    return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string.video_editor_no_support_video)));
                                }

                            } else {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }
                        } else {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadMediaBean -> {

                    // Wraps the single video in a list under the key video, matching what the
                    // editor activity receives. The position is forwarded to the jump. This call
                    // does not check isAttach before using the view context.
                    if (uploadMediaBean != null) {
                        ArrayList<UploadMediaBean> videos = new ArrayList<>();
                        videos.add(uploadMediaBean);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", videos);
                        LoginLogic.jump(getView().getViewContext(), VideoEditorActivity3.class, bundle, true, position);
                    }

                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (throwable instanceof ConvertFailedException) {
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().showError("该文件暂时不可用");
                        }

                    }

                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }

                }, disposable -> {
                    if (isAttach()) getView().showLoading("处理中...");
                }));

    }

    /**
     * Loads one page of templates for a category and tags each item with the type name, its local
     * path and whether its archive is already on disk. Like unzipTask, it first reads the age
     * bracket (0 when logged out) and sends it with the request. A status other than "1" becomes
     * an ApiCodeException that carries the server's status and message.
     */
    public void fetchVideoType(String classification, String typeName, final int page, final int perpage) {

        addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                UserBean userBean = LoginLogic.getLoginData();
                emitter.onNext((userBean != null) ? userBean.getAge_bracket() : 0);
                emitter.onComplete();

            }
        }).concatMap(new Function<Integer, ObservableSource<BaseResponse<List<VideoTemplateItem>>>>() {
            @Override
            public ObservableSource<BaseResponse<List<VideoTemplateItem>>> apply(Integer ageBracket) throws Exception {
                return api.getVideoTemplates(page, perpage, classification, ageBracket);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(new Function<BaseResponse<List<VideoTemplateItem>>, ObservableSource<List<VideoTemplateItem>>>() {
                    @Override
                    public ObservableSource<List<VideoTemplateItem>> apply(BaseResponse<List<VideoTemplateItem>> listBaseResponse) throws Exception {

                        if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                            List<VideoTemplateItem> list = new ArrayList<>();
                            // A null or empty result still emits an empty list, so the view sees
                            // "no more data" instead of an error.
                            if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {

                                for (int i = 0; i < listBaseResponse.getResult().size(); i++) {

                                    // Each item is handled on its own. One that throws, for
                                    // example because its compress value is null or has no slash,
                                    // is dropped and the rest of the page is kept.
                                    try {
                                        VideoTemplateItem item = listBaseResponse.getResult().get(i);
                                        item.setTypeName(typeName);
                                        String fileToken = item.getCompress().substring(item.getCompress().lastIndexOf("/"));
                                        String localPath = FileUtil.getVideoTemplatePath() + fileToken;
                                        item.setLocalPath(localPath);
                                        item.setIsDownload(FileUtil.isFileExists(localPath));
                                        list.add(item);
                                    }catch (Exception e){
                                        // skip malformed items
                                    }

                                }
                                return createObservable(list);

                            } else {
                                return createObservable(list);
                            }
                        } else {
                            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                        }
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(listBaseResponse -> {

            // The loading dialog is closed here and in the error handler because the completion
            // handler below does nothing.
            if (isAttach()) {
                getView().loadingCompelete();
                // An empty page is shown as "no more data" through showError, not passed to
                // loadMoreEnd.
                if (listBaseResponse != null && listBaseResponse.size() != 0) {
                    getView().loadMoreEnd(listBaseResponse);
                } else {
                    getView().showError("没有更多数据了");
                }
            }

        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }

        }, () -> {

        }, disposable -> {
            if (isAttach()) getView().showLoading("正在加载...");
        }));
    }

}
