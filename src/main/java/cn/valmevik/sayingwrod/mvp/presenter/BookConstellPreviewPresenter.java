/*
 * Builds a name video from a downloadable template for the constellation preview screen. It
 * fetches preview data, downloads a zipped template and unpacks it, then writes the user's text
 * into the template's text layers and renders a new MP4 that uses the template's own soundtrack.
 * The main chain is downloadTemplate, then unzipTask, then composeNameVideo; composeNameVideo uses
 * readFromFileOfVE, formatJsonAe, replaceText, findMp4 and extractAudio before it hands an
 * SXTemplate to SXTemplateRender. Results, progress and errors go back through the attached view,
 * and most callbacks skip the view when isAttach() is false. attachView must run first because it
 * sets the api field that getCalculateTemplate uses.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.bean.ConstellationPreviewBean;
import cn.valmevik.sayingwrod.bean.video.AssetsModel;
import cn.valmevik.sayingwrod.bean.video.GroupModel;
import cn.valmevik.sayingwrod.bean.video.InstepModel;
import cn.valmevik.sayingwrod.bean.video.Size;
import cn.valmevik.sayingwrod.bean.video.TextUiModel;
import cn.valmevik.sayingwrod.bean.video.TextUiModel2;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVeParams;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BookTemplateBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BookConstellationPreviewContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;

import com.lansosdk.videoeditor.VideoEditor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.shixing.sxvideoengine.SXRenderListener;
import com.shixing.sxvideoengine.SXTemplate;
import com.shixing.sxvideoengine.SXTemplateRender;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zeroturnaround.zip.ZipUtil;

/**
 * 编辑姓名视频
 */
public class BookConstellPreviewPresenter extends RxPresenter<BookConstellationPreviewContract.View> implements BookConstellationPreviewContract.Presenter<BookConstellationPreviewContract.View> {


    private Api api;

    @Override
    public void attachView(BookConstellationPreviewContract.View mView) {
        super.attachView(mView);
        this.api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void getCalculateTemplate(String listpageid, String typeid, long sup) {
        // The request runs on the io scheduler and its result is delivered on the main thread. A
        // failure still hands the view an empty ConstellationPreviewBean and ends loading, so the
        // screen leaves its loading state either way. The stack trace is printed whether or not
        // the view is attached.
        api.getConlVideoTemplates(listpageid, typeid, sup)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(constellationPreview -> {
                    if (isAttach()) {
                        ConstellationPreviewBean data = constellationPreview.getResult();
                        getView().onResult(data);
                        getView().loadingCompelete();

                    }
                }, throwable -> {
                    if (isAttach()) {
                        ConstellationPreviewBean data = new ConstellationPreviewBean();
                        getView().onResult(data);
                        getView().loadingCompelete();
                    }
                    throwable.printStackTrace();
                }, () -> {

                }, disposable1 -> {
                });
    }

    /**
     * 编辑/渲染视频
     */
    public void composeNameVideo(String templatePath, String inputText) {
        // The body runs on the io scheduler (subscribeOn), so the file work, audio extraction and
        // template setup stay off the main thread. Any exception thrown inside the body reaches
        // the error consumer and then onRenderFail; the ApiCodeException from formatJsonAe is one
        // such case.
        Disposable disposable = Observable.create((ObservableEmitter<Boolean> emitter) -> {

            getView().onRenderStart();

            // The result is null when the unpacked folder lacks the expected single subfolder
            // holding config.json. replaceText then throws, and the error path takes over.
            VideoTemplateVeParams videoTemplateVeParams = readFromFileOfVE(templatePath);

            replaceText(inputText, videoTemplateVeParams);

            // Scratch folder under the external cache directory. It is emptied before each render
            // so that files left by an earlier export are not mixed with the new ones.
            String tempFilePath = getView().getViewContext().getExternalCacheDir().getPath() + File.separator + "export";

            File tempFolder = new File(tempFilePath);

            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            } else {
                FileUtil.deleteFilesInDir(tempFolder);
            }

            // Writes the replaceable media into the scratch folder and returns their paths.
            // Matting progress fills the first 30% of the bar, so a matting progress of 50 is
            // shown as 15.
            String[] replaceableFilePaths = videoTemplateVeParams.getReplaceableFilePaths(tempFilePath,
                    new VideoTemplateVeParams.MattingListener() {

                        @Override
                        public void onMattingStart() {
                        }

                        @Override
                        public void onMattingProgress(int progress) {
                            if (isAttach()) {
                                getView().onRenderProgress((int) (0.3f * progress));
                            }
                        }

                        @Override
                        public void onMattingComplete() {
                        }

                        @Override
                        public void preFrameProgress(int cur, int max) {
                        }
                    });

            // Loads the template from the folder that held config.json, swaps in the prepared
            // files and commits the template before rendering.
            SXTemplate sxTemplate = new SXTemplate(videoTemplateVeParams.getmTemplateFolder(), SXTemplate.TemplateUsage.kForRender);
            sxTemplate.setReplaceableFilePaths(replaceableFilePaths);
            sxTemplate.enableSourcePrepare();
            sxTemplate.commit();

            // The first MP4 found depth-first in the template supplies the sound. Its audio is
            // extracted to a temporary MP3, and that path is given to the renderer.
            String mp4Path = findMp4(templatePath);
            String mp3Path = extractAudio(mp4Path);

            // The file is named by the current time in milliseconds, so each render writes a new
            // file under BOOK_LIST_PATH.
            String outputPath = Constant.BOOK_LIST_PATH + File.separator + System.currentTimeMillis() + ".mp4";

            SXTemplateRender renderer = new SXTemplateRender(sxTemplate, mp3Path, outputPath);
            renderer.setRenderListener(new SXRenderListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onUpdate(int progress) {
                    if (isAttach()) {
                        // Render progress fills the remaining 70%, starting at 30: 0 gives 30, 50
                        // gives 65 and 100 gives 100.
                        getView().onRenderProgress((int) (0.7 * progress + 30));
                    }
                }

                @Override
                public void onFinish(boolean success, String msg) {
                    if (isAttach()) {
                        if (success) {

                            getView().onRendComplete();
                            getView().onNameResult(outputPath);

                        } else {
                            getView().onRendComplete();
                            getView().onRenderFail(new Throwable("导出VE模板失败"));
                        }

                    }
                    // The extracted mp3 is deleted whatever the outcome. The emitter is
                    // signalled only here, with true on success, and always completes.
                    FileUtil.deleteFile(mp3Path);
                    if (success) {
                        emitter.onNext(true);
                    }
                    emitter.onComplete();

                }

                @Override
                public void onCancel() {
                }
            });

            // start() is called inside the Observable body. The emitter stays open until onFinish
            // signals it.
            renderer.start();

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    if (!aBoolean) {
                        // ...未生成成功;
                        if (isAttach()) {
                            getView().onRenderFail(new Throwable("导出VE模板失败"));
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().onRenderFail(throwable);
                    }
                }, () -> {
                }, disposable1 -> {
                });
        // Handed to addDisposable, as unzipTask also does, so the base presenter tracks the
        // subscription.
        addDisposable(disposable);
    }

    /**
     * 保存视频
     */
    @Override
    public void saveNameConstellationVideo(String nameVideo) {
        // Copies the rendered file to a new millisecond-named MP4 in the gallery folder, then
        // opens the result screen on the copy. The copy runs on the calling thread.
        String gallaryPath = FileUtil.getGallaryPath();

        String savePath = gallaryPath + "/" + System.currentTimeMillis() + ".mp4";
        FileUtil.copyFile(new File(nameVideo), new File(savePath));
        startPreviewActivity(savePath);
    }

    /**
     * 提取音乐
     */
    private String extractAudio(String filePath) {

        // Builds an FFmpeg command with FFmpegUtil and runs it through VideoEditor. The command
        // writes an MP3 of the source's audio into the temp folder, under the file name
        // FileUtil.getFileName gives for the source. The target path is returned without checking
        // the command's outcome.
        VideoEditor editor = new VideoEditor();

        String fileName = FileUtil.getFileName(filePath);

        String newPath = FileUtil.getTempPath() + File.separator + fileName;

        String command = FFmpegUtil.extractAudio(filePath, newPath, "mp3", 24000);

        editor.executeCmd(command);

        return newPath;
    }


    /**
     * 替换文本
     */
    private void replaceText(String inputText, VideoTemplateVeParams videoTemplateVeParams) {

        // Applies to each asset whose ui is a TextUiModel or a TextUiModel2.
        List<AssetsModel> assetModels = videoTemplateVeParams.getAssetModels();

        for (int i = 0; i < assetModels.size(); i++) {
            AssetsModel assetsModel = assetModels.get(i);
            if (assetsModel.ui instanceof TextUiModel) {
                TextUiModel tmpUiModel1 = (TextUiModel) assetsModel.ui;
                String originText = tmpUiModel1.getText();

                // The input is cut to the length of the text the layer already holds. With an
                // original of "ABCD", the input "Hello" becomes "Hell" and the input "Hi" stays
                // whole. A blank original counts as length 0, so that layer always ends up empty.
                int textNum;
                if (Utils.isBlank(originText)) {
                    textNum = 0;
                } else {
                    textNum = originText.length();
                }
                if (inputText.length() > textNum) {
                    tmpUiModel1.setText(inputText.substring(0, textNum));
                } else {
                    tmpUiModel1.setText(inputText);
                }
            }
            // The same truncation rule, applied to TextUiModel2 assets.
            if (assetsModel.ui instanceof TextUiModel2) {
                TextUiModel2 tmpUiModel1 = (TextUiModel2) assetsModel.ui;
                String originText = tmpUiModel1.getText();

                int textNum;
                if (Utils.isBlank(originText)) {
                    textNum = 0;
                } else {
                    textNum = originText.length();
                }
                if (inputText.length() > textNum) {
                    tmpUiModel1.setText(inputText.substring(0, textNum));
                } else {
                    tmpUiModel1.setText(inputText);
                }
            }
        }
    }

    /**
     * 保存到相册
     */
    @Override
    public void saveTimeConstellationVideo(ConstellationPreviewBean constellationPreviewBean) {
        BaseDownloadTask task;
        // No local rendering happens here: the finished video is downloaded from the bean's
        // videofile URL straight to a new millisecond-named MP4 in the gallery.
        getView().showExportDialog();
        String gallaryPath = FileUtil.getGallaryPath();
        String outVideoPath = gallaryPath + "/" + System.currentTimeMillis() + ".mp4";

        task = FileDownloader.getImpl().create(constellationPreviewBean.getVideofile())
                .setPath(outVideoPath)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // Percentage from bytes, computed in float: 512 of 2048 gives 25. An
                        // unknown total (0 or less) reports nothing.
                        if (totalBytes <= 0) {
                            return;
                        }
                        int progress = (int) (soFarBytes * 1.0f / totalBytes * 100);

                        if (isAttach()) {
                            getView().onDownloading(progress);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // On completion the dialog closes and the result screen opens on the
                        // downloaded file. On error, onDownloadFail is the only call made.
                        getView().dismissExportDialog();
                        startPreviewActivity(outVideoPath);


                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isAttach()) {
                            getView().onDownloadFail();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                });
        task.start();
    }

    /**
     * Opens ExportResultActivity through LoginLogic.jump, passing the video path under the key
     * VIDEO_PATH.
     */
    private void startPreviewActivity(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", path);
        LoginLogic.jump(getView().getViewContext(), ExportResultActivity.class, bundle, true);
    }

    /**
     * 下载名字视频
     */
    @Override
    public void downloadTemplate(ConstellationPreviewBean bookTemplate, String inputText) {

        // Downloads the template's compressfile archive into the video template folder, showing a
        // loading animation first. On completion the flow continues into unzipTask with the same
        // input text.
        DownloadTask task = (DownloadTask) FileDownloader.getImpl().create(bookTemplate.getCompressfile());
        // Keeps everything from the last '/' onward, slash included. A URL ending in /abc.zip
        // gives "/abc.zip", which is appended to the template folder path. A URL without '/' makes
        // lastIndexOf return -1, and substring then throws.
        String fileName = bookTemplate.getCompressfile().substring(bookTemplate.getCompressfile().lastIndexOf("/"));//文件名
        String localPath = FileUtil.getVideoTemplatePath() + fileName;

        task.setPath(localPath)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        if (totalBytes <= 0) {
                            return;
                        }
                        int progress = (int) (soFarBytes * 1.0f / totalBytes * 100);
                        if (isAttach()) {
                            // Uses the same percentage rule as saveTimeConstellationVideo but
                            // reports it through uploadProgress.
                            getView().uploadProgress(progress);
                        }

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        BookTemplateBean bookTemplate = new BookTemplateBean();
                        bookTemplate.setLocalPath(localPath);
                        bookTemplate.setTitle(FileUtil.getFileNameNoExtension(localPath));
                        // Passes the archive path and the input text to unzipTask, which unpacks
                        // the archive and starts the render.
                        unzipTask(localPath, inputText);

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isAttach()) {
                            // An UnknownHostException gets a network message and any other error
                            // gets a generic download failure. Loading ends in both cases.
                            if (e instanceof UnknownHostException) {
                                getView().showError("当前网络状态异常,请检查网络");
                            } else {
                                getView().showError("下载资源失败");
                            }

                            getView().loadingCompelete();
                        }


                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
        getView().showLoadingLottie("下载模板");
        task.start();
    }


    /**
     * 清理缓存
     */
    @Override
    public void deleteCacheFile(String filePath, String nameVideo) {
        // Does nothing for a blank filePath. Otherwise it deletes BOOK_LIST_PATH plus the file
        // name of filePath, which is the same path unzipFile unpacks into, and then deletes the
        // rendered nameVideo.
        if (!Utils.isBlank(filePath)) {
            String cachefile = Constant.BOOK_LIST_PATH + File.separator + FileUtil.getFileName(filePath);

            FileUtil.deleteFile(cachefile);

            FileUtil.deleteFile(nameVideo);
        }
    }

    /**
     * 解压
     */
    public void unzipTask(String file, String inputText) {
        // Emits the unpacked folder path only if that folder exists; otherwise it errors with
        // FileNotFoundException. The subscriber then starts composeNameVideo on that folder.
        Disposable disposable = Observable.create((ObservableEmitter<String> emitter) -> {
            String template = unzipFile(file);
            if (template != null) {
                if (FileUtil.isFileExists(template)) {
                    emitter.onNext(template);
                    emitter.onComplete();
                } else {
                    emitter.onError(new FileNotFoundException("bg,audio or jsonBean file not exist"));
                }
            } else {
                emitter.onError(new NullPointerException("null bookTemplate"));
            }

        }).compose(commonObserableScheduler())
                .subscribe(bookTemplate -> {
                    if (isAttach()) {
                        if (bookTemplate != null) {
                            composeNameVideo(bookTemplate, inputText);
                        } else {
                            getView().showError("解压失败");
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("解压失败");
                    }
                }, () -> {
                    // Loading ends here on completion or in the error consumer. The render started
                    // by composeNameVideo reports its own progress and result.
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable1 -> {

                });

        addDisposable(disposable);
    }


    /**
     * Unpacks into a folder under BOOK_LIST_PATH named by FileUtil.getFileName of the archive, and
     * returns that folder path, which is never null. Existing contents are cleared first so that
     * files from an earlier unpack of the same archive do not remain.
     */
    public String unzipFile(String file) {
        File zipFile = new File(file);
        String unzipFolderPath = Constant.BOOK_LIST_PATH + File.separator + FileUtil.getFileName(file);

        File unzipFolder = new File(unzipFolderPath);
        if (unzipFolder.exists()) {
            FileUtil.deleteAllInDir(unzipFolder);
        }
        ZipUtil.unpack(zipFile, unzipFolder);

        return unzipFolderPath;
    }

    /**
     * 查找视频
     */
    private String findMp4(String filePath) {
        // Searches depth-first in listFiles order: a subfolder is searched fully before the later
        // entries of the current folder, and the first name ending in ".mp4" wins. The result is
        // null when no MP4 is found or the path does not exist.
        File dirFile = new File(filePath);
        if (FileUtil.isFileExists(dirFile)) {
            File[] files = dirFile.listFiles();

            for (int i = 0; files != null && i < files.length; i++) {
                String fileOrDirName = files[i].getName();
                if (files[i].isDirectory()) {
                    String found = findMp4(files[i].getAbsolutePath());
                    if (found != null) {
                        return found;
                    }
                } else {
                    if (fileOrDirName.endsWith(".mp4")) {
                        String name = files[i].getAbsolutePath();
                        return name;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 查找config.json
     */
    private VideoTemplateVeParams readFromFileOfVE(String path) {
        VideoTemplateVeParams videoTemplateVeParams = null;
        File dirFile = new File(path);
        if (FileUtil.isFileExists(dirFile)) {
            File[] files = dirFile.listFiles();
            // The unpacked folder must hold exactly one entry, a directory that contains
            // config.json. With any other count of entries, or with no config.json, the result is
            // null.
            if (files.length == 1) {
                File[] files1 = files[0].listFiles();
                for (File file : files1) {
                    if (file.getName().equals("config.json")) {
                        String jsonFilePath = file.getAbsolutePath();
                        videoTemplateVeParams = formatJsonAe(jsonFilePath);
                    }
                }
            }
        }
        return videoTemplateVeParams;

    }

    /**
     * 解析json
     */
    private VideoTemplateVeParams formatJsonAe(String configFilePath) {
        // Parses config.json into a VideoTemplateVeParams holding the frame rate, size, duration
        // and instep assets, plus one AssetsModel for each asset that has a "ui" entry. Any
        // failure, such as a missing file, a missing key or a bad number, is rethrown as
        // ApiCodeException with code "-1".
        VideoTemplateVeParams videoTemplateVeParams = new VideoTemplateVeParams();
        int uiVersion = 1;
        double fps;
        JSONObject jsonObjectAll;
        JSONArray assetsArray;
        File configFile = new File(configFilePath);
        try {
            if (!configFile.exists()) {
                throw new IllegalArgumentException("config file not found");
            }

            String config = FileUtil.readJsonFromFile(configFile);

            jsonObjectAll = new JSONObject(config);

            // Keeps only the major part: "2.1" gives 2. A value without "." is used as it is.
            if (jsonObjectAll.has("ui_version")) {
                String value = jsonObjectAll.getString("ui_version");
                int dotIndex = value.indexOf('.');
                if (dotIndex >= 0) {
                    value = value.substring(0, dotIndex);
                }
                uiVersion = Integer.parseInt(value);
            }

            // fps is narrowed to float precision before it is stored in the double.
            fps = (float) jsonObjectAll.getDouble("fps");

            // The size is read as width and height from the first two elements of the array.
            JSONArray sizeArray = jsonObjectAll.getJSONArray("size");
            Size size = new Size(sizeArray.getInt(0), sizeArray.getInt(1));
            videoTemplateVeParams.setSize(size);

            assetsArray = jsonObjectAll.getJSONArray("assets");
            videoTemplateVeParams.setFps(fps);
            videoTemplateVeParams.setmTemplateFolder(new File(configFilePath).getParent());
            videoTemplateVeParams.setUiVersion(uiVersion);
            // The JSON duration is in frames, and dividing by fps gives seconds: 150 frames at 25
            // fps is 6.0. With an fps of 0, no duration is set.
            if (fps != 0) {
                videoTemplateVeParams.setDuration((float) (jsonObjectAll.getDouble("duration") / fps));
            }

            String templateFolderPath = videoTemplateVeParams.getmTemplateFolder();
            videoTemplateVeParams.setInstepAssets(new InstepModel(templateFolderPath, jsonObjectAll));
            List<AssetsModel> assetsModels = new ArrayList<>();
            int size2 = assetsArray.length();
            for (int i = 0; i < size2; i++) {
                JSONObject assetsJo = assetsArray.getJSONObject(i);

                if (assetsJo.has("ui")) {
                    JSONObject uiJo = assetsJo.getJSONObject("ui");

                    // ui_extra is read with getString, so an asset that has "ui" but no "ui_extra"
                    // fails the whole parse.
                    String uiExtra = assetsJo.getString("ui_extra");
                    uiExtra = uiExtra.trim();

                    int duration = uiJo.getInt("duration");
                    int type = uiJo.getInt("type");
                    // Converts frames to seconds with a floor of 0.5 s: 10 frames at 25 fps is
                    // 0.4, which is raised to 0.5.
                    float uiDuration = (float) (duration / fps);
                    if (uiDuration < 0.5f)
                        uiDuration = 0.5f;

                    AssetsModel assetsModel = new AssetsModel(templateFolderPath, assetsJo, uiVersion, fps);
                    // UI type 2 is stored as 3, and other types pass through unchanged.
                    assetsModel.setType(type == 2 ? 3 : type);
                    assetsModel.setBkj("BKJ".equals(uiExtra));
                    if (!TextUtils.isEmpty(uiExtra)) {
                        // "SegUi,3" sets the SegUi flag and an index of 3. The index is read only
                        // when the split yields exactly two parts, so "SegUi" alone leaves it
                        // unset, and a non-numeric index fails the parse. HideUi works the same
                        // way.
                        if (uiExtra.startsWith("SegUi")) {
                            assetsModel.setSegUi(true);
                            String[] split = uiExtra.split(",");
                            if (split.length == 2) {
                                assetsModel.setSegUiIndex(Integer.parseInt(split[1]));
                            }
                        }
                        if (uiExtra.startsWith("HideUi")) {
                            assetsModel.setHideUi(true);
                            String[] split = uiExtra.split(",");

                            if (split.length == 2) {
                                assetsModel.setHideUiIndex(Integer.parseInt(split[1]));
                            }
                        }

                        // The bg check ignores case, unlike the exact match for BKJ. When several
                        // assets match, the last one becomes the template's bgAsset.
                        String extra = uiExtra.toLowerCase();
                        if (extra.startsWith("bg")) {
                            assetsModel.setBg(true);
                            videoTemplateVeParams.setHasBg(true);
                            videoTemplateVeParams.setBgAsset(assetsModel);
                        }
                    }

                    assetsModel.setDuration(uiDuration);
                    assetsModels.add(assetsModel);

                    // These are overwritten for each ui asset, so the template keeps the width and
                    // height of the last one.
                    videoTemplateVeParams.setW(assetsModel.getW());
                    videoTemplateVeParams.setH(assetsModel.getH());

                    if (assetsModel.isTextUI() && assetsModel.ui != null) {
                        // Text assets are grouped by ui.group. A group's GroupModel is created
                        // with the template size the first time that group appears, and each group
                        // then collects its assets in file order.
                        GroupModel groupModel = videoTemplateVeParams.getTextGroupModel().get(assetsModel.ui.group);
                        if (groupModel == null) {
                            groupModel = new GroupModel(assetsModel.ui.getGroup(), videoTemplateVeParams.getSize());
                            videoTemplateVeParams.getTextGroupModel().put(assetsModel.ui.group, groupModel);
                        }

                        groupModel.add(assetsModel);
                    }

                }
            }

            videoTemplateVeParams.setAssetModels(assetsModels);

            return videoTemplateVeParams;
        } catch (Exception e) {
            throw new ApiCodeException("-1", "解压失败:模板参数异常");

        }
    }

}
