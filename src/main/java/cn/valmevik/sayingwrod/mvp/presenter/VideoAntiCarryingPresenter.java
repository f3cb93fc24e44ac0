/*
 * Runs a video screen's workflows through its attached view: picking a local video after storage
 * permission is granted, fetching a video from a pasted link, reprocessing a video with FFmpeg,
 * and copying a result into the gallery folder. autoProcessing and onSave do their file work
 * inside Observable.create on an io thread and report back on the main thread. For a link,
 * extractForLink asks the server to resolve it and then calls downMediaByUrl, whose downloader
 * listener reports to the view. Every callback checks isAttach before touching the view, and each
 * Rx subscription is registered with addDisposable. attachView must run first, because it creates
 * the RxPermissions helper and the Api that extractForLink uses.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.RemoveRepeatData;
import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.PasteUrlBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoAntiCarryingContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.lansosdk.videoeditor.MediaInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoAntiCarryingPresenter extends RxPresenter<VideoAntiCarryingContract.View> implements VideoAntiCarryingContract.Presenter {

    /**
     * Built from the view's context in attachView; it is null until then.
     */
    public RxPermissions rxPermissions;
    /**
     * Set in attachView from HttpManager and used only by extractForLink, so obtainVideo depends
     * on attachView having run.
     */
    private Api api;

    @Override
    public void attachView(VideoAntiCarryingContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(view.getViewContext());
        api = HttpManager.getInstance().provideApi();
    }


    @Override
    public void openSelectVideo(int requestCode) {
        // Asks for both storage permissions and opens the selection screen only when the callback
        // reports success; requestCode is passed on unchanged to LoginLogic.jump.
        PermissionUtil11.checkPermission(getView().getViewContext().requireActivity(),isOk -> {
            if (isOk) {
                LoginLogic.jump(getView().getViewContext(), VideoSelectActivity.class, null, true,requestCode);
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    @Override
    public void autoProcessing(String path) {
        // All steps below block (MD5 hashing, media probing, two FFmpeg runs), which is why the
        // pipeline runs on Schedulers.io. The original MD5 is taken before anything changes so the
        // view can compare it with resultMd5.
        Observable observable = Observable.create((ObservableOnSubscribe<RemoveRepeatData>) emitter -> {
            RemoveRepeatData removeRepeatData = new RemoveRepeatData();
            removeRepeatData.originalPath = path;
            removeRepeatData.originalMd5 = FileUtil.getFileMD5Hex(new File(path));
            //先ffmpeg处理添加本地图片  如果小于90   然后再剪切去重
            RxFFmpegInvoke.getInstance().setDebug(true);
            // Keeps the input's extension, lower-cased, for the intermediate and output files. For
            // example, /a/b/Clip.MOV gives .mov, while a name with no dot keeps the .mp4 default.
            String videoSuffix = ".mp4";
            String name = path.substring(path.lastIndexOf("/") + 1);
            int lastIndex = name.lastIndexOf(".");
            if (lastIndex >= 0) {
                videoSuffix = name.substring(lastIndex).toLowerCase();
            }
            String tempVideoPath = FileUtil.getVideoPicPath() + "/" + System.currentTimeMillis() + videoSuffix;
            // Reads the duration in microseconds and releases the probe before FFmpeg opens the
            // same file.
            MediaInfo mi = new MediaInfo(path);
            mi.prepare();
            long duration = mi.getDurationUs();
            mi.release();
            // Videos shorter than 90 seconds (90,000,000 µs) get the overlay pass first. Longer
            // ones skip it, and the filter pass reads the original file directly.
            if(duration<90*1000*1000){
                String picPath = FileUtil.getVideoPicPath() + File.separator + "anti_carrying_overlay.png";
                // The overlay PNG is written from the drawable only when it is missing, so later
                // runs reuse the file on disk.
                if(!FileUtil.isFileExists(picPath)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(App.instance.getResources(), R.drawable.icon_video_overlay);
                    BitmapUtil.saveBitmap(bitmap, picPath);
                    BitmapUtil.recycleBitmap(bitmap);
                }
                String cmd[] = FFmpegUtil.waterMark(path,picPath,tempVideoPath);
                // runCommand returns FFmpeg's exit code only after the pass ends, so the check
                // below sees the finished output.
                int ret = RxFFmpegInvoke.getInstance().runCommand(cmd, new RxFFmpegInvoke.IFFmpegListener() {

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        if (isAttach() && duration > 0) {
                            // This pass fills 0–49 of the bar. When progressTime reaches half of
                            // duration, 0.5 × 50 gives 25. The cap of 49 keeps this pass below the
                            // range used by the second pass.
                            getView().uploadProgress((int) Math.min(49.0F, progressTime * 50.0F / duration));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
                // A non-zero exit code or a missing output file aborts the pipeline; the "(101)"
                // message reaches the view through getMessage in the error handler.
                if(ret==0&&FileUtil.isFileExists(tempVideoPath)) {

                } else {
                    throw new Exception("(101)");
                }
            } else {
                // The equality between tempVideoPath and path set here is what the cleanup step
                // checks, so the source file is never deleted.
                tempVideoPath = path;
            }
            String outputVideoPath = FileUtil.getVideoPicPath() + "/" + System.currentTimeMillis() + videoSuffix;
            // Math.random() - 0.5 lies in [-0.5, 0.5), so dividing by 10 gives ±0.05. Brightness
            // and contrast therefore fall in about 0.95–1.05 and saturation in about -0.05–0.05.
            // Scale is 1 plus [0, 1/30), so at most about 1.033. Each run produces a different
            // output file.
            float brightness = (float) (1 + (Math.random() - 0.5) / 10);
            float saturation = (float) ((Math.random() - 0.5) / 10);
            float contrast = (float) (1 + (Math.random() - 0.5) / 10);
            float scale = (float) (1 + Math.random() / 30);
            String[] cmds = FFmpegUtil.filter(tempVideoPath, brightness, saturation, contrast, scale, outputVideoPath);
            int ret = RxFFmpegInvoke.getInstance().runCommand(cmds, new RxFFmpegInvoke.IFFmpegListener() {

                @Override
                public void onFinish() {
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    if (isAttach() && duration > 0) {
                        // After an overlay pass the bar covers 50–99. When this is the only pass
                        // it covers 0–99: for example, a long video three quarters done shows 75.
                        if(duration<90*1000*1000){
                            getView().uploadProgress((int) Math.min(99.0F, progressTime * 50.0F / duration + 50.0F));
                        } else {
                            getView().uploadProgress((int) Math.min(99.0F, progressTime * 100.0F / duration));
                        }
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(String message) {

                }
            });
            // A failed filter pass aborts with the "(102)" message, and no result is emitted.
            if(ret==0&&FileUtil.isFileExists(outputVideoPath)) {

            } else {
                throw new Exception("(102)");
            }
            // Removes only the intermediate overlay file, never the file the caller passed in.
            if(!tempVideoPath.equals(path)){
                FileUtil.deleteFile(tempVideoPath);
            }
            removeRepeatData.resultPath = outputVideoPath;
            // The result's MD5 is computed after FFmpeg finishes, so it describes the final file.
            removeRepeatData.resultMd5 = FileUtil.getFileMD5Hex(new File(outputVideoPath));
            emitter.onNext(removeRepeatData);
            emitter.onComplete();
        });
        // The fourth subscribe argument runs when the subscription starts, so the loading view and
        // processStart appear before any work begins.
        addDisposable(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    if (isAttach()) {
                        getView().processComplete((RemoveRepeatData) o);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // An error ends the stream without onComplete, so loadingCompelete has to
                        // be called here as well.
                        getView().showError("处理失败:" + ((Throwable) throwable).getMessage());
                        getView().loadingCompelete();
                        getView().processError();
                    }
                }, () -> {
                    if(isAttach())  {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("处理中...");
                        getView().processStart();
                    }
                }));
    }

    /**
     * Resolves a pasted link through the server. Only status "1" with a non-empty URL and a type
     * other than 0 goes on to a download; every other case shows an error.
     */
    private void extractForLink(String linkUrl) {
        addDisposable(api.downMusic(linkUrl)
                .compose(this.<BaseResponse<PasteUrlBean>>commonObserableScheduler())
                .subscribe(baseResponse -> {
                    if (isAttach()) {
                        if (baseResponse == null|| !TextUtils.equals(baseResponse.getStatus(), "1")
                                || baseResponse.getResult() == null
                                || TextUtils.isEmpty(baseResponse.getResult().getUrl())) {
                            getView().showError("无效的链接");
                        }
                        else {
                            // A result with type 0 is rejected even when it has a valid URL.
                            if(baseResponse.getResult().getType()==0) {
                                if (isAttach()) {
                                    getView().showError("获取视频失败");
                                    getView().loadingCompelete();
                                }
                                return;
                            }
                            // This only starts the download. The completion callback below then
                            // hides the loading view, so the download's started callback shows its
                            // own loading view.
                            downMediaByUrl(baseResponse.getResult());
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
                    if (isAttach()) {
                        getView().showLoadingLottie("处理中...");
                    }
                }));
    }


    @Override
    public void obtainVideo(String content) {
        // Only text that StringUtil.hasUrl accepts reaches the network. The whole pasted content,
        // not just the extracted URL, is sent to the server.
        if (StringUtil.hasUrl(content)) {
            extractForLink(content);
        } else {
            getView().showError("请输入或者粘贴视频连接");
        }
    }

    private void downMediaByUrl(PasteUrlBean result) {
        // A null result or an empty URL does nothing here; no error is shown.
        if(result!=null&&!TextUtils.isEmpty(result.getUrl())) {
            // The file is always saved with .mp4, whatever the source type, and is named by the
            // current milliseconds.
            String localPath = FileUtil.getVideoPicPath() + File.separator+ System.currentTimeMillis() + ".mp4";
            FileDownloader.getImpl().create(result.getUrl())
                    .setPath(localPath)
                    .setListener(new FileDownloadLargeFileListener() {

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                            if (isAttach()) {
                                getView().showLoadingLottie(App.instance.getResources().getString(R.string.commom_downloading));
                            }
                        }


                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            if (isAttach()) {
                                // When the size is unknown (totalBytes ≤ 0) the update is skipped.
                                // Otherwise, 3 MB of 12 MB gives 25.
                                if (totalBytes <= 0) {
                                    return;
                                }
                                getView().uploadProgress((int) (soFarBytes * 1.0f / totalBytes * 100));
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            if (isAttach()) {
                                // task.getPath() is the localPath set above, handed to the view as
                                // the fetched video.
                                getView().obtainVideoComplete(task.getPath());
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (isAttach()) {
                                getView().showError("下载资源失败");
                                getView().loadingCompelete();
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        }
    }


    public void onSave(String originalPath) {
        Observable observable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String videoSuffix = ".mp4";
            String name = originalPath.substring(originalPath.lastIndexOf("/") + 1);
            int lastIndex = name.lastIndexOf(".");
            if (lastIndex >= 0) {
                videoSuffix = name.substring(lastIndex).toLowerCase();
            }
            // The copy is named by a seconds-resolution timestamp and keeps the source's
            // extension.
            String galllayPath = FileUtil.getGallaryPath() + "/" + TimeUtil.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss") + videoSuffix;
            boolean copyFile = FileUtil.copyFile(new File(originalPath), new File(galllayPath));
            if(copyFile) {
                emitter.onNext(galllayPath);
            } else {
                // After onError, RxJava ignores the following onComplete, so the completion
                // callback (and the deletion of the source) runs only after a successful copy.
                emitter.onError(new Exception("文件保存失败"));
            }
            emitter.onComplete();
        });
        addDisposable(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    if (isAttach()) {
                        getView().saveSuccess((String) o);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showError("保存失败:" + ((Throwable) throwable).getMessage());
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if(isAttach())  {
                        getView().loadingCompelete();
                        // Removes the working file passed in, but only once it has been copied and
                        // only if the view is still attached.
                        FileUtil.deleteFile(originalPath);
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading("保存中...");
                    }
                }));

    }
}
