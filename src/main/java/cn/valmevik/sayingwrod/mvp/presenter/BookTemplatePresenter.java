/*
 * Loads book-list templates page by page from the server, marks which of them already have a zip
 * in the local template folder, and hands them to the view; a single template can also be looked
 * up by id. Page one combines the free-background response with the template list, while later
 * pages request templates only. Both feed fetchTemplates, which filters the entries and reports
 * results or errors using the page number captured when the call was made. A chosen template's zip
 * is unpacked into a folder named after its title, its json, png and mp3 files are collected into
 * the bean, and toBookView probes the audio and opens the book editor. The Api and Gson instances
 * are created in attachView, so requests and JSON parsing need an attached view first.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BookFreeBean;
import cn.valmevik.sayingwrod.bean.BookModelBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.BookTemplateBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BookTemplateContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.BookviewActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.BookVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

import com.google.gson.Gson;
import com.lansosdk.videoeditor.MediaInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.zeroturnaround.zip.ZipUtil;

public class BookTemplatePresenter extends RxPresenter<BookTemplateContract.View> implements BookTemplateContract.Presenter<BookTemplateContract.View> {

    /**
     * Page number shared by nextPage, pageOne and the error rollback in fetchTemplates; it changes
     * before the request is built.
     */
    private int currentPage = PAGE_START;
    private static final int pageCount = 20;
    private Api api;
    private final static int PAGE_START = 1;

    /**
     * Advances the page before fetching, so the request uses the new number; a failed load rolls
     * it back in fetchTemplates.
     */
    public void nextPage() {
        currentPage++;
        fetchTemplates();
    }

    public void pageOne() {
        currentPage = PAGE_START;
        fetchTemplates();
    }

    private boolean isPageOne() {
        return currentPage == PAGE_START;
    }

    @Override
    public void attachView(BookTemplateContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    //第一页
    private Observable<List<BookTemplateBean>> pageOneEmitter() {
        // zip waits for both requests and emits once. The free-background request falls back to an
        // empty BookFreeBean on failure or a non-OK response, so it never blocks the page;
        // template-list errors pass through, so the whole page-one load fails.
        return Observable.zip(
                api.getBookFreeBg().concatMap((BaseResponse<BookFreeBean> responseBase) -> {
                    return responseBase.isOk() ? createObservable(responseBase.getResult()) : createObservable(new BookFreeBean());
                }).onErrorResumeNext((Throwable throwable) -> {
                    return createObservable(new BookFreeBean());
                }),
                api.getBookTemplates(currentPage, pageCount).concatMap((BaseResponse<List<BookTemplateBean>> responseBase) -> {
                    // A non-OK or empty result becomes an empty list, which later reports the page
                    // as empty.
                    return responseBase.isOk() && !Utils.isEmptyList(responseBase.getResult()) ? createObservable(responseBase.getResult()) : createObservable(new ArrayList<BookTemplateBean>());
                }).onErrorResumeNext((Throwable throwable) -> {
                    return Observable.error(throwable);
                }),
                new BiFunction<BookFreeBean, List<BookTemplateBean>, List<BookTemplateBean>>() {
                    @Override
                    public List<BookTemplateBean> apply(BookFreeBean bookFreeBean, List<BookTemplateBean> bookTemplateBeans) throws Exception {
                        List<BookTemplateBean> bookTemplateBeanList = new ArrayList<>();
                        // A free background that has a path becomes a synthetic enabled template
                        // with id -2, placed before the server templates; for example, a path plus
                        // 20 templates yields 21 entries, with the free one first.
                        if (bookFreeBean != null && !TextUtils.isEmpty(bookFreeBean.getPath())) {
                            BookTemplateBean templateBean = new BookTemplateBean();
                            templateBean.setFileUrl(bookFreeBean.getPath());
                            templateBean.setId(-2);
                            templateBean.setEnabled(1);
                            bookTemplateBeanList.add(templateBean);
                        }
                        if (!Utils.isEmptyList(bookTemplateBeans)) {
                            bookTemplateBeanList.addAll(bookTemplateBeans);
                        }

                        return bookTemplateBeanList;
                    }
                });
    }

    //其他页
    private Observable<List<BookTemplateBean>> pageNextEmitter() {
        // Unlike page one, any request error becomes an empty list here, so a failed later page is
        // reported through showMoreEnd rather than showMoreError.
        return api.getBookTemplates(currentPage, pageCount).concatMap((BaseResponse<List<BookTemplateBean>> responseBase) -> {
            return responseBase.isOk() && !Utils.isEmptyList(responseBase.getResult()) ? createObservable(responseBase.getResult()) : createObservable(new ArrayList<BookTemplateBean>());
        }).onErrorResumeNext((Throwable throwable) -> {
            return createObservable(new ArrayList<BookTemplateBean>());
        });
    }

    @Override
    public void fetchTemplates() {
        Observable<List<BookTemplateBean>> observable;
        // Snapshot of the page, because currentPage may change before the asynchronous result
        // arrives; every reporting branch uses this value.
        final int page = currentPage;

        if (isPageOne()) {
            observable = pageOneEmitter();
        } else {
            observable = pageNextEmitter();
        }

        addDisposable(observable.concatMap(bookTemplates -> {
            // An empty list goes straight through to the empty-result branch.
            if (Utils.isEmptyList(bookTemplates)) {
                return createObservable(bookTemplates);
            }

            List<BookTemplateBean> downloadTemplates = new ArrayList<>();

            for (BookTemplateBean template : bookTemplates) {
                // Skipped entries are not returned, so a page whose templates are all disabled,
                // have no url or are cleared ends up empty and is reported as if there were no
                // data.
                if (template.getEnabled() != 1 || TextUtils.isEmpty(template.getFileUrl()) || template.isClear()) {
                    continue;
                }

                String filenema = template.getFileUrl().substring(template.getFileUrl().lastIndexOf("/"));

                String savePath = FileUtil.getBookTemplatePath() + filenema;

                template.setLocalPath(savePath);

                // The downloaded flag only reflects whether that file exists now; nothing is
                // downloaded here.
                boolean isSave = FileUtil.isFileExists(savePath);

                if (isSave) {
                    //存在
                    template.setDownloaded(true);
                } else {
                    template.setDownloaded(false);
                }

                downloadTemplates.add(template);
            }

            return createObservable(downloadTemplates);
        })
                .delay(300, TimeUnit.MILLISECONDS)
                .compose(commonObserableScheduler())
                .subscribe(bookTemplates -> {
                    if (isAttach()) {
                        if (Utils.isEmptyList(bookTemplates)) {
                            // From page 2 on, an empty list means there is no more data; on page 1
                            // it is shown as a page-level empty error.
                            if (page > 1) {
                                getView().showMoreEnd();
                            } else {
                                getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                            }
                        } else {
                            if (page > 1) {
                                getView().showMoreComplete(bookTemplates);
                            } else {
                                getView().showResult(bookTemplates);
                            }
                        }
                    }
                }, throwable -> {
                    //网络错误
                    if (isAttach()) {
                        if (page > 1) {
                            getView().showMoreError(getErrorMsg(throwable));
                        } else {
                            getView().pageError(getErrorMsg(throwable));
                        }
                        // Rolls back only if no other request has moved currentPage in the
                        // meantime; for example, a failed page 3 sets it to 2, so the next
                        // nextPage asks for page 3 again.
                        if (currentPage == page) currentPage--;//这里需要将支数减一，让上拉加载重试
                    }

                }, () -> {

                }, disposable -> {
                    // The full-page loading state is shown only for page-one loads.
                    if (currentPage == PAGE_START && isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }


    /**
     * Looks up one template by id and reports it through showResult as a one-element list. A
     * response that is not OK, has no result, is disabled or has no url ends in a not-found
     * ApiCodeException, shown through pageError.
     */
    public void fetchTemplatesByBookId(String bookId) {
        addDisposable(api.getBookTemplateById(bookId)
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .concatMap(baseRespons -> {
                    if (baseRespons.isOk() && baseRespons.getResult() != null) {
                        List<BookTemplateBean> downloadTemplates = new ArrayList<>();

                        BookTemplateBean template = baseRespons.getResult();

                        if (template.getEnabled() != 1 || TextUtils.isEmpty(template.getFileUrl())) {
                            return Observable.error(new ApiCodeException("-1", "未搜索到此模板"));
                        }

                        String filenema = template.getFileUrl().substring(template.getFileUrl().lastIndexOf("/"));

                        String savePath = FileUtil.getBookTemplatePath() + filenema;

                        template.setLocalPath(savePath);

                        boolean isSave = FileUtil.isFileExists(savePath);

                        if (isSave) {
                            //存在
                            template.setDownloaded(true);
                        } else {
                            template.setDownloaded(false);
                        }

                        downloadTemplates.add(template);

                        return createObservable(downloadTemplates);
                    } else {
                        return Observable.error(new ApiCodeException("-1", "未搜索到此模板"));
                    }

                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookTemplates -> {
                    if (isAttach()) {
                        getView().showResult(bookTemplates);
                    }

                }, throwable -> {
                    //网络错误
                    if (isAttach()) {
                        getView().pageError(getErrorMsg(throwable));
                    }

                }, () -> {

                }, disposable -> {
                    // A by-id lookup resets paging to the first page when the request is
                    // subscribed.
                    currentPage = PAGE_START;

                    if (isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }


    private Gson gson;


    /**
     * Returns null when the title would put the folder outside BOOK_LIST_PATH, for example a title
     * containing "..". Otherwise it clears any earlier folder of the same name, unpacks the zip
     * there and fills the given bean from the unpacked files.
     */
    public BookTemplateBean unzipFile(String zipFilePath, BookTemplateBean bookTemplate) {
        File zipFile, directoryFile;
        BookTemplateBean bookTemplateBean;
        zipFile = new File(zipFilePath);
        String unzipPath = Constant.BOOK_LIST_PATH + File.separator + bookTemplate.getTitle();
        directoryFile = new File(unzipPath);
        if (!isInsideDirectory(new File(Constant.BOOK_LIST_PATH), directoryFile)) {
            return null;
        }
        if (directoryFile.exists()) {
            FileUtil.deleteAllInDir(directoryFile);
        }
        ZipUtil.unpack(zipFile, directoryFile);
        bookTemplateBean = readFromFile(unzipPath, bookTemplate);
        return bookTemplateBean;
    }

    /**
     * Compares canonical paths, which resolves ".." segments. The separator is appended so that
     * base "/x/books" rejects "/x/books2"; the base folder itself also fails because its path
     * lacks the trailing separator. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Recurses into each subdirectory and goes on with the files listed after it. Repeated extensions
     * overwrite earlier ones, so the last .json, .png or .mp3 seen wins.
     */
    private BookTemplateBean readFromFile(String circuitPath, BookTemplateBean template) {
        File circuitFile = new File(circuitPath);
        // A missing folder returns the template unchanged.
        if (FileUtil.isFileExists(circuitFile)) {
            File[] cFiles = circuitFile.listFiles();
            String cFileName;
            for (int j = 0; cFiles != null && j < cFiles.length; j++) {
                cFileName = cFiles[j].getName();
                if (cFiles[j].isDirectory()) {
                    readFromFile(cFiles[j].getAbsolutePath(), template);
                } else {
                    if (cFileName.endsWith(".json")) {
                        // Zero-length json files are skipped, and a parse that returns null leaves
                        // any json bean already set.
                        if (cFiles[j].length() > 0) {
                            BookModelBean jsonBean = formatJson(cFiles[j].getAbsolutePath());
                            if (null != jsonBean) {
                                template.setJsonBean(jsonBean);
                            }
                        }
                    } else if (cFileName.endsWith(".png")) {
                        template.setBackground(cFiles[j].getAbsolutePath());
                    } else if (cFileName.endsWith(".mp3")) {
                        template.setBgMusicPath(cFiles[j].getAbsolutePath());
                    }
                }
            }
        }
        return template;
    }

    /**
     * 解析json文件
     */
    private BookModelBean formatJson(String filePath) {

        // Reads the file into one string with the lines joined and no separators added, then
        // parses it with the Gson created in attachView; returns null for an empty file or on
        // IOException.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)))) {

            String line;
            StringBuilder builder = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            if (!TextUtils.isEmpty(builder.toString())) {
                BookModelBean bookModelBean = gson.fromJson(builder.toString(), BookModelBean.class);
                return bookModelBean;
            } else {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 解压读取书单模板文件夹中的文件封装为bookTemplate
     * 然后跳转到书单编辑页
     */
    public void unzipTask(BookTemplateBean bookTemplate, boolean showloading) {
        // Emits the template only when the unpacked background file and music file both exist and
        // the json was parsed. A null from unzipFile or any missing piece ends in onError, which
        // the subscriber shows as an unzip failure.
        addDisposable(Observable.create((ObservableEmitter<BookTemplateBean> emitter) -> {

            BookTemplateBean bookTemplateBean = unzipFile(bookTemplate.getLocalPath(), bookTemplate);

            if (bookTemplateBean != null) {
                if (FileUtil.isFileExists(bookTemplateBean.getBackground()) && FileUtil.isFileExists(bookTemplateBean.getBgMusicPath()) && bookTemplateBean.getJsonBean() != null) {
                    emitter.onNext(bookTemplateBean);
                    emitter.onComplete();
                } else {
                    emitter.onError(new FileNotFoundException("bg,audio or jsonBean file not exist"));
                }
            } else {
                emitter.onError(new NullPointerException("null bookTemplate"));
            }

        }).compose(commonObserableScheduler())
                .subscribe(bookTemplateBean -> {
                    if (isAttach()) {
                        if (bookTemplateBean != null) {
                            toBookView(bookTemplateBean);
                        } else {
                            getView().showError("解压失败");
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Loading is closed on error and on completion; on success, toBookView
                        // runs in onNext before onComplete closes it.
                        getView().loadingCompelete();
                        getView().showError("解压失败");
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // The loading dialog appears only when showloading is true.
                    if (showloading && isAttach()) {
                        getView().showLoading("解压中...");
                    }
                }));
    }

    /**
     * Probes the template's music file and opens BookviewActivity. The video object is added to
     * the extras only if the file prepared and is supported; otherwise the activity receives just
     * "origin" = 1.
     */
    public void toBookView(BookTemplateBean bookTemplateBean) {
        if (isAttach()) {
            if (bookTemplateBean != null) {

                long musicDuration = 0L;

                MediaInfo bgMusicMI = new MediaInfo(bookTemplateBean.getBgMusicPath());

                boolean isPrepare = bgMusicMI.prepare();
                boolean bgMusicSupport = isPrepare && bgMusicMI.isSupport();
                long videoDuration = bgMusicMI.getVideoTrackDurationUs();
                long audioDuration = bgMusicMI.getAudioTrackDurationUs();

                // Uses the video-track duration when it is above 1, otherwise the audio-track
                // duration, divided by 1000 in either case; for example, an audio-only track
                // reporting 180,000,000 gives 180,000.
                if (videoDuration > 1) {
                    musicDuration = videoDuration / 1000;
                } else {
                    musicDuration = audioDuration / 1000;
                }

                // The durations and support flag are read before release, and nothing reads from
                // the MediaInfo afterwards.
                bgMusicMI.release();

                Bundle extras = new Bundle();
                extras.putInt("origin", 1);

                if (bgMusicSupport) {
                    BookVideoObject object = new BookVideoObject(musicDuration, bookTemplateBean.getBgMusicPath());
                    object.setBookTemplateBean(bookTemplateBean);
                    object.setScreenRatioEnum(ScreenRatioEnum.ratio_9_16);

                    object.setBlurVideoBackground(new BlurVideoBackground(bookTemplateBean.getBackground()));


                    // The original size and the output size both come from the 9:16 ratio enum, so
                    // they start out equal.
                    object.setVideoOrignalWidth((int) (object.getScreenRatioEnum().getWidth()));
                    object.setVideoOrignalHeight((int) (object.getScreenRatioEnum().getHeight()));
                    object.setVideoWidth((int) (object.getScreenRatioEnum().getWidth()));
                    object.setVideoHeight((int) (object.getScreenRatioEnum().getHeight()));

                    extras.putSerializable("extra_param_key", object);
                }

                LoginLogic.jump(getView().getViewContext(), BookviewActivity.class, extras, true);
            } else {
                getView().showError("模板数据不存在");
            }
        }
    }
}
