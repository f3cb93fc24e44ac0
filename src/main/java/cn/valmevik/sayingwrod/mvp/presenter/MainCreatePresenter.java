/*
 * Presenter behind the main create screen, turning taps, banner or square entries and media-picker
 * results into navigation to editor activities. Calls flow from the view into `jumpTargetLogic`,
 * an `open*` method or a dialog; the view's picker result then comes back to a `handle*` method.
 * That method checks the file on a background thread and wraps it in a bean for the next activity.
 * Book templates take a longer path: download, unzip under the book folder, read the unpacked
 * files into a `BookTemplateBean`, and finally open `BookviewActivity`. `attachView` must run
 * first, because every network call uses the `api` field set there, and async callbacks re-check
 * `isAttach()` before touching the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BannerBean;
import cn.valmevik.sayingwrod.bean.BookModelBean;
import cn.valmevik.sayingwrod.bean.FuntionJumpBean;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.BookTemplateBean;
import cn.valmevik.sayingwrod.http.bean.MainActionCombinBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MainCreateContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AudioEditorActivity2;
import cn.valmevik.sayingwrod.ui.activity.AudioSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.BookTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.BookviewActivity;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.RecordingActivity;
import cn.valmevik.sayingwrod.ui.activity.SpleeterActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.WebTencentActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogChoose;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.ui.model.MainJumpLogicModel;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.GsonUtils;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansosdk.videoeditor.MediaInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Work started here is registered with `addDisposable`, so it shares the presenter's subscription
 * lifetime from `RxPresenter`. Most outcomes reach the user through `showError`, `showLoading` and
 * `loadingCompelete` on the view.
 */
public class MainCreatePresenter extends RxPresenter<MainCreateContract.View> implements MainCreateContract.Presenter<MainCreateContract
        .View> {

    /**
     * Type codes compared against the integer parsed from `SqureBean.getType()`, or against a
     * banner's link type, to pick a jump target. VIDEOTEMPLATE, BOOKVIEW, H5 and NATIVE also
     * decide which banner content fields are copied.
     */
    protected static final int ONESHUT = 1;
    protected static final int VIDEOTEMPLATE = 2;
    protected static final int MUSICVIDEO = 3;
    protected static final int MATTING = 4;
    protected static final int FREEHAND = 5;
    protected static final int BOOKVIEW = 6;
    protected static final int ANIMSUB = 7;
    protected static final int KSONG = 8;
    protected static final int MULTI = 9;
    protected static final int H5=10;
    protected static final int NATIVE=11;
    /**
     * Holds the latest `getMainActionConfigs` subscription so a new refresh can remove the old one
     * before starting again.
     */
    private Disposable fetchConfigDispose;
    /**
     * Shared scratch list: the single-video and audio handlers clear it and put in one bean on
     * success. The single-video handler then passes this same list object as the "video" extra.
     */
    private ArrayList<UploadMediaBean> uploadMediaBeans = new ArrayList<>();
    private Api api;
    protected RxPermissions permissions;
    /**
     * Sets up the API client and an `RxPermissions` bound to the view's context; calls below
     * assume both fields are non-null.
     */
    @Override
    public void attachView(MainCreateContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        permissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Requests the main banner list. A status of "1" with a non-null result goes to
     * `getBannerSuccess`, a null result shows the generic empty message, and any other status
     * shows the server's message. Network failures go through `getErrorMsg`. `loadingCompelete` is
     * called only from the completion callback.
     */
    @Override
    public void getBanner() {
        addDisposable(api.getMainBanner().compose(commonObserableScheduler()).subscribe(listBaseResponse -> {
            if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                if (listBaseResponse.getResult() != null) {
                    if (isAttach()) {
                        getView().getBannerSuccess(listBaseResponse.getResult());
                    }
                } else {
                    if (isAttach()) {
                        getView().showError(App.instance.getString(R.string.commom_empty));
                    }
                }
            } else {
                if (isAttach()) {
                    getView().showError(listBaseResponse.getMsg());
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> isAttach()));
    }

    /**
     * Entry point for square items, and for banners after conversion below. Nothing happens unless
     * storage permission is granted and the view is still attached. The type string is parsed to
     * an int and compared with the constants above; an unknown code shows an error that includes
     * the raw type. Every branch runs inside one try block, so any exception in any branch ends in
     * the same generic error.
     */
    public void jumpTargetLogic(SqureBean squreBean) {
        PermissionUtil11.checkPermission(getView().getViewContext(), aBoolean -> {
            if (isAttach() && aBoolean) {
                try {
                    if (squreBean != null) {
                        int type = NumberUtil.strToInt(squreBean.getType());
                        if (type == ONESHUT) {
                            // The integer passed along here, and in the other `MainJumpLogicModel`
                            // calls, is used as that helper's destination or request code; this
                            // presenter does not interpret it.
                            MainJumpLogicModel.getInstance().openVideo(getView().getFragment(), 261);
                        } else if (type == VIDEOTEMPLATE) {
                            if (squreBean.getTemp() != null) {
                                // The suffix keeps the leading slash. For a compress URL ending in
                                // "a/b/t1.zip", the suffix is "/t1.zip" and the local path is the
                                // template folder plus "/t1.zip". A URL with no slash makes
                                // `substring(-1)` throw, and a null URL throws too; both land in
                                // the catch below.
                                String suffix = squreBean.getTemp().getCompress().substring(squreBean.getTemp().getCompress().lastIndexOf("/"));
                                String localpath = FileUtil.getVideoTemplatePath() + suffix;
                                squreBean.getTemp().setLocalPath(localpath);
                                squreBean.getTemp().setIsDownload(FileUtil.isFileExists(localpath));
                                List<VideoTemplateItem> list = new ArrayList<>();
                                list.add(squreBean.getTemp());
                                // The event is posted sticky before the jump so the preview
                                // activity can still receive it when it subscribes after starting.
                                // The list holds one item, the index is 0, and the third argument
                                // is false.
                                EventBus.getDefault().postSticky(new VideoTemplatePreviewEvent(list, 0, false));
                                LoginLogic.jump(getView().getFragment(), VideoTemplatePreviewActivity.class, true);
                            } else {
                                LoginLogic.jump(getView().getFragment(), VideoTemplateActivity.class, true);
                            }
                        } else if (type == MUSICVIDEO) {
                            MainJumpLogicModel.getInstance().openMusic(getView().getFragment(), 262);
                        } else if (type == MATTING) {
                           openMattingDialog();
                        } else if (type == FREEHAND) {
                            openFreehanDialog();
                        } else if (type == BOOKVIEW) {
                            if (squreBean.getBooktemp() != null) {
                                // Builds the local zip path the same way as the video template
                                // branch. If the zip is already on disk it is unzipped directly,
                                // with its own loading indicator. Otherwise it is downloaded
                                // first, and the download shows the indicator itself.
                                String suffix = squreBean.getBooktemp().getFileUrl().substring(squreBean.getBooktemp().getFileUrl().lastIndexOf("/"));
                                String localpath = FileUtil.getBookTemplatePath() + suffix;
                                squreBean.getBooktemp().setLocalPath(localpath);
                                squreBean.getBooktemp().setDownloaded(FileUtil.isFileExists(localpath));
                                if (squreBean.getBooktemp().isDownloaded()) {
                                    unzipBookTask(squreBean.getBooktemp(), true);
                                } else {
                                    downloadBook(squreBean.getBooktemp());
                                }
                            } else {
                                LoginLogic.jump(getView().getFragment(), BookTemplateActivity.class, true);
                            }
                        } else if (type == ANIMSUB) {
                            openAnimSubDialog();
                        } else if (type == KSONG) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getFragment(), 265);
                        } else if (type == MULTI) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getFragment(), 273);
                        } else if(type==H5){
                            Bundle bundle=new Bundle();
                            // The link travels under the generic "extra_param_key" that the web
                            // activity reads.
                            bundle.putString("extra_param_key",squreBean.getLink());
                            LoginLogic.jump(getView().getFragment(), WebTencentActivity.class,bundle);
                        }else if(type==NATIVE){
                            // Content must be a fully qualified activity class name.
                            // `Class.forName` throws for an unknown name, which the catch turns
                            // into the generic error. The cast is unchecked, so it does not throw
                            // here.
                            Class<?> cls = Class.forName(squreBean.getContent());
                            LoginLogic.jump(getView().getFragment(), (Class<? extends Activity>) cls);
                        } else {
                            getView().showError(String.format("该功能暂不支持(type=%s)", String.valueOf(squreBean.getType())));
                        }
                    } else {
                        // Reached only for a null bean; the catch below handles exceptions raised
                        // inside the branches.
                        getView().showError("无法跳转");
                    }
                } catch (Exception e) {
                    if (isAttach()) {
                        getView().showError("无法跳转");
                    }
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Downloads the template zip straight to its precomputed local path using FileDownloader's
     * large-file listener, whose byte counts are longs. The loading indicator shown here stays up
     * through the unzip step, because success calls `unzipBookTask` with `showloading` false. A
     * null template only shows an error.
     */
    private void downloadBook(final BookTemplateBean bookTemplate) {
        if (bookTemplate != null) {
            getView().showLoading("下载中...");
            FileDownloader.getImpl().create(bookTemplate.getFileUrl())
                    .setPath(bookTemplate.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {

                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // A total of zero or less means the size is unknown; returning early
                            // avoids dividing by zero. For example, 512 of 2048 bytes reports 25.
                            if (totalBytes <= 0) {
                                return;
                            }
                            if (isAttach()) {
                                getView().uploadProgress((int) (soFarBytes * 1f / totalBytes * 100));
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Runs after the file is fully written; the unzip reuses the indicator
                            // that is already showing.
                            unzipBookTask(bookTemplate, false);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A failed download hides the indicator here, since nothing later in
                            // the chain will.
                            if (isAttach()) {
                                getView().showError("下载资源失败");
                                getView().loadingCompelete();
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        } else {
            getView().showError("模板数据不存在");
        }
    }

    /**
     * Unzips and validates a downloaded book template, then opens the book view. Any exception
     * thrown inside the `create` block, including from the unzip or from Gson, is delivered to the
     * error callback by RxJava, which hides loading and shows the unzip failure message. On
     * success `toBookView` runs first, then completion hides the indicator. The subscribe-time
     * callback shows "unzipping" only when `showloading` is true.
     */
    public void unzipBookTask(final BookTemplateBean bookTemplateBean,final boolean showloading) {
        addDisposable(Observable.create((ObservableOnSubscribe<BookTemplateBean>) emitter -> {
            BookTemplateBean data = unzipFile(bookTemplateBean.getLocalPath(), bookTemplateBean);
            if (data != null) {
                // A usable template needs three things: an existing background file, an existing
                // music file and a parsed JSON model. Missing any of them fails the whole task
                // with `FileNotFoundException`.
                if (!(FileUtil.isFileExists(data.getBackground()) && FileUtil.isFileExists(data.getBgMusicPath()) && data.getJsonBean() != null)) {
                    emitter.onError(new FileNotFoundException("bg,audio or jsonBean file not exist"));
                } else {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            } else {
                // Null is returned by `unzipFile` only when the target directory falls outside the
                // book folder.
                emitter.onError(new NullPointerException("null bookTemplate"));
            }
        }).compose(commonObserableScheduler()).subscribe(bookTemplateBean1 -> {
            if (isAttach()) {
                if (bookTemplateBean1 != null) {
                    toBookView(bookTemplateBean1);
                } else {
                    getView().showError("解压失败");
                }
            }
        }, throwable -> {
            if(isAttach()){
                getView().loadingCompelete();
                getView().showError("解压失败");
            }
        }, () -> {
            if(isAttach()){
                getView().loadingCompelete();
            }
        }, disposable -> {
            if(showloading){
                if(isAttach())
                    getView().showLoading("解压中...");
            }

        }));
    }

    /**
     * Unpacks the zip into a folder named after the template title under
     * `Constant.BOOK_LIST_PATH`, then scans that folder for the template's files. It returns null,
     * and unpacks nothing, if the title would resolve outside the book folder; a title such as
     * "../other" is one example.
     */
    public BookTemplateBean unzipFile(String path, BookTemplateBean bookTemplateBean) {
        File zippath = new File(path);
        String thumpath = Constant.BOOK_LIST_PATH + File.separator + bookTemplateBean.getTitle();
        File unpackPath = new File(thumpath);
        if (!isInsideDir(new File(Constant.BOOK_LIST_PATH), unpackPath)) {
            return null;
        }
        // An earlier unpack of the same title is emptied first. Without this, stale files would
        // stay in the folder, and the scan below keeps whichever file of each kind it meets last,
        // so an old file could be picked up.
        if (unpackPath.exists()) {
            FileUtil.deleteAllInDir(unpackPath);
        }
        ZipUtil.unpack(zippath, unpackPath);
        return readFromFile(thumpath, bookTemplateBean);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The separator is appended so a sibling with a shared prefix fails. With base "/data/books",
     * target "/data/books2/x" does not start with "/data/books/" and is rejected. The base
     * directory itself is rejected for the same reason. An `IOException` while resolving counts as
     * outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Walks the unpacked tree recursively and fills the given bean in place. Recursive calls
     * mutate the same object, which is why their return value can be ignored. When several files
     * share an extension, the last one visited wins, and `listFiles` gives no ordering guarantee.
     * Extension matching is case-sensitive, so ".PNG" is not matched. A missing folder leaves the
     * bean unchanged.
     */
    private BookTemplateBean readFromFile(String bgPath, BookTemplateBean bookTemplateBean) {
        File file = new File(bgPath);
        if (FileUtil.isFileExists(file)) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String filename = files[i].getName();
                if (files[i].isDirectory()) {
                    readFromFile(files[i].getAbsolutePath(), bookTemplateBean);
                } else if (filename.endsWith(".json")) {
                    // Empty JSON files are skipped. A parse that returns null keeps any model
                    // already set from another file.
                    if (files[i].length() > 0) {
                        BookModelBean bookModel = formatJson(files[i].getAbsolutePath());
                        if (bookModel != null) {
                            bookTemplateBean.setJsonBean(bookModel);
                        }
                    }
                } else if (filename.endsWith(".png")) {
                    bookTemplateBean.setBackground(files[i].getAbsolutePath());
                } else if (filename.endsWith(".mp3")) {
                    bookTemplateBean.setBgMusicPath(files[i].getAbsolutePath());
                }
            }
        }
        return bookTemplateBean;
    }

    /**
     * Reads the file line by line and joins the lines without separators before parsing with Gson.
     * It returns null for empty content or on `IOException`. Malformed JSON raises Gson's
     * unchecked exception, which is not caught here; inside `unzipBookTask` that exception becomes
     * the task's error.
     */
    private BookModelBean formatJson(String jsonPath) {
        try {
            BufferedReader jsonReader = new BufferedReader(new InputStreamReader(new FileInputStream(jsonPath)));
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            while ((line = jsonReader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            jsonReader.close();
            if (!TextUtils.isEmpty(jsonBuilder.toString())) {
                return new Gson().fromJson(jsonBuilder.toString(), BookModelBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the bean as a Parcelable with an "origin" flag of 1, and uses the view context rather
     * than the fragment to start the activity.
     */
    public void toBookView(BookTemplateBean bookTemplateBean) {
        if (isAttach()) {
            if (bookTemplateBean != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("origin", 1);
                bundle.putParcelable("extra_param_key", bookTemplateBean);
                LoginLogic.jump(getView().getViewContext(), BookviewActivity.class, bundle, true);
            } else {
                getView().showError("模板数据不存在");
            }
        }
    }

    /**
     * 处理视频选择
     *
     * @param cc             选择的视频详细对象
     * @param destination    课件来源
     * @param onlyAudio      仅使用音频
     * @param needEditDirect 是否需要直接编辑
     * @param needRecSubtitle 是否需要语音识别
     */
    public void handleVideoSelect(CursorData cc, int destination, boolean onlyAudio, boolean needEditDirect,boolean needRecSubtitle, long maxCutTimer, long minCutTimer) {
        // Validation runs on the io scheduler, and delivery switches to the main thread before
        // `subscribe`. Each failure is an `Observable.error` carrying a `ConvertFailedException`,
        // whose message is shown as-is; any other exception shows a generic message. The loading
        // indicator is shown at subscription and hidden on error or completion.
        addDisposable(Observable.just(cc).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                compose(observable -> observable.flatMap((Function<CursorData,
                        ObservableSource<UploadMediaBean>>) cursorData -> {
                    if (cursorData != null) {
                        if (TextUtils.isEmpty(cursorData.getPath()) || !FileUtil.isFileExists(cursorData.getPath())) {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                        MediaInfo info = new MediaInfo(cursorData.getPath());
                        // A video is accepted only if `MediaInfo` can prepare it, reports support,
                        // a positive video duration and a non-empty suffix other than "avi" or
                        // "mpg". The picker's own duration must also be positive. `release` runs
                        // right after the check whether or not it passed.
                        boolean isSuccess = info.prepare() && info.isSupport() && info.vDuration > 0 && cursorData.getDuration() > 0 && !TextUtils
                                .isEmpty(info.fileSuffix) && !TextUtils.equals("avi", info.fileSuffix) && !TextUtils.equals("mpg", info.fileSuffix);
                        info.release();
                        if (!isSuccess) {
                            return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string
                                    .video_editor_no_support_video)));
                        }
                        String path = cursorData.getPath();
                        long duration = cursorData.getDuration() <= 0 ? FileUtil.getMediaDuration(path) : cursorData.getDuration();

                        UploadMediaBean uploadMediaBean = new UploadMediaBean();
                        uploadMediaBean.setNeedAudio(onlyAudio);
                        uploadMediaBean.setNeedRecSubtitle(needRecSubtitle);
                        uploadMediaBean.setNeedEditDirect(needEditDirect);
                        uploadMediaBean.setMediaPath(FileUtil.getParentByPath(path));
                        uploadMediaBean.setMediaName(FileUtil.getFileName(path));
                        uploadMediaBean.setDestination(destination);
                        uploadMediaBean.setMaxCropMill(maxCutTimer);
                        uploadMediaBean.setMinCropMill(minCutTimer);
                        uploadMediaBean.setFileDuration(duration);

                        // `isExist` is checked on the rebuilt bean, which is built from the parent
                        // folder and the file name split off the path.
                        if (!uploadMediaBean.isExist()) {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        } else {
                            // `MIN_MEDIA_DURATION` is compared in milliseconds and divided by 1000
                            // for the message. Integer division drops the remainder, so 2500 would
                            // read as 2 seconds.
                            if (uploadMediaBean.getFileDuration() < Constant.MIN_MEDIA_DURATION) {
                                return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION / 1000)));
                            }
                        }
                        return createObservable(uploadMediaBean);
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadMediaBean -> {
                    if (uploadMediaBean != null) {
                        // The shared list is replaced rather than appended to, so the editor
                        // always receives exactly one item.
                        uploadMediaBeans.clear();
                        uploadMediaBeans.add(uploadMediaBean);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", uploadMediaBeans);
                        LoginLogic.jump(getView().getFragment(), VideoEditorActivity3.class, bundle, true);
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
                    if (isAttach()) {
                        getView().showLoading("处理中...");
                    }
                }));


    }

    /**
     * 处理音乐选择,跳转至SubMusicActivity
     * @param cc             音乐选择结果
     * @param destination    课件来源
     */
    public void handleMusic(Intent cc, int destination) {
        addDisposable(Observable.just(cc).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                compose(observable -> observable.flatMap((Function<Intent,
                        ObservableSource<MusicSubEditVideoObject>>) cursorData -> {
                    if (cursorData != null) {
                        int requestfrom = -1;
                        // Each recognised "request_from" value logs a different statistics label.
                        // The value is remembered because the recommended-music branch below
                        // depends on one of these codes. A missing extra leaves it at -1.
                        if(cursorData.getExtras()!=null&&cursorData.getExtras().containsKey("request_from")){
                            requestfrom=cursorData.getExtras().getInt("request_from");
                            if(requestfrom==10054){
                                StatUtil.onStat("9_music","推荐");
                            }else if(requestfrom==10056){
                                StatUtil.onStat("9_music","链接");
                            }else if(requestfrom==10057){
                                StatUtil.onStat("9_music","提取");
                            }else if(requestfrom==10058){
                                StatUtil.onStat("9_music","本地");
                            }
                        }

                        ScreenSongBean screenSongBean = (ScreenSongBean) cursorData.getSerializableExtra("musicData");
                        if (screenSongBean == null || TextUtils.isEmpty(screenSongBean.getLocalPath()) || !FileUtil
                                .isFileExists(screenSongBean.getLocalPath())) {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                        String path = screenSongBean.getLocalPath();
                        MediaInfo info = new MediaInfo(path);
                        // Requires a preparable, supported file with a positive audio duration and
                        // a positive duration on the song bean.
                        boolean isSuccess = info.prepare() && info.isSupport() && info.aDuration > 0 && screenSongBean.getDuration() > 0;
                        info.release();
                        if (!isSuccess) {
                            return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string
                                    .video_editor_no_support_audio)));
                        }
                        long duration = screenSongBean.getDuration() <= 0 ? FileUtil.getMediaDuration(path) : screenSongBean.getDuration();
                        if (duration < Constant.MIN_MEDIA_DURATION) {
                            return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION / 1000)));
                        }
                        MusicSubEditVideoObject musicSubEditVideoObject = new MusicSubEditVideoObject();
                        musicSubEditVideoObject.setDuration(duration);
                        musicSubEditVideoObject.setFilePath(path);
                        musicSubEditVideoObject.setTextTypeFace(new TextTypeFace(""));
                        musicSubEditVideoObject.setDestination(destination);
                        // For this request source a title overlay is added that shows the song
                        // name for the whole duration. It is white with a red 6-px stroke, size 25
                        // sp converted to px, at scale 1 and no rotation. Lyric sentences are also
                        // attached, and the object is flagged as recommended music.
                        if(requestfrom==10054) {
                            String pattern = "";
                            int size = ScreenUtils.sp2px(25);
                            long startTime = 0;
                            long endTime = duration;
                            long totalTime = endTime - startTime;
                            String text = screenSongBean.getName();
                            AddTitleEvent addTitleEvent = new AddTitleEvent(pattern, size, startTime, endTime, totalTime, text, "");
                            addTitleEvent.setColor(Color.WHITE);
                            addTitleEvent.setStrokeColor(Color.RED);
                            addTitleEvent.setGradientColors(null);
                            addTitleEvent.setStrokeWidth(6);
                            addTitleEvent.setmScael(1.0f);
                            addTitleEvent.setDegree(0f);
                            musicSubEditVideoObject.getAddTitleEvents().add(addTitleEvent);
                            if(!screenSongBean.isCropAudio()){
                                musicSubEditVideoObject.setSentenceList(screenSongBean.getSentenceTexts());
                            }else{
                                // When the song was cropped, three cases keep a sentence: it
                                // crosses the crop start, it lies fully inside the window, or it
                                // crosses the crop end. A sentence spanning the whole window
                                // matches the first case. With a crop of 10000–40000, sentences at
                                // 8000–12000, 15000–20000 and 39000–42000 are kept, and
                                // 41000–45000 is dropped.
                                List<SentenceText> list=new ArrayList<>();
                                if(screenSongBean.getSentenceTexts()!=null&&!screenSongBean.getSentenceTexts().isEmpty()){
                                    for(int i=0;i<screenSongBean.getSentenceTexts().size();i++){
                                        if(screenSongBean.getSentenceTexts().get(i).getStartTime()<screenSongBean.getCropStartTime()&&screenSongBean.getSentenceTexts().get(i).getEndTime()>screenSongBean.getCropStartTime()){
                                            list.add(screenSongBean.getSentenceTexts().get(i));
                                        }else if(screenSongBean.getSentenceTexts().get(i).getStartTime()>=screenSongBean.getCropStartTime()&&screenSongBean.getSentenceTexts().get(i).getEndTime()<=screenSongBean.getCropEndTime()){
                                            list.add(screenSongBean.getSentenceTexts().get(i));
                                        }else if(screenSongBean.getSentenceTexts().get(i).getStartTime()<screenSongBean.getCropEndTime()&&screenSongBean.getSentenceTexts().get(i).getEndTime()>screenSongBean.getCropEndTime()){
                                            list.add(screenSongBean.getSentenceTexts().get(i));
                                        }
                                    }
                                    // Times are then shifted by the crop start, which turns
                                    // 8000–12000 into -2000–2000 and 39000–42000 into 29000–32000.
                                    // The first start is clamped to 0, and the last end is clamped
                                    // to `duration` when it runs past it. The list holds
                                    // references to the song bean's own sentence objects, so the
                                    // shift changes those objects as well.
                                    lyricOffset(list,screenSongBean.getCropStartTime());
                                    if(!list.isEmpty()){
                                        if(list.get(0).getStartTime()<0){
                                            list.get(0).setStartTime(0);
                                        }
                                        if(list.get(list.size()-1).getEndTime()>duration){
                                            list.get(list.size()-1).setEndTime(duration);
                                        }
                                    }
                                }
                                musicSubEditVideoObject.setSentenceList(list);
                            }

                            musicSubEditVideoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                            musicSubEditVideoObject.setRecommendMusic(true);
                        }else{
                            musicSubEditVideoObject.setRecommendMusic(false);
                        }
                        return createObservable(musicSubEditVideoObject);
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(obj -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("extraVideoObject",obj);
                        LoginLogic.jump(getView().getFragment(),SubMusicActivity.class,bundle,true);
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

                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoadingLottie("处理中...");
                    }
                }));
    }

    /**
     * Subtracts the crop start from each sentence's start and end so times count from the cropped
     * audio's beginning. Entries whose start and end are both 0 are left unshifted. Results can go
     * negative; the caller clamps only the first and last entries.
     */
    private void lyricOffset(List<SentenceText> list, long cropStartTime) {
        if(list!=null&&!list.isEmpty()){
            for(int i=0;i<list.size();i++){
                if(list.get(i).getStartTime()==0&&list.get(i).getEndTime()==0){
                    continue;
                }
                list.get(i).setStartTime(list.get(i).getStartTime()-cropStartTime);
                list.get(i).setEndTime(list.get(i).getEndTime()-cropStartTime);
            }
        }
    }


    /**
     * Multi-select version of the video checks. The first file that fails rejects the whole
     * selection with that file's error; otherwise every file becomes a bean with its crop range
     * set to the full length, 0 to duration. Only destination 5 leads to a jump. For any other
     * destination the list is built and loading is hidden, but nothing opens.
     */
    @Override
    public void handleManyVideoSelect(final Intent intent, final int destination) {
        addDisposable(Observable.just(intent).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                compose(observable -> observable.flatMap((Function<Intent,
                        ObservableSource<ArrayList<UploadMediaBean>>>) intent1 -> {
                    if (intent1 != null) {
                        ArrayList<CursorData> cursorData = intent1.getParcelableArrayListExtra("result_media");
                        ArrayList<UploadMediaBean> uploads = new ArrayList<>();
                        uploads.clear();
                        if (cursorData == null || cursorData.size() == 0) {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                        for (CursorData cc : cursorData) {
                            if (TextUtils.isEmpty(cc.getPath()) || !FileUtil.isFileExists(cc.getPath())) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }
                            MediaInfo info = new MediaInfo(cc.getPath());
                            boolean isSuccess = info.prepare() && info.isSupport() && info.vDuration > 0 && cc.getDuration() > 0 && !TextUtils
                                    .equals("avi", info.fileSuffix) && !TextUtils.equals("mpg", info.fileSuffix);
                            info.release();
                            if (!isSuccess) {
                                return Observable.error(new ConvertFailedException("不支持的视频"));
                            }

                            String path = cc.getPath();
                            long duration = cc.getDuration() <= 0 ? FileUtil.getMediaDuration(path) : cc.getDuration();
                            UploadMediaBean uploadMediaBean = new UploadMediaBean();
                            uploadMediaBean.setNeedAudio(false);
                            uploadMediaBean.setNeedEditDirect(false);
                            uploadMediaBean.setNeedRecSubtitle(false);
                            uploadMediaBean.setMediaPath(FileUtil.getParentByPath(path));
                            uploadMediaBean.setMediaName(FileUtil.getFileName(path));
                            uploadMediaBean.setDestination(destination);
                            uploadMediaBean.setCropStartTime(0);
                            uploadMediaBean.setCropEndTime(duration);
                            uploadMediaBean.setFileDuration(duration);

                            if (!uploadMediaBean.isExist()) {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            } else {
                                if (uploadMediaBean.getFileDuration() < Constant.MIN_MEDIA_DURATION) {
                                    return Observable.error(new ConvertFailedException(String.format(Locale.CHINA, "选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION / 1000)));
                                }
                            }
                            uploads.add(uploadMediaBean);
                        }
                        return createObservable(uploads);
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadMediaBeans -> {
                    if (uploadMediaBeans != null) {
                        Bundle bundle = new Bundle();
                        if (destination == 5) {
                            bundle.putSerializable("video", uploadMediaBeans);
                            LoginLogic.jump(getView().getFragment(), VideoEditorActivity3.class, bundle, true);
                        }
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
                    if (isAttach()) {
                        getView().showLoading("处理中...");
                    }
                }));
    }

    /**
     * 处理音频选择
     *
     * @param intent      音频选择结果
     * @param destination 课件来源
     */
    @Override
    public void handleAudioSelect(Intent intent, int destination) {
        addDisposable(Observable.just(intent).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                compose(observable -> observable.flatMap((Function<Intent,
                        ObservableSource<UploadMediaBean>>) audioData -> {
                    if (audioData != null) {
                        CursorData cc = audioData.getParcelableExtra("result_audio");
                        if (cc == null || TextUtils.isEmpty(cc.getPath()) || !FileUtil.isFileExists(cc.getPath())) {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        }
                        String path = cc.getPath();
                        MediaInfo info = new MediaInfo(path);
                        boolean isSuccess = info.prepare() && info.isSupport() && info.aDuration > 0 && cc.getDuration() > 0;
                        info.release();
                        if (!isSuccess) {
                            return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string
                                    .video_editor_no_support_audio)));
                        }
                        long duration = cc.getDuration() <= 0 ? FileUtil.getMediaDuration(path) : cc.getDuration();
                        UploadMediaBean uploadMediaBean = new UploadMediaBean();
                        uploadMediaBean.setMediaPath(FileUtil.getParentByPath(path));
                        uploadMediaBean.setMediaName(FileUtil.getFileName(path));
                        uploadMediaBean.setDestination(destination);
                        uploadMediaBean.setFileDuration(duration);
                        uploadMediaBean.setAlbumID(cc.getAlbumID());

                        Logger.wtf("选中音频真实地址:%s,时长:%s,", path, duration);
                        if (!uploadMediaBean.isExist()) {
                            return Observable.error(new ConvertFailedException("文件不存在"));
                        } else {
                            if (uploadMediaBean.getFileDuration() < Constant.MIN_MEDIA_DURATION) {
                                return Observable.error(new ConvertFailedException(String.format(Locale.CHINA,
                                        "选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION / 1000)));
                            }
                        }
                        return createObservable(uploadMediaBean);
                    } else {
                        return Observable.error(new ConvertFailedException("文件不存在"));
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadMediaBean -> {
                    // The shared list is refreshed here as well, although only the bean itself
                    // goes into the bundle.
                    uploadMediaBeans.clear();
                    uploadMediaBeans.add(uploadMediaBean);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("audio", uploadMediaBean);
                    LoginLogic.jump(getView().getFragment(), AudioEditorActivity2.class, bundle, true);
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
                    if (isAttach()) {
                        getView().showLoading("处理中...");
                    }
                }));
    }

    /**
     * Routes a picked image by destination: 12 to matting, 278 to the flow-photo editor, and 280
     * to `SpleeterActivity`. Any other destination does nothing. A missing extra makes `cc` null,
     * and the resulting exception is caught and shown as an unsupported image.
     */
    public void handleImgSelect(Intent data, int destination) {
        try {
            CursorData cc = data.getParcelableExtra("result_media");
            if (destination == 12) {
                MattingVideoObject obs = new MattingVideoObject(null);
                obs.setFilePath(cc.getPath());
                obs.setDestination(12);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_key", obs);
                LoginLogic.jump(getView().getFragment(), MattingImageActivity.class, bundle, true);
            } else if (destination == 278) {
                // The flow-photo editor is opened only on Android 6.0 (API 23) or later; older
                // devices get a toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FlowPhotoBean obs = new FlowPhotoBean();
                    obs.setFilePath(cc.getPath());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extraVideoObject", obs);
                    LoginLogic.jump(getView().getFragment(), FlowPhotoActivity.class, bundle, true);
                } else {
                    ToastUtil.showText(getView().getFragment().getContext(), "本功能不支持Android6.0以下的机型");
                }
            } else if (destination == 280) {
                SpleeterBean bean = new SpleeterBean();
                bean.setFilePath(cc.getPath());
                Bundle bundle = new Bundle();
                bundle.putSerializable("extraVideoObject", bean);
                LoginLogic.jump(getView().getFragment(), SpleeterActivity.class, bundle, true);
            }
        } catch (Exception e) {
            if (isAttach()) {
                getView().showError("不支持的图片格式");
            }
        }
    }

    /**
     * Only destination 263 is handled. A wrong extra type raises `ClassCastException`, which is
     * caught and shown as an error.
     */
    public void handleSelectAssets(Intent data, int destination) {
        if (destination == 263) {
            try {
                SubEditVideoObject obs = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extraVideoObject", obs);
                LoginLogic.jump(getView().getFragment(), VideoEditActivity.class, bundle);
            } catch (Exception e) {
                if (isAttach()) {
                    getView().showError("不支持的图片格式");
                }
            }
        }

    }

    /**
     * Same as the five-argument overload below with audio-only, direct editing and subtitle
     * recognition all off.
     */
    @Override
    public void handleVideoSelect(Intent data, int destination) {
        handleVideoSelect(data, destination, false, false,false);
    }

    /**
     * Fixes the maximum and minimum crop values at 300000L and 3000L. A result without the
     * "result_media" extra shows "file missing" instead.
     */
    public void handleVideoSelect(Intent data, int destination, boolean onlyAudio, boolean needEditDirect,boolean needRecSubtitle) {
        if (data.hasExtra("result_media")) {
            CursorData cursorData = data.getParcelableExtra("result_media");
            handleVideoSelect(cursorData, destination, onlyAudio, needEditDirect, needRecSubtitle,300000L,3000L);
        } else {
            getView().showError("文件不存在");
        }
    }

    /**
     * After storage permission is granted, opens the video picker with the destination stored as
     * "requestCode" and also used as the activity request code, so the result returns with the
     * same number. Exceptions here, for example from a detached view, are swallowed.
     */
    @Override
    public void openVideo(final int destination) {
        try {
            PermissionUtil11.checkPermission(getView().getViewContext(), aBoolean -> {
                if (aBoolean) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("requestCode", destination);
                    bundle.putBoolean("jump_direct", true);
                    LoginLogic.jump(getView().getFragment(), VideoSelectActivity.class, bundle, true, destination);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } catch (Exception e) {

        }

    }

    /**
     * Same as `openVideo`, but sets "jump_direct" to false.
     */
    public void openVideoNoJumpDirect(final int destination) {
        try {
            PermissionUtil11.checkPermission(getView().getViewContext(), aBoolean -> {
                if (aBoolean) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("requestCode", destination);
                    bundle.putBoolean("jump_direct", false);
                    LoginLogic.jump(getView().getFragment(), VideoSelectActivity.class, bundle, true, destination);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } catch (Exception e) {

        }
    }

    /**
     * Audio picker; unlike the video picker, the destination is stored under "request_type".
     */
    @Override
    public void openAudio(final int destination) {
        PermissionUtil11.checkPermission(getView().getViewContext(), aBoolean -> {
            if (aBoolean) {
                Bundle bundle = new Bundle();
                bundle.putInt("request_type", destination);
                bundle.putBoolean("jump_direct", true);
                LoginLogic.jump(getView().getFragment(), AudioSelectActivity.class, bundle, true, destination);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Image picker. For destination 278 it also turns off video and GIF entries; other
     * destinations keep the picker's defaults.
     */
    public void openImg(final int destination) {
        PermissionUtil11.checkPermission(getView().getViewContext(), aBoolean -> {
                    if (aBoolean) {
                        Bundle bundle = new Bundle();
                        if (destination == 278) {
                            bundle.putBoolean("need_video", false);
                            bundle.putBoolean("need_gif", false);
                        }
                        bundle.putInt("request_type", destination);
                        bundle.putBoolean("jump_direct", true);
                        LoginLogic.jump(getView().getFragment(), ImageSelectActivity.class, bundle, true, destination);
                    }
                }
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Shows the three matting choices in a vertical dialog without item titles. The chosen item
     * goes to `createSegHandlerCheck`, which may warm up the segmentation handler before opening
     * the picker.
     */
    public void openMattingClick() {
        if (isAttach()) {
            List<DialogChoose.ChooseItem> data = new ArrayList<>();
            data.add(DialogChoose.ChooseItem.itemmattingvideo);
            data.add(DialogChoose.ChooseItem.itemmattinggreen);
            data.add(DialogChoose.ChooseItem.itemmattingimg);
            new DialogChoose.Builder().cancel(false).setOritation(LinearLayoutManager.VERTICAL).noItemTitle(true).cancelOutTouch(true)
                    .listener((dialg, item) -> {
                        if (isAttach()) {
                            dialg.dismissAllowingStateLoss();
                            createSegHandlerCheck(item);
                        }
                    }).item(data).build().show(getView().getFragment().getFragmentManager(), "dialog_choose");
        }
    }

    /**
     * On the io thread, video and image matting look up the cached system config. If the device
     * model is in the configured list, `SegjniUtil.createHandler()` runs before the picker opens.
     * Green-screen matting skips the lookup. A failure, such as a missing cache entry making the
     * config null, ends in the error callback, which opens the same picker, so preloading never
     * blocks navigation. A Lottie loading message is shown while this runs.
     */
    public void createSegHandlerCheck(final DialogChoose.ChooseItem item){
        addDisposable(Observable.create((ObservableOnSubscribe<DialogChoose.ChooseItem>) emitter -> {
            if(item==DialogChoose.ChooseItem.itemmattingvideo||item==DialogChoose.ChooseItem.itemmattingimg){
                // Both values are JSON strings: the whole config is cached under
                // "static_system_config", and inside it the phone-model list is itself a JSON
                // string that is parsed again.
                SystemConfig systemConfig= GsonUtils.fromJson(ACache.get(App.instance).getAsString("static_system_config"),new TypeToken<SystemConfig>(){}.getType());
                List<String> list=GsonUtils.fromJson(systemConfig.getConfig_info().getMatting_model_inmain_phones(), new TypeToken<List<String>>(){}.getType());
                if(list!=null){
                    for(int i=0;i<list.size();i++){
                        // The match is exact and case-sensitive against `Build.MODEL`, and `break`
                        // stops after the first hit so the handler is created at most once.
                        if(TextUtils.equals(list.get(i),Build.MODEL)) {
                            Logger.wtf("选中:%s,需要预加载模型",item.name());
                            SegjniUtil.createHandler();
                            break;
                        }
                    }
                }
                emitter.onNext(item);
                emitter.onComplete();
            }else{
                Logger.wtf("选中:%s,不需要预加载模型",item.name());
                emitter.onNext(item);
                emitter.onComplete();
            }
           }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(item1 -> {
            // Each branch logs a statistic with new-user and VIP flags, then opens the video
            // picker (274 or 275) or the image picker (276).
            if (item1 == DialogChoose.ChooseItem.itemmattingvideo) {
                StatUtil.onStat("12_1", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                openVideo(274);
            } else if (item1 == DialogChoose.ChooseItem.itemmattinggreen) {
                StatUtil.onStat("12_2", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                openVideo(275);
            } else if (item1 == DialogChoose.ChooseItem.itemmattingimg) {
                StatUtil.onStat("12_3", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                openImg(276);
            }
        }, throwable -> {
            // Mirrors the success routing so the user still reaches the picker when preloading
            // fails; the item comes from the outer parameter because no value was emitted.
            if (isAttach()) {
                getView().loadingCompelete();
                if (item == DialogChoose.ChooseItem.itemmattingvideo) {
                    StatUtil.onStat("12_1", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                    openVideo(274);
                } else if (item == DialogChoose.ChooseItem.itemmattinggreen) {
                    StatUtil.onStat("12_2", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                    openVideo(275);
                } else if (item == DialogChoose.ChooseItem.itemmattingimg) {
                    StatUtil.onStat("12_3", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                    openImg(276);
                }
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
           if(isAttach()){
               getView().showLoadingLottie("智能抠像系统正在启动,首次进入需加载");
           }
        }));
    }

    /**
     * Opens the recorder once storage permission is granted; the type is passed both as
     * "RECORD_KEY" and as the request code.
     */
    @Override
    public void openRecord(final int type) {
        PermissionUtil11.checkPermission(getView().getViewContext(), aBoolean -> {
                    if (aBoolean) {
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("RECORD_KEY", type);
                        LoginLogic.jump(getView().getFragment(), RecordingActivity.class, mBundle, true, type);
                    }
                }
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Choice dialog for record, audio or video. Each option logs a statistic and goes through this
     * presenter's own `open*` methods, unlike the private dialogs further down, which use
     * `MainJumpLogicModel`.
     */
    @Override
    public void onPageClick() {
        if (isAttach()) {
            List<DialogChoose.ChooseItem> data = new ArrayList<>();
            data.add(DialogChoose.ChooseItem.itemrecord);
            data.add(DialogChoose.ChooseItem.itemaudio);
            data.add(DialogChoose.ChooseItem.itemvideo);

            new DialogChoose.Builder().cancel(false).cancelOutTouch(true).title(App.instance.getString(R.string.main_choose_audio))
                    .listener((dialg, item) -> {
                        if (isAttach()) {
                            dialg.dismissAllowingStateLoss();
                            if (item == DialogChoose.ChooseItem.itemrecord) {
                                StatUtil.onStat("dianjiluz");
                                openRecord(2);
                            } else if (item == DialogChoose.ChooseItem.itemvideo) {
                                StatUtil.onStat("xuanzeship");
                                openVideo(256);
                            } else if (item == DialogChoose.ChooseItem.itemaudio) {
                                StatUtil.onStat("xuanzeyinp");
                                openAudio(257);
                            }

                        }

                    }).item(data).build().show(getView().getFragment().getFragmentManager(), "dialog_choose");
        }
    }

    /**
     * Free-hand variant of the dialog: recording uses type 11, and the two video options use
     * destinations 512 and 513, each with its own statistic.
     */
    @Override
    public void onFreeHandPageClick() {
        if (isAttach()) {
            List<DialogChoose.ChooseItem> data = new ArrayList<>();
            data.add(DialogChoose.ChooseItem.itemrecord);
            data.add(DialogChoose.ChooseItem.freehandAudioInVideo);
            data.add(DialogChoose.ChooseItem.freehandAudioAndVideo);
            new DialogChoose.Builder().cancel(false).cancelOutTouch(true).title(App.instance.getString(R.string.main_choose_audio))
                    .listener((dialg, item) -> {
                        if (isAttach()) {
                            dialg.dismissAllowingStateLoss();
                            if (item == DialogChoose.ChooseItem.itemrecord) {
                                StatUtil.onStat("6_sound");
                                openRecord(11);
                            } else if (item == DialogChoose.ChooseItem.freehandAudioInVideo) {
                                StatUtil.onStat("6_extract");
                                openVideo(512);
                            } else if (item == DialogChoose.ChooseItem.freehandAudioAndVideo) {
                                StatUtil.onStat("6_video");
                                openVideo(513);
                            }
                        }

                    }).item(data).build().show(getView().getFragment().getFragmentManager(), "dialog_freehand_choose");
        }
    }

    /**
     * Reads a matting picker result. The "type", "result" and "from" extras must all be present,
     * each with its own error if missing. "from" selects the path: 0 handles the video as
     * audio-only with destination 9, 1 handles it as video with destination 10, and 2 opens image
     * matting. Any exception, such as a null result, shows a wrong-file-type error.
     */
    public void handleMattingSelect(Intent mediaFiles) {
        try {
            if (null != mediaFiles) {
                if (!mediaFiles.hasExtra("type")) {
                    getView().showError("不支持的文件类型");
                    return;
                }
                // The value read here is discarded; only the presence of "type" is enforced.
                mediaFiles.getIntExtra("type", -1);
                if (!mediaFiles.hasExtra("result")) {
                    getView().showError("未获取到文件");
                    return;
                }
                CursorData cc = (CursorData) mediaFiles.getParcelableExtra("result");
                if (!mediaFiles.hasExtra("from")) {
                    getView().showError("不支持的功能");
                    return;
                }
                int mattingFunction = mediaFiles.getIntExtra("from", 0);
                if (mattingFunction == 1) {
                    handleVideoSelect(cc, 10, false, false, false,300000L,3000L);
                } else if (mattingFunction == 2) {
                    MattingVideoObject obs = new MattingVideoObject(null);
                    obs.setFilePath(cc.getPath());
                    obs.setDestination(12);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_key", obs);
                    LoginLogic.jump(getView().getFragment(), MattingImageActivity.class, bundle, true);
                } else if (mattingFunction == 0) {
                    handleVideoSelect(cc, 9, true, false, false,300000L,3000L);
                } else {
                    getView().showError("不支持的功能");
                }
            } else {
                getView().showError("未获取到文件");
            }
        } catch (Exception e) {
            getView().showError("错误的文件类型");
        }
    }

    /**
     * Free-hand choices for `jumpTargetLogic`. They use the same codes as `onFreeHandPageClick`
     * but log no statistics and route through `MainJumpLogicModel`. The attach check happens in
     * the caller before this runs.
     */
    private void openFreehanDialog() {
        List<DialogChoose.ChooseItem> data = new ArrayList<>();
        data.add(DialogChoose.ChooseItem.itemrecord);
        data.add(DialogChoose.ChooseItem.freehandAudioInVideo);
        data.add(DialogChoose.ChooseItem.freehandAudioAndVideo);
        new DialogChoose.Builder().cancel(false).cancelOutTouch(true).title(App.instance.getString(R.string.main_choose_audio))
                .listener((dialg, item) -> {
                    if (isAttach()) {
                        dialg.dismissAllowingStateLoss();
                        if (item == DialogChoose.ChooseItem.itemrecord) {
                            MainJumpLogicModel.getInstance().openRecord(getView().getFragment(), 11);
                        } else if (item == DialogChoose.ChooseItem.freehandAudioInVideo) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getFragment(), 512);
                        } else if (item == DialogChoose.ChooseItem.freehandAudioAndVideo) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getFragment(), 513);
                        }
                    }
                }).item(data).build().show(getView().getFragment().getFragmentManager(), "dialog_freehand_choose");
    }

    /**
     * Matting choices for `jumpTargetLogic`. Unlike `openMattingClick`, the model preload is
     * skipped and the picker opens directly.
     */
    private void openMattingDialog() {
        List<DialogChoose.ChooseItem> data = new ArrayList<>();
        data.add(DialogChoose.ChooseItem.itemmattingvideo);
        data.add(DialogChoose.ChooseItem.itemmattinggreen);
        data.add(DialogChoose.ChooseItem.itemmattingimg);
        new DialogChoose.Builder().cancel(false).setOritation(LinearLayoutManager.VERTICAL).noItemTitle(true).cancelOutTouch(true)
                .listener((dialg, item) -> {
                    if (isAttach()) {
                        dialg.dismissAllowingStateLoss();
                        if (item == DialogChoose.ChooseItem.itemmattingvideo) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getFragment(), 274);
                        } else if (item == DialogChoose.ChooseItem.itemmattinggreen) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getFragment(), 275);
                        } else if (item == DialogChoose.ChooseItem.itemmattingimg) {
                            MainJumpLogicModel.getInstance().openImg(getView().getFragment(), 276);
                        }
                    }
                }).item(data).build().show(getView().getFragment().getFragmentManager(), "dialog_choose");
    }

    /**
     * Record, audio and video choices for the animated-subtitle square type, using the same codes
     * as `onPageClick`.
     */
    private void openAnimSubDialog() {
        List<DialogChoose.ChooseItem> data = new ArrayList<>();
        data.add(DialogChoose.ChooseItem.itemrecord);
        data.add(DialogChoose.ChooseItem.itemaudio);
        data.add(DialogChoose.ChooseItem.itemvideo);

        new DialogChoose.Builder().cancel(false).cancelOutTouch(true).title(App.instance.getString(R.string.main_choose_audio))
                .listener((dialg, item) -> {
                    if (isAttach()) {
                        dialg.dismissAllowingStateLoss();
                        if (item == DialogChoose.ChooseItem.itemrecord) {
                            MainJumpLogicModel.getInstance().openRecord(getView().getFragment(),2);
                        } else if (item == DialogChoose.ChooseItem.itemvideo) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getFragment(),256);
                        } else if (item == DialogChoose.ChooseItem.itemaudio) {
                            MainJumpLogicModel.getInstance().openAudio(getView().getFragment(), 257);
                        }
                    }
                }).item(data).build().show(getView().getFragment().getFragmentManager(), "dialog_choose");
    }

    /**
     * 将banner数据转换为SqureBean后执行跳转
     */
    public void jumpTargetLogic(BannerBean bannerBean) {
        // The banner's link type is copied as a string, so the square dispatcher parses it back to
        // an int. Content is parsed as JSON only for template types. A parse failure shows an
        // error but still continues to the jump: the bean then has no embedded template, and the
        // user lands on the template or book list. For example, malformed video-template content
        // leads to `VideoTemplateActivity`.
        if (isAttach()) {
            SqureBean bean = new SqureBean();
            int linktype = bannerBean.getLinktype();
            bean.setType("" + linktype);
            String content = bannerBean.getContent();
            if (linktype == VIDEOTEMPLATE) {
                try {
                    if (!Utils.isBlank(content)) {
                        bean.setTemp(GsonUtils.fromJson(content, VideoTemplateItem.class));
                    }
                } catch (Exception e) {
                    if (isAttach()) {
                        getView().showError("模板数据异常");
                    }
                }
            } else if (linktype == BOOKVIEW) {
                try {
                    if (!Utils.isBlank(content)) {
                        bean.setBooktemp(GsonUtils.fromJson(content, BookTemplateBean.class));
                    }
                } catch (Exception e) {
                    if (isAttach()) {
                        getView().showError("书单数据异常");
                    }
                }
            } else if (linktype == H5) {
                bean.setLink(bannerBean.getLinkurl());
            } else if (linktype == NATIVE) {
                bean.setContent(content);
            }
            jumpTargetLogic(bean);
        }
    }


    /**
     * Refreshes the main action lists and the one-time function jump together. Removing the
     * previous subscription first makes a new refresh replace one still in flight. `zip` pairs the
     * first emission of each source into a `MainActionConcat`. The main config must succeed, or
     * the whole refresh fails and only stops the refresh indicator. The function-jump request
     * falls back to an empty response, so its failure never blocks the lists.
     */
    public void getMainActionConfigs(final boolean showLoading) {
        removeDisposable(fetchConfigDispose);
        addDisposable(fetchConfigDispose = Observable.zip(api.getMainActionConfig().concatMap(listBaseResponse -> {
            if (listBaseResponse.isOk()) {
                if (listBaseResponse.getResult() != null) {
                    return createObservable(listBaseResponse.getResult());
                } else {
                    // A non-ok status keeps the server's status and message in `ApiCodeException`;
                    // an ok status with a null result is reported as "-1" "empty".
                    return Observable.error(new ApiCodeException("-1", "empty"));
                }
            } else {
                return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
            }
        }), api.fetchFunctionJump().concatMap(listBaseResponse -> createObservable(listBaseResponse)).onErrorResumeNext(throwable -> {
            throwable.printStackTrace();
            return createObservable(new BaseResponse<FuntionJumpBean>());
        }), (listBaseResponse, jumpResponse) -> {
            MainActionConcat mainActionConcat = new MainActionConcat();
            mainActionConcat.mainActionCombinBean = listBaseResponse;
            mainActionConcat.jumpBeanBaseResponse = jumpResponse.getResult();
            return mainActionConcat;
        }).compose(commonObserableScheduler()).subscribe(listBaseResponse -> {
            if (isAttach()) {
                // The refresh indicator stops first. Each list is then pushed only if non-empty,
                // so an empty section keeps its earlier content. The corner data is broadcast on
                // EventBus rather than sent to the view.
                getView().onRefresh(false);
                if (listBaseResponse.mainActionCombinBean != null && isAttach()) {
                    // 推荐
                    if (listBaseResponse.mainActionCombinBean != null) {
                        if (!Utils.isEmptyList(listBaseResponse.mainActionCombinBean.getRecommend1())) {
                            getView().refreshRecommand(listBaseResponse.mainActionCombinBean.getRecommend1());
                        }
                        if (!Utils.isEmptyList(listBaseResponse.mainActionCombinBean.getRecommend2())) {
                            getView().refreshRecommand2(listBaseResponse.mainActionCombinBean.getRecommend2());
                        }
                        if (!Utils.isEmptyList(listBaseResponse.mainActionCombinBean.getRecommend3())) {
                            getView().refreshRecommand3(listBaseResponse.mainActionCombinBean.getRecommend3());
                        }
                        if (!Utils.isEmptyList(listBaseResponse.mainActionCombinBean.getHot())) {
                            getView().refreshHot(listBaseResponse.mainActionCombinBean.getHot());
                        }
                        if (listBaseResponse.mainActionCombinBean.getCorner() != null) {
                            EventBus.getDefault().post(listBaseResponse.mainActionCombinBean.getCorner());
                        }
                    }
                }
                // The function jump needs a non-null entry with a cid of at least 0, and must not
                // have been marked done in preferences. The view returns whether it jumped. The
                // flag is saved only when the user is also logged in, so a jump made while logged
                // out can repeat on the next refresh.
                if (listBaseResponse.jumpBeanBaseResponse != null && listBaseResponse.jumpBeanBaseResponse.getW() != null && listBaseResponse.jumpBeanBaseResponse.getW().getCid() >= 0
                        && !SPUtil.getInstance().getAppPreferences().getBoolean("need_jump_origin_channel_function",false)) {
                    boolean needJump = getView().onFunctionJump(listBaseResponse.jumpBeanBaseResponse.getW());
                    if (needJump && LoginLogic.isLogin()) {
                        SPUtil.getInstance().getAppPreferences().put("need_jump_origin_channel_function", true);
                    }
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().onRefresh(false);
            }
        }, () -> {
        }, disposable -> {
            // The refresh indicator is started only on request; silent refreshes still stop it
            // when they finish.
            if (isAttach() && showLoading) {
                getView().onRefresh(true);
            }
        }));
    }

    /**
     * Pair built by the zip above. Despite its name, `jumpBeanBaseResponse` holds the unwrapped
     * `FuntionJumpBean`, and it may be null when the jump request fell back to an empty response.
     */
    public static class MainActionConcat{
        public MainActionCombinBean mainActionCombinBean;
        public FuntionJumpBean jumpBeanBaseResponse;
    }

}
