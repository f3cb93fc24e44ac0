/*
 * Loads a list of downloadable sub-themes from the server, downloads a chosen theme archive,
 * unpacks it and reads the unpacked files into config beans for the view. getThemeData marks each
 * item with its local archive path and whether that file already exists; donwloadAndZip fetches
 * the archive and, on completion, hands it to unZip. While unZip walks the extracted tree, finding
 * surround.zip or test.zip starts un3DZip or unTextZip, which unpack that nested archive and fill
 * the same SubThemeConfigBean. As a result the view can receive unZipSuccess more than once for
 * one theme. Every view callback inside the Rx subscribers and the download listener is guarded by
 * isAttach().
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.bean.SubIndexConfigBean;
import cn.valmevik.sayingwrod.bean.SubThemeBean;
import cn.valmevik.sayingwrod.bean.SubThemeConfigBean;
import cn.valmevik.sayingwrod.bean.TitleBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SubThemeFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.template.TemplateExtraBean;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public class SubThemePresenter extends RxPresenter<SubThemeFragmentContract.View> implements SubThemeFragmentContract.Presenter<SubThemeFragmentContract.View> {
    /**
     * Set in attachView; getThemeData reads it, so that method must only run after the view is
     * attached.
     */
    Api api;
    /**
     * Also created in attachView; the readFromFile overloads use it to parse the json files found
     * in unpacked archives.
     */
    Gson gson;

    /**
     * Runs the base attach first and then builds the Api and Gson instances the other methods
     * depend on; attaching again replaces both.
     */
    @Override
    public void attachView(SubThemeFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * Requests the theme list on the io scheduler, filters and annotates it there, then delivers
     * it on the main thread; the subscription is registered through addDisposable.
     */
    public void getThemeData(){
        Disposable disposable = api.zmThemeContent()
            .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(
                        (Function<BaseResponse<List<SubThemeBean>>, ObservableSource<List<SubThemeBean>>>) listBaseResponse -> {
                            // Any status other than "1" becomes an ApiCodeException carrying the
                            // server message, or the common empty text when that message is empty.
                            if (TextUtils.equals(listBaseResponse.getStatus(),"1")){
                                // A null or empty result list is treated the same as an empty
                                // filtered list and reported as an error, not as an empty success.
                                if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0){
                                    List<SubThemeBean> themeBeans_ = new ArrayList<>();
                                    for (int i = 0;i < listBaseResponse.getResult().size();i++){
                                        // A failure on one item, such as a null link, is swallowed
                                        // so only that item is dropped while the rest of the list
                                        // goes on.
                                        try {
                                            // Only items with a non-empty thumb are kept; those
                                            // without one never reach the view.
                                            if (!TextUtils.isEmpty(listBaseResponse.getResult().get(i).getThumb())) {
                                                // The archive file name is the part of the link
                                                // after its last slash; a link with no slash leaves
                                                // the item out.
                                                int lastIndex = listBaseResponse.getResult().get(i).getLink().lastIndexOf("/");
                                                if (lastIndex != -1) {
                                                    // For a link ending in "/files/spring.zip" the local
                                                    // path becomes the sub-theme directory plus
                                                    // "theme_spring.zip", and downloadAndZip later
                                                    // writes to exactly this path.
                                                    String filePath = FileUtil.getSubThemePath() + File.separator + "theme_" + listBaseResponse.getResult().get(i).getLink().substring(lastIndex + 1);
                                                    // The downloaded flag only checks whether that file
                                                    // exists, so a file that is present but incomplete
                                                    // also counts as downloaded.
                                                    listBaseResponse.getResult().get(i).setDownloaded(FileUtil.isFileExists(filePath));
                                                    listBaseResponse.getResult().get(i).setLocalPath(filePath);
                                                    themeBeans_.add(listBaseResponse.getResult().get(i));
                                                }
                                            }
                                        }catch (Exception e){

                                        }
                                    }
                                    // If every item was filtered out, the view gets the same
                                    // empty-list error as for an empty server result.
                                    if (themeBeans_.size() > 0)
                                    return createObservable(themeBeans_);
                                    else
                                    return Observable.error(new ApiCodeException("-1",App.instance.getResources().getString(R.string.commom_empty)));
                                }
                                else
                                return Observable.error(new ApiCodeException("-1",App.instance.getResources().getString(R.string.commom_empty)));

                            }else{
                                return Observable.error(new ApiCodeException("-1",TextUtils.isEmpty(listBaseResponse.getMsg())?
                                        App.instance.getResources().getString(R.string.commom_empty) : listBaseResponse.getMsg()));
                            }
                        }

                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(themeBeans -> {
                    // Each callback checks isAttach() because the response can arrive after the
                    // view has been detached.
                    if (isAttach()){
                        getView().fetchDone(themeBeans);
                    }
                },throwable -> {
                    if (isAttach()){
                        getView().showStateError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()){
                        getView().showStateComplete();
                    }
                }, disposable1 -> {
                    // This onSubscribe callback shows the loading state as soon as the request is
                    // subscribed, before any data arrives.
                    if (isAttach()){
                        getView().showStateLoading();
                    }
                });
        // Registering the disposable lets the base presenter cancel the request together with the
        // others it holds.
        addDisposable(disposable);

    }

    /**
     * Downloads bean.getLink() to bean.getLocalPath(), reports progress to the view and starts
     * unZip when the download completes.
     */
    public void donwloadAndZip(final SubThemeBean bean){
        getView().onDownloadStart();
        Logger.wtf("开始下载:"+bean.getLocalPath());
        FileDownloader.getImpl().create(bean.getLink())
                .setPath(bean.getLocalPath())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    // Unpacking only starts while a view is attached; a download that finishes
                    // after detach leaves the archive on disk without extracting it.
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isAttach()) {
                            unZip(bean);
                        }


                    }

                    // Any download error is reported only as onDownloadFail; the throwable itself
                    // is not passed on.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (isAttach()) {
                            getView().onDownloadFail();
                        }
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    // Converts the byte counts into a whole percentage for the view.
                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // An unknown or zero total gives no usable percentage, so the update is
                        // skipped.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // For example, 512 of 2048 bytes gives 0.25 * 100 = 25; the cast
                        // truncates, so 2047 of 2048 shows 99.
                        int progress = (int) ((float) soFarBytes * 1.0f / (float) totalBytes * 100.0f);
                        if (isAttach()) {
                            getView().onDownloading(progress);
                        }
                    }
                }).start();
    }

    /**
     * Extracts the downloaded archive into a folder named after the theme title and builds a
     * SubThemeConfigBean from its contents.
     */
    public void unZip(SubThemeBean bean){
        Disposable disposable = Observable.create((ObservableOnSubscribe<SubThemeConfigBean>) e -> {
            File file = new File(bean.getLocalPath());
            File outputFile = new File(FileUtil.getSubThemePath()+File.separator+bean.getTitle());
            // The title becomes part of a path, so a title such as "../x" that resolves outside
            // the sub-theme directory is rejected and takes the error branch.
            if (!isInsideDir(new File(FileUtil.getSubThemePath()), outputFile)){
                throw new IOException("Invalid theme name: " + bean.getTitle());
            }
            // Clearing an existing folder first keeps files from an earlier extraction out of the
            // new scan.
            if (outputFile.exists()){
                FileUtil.deleteAllInDir(outputFile);
            }
            ZipUtil.unpack(file,outputFile);
            SubThemeConfigBean configBean = new SubThemeConfigBean();
            // The scan may start un3DZip and unTextZip on this same bean, and they fill its
            // surround and title parts later.
            configBean = readFromFile(outputFile,configBean);
            // The theme name comes from the bean title and is set after the scan, so it is present
            // even when the archive has no index.json.
            configBean.setThemeName(bean.getTitle());
            e.onNext(configBean);
            e.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(subThemeConfigBean -> {
                    if (isAttach()){
                        getView().onDownloadSuccess();
                        getView().unZipSuccess(subThemeConfigBean);
                        // The item is marked downloaded only after a successful unpack and parse,
                        // not when the download alone finishes.
                        bean.setDownloaded(true);
                    }
                }, throwable -> {
                    if (isAttach()){
                        getView().loadingCompelete();
                        getView().showError(App.instance.getResources().getString(R.string.commom_unzip_error));
                        Logger.e(throwable.getMessage());
                    }
                }, () -> {
                    if (isAttach()){
                        getView().loadingCompelete();
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Unpacks the nested surround archive whose path was stored on the config, reads it into an
     * MV3DBean, attaches that to the config and sends the config to the view again.
     */
    public void un3DZip(SubThemeConfigBean bean){
        Disposable disposable = Observable.create((ObservableOnSubscribe<MV3DBean>) e -> {
                File file = new File(bean.getSurround());
                // Appending "/surround" and then cutting at the last dot drops ".zip/surround";
                // for example "/t/Spring/surround.zip" gives the folder "/t/Spring/surround".
                File outputFile = new File(getFileNameNoEx(bean.getSurround()+File.separator+"surround"));
            if (outputFile.exists()){
                FileUtil.deleteAllInDir(outputFile);
            }
                ZipUtil.unpack(file,outputFile);
                MV3DBean mv3DBean = new MV3DBean();
                e.onNext(readFromFile(outputFile,mv3DBean));
                e.onComplete();
            }
        ).compose(commonObserableScheduler())
                .subscribe(mv3DBean -> {
                            if (isAttach()) {
                                bean.setSurroundBean(mv3DBean);
                                getView().unZipSuccess(bean);
                            }
                        },
                        throwable -> {
                            if (isAttach()){
                                getView().loadingCompelete();
                                getView().showError(App.instance.getResources().getString(R.string.commom_unzip_error));
                            }
                        },
                        () -> {
                            if (isAttach()){
                                getView().loadingCompelete();
                            }
                        });
        addDisposable(disposable);
    }

    /**
     * Does the same for the nested text archive, filling a TitleBean and storing it on the config
     * before sending the config to the view again.
     */
    public void unTextZip(SubThemeConfigBean bean){
        Disposable disposable = Observable.create((ObservableOnSubscribe<TitleBean>) e -> {
            File file = new File(bean.getTest());
            // For example "/t/Spring/test.zip" becomes the folder "/t/Spring/test", because
            // everything from the last dot onward is dropped.
            File outputFile = new File(getFileNameNoEx(bean.getTest()+File.separator+"title"));
            if (outputFile.exists()){
                FileUtil.deleteAllInDir(outputFile);
            }
            ZipUtil.unpack(file,outputFile);
            TitleBean titleBean = new TitleBean();
            titleBean = readFromFile(outputFile,titleBean);
            e.onNext(titleBean);
            e.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(titleBean -> {
                    if (isAttach()){
                        bean.setTitleBean(titleBean);
                        getView().unZipSuccess(bean);
                    }

                }, throwable -> {
                    if (isAttach()){
                        getView().loadingCompelete();
                        getView().showError(App.instance.getResources().getString(R.string.commom_unzip_error));
                    }
                }, () -> {
                    if (isAttach()){
                        getView().loadingCompelete();
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Walks the unpacked tree depth first and threads one config object through the recursion, so
     * files in subfolders fill the same bean. When the same name appears more than once, the last
     * one found wins, and listFiles gives no fixed order.
     */
    private SubThemeConfigBean readFromFile(File outputFile, SubThemeConfigBean config) {
        if (FileUtil.isFileExists(outputFile)) {//可能是文件夹
           if (config == null)
            config = new SubThemeConfigBean();
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try{
                String name = files[i].getName().trim();
                if (files[i].isDirectory()) {
                    config = readFromFile(files[i], config);
                } else {
                    if (TextUtils.equals("bg.mp4", name)) {
                        config.setBg(files[i].getAbsolutePath());
                    } else if (name.endsWith("index.json")) {
                        String jsonStr = FileUtil.getJson(files[i].getAbsolutePath());
                        SubIndexConfigBean configBean = gson.fromJson(jsonStr,SubIndexConfigBean.class);
                        if (configBean == null) {
                            // This exception is not the caught NullPointerException type, so it
                            // ends the whole scan and sends unZip to its error branch.
                            throw new IllegalStateException("Invalid index.json: " + files[i].getAbsolutePath());
                        }
                        if (configBean.getTitleConfig() != null && configBean.getTitleConfig().getFont() != null){
                            // Font and image paths in index.json are relative; they are resolved
                            // against the json's own folder, so "a.ttf" next to
                            // "/t/Spring/cfg/index.json" becomes "/t/Spring/cfg/a.ttf".
                            configBean.getTitleConfig().setFont(files[i].getParent()+"/"+configBean.getTitleConfig().getFont());
                        }
                        if (configBean.getTextConfig() != null){
                            if (configBean.getTextConfig().getFont() != null)
                            configBean.getTextConfig().setFont(files[i].getParent()+"/"+configBean.getTextConfig().getFont());
                            if (configBean.getTextConfig().getNoteBeatModel() != null){
                                configBean.getTextConfig().getNoteBeatModel().setImg(files[i].getParent()+"/"+configBean.getTextConfig().getNoteBeatModel().getImg());
                            }
                        }
                        config.setConfigBean(configBean);
                    } else if (TextUtils.equals("test.png", name)) {
                        config.setTextNote(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("test.ttf", name)) {
                        config.setTextType(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("surround.zip", name)) {
                        config.setSurround(files[i].getAbsolutePath());
                        un3DZip(config);
                    }  else if (TextUtils.equals("test.zip", name)) {
                        config.setTest(files[i].getAbsolutePath());
                        unTextZip(config);
                    }
                }
            }catch (NullPointerException e){}
            }
            return config;
        }
        return config;
    }

    /**
     * Collects the background, mask video, color video and foreground paths for the surround
     * effect, searching subfolders recursively into the same bean.
     */
    private MV3DBean readFromFile(File outputFile, MV3DBean config) {
        if (FileUtil.isFileExists(outputFile)) {//可能是文件夹
            if (config == null)
                config = new MV3DBean();
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String name = files[i].getName().trim();
                    if (files[i].isDirectory()) {
                        config = readFromFile(files[i], config);
                    } else {
                        if (TextUtils.equals("bg.png", name)||TextUtils.equals("bg.jpg", name)||TextUtils.equals("bg.jpeg", name)) {
                            config.setBgPath(files[i].getAbsolutePath());
                        } else if (name.endsWith("mask.mp4")) {
                            config.setMaskVideoPath(files[i].getAbsolutePath());
                        } else if (TextUtils.equals("color.mp4", name)) {
                            config.setColorVideoPath(files[i].getAbsolutePath());
                        } else if (TextUtils.equals("fg.gif", name)) {
                            config.setFgPath(files[i].getAbsolutePath());
                        } else if (TextUtils.isEmpty(config.getFgPath())&&(TextUtils.equals("fg.png", name)||TextUtils.equals("fg.jpg", name)||TextUtils.equals("fg.jpeg", name))) {
                            config.setFgPath(files[i].getAbsolutePath());
                        }
                    }
                }catch (NullPointerException e){}
            }
            return config;
        }
        return config;
    }

    /**
     * Fills a TitleBean from the unpacked text archive: "14.json" is parsed as its template
     * config, and any png becomes the background, the last one found winning.
     */
    private TitleBean readFromFile(File outputFile, TitleBean config) {
        if (FileUtil.isFileExists(outputFile)) {//可能是文件夹
            if (config == null)
                config = new TitleBean();
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try{
                    String name = files[i].getName().trim();
                    if (files[i].isDirectory()) {
                        config = readFromFile(files[i], config);
                    } else {
                        if (TextUtils.equals("14.json", name)) {
                            String jsonStr = FileUtil.getJson(files[i].getAbsolutePath());
                            TemplateExtraBean configBean = gson.fromJson(jsonStr,TemplateExtraBean.class);
                            config.setTitleConfigBean(configBean);
                        } else if (name.endsWith(".png")) {
                            config.setBgPath(files[i].getAbsolutePath());
                        }
                    }
                }catch (NullPointerException e){}
            }
            return config;
        }
        return config;
    }


    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check;
     * with base "/d/sub" the target "/d/sub/../x" becomes "/d/x" and is rejected.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Adding the separator stops a sibling such as "/d/sub2" from passing as inside "/d/sub",
        // and it also means the base directory itself does not count as inside.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Cuts the string at its last dot anywhere in the path, not only in the final segment; null,
     * an empty string or a string without a dot comes back unchanged.
     */
    public static String getFileNameNoEx(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            // For "a.b/c" the last dot is at index 1, so the result is "a", which is how un3DZip
            // and unTextZip turn an archive path plus a suffix into a sibling folder path.
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }
}
