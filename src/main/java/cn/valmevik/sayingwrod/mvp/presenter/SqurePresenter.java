/*
 * Loads the square list in one large request and tells the view where in that list an item with a
 * requested id sits. It also reports preview and play events to the server. When an item is
 * tapped, it waits for storage permissions and then branches on the item's numeric type: it opens
 * another screen, shows a choice dialog, or, for book templates, downloads a zip if needed. The
 * zip is unpacked under Constant.BOOK_LIST_PATH, its json, png and mp3 files are collected into
 * the template, and the book view is opened. attachView must be called before the other methods
 * because it sets api. currentPage and tempIndex are shared between the paging calls and the fetch
 * callbacks.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BookModelBean;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.BookTemplateBean;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SqureContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.BookTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.BookviewActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogChoose;
import cn.valmevik.sayingwrod.ui.model.MainJumpLogicModel;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

import org.greenrobot.eventbus.EventBus;
import org.zeroturnaround.zip.ZipUtil;

public class SqurePresenter extends RxPresenter<SqureContract.View> implements SqureContract.Presenter<SqureContract.View> {
    private static final int ONESHUT = 1;
    private static final int VIDEOTEMPLATE = 2;
    private static final int MUSICVIDEO = 3;
    private static final int MATTING = 4;
    private static final int FREEHAND = 5;
    private static final int BOOKVIEW = 6;
    private static final int ANIMSUB = 7;
    private static final int KSONG = 8;
    private static final int MULTI = 9;
    private static final int H5 = 10;
    private static final int CHAT = 11;

    private Api api;
    /**
     * A page size of 1000 means one request normally returns the whole list. currentPage starts at
     * 0, and pageOne sets it to 1 before the first fetch.
     */
    private int pageCount = 1000;
    private int currentPage = 0;
    private RxPermissions permissions;
    /**
     * Holds the position, within the last fetched list, of the item whose id matched. pageOne
     * resets it to 0, so the view receives 0 when no id matches.
     */
    int tempIndex = 0;

    @Override
    public void attachView(SqureContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        permissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Raises the page before fetching; fetchSqure lowers it again if the result is empty or the
     * request fails.
     */
    public void nextPage(int tempid) {
        currentPage++;
        fetchSqure(tempid);
    }

    public void pageOne(int tempid) {
        tempIndex = 0;
        currentPage = 1;
        fetchSqure(tempid);
    }

    /**
     * A negative tempId means there is no item to locate. The request and concatMap run on new
     * threads, and the result is delivered on the main thread.
     */
    public void fetchSqure(int tempId) {
        addDisposable(api.squre(currentPage, pageCount)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .concatMap(new Function<BaseResponse<List<SqureBean>>, ObservableSource<List<SqureBean>>>() {
                    @Override
                    public ObservableSource<List<SqureBean>> apply(BaseResponse<List<SqureBean>> listBaseResponse) throws Exception {
                        // Only status "1" counts as success. Any other status becomes an
                        // ApiCodeException carrying the server's status and message, and the error
                        // callback shows it through getErrorMsg.
                        if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                            if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                                // Linear search by id. For example, ids [7, 12, 30] with tempId 12
                                // set tempIndex to 1. With no match, tempIndex keeps its earlier
                                // value, which is 0 after pageOne.
                                if (tempId >= 0) {
                                    for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                        if (listBaseResponse.getResult().get(i).getId() == tempId) {
                                            tempIndex = i;
                                            return createObservable(listBaseResponse.getResult());
                                        }
                                    }
                                }
                                return createObservable(listBaseResponse.getResult());
                            } else {
                                // A null or empty result list is sent down the error path with
                                // code "-1" rather than as an empty list.
                                return Observable.error(new ApiCodeException("-1", "无数据"));
                            }
                        } else {
                            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        stringBaseResponse -> {
                            if (stringBaseResponse != null && stringBaseResponse.size() > 0) {
                                if(isAttach())
                                getView().fetchDone(stringBaseResponse, tempIndex);
                            } else {
                                if(isAttach())
                                getView().showError(App.instance.getString(R.string.commom_empty));
                                // Undoes the increment from nextPage or pageOne, so the same page
                                // is requested again next time. This runs whether or not the view
                                // is still attached.
                                currentPage--;
                            }

                        }, throwable -> {
                            if(isAttach()) {
                                getView().loadingCompelete();
                                getView().showError(getErrorMsg(throwable));
                            }
                            // Same rollback on failure. For example, if nextPage moved the counter
                            // from 1 to 2 and the request fails, currentPage returns to 1.
                            currentPage--;
                        }, () -> {
                            if(isAttach())
                            getView().loadingCompelete();

                        }, disposable -> {
                            // The loading message appears when the subscription starts, before the
                            // request goes out.
                            if(isAttach())
                            getView().showLoading(App.instance.getString(R.string.commom_loading));
                        }));
    }

    /**
     * An empty id, or one that Integer.parseInt rejects, falls back to -100. That value is
     * negative, so fetchSqure skips the id search and tempIndex stays 0.
     */
    public void fetchSquareById(String id) {
        try {
            if (TextUtils.isEmpty(id)) {
                pageOne(-100);
            } else {
                pageOne(Integer.parseInt(id));
            }
        }catch (Exception e){
            pageOne(-100);
        }
    }

    /**
     * isStart picks the event name: "preview" when true, "play_accomplish" otherwise. Both success
     * and failure are ignored.
     */
    public void squreStat(int id, boolean isStart) {
        addDisposable(api.squreStat(id, isStart ? "preview" : "play_accomplish").compose(commonObserableScheduler()).subscribe(
                baseResponse -> {

                }, throwable -> {

                }));
    }

    /**
     * The branch runs only after both storage permissions are granted; if they are denied, nothing
     * happens. The type string is converted with NumberUtil.strToInt. Types 1 to 9 and CHAT (11)
     * are handled, and any other value shows an unsupported message with the raw type.
     */
    public void jumpTargetLogic(SqureBean squreBean) {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            if (isOk) {
                if (squreBean != null) {
                    int strToInt = NumberUtil.strToInt(squreBean.getType());
                    if (strToInt == 1) {
                        MainJumpLogicModel.getInstance().openVideo(getView().getViewContext(), 261);
                    } else if (strToInt == 2) {
                        if (squreBean.getTemp() != null) {
                            // The local file name is the compress URL from its last '/' onward,
                            // slash included, appended to the video template directory. For
                            // example, ".../a/b.zip" becomes "/b.zip". isDownload records whether
                            // that file is already on disk.
                            String substring = squreBean.getTemp().getCompress().substring(squreBean.getTemp().getCompress().lastIndexOf("/"));
                            String targetPath = FileUtil.getVideoTemplatePath() + substring;
                            squreBean.getTemp().setLocalPath(targetPath);
                            squreBean.getTemp().setIsDownload(FileUtil.isFileExists(targetPath));
                            List<VideoTemplateItem> videoTemplateItems = new ArrayList<>();
                            videoTemplateItems.add(squreBean.getTemp());
                            // The template goes out as a sticky event in a one-item list at index
                            // 0. Because it is sticky, the preview screen receives it even if it
                            // registers after the post.
                            EventBus.getDefault().postSticky(new VideoTemplatePreviewEvent(videoTemplateItems, 0, false));
                            LoginLogic.jump(getView().getViewContext(), VideoTemplatePreviewActivity.class, true);
                        } else {
                            LoginLogic.jump(getView().getViewContext(), VideoTemplateActivity.class, true);
                        }
                    } else if (strToInt == 3) {
                        MainJumpLogicModel.getInstance().openMusic(getView().getViewContext(), 262);
                    } else if (strToInt == 4) {
                        openMattingDialog();
                    } else if (strToInt == 5) {
                        openFreehanDialog();
                    } else if (strToInt == 6) {
                        if (squreBean.getBooktemp() != null) {
                            // Derives the local path from fileUrl in the same way, under the book
                            // template directory. If the file already exists, it is unzipped right
                            // away with its own loading message; otherwise it is downloaded first
                            // and unzipped after.
                            String substring = squreBean.getBooktemp().getFileUrl().substring(squreBean.getBooktemp().getFileUrl().lastIndexOf("/"));
                            String targetPath = FileUtil.getBookTemplatePath() + substring;
                            squreBean.getBooktemp().setLocalPath(targetPath);
                            squreBean.getBooktemp().setDownloaded(FileUtil.isFileExists(targetPath));
                            if (squreBean.getBooktemp().isDownloaded()) {
                                unzipBookTask(squreBean.getBooktemp(), true);
                            } else {
                                downloadBook(squreBean.getBooktemp());
                            }
                        } else {
                            LoginLogic.jump(getView().getViewContext(), BookTemplateActivity.class, true);
                        }
                    } else if (strToInt == 7) {
                        openAnimSubDialog();
                    } else if (strToInt == 8) {
                        MainJumpLogicModel.getInstance().openVideo(getView().getViewContext(), 265);
                    } else if (strToInt == 9) {
                        MainJumpLogicModel.getInstance().openVideo(getView().getViewContext(), 273);
                    } else if (strToInt == CHAT) {
                        LoginLogic.jump(getView().getViewContext(), ChatVideoActivity.class, true);
                    } else {
                        getView().showError(String.format("该功能暂不支持(type=%s)", String.valueOf(squreBean.getType())));
                    }
                } else {
                    getView().showError("无法跳转");
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Downloads to booktemp.getLocalPath(), so jumpTargetLogic must set that path before this is
     * called. A null template only shows an error.
     */
    private void downloadBook(BookTemplateBean booktemp) {
        if (booktemp != null) {
            getView().showLoading("下载中...");
            FileDownloader.getImpl().create(booktemp.getFileUrl())
                    .setPath(booktemp.getLocalPath())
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
                            // An unknown total (0 or less) skips the update so no percentage is
                            // computed from it. Otherwise, for example, 512 of 2048 bytes gives
                            // 25.
                            if (totalBytes <= 0) {
                                return;
                            }
                            if (isAttach()) {
                                getView().uploadProgress((int) (soFarBytes * 1f / totalBytes * 100f));
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Passes showloading as false because the "downloading" loading
                            // message is still shown; unzipBookTask clears it when it finishes or
                            // fails.
                            unzipBookTask(booktemp, false);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (isAttach()) {
                                // On failure the download's loading message is cleared and nothing
                                // is unzipped.
                                getView().showError("下载资源失败");
                                getView().loadingCompelete();
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    })
                    .start();
        } else {
            getView().showError("模板数据不存在");
        }
    }

    /**
     * Unzipping and scanning run inside Observable.create on the scheduler from
     * commonObserableScheduler. The template is emitted only if its background and music paths
     * exist as files and a json model was parsed; any other outcome is an error. showloading is
     * false when the caller already has a loading message up.
     */
    public void unzipBookTask(BookTemplateBean booktemp, boolean showloading) {
        addDisposable(Observable.create(emitter -> {
            BookTemplateBean unzipBook = unzipFile(booktemp.getLocalPath(), booktemp);
            if (unzipBook != null) {
                if (FileUtil.isFileExists(unzipBook.getBackground()) && FileUtil.isFileExists(unzipBook.getBgMusicPath()) &&
                        unzipBook.getJsonBean() != null) {
                    emitter.onNext(unzipBook);
                    emitter.onComplete();
                } else {
                    emitter.onError(new FileNotFoundException("bg,audio or jsonBean file not exist"));
                }
            } else {
                emitter.onError(new NullPointerException("null bookTemplate"));
            }
        }).compose(SqurePresenter.this.commonObserableScheduler()).subscribe(o -> {
            if(isAttach()) {
                if (o != null) {
                    // The emitted value is an Object because Observable.create is untyped here, so
                    // it is cast back to the template.
                    toBookView((BookTemplateBean) o);
                } else {
                    getView().showError("解压失败");
                }
            }
        }, throwable -> {
            if(isAttach()) {
                getView().loadingCompelete();
                getView().showError("解压失败");
            }
        }, () -> {
           if(isAttach())
            getView().loadingCompelete();
        }, disposable -> {
            if (showloading&&isAttach()) {
                getView().showLoading("解压中...");
            }
        }));
    }


    /**
     * Passes origin 1 and the template under "extra_param_key" to BookviewActivity. Does nothing
     * once the view has detached.
     */
    public void toBookView(BookTemplateBean booktemp) {
        if (isAttach()) {
            if (booktemp != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("origin",1);
                bundle.putParcelable("extra_param_key", booktemp);
                LoginLogic.jump(getView().getViewContext(), BookviewActivity.class, bundle,true);
            } else {
                getView().showError("模板数据不存在");
            }

        }
    }


    /**
     * Unpacks into a directory named after the template title under BOOK_LIST_PATH. If the title
     * would resolve outside that base, or to the base itself, it returns null, which unzipBookTask
     * turns into an error. An existing directory is emptied first so readFromFile does not pick up
     * files from an earlier unpack.
     */
    public BookTemplateBean unzipFile(String path, BookTemplateBean sourceBook) {
        File src = new File(path);
        String dirname = Constant.BOOK_LIST_PATH + File.separator + sourceBook.getTitle();
        File dir = new File(dirname);
        if (!isInsideDir(new File(Constant.BOOK_LIST_PATH + File.separator), dir)) {
            return null;
        }
        if (dir.exists()) {
            //如果已存在，先清除目录
            FileUtil.deleteAllInDir(dir);
        }
        ZipUtil.unpack(src, dir);
        return readFromFile(dirname, sourceBook);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The prefix always ends with a separator, so "/books2" does not count as inside "/books". The
     * length check rejects a target equal to the base, and an IOException gives false.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recurses into each subdirectory and goes on with the files listed after it. Among several .png or .mp3
     * files, the last one seen wins. sourceBook is always returned, even if nothing matched.
     */
    private BookTemplateBean readFromFile(String path, BookTemplateBean sourceBook) {
        File pp = new File(path);
        if (FileUtil.isFileExists(pp)) {
            File[] files = pp.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if (files[i].isDirectory()) {
                        readFromFile(files[i].getAbsolutePath(), sourceBook);
                    } else {
                        if (name.endsWith(".json")) {
                            if (files[i].length() > 0) {
                                // Zero-length json files are skipped. A file that formatJson turns
                                // into null leaves any jsonBean set by an earlier file in place.
                                BookModelBean bookModelBean = formatJson(files[i].getAbsolutePath());
                                if (bookModelBean != null) {
                                    sourceBook.setJsonBean(bookModelBean);
                                }
                            }
                        } else if (name.endsWith(".png")) {
                            sourceBook.setBackground(files[i].getAbsolutePath());
                        } else if (name.endsWith(".mp3")) {
                            sourceBook.setBgMusicPath(files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
        return sourceBook;
    }


    /**
     * Joins all lines without separators, which keeps JSON content intact, then parses it with
     * Gson. Returns null on an IOException or empty content. The reader is closed in finally
     * whether or not reading succeeded.
     */
    private BookModelBean formatJson(String filePath) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                Gson gson = new Gson();
                return gson.fromJson(stringBuilder.toString(), BookModelBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Offers three matting choices. Each one calls MainJumpLogicModel with its own request code
     * after the dialog is dismissed.
     */
    private void openMattingDialog() {
        List<DialogChoose.ChooseItem> chooseItem = new ArrayList<>();
        chooseItem.add(DialogChoose.ChooseItem.itemmattingvideo);
        chooseItem.add(DialogChoose.ChooseItem.itemmattinggreen);
        chooseItem.add(DialogChoose.ChooseItem.itemmattingimg);
        new DialogChoose.Builder()
                .cancel(false)
                .setOritation(LinearLayoutCompat.VERTICAL)
                .noItemTitle(true)
                .cancelOutTouch(true)
                .listener((dialg, item) -> {
                    // getView is used below, so a choice made after the view has detached is
                    // ignored.
                    if(isAttach()) {
                        dialg.dismissAllowingStateLoss();
                        if (item == DialogChoose.ChooseItem.itemmattingvideo) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getViewContext(), 274);
                        } else if (item == DialogChoose.ChooseItem.itemmattinggreen) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getViewContext(), 275);
                        } else if (item == DialogChoose.ChooseItem.itemmattingimg) {
                            MainJumpLogicModel.getInstance().openImg(getView().getViewContext(), 276);
                        }
                    }

                })
                .item(chooseItem)
                .build()
                .show(getView().getViewContext().getSupportFragmentManager(), "dialog_choose");

    }

    /**
     * Offers record, audio-in-video and audio-and-video choices under the main_choose_audio title,
     * each mapped to its own request code.
     */
    private void openFreehanDialog() {
        List<DialogChoose.ChooseItem> chooseItem = new ArrayList<>();
        chooseItem.add(DialogChoose.ChooseItem.itemrecord);
        chooseItem.add(DialogChoose.ChooseItem.freehandAudioInVideo);
        chooseItem.add(DialogChoose.ChooseItem.freehandAudioAndVideo);

        new DialogChoose.Builder()
                .cancel(false)
                .cancelOutTouch(true)
                .title(App.instance.getString(R.string.main_choose_audio))
                .listener((dialg, item) -> {
                    if (isAttach()) {
                        dialg.dismissAllowingStateLoss();
                        if (item == DialogChoose.ChooseItem.itemrecord) {
                            MainJumpLogicModel.getInstance().openRecord(getView().getViewContext(), 11);
                        } else if (item == DialogChoose.ChooseItem.freehandAudioInVideo) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getViewContext(), 512);
                        } else if (item == DialogChoose.ChooseItem.freehandAudioAndVideo) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getViewContext(), 513);
                        }
                    }
                })
                .item(chooseItem)
                .build()
                .show(getView().getViewContext().getSupportFragmentManager(), "dialog_freehand_choose");
    }


    /**
     * Offers record, audio and video choices. It reuses the "dialog_choose" fragment tag that
     * openMattingDialog also uses.
     */
    private void openAnimSubDialog() {
        List<DialogChoose.ChooseItem> chooseItem = new ArrayList<>();
        chooseItem.add(DialogChoose.ChooseItem.itemrecord);
        chooseItem.add(DialogChoose.ChooseItem.itemaudio);
        chooseItem.add(DialogChoose.ChooseItem.itemvideo);

        new DialogChoose.Builder()
                .cancel(false)
                .cancelOutTouch(true)
                .title(App.instance.getString(R.string.main_choose_audio))
                .listener((dialg, item) -> {
                    if (isAttach()) {
                        dialg.dismissAllowingStateLoss();
                        if (item == DialogChoose.ChooseItem.itemrecord) {
                            MainJumpLogicModel.getInstance().openRecord(getView().getViewContext(), 2);
                        } else if (item == DialogChoose.ChooseItem.itemvideo) {
                            MainJumpLogicModel.getInstance().openVideo(getView().getViewContext(), 256);
                        } else if (item == DialogChoose.ChooseItem.itemaudio) {
                            MainJumpLogicModel.getInstance().openAudio(getView().getViewContext(), 257);
                        }

                    }
                })
                .item(chooseItem)
                .build()
                .show(getView().getViewContext().getSupportFragmentManager(), "dialog_choose");
    }


}
