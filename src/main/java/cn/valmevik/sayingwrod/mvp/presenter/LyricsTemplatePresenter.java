/*
 * Fetches a category's lyrics templates from the server and marks each one as downloaded or not by
 * checking a local archive path built from its link. On request it downloads one template archive,
 * unpacks it under a "themes" directory and parses the first index.json it finds into a
 * LyricsStyleBean. attachView must run first, because it creates the api and gson fields that
 * fetchTemplates and readFromFile use. donwloadAndZip hands off to unZip when the download
 * completes. Every view callback except the first one in donwloadAndZip is guarded by isAttach(),
 * so results that arrive after detach are dropped.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.LyricsStyleBean;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LyricsTemplateContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public class LyricsTemplatePresenter extends RxPresenter<LyricsTemplateContract.View> implements LyricsTemplateContract.Presenter {

    /**
     * Created in attachView and null until then; fetchTemplates depends on it.
     */
    private Api api;

    /**
     * Created in attachView; readFromFile parses index.json with it, so unZip also needs
     * attachView to have run.
     */
    private Gson gson;

    @Override
    public void attachView(LyricsTemplateContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public void fetchTemplates(int id, String key) {

        // Both the request and the flatMap that follows run on the IO scheduler, so the per-item
        // file-existence checks stay off the main thread. Only the final results are moved to the
        // main thread.
        addDisposable(api.getClassMaterial(id,key)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(Schedulers.io())//切换到IO线程进行数据转换
                .compose(upstream -> upstream.flatMap(new Function<BaseResponse<List<MaterialBean>>, ObservableSource<List<MaterialBean>>>() {
                    @Override
                    public ObservableSource<List<MaterialBean>> apply(BaseResponse<List<MaterialBean>> listBaseResponse) throws Exception {

                        // Only status "1" counts as success. Any other status becomes an
                        // ApiCodeException that carries the server's message, or the generic
                        // empty-text resource when that message is empty.
                        if (TextUtils.equals(listBaseResponse.getStatus(),"1")) {

                            if (listBaseResponse.getResult() !=null
                                    && listBaseResponse.getResult().size() >0) {

                                // Holds only the entries whose local path could be derived, so it
                                // may be shorter than the server's result.
                                List<MaterialBean> list = new ArrayList<>();

                                for (int i = 0; i < listBaseResponse.getResult().size(); i++) {

                                    // An entry whose path derivation throws is dropped silently
                                    // instead of failing the whole list.
                                    try {
                                        String fileName = FileUtil.getOnlyFileName(listBaseResponse.getResult().get(i).getLink());
                                        // The archive is stored as "theme_" plus the link's file
                                        // name in the template directory. unZip uses the same name
                                        // without the prefix for the unpack folder, so the two
                                        // methods must derive it the same way.
                                        String filePath = FileUtil.getLyricsTemplatePath()+ File.separator+"theme_"+fileName;
                                        listBaseResponse.getResult().get(i).setDownloaded(FileUtil.isFileExists(filePath));
                                        listBaseResponse.getResult().get(i).setLocalPath(filePath);
                                        list.add(listBaseResponse.getResult().get(i));
                                    } catch (Exception e) {

                                    }

                                }

                                // When every entry was dropped, the same empty error is reported
                                // as for an empty server result.
                                if (list.size() > 0) {
                                    return createObservable(list);
                                } else {
                                    return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                                }

                            } else {
                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                            }

                        }else {
                            return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(listBaseResponse.getMsg())
                                    ? App.instance.getResources().getString(R.string.commom_empty) : listBaseResponse.getMsg()));
                        }
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<MaterialBean>>() {
                    @Override
                    public void accept(List<MaterialBean> materialBeans) throws Exception {
                        if (isAttach()) {
                            getView().fetchComplete(materialBeans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().showStateError(getErrorMsg(throwable));
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach()) {
                            getView().showStateComplete();
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach()) {
                            getView().showStateLoading();
                        }

                    }
                })

        );

    }


    /**
     * Starts a download to the bean's precomputed local path without checking for an existing
     * file. Progress, failure and the hand-off to unZip all arrive through the listener.
     */
    public void donwloadAndZip(final MaterialBean subThemeBean) {
        getView().onDownloadStart();
        Logger.wtf("开始下载:" + subThemeBean.getLocalPath());
        //创建文件下载task
        FileDownloader.getImpl().create(subThemeBean.getLink())
                .setPath(subThemeBean.getLocalPath())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // An unknown or zero total size would make the percentage meaningless, so
                        // those progress events are skipped.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Uses float division and truncates. For example, 2,500,000 of 10,000,000
                        // bytes gives 0.25 × 100 = 25.
                        int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 100);
                        if (isAttach()) {
                            getView().onDownloading(progress);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The archive is unpacked only while a view is attached. Otherwise the
                        // file remains on disk but the bean is not marked downloaded.
                        if (isAttach()) {
                            unZip(subThemeBean);
                        }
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

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }
                }).start();
    }

    /**
     * Unpacks the downloaded archive into themes/<link file name> on a background chain, loads its
     * LyricsStyleBean and resolves the optional sub-effect config. The view is then notified
     * through the subscriber.
     */
    public void unZip(MaterialBean bean) {
        Observable<LyricsStyleBean> observable = Observable.create(new ObservableOnSubscribe<LyricsStyleBean>() {
            @Override
            public void subscribe(ObservableEmitter<LyricsStyleBean> e) throws Exception {
                File zipData = new File(bean.getLocalPath());
                String fileName = FileUtil.getOnlyFileName(bean.getLink());
                String outputPath = FileUtil.getLyricsTemplatePath() + File.separator + "themes" + File.separator + fileName;
                File outputFile = new File(outputPath);
                // Rejects an output folder whose canonical path falls outside the themes
                // directory, for example a link file name containing "..".
                if (!isInsideDir(new File(FileUtil.getLyricsTemplatePath() + File.separator + "themes"), outputFile)) {
                    e.onError(new IllegalArgumentException("解压目录无效"));
                    return;
                }
                // Clears any earlier unpack of the same template so that stale files are not mixed
                // with the new ones.
                if (outputFile.exists()) {
                    FileUtil.deleteAllInDir(outputFile);
                }
                ZipUtil.unpack(zipData, outputFile);
                // If no index.json is found, readFromFile returns null and the next line throws.
                // Observable.create passes that exception to the error consumer, which shows the
                // unzip error.
                LyricsStyleBean themeResultBean = readFromFile(outputFile);
                themeResultBean.localPath = outputPath;

                // The theme only stores an index for its sub-effect. The matching
                // ConfigAdapterBean is looked up by id in the bundled sub_effect.json asset.
                if (themeResultBean.getAndSubEffect() != null) {
                    try (Reader reader = new InputStreamReader(App.instance.getAssets().open("sub_effect.json"))) {
                        Gson gson = new Gson();
                        List<ConfigAdapterBean> configAdapterBeanList = gson.fromJson(reader, new TypeToken<List<ConfigAdapterBean>>() {
                        }.getType());

                        for (ConfigAdapterBean configAdapterBean : configAdapterBeanList) {
                            // The first config with a matching id wins. If none matches, or the
                            // asset cannot be read, the bean field is left unset and the theme is
                            // still emitted.
                            if (themeResultBean.getAndSubEffect().index == configAdapterBean.getId()) {
                                themeResultBean.getAndSubEffect().bean = configAdapterBean;
                                break;
                            }
                        }
                    } catch (Exception err) {

                    }
                }
                e.onNext(themeResultBean);
                e.onComplete();
            }
        });

        addDisposable(observable.compose(commonObserableScheduler())
                .subscribe(new Consumer<LyricsStyleBean>() {
                    @Override
                    public void accept(LyricsStyleBean configBean) throws Exception {
                        if (isAttach()) {
                            // The view is told about the download success and the parsed theme
                            // before the bean is flagged as downloaded.
                            getView().onDownloadSuccess();
                            getView().unZipSuccess(configBean);
                            bean.setDownloaded(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            // On any failure in the chain, loading is ended and a generic unzip
                            // error string is shown instead of the exception text, which is only
                            // logged.
                            getView().loadingCompelete();
                            getView().showError(App.instance.getResources().getString(R.string.commom_unzip_error));
                            Logger.e( throwable.getMessage());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                        }
                    }
                })
        );

    }


    private static boolean isInsideDir(File dir, File target) throws IOException {
        // Canonical paths resolve ".." and symlinks before the prefix test.
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // A trailing separator is appended so that a sibling such as ".../themes2" does not pass
        // as being inside ".../themes". The directory itself also fails, because ".../themes" does
        // not start with ".../themes/".
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


    /***
     * 读取指定目录下的index.json，返回LyricsStyleBean */
    private LyricsStyleBean readFromFile(File file) {
        String content;
        // Returns null when the directory is missing or contains no index.json at any depth.
        if (FileUtil.isFileExists(file)) {
            LyricsStyleBean themeResultBean = null;
            File[] fileText = file.listFiles();
            int len = fileText == null ? 0 : fileText.length;
            // Entries are visited in listFiles order. A subdirectory is searched depth-first as
            // soon as it is met, and the first index.json found anywhere ends the search.
            for (int n = 0; n < len; ++n) {
                try {
                    String name = fileText[n].getName().trim();
                    if (fileText[n].isDirectory()) {
                        themeResultBean = readFromFile(fileText[n]);
                        if (themeResultBean != null) {
                            break;
                        }
                    } else if (TextUtils.equals("index.json", name)) {
                        content = FileUtil.getJson(fileText[n].getAbsolutePath());
                        themeResultBean = gson.fromJson(content, LyricsStyleBean.class);
                        break;
                    }
                } catch (NullPointerException e) {
                    // A null hit while handling one entry is logged and the scan moves on to the
                    // next entry.
                    e.printStackTrace();
                }
            }
            return themeResultBean;
        } else {
            return null;
        }
    }


    /**
     * 通过文件地址获取文件名（不带扩展名）
     *
     * @param pathandname 文件地址
     * @return 去掉扩展名后的文件地址
     */
    public static String getFileNameNoEx(String pathandname) {
        // Cuts at the last dot anywhere in the string, so "a/b.zip" gives "a/b" but "dir.v/file"
        // gives "dir". Null, empty or dot-free input is returned unchanged.
        if ((pathandname != null) && (pathandname.length() > 0)) {
            int dot = pathandname.lastIndexOf('.');
            if ((dot > -1) && (dot < pathandname.length())) {
                return pathandname.substring(0, dot);
            }
        }
        return pathandname;
    }
}
