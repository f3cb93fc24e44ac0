/*
 * Presenter for progress-bar styles. It fetches the style list from Api, gives each entry a local
 * zip path, and when a style is chosen downloads the zip if needed, unpacks it and parses its
 * index.json into a ProgressStyleBean with absolute asset paths. attachView must run first,
 * because it creates the api field that getProgressList uses. A bean normally flows
 * getProgressList → downLoadZip → downZip → unZip → readFromFile → view.dauDone, and the localPath
 * set in the first step is what the later steps depend on.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ProgressStyleBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ProgressBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ProgressFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public class ProgressFragmentPresenter extends RxPresenter<ProgressFragmentContract.View> implements ProgressFragmentContract.Presenter<ProgressFragmentContract.View> {
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(ProgressFragmentContract.View view) {
        super.attachView(view);
        // A new Api, Gson and RxPermissions are created on each attach, and RxPermissions needs
        // the view's context.
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    @Override
    public void fetchCats(boolean needExtraOption) {

    }

    @Override
    public void fetchResources(String id, String key, boolean needExtraOption) {

    }

    /**
     * style 相关的zip 包下载
     */
    public void downLoadZip(ProgressBean progressBean) {
        // localPath is empty when the bean skipped getProgressList's path setup. That is reported
        // as an error and nothing is downloaded.
        if (TextUtils.isEmpty(progressBean.getLocalPath())) {
            if (isAttach())
                getView().showError(App.instance.getResources().getString(R.string.commom_resource_download_null));
            return;
        }
        // Only the file's existence is checked; an existing zip is unpacked without downloading
        // again.
        if (!FileUtil.isFileExists(progressBean.getLocalPath())) {
            downZip(progressBean);
        } else {
            unZip(progressBean);
        }
    }

    //解压缩 生成 样式类
    private void unZip(ProgressBean bean) {
        addDisposable(Observable.create(
                (ObservableOnSubscribe<ProgressStyleBean>) emitter -> {
                    File tZipFile = new File(bean.getLocalPath());
                    String fileName = bean.getTitle();
                    String parent = tZipFile.getParent();
                    // The unpack directory is the zip's sibling named by the style title. For
                    // example, /bg/a.zip with title "Blue" unpacks into /bg/Blue.
                    String fileindexPath = parent + File.separator + fileName;
                    File fileindex = new File(fileindexPath);
                    // Rejects titles that resolve outside the zip's folder, such as "../x". It
                    // also rejects an empty title, which would resolve to the folder itself.
                    if (!isInsideDir(tZipFile.getAbsoluteFile().getParentFile(), fileindex)) {
                        throw new IOException("Invalid style directory: " + fileName);
                    }
                    // Emptying an existing directory first keeps files from an earlier unpack out
                    // of the new style.
                    if (fileindex.exists()) {
                        FileUtil.deleteAllInDir(fileindex);
                    }
                    ZipUtil.unpack(tZipFile, fileindex);
                    ProgressStyleBean styleBean = readFromFile(fileindex, new ProgressStyleBean());
                    emitter.onNext(styleBean);
                    emitter.onComplete();
                }
        ).compose(commonObserableScheduler())
                .subscribe(styleBean -> {
                    if (isAttach()) {
                        // Success passes both the parsed style and the source bean. The completion
                        // handler then hides the loading indicator.
                        getView().dauDone(styleBean, bean);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(App.instance.getResources().getString(R.string.commom_unzip_error));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                })
        );
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. A separator is appended to
     * the base so that "/data/bg2/x" does not count as inside "/data/bg". The length check
     * excludes the directory itself.
     */
    private static boolean isInsideDir(File dir, File child) throws IOException {
        if (dir == null) {
            return false;
        }
        String base = dir.getCanonicalPath();
        String path = child.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix) && path.length() > prefix.length();
    }

    //样式图全路径 工具
    private ProgressStyleBean readFromFile(File f, ProgressStyleBean progressStyleBean) {
        // Returns null when the directory or its index.json is missing. Otherwise it parses a new
        // bean from the JSON; the bean passed in never becomes the result.
        if (FileUtil.isFileExists(f)) {
            String indexContent = f.getAbsolutePath() + File.separator + "index.json";
            if (FileUtil.isFileExists(indexContent)) {
                if (progressStyleBean == null) {
                    progressStyleBean = new ProgressStyleBean();
                }
                String jsonStr = FileUtil.getJson(indexContent);
                ProgressStyleBean styleBean = new Gson().fromJson(jsonStr, ProgressStyleBean.class);
                // Each non-empty relative asset name is prefixed with the unpack directory. bg
                // "back.png" becomes "/bg/Blue/back.png". Every nested object is null-checked
                // before its fields are touched.
                if (!TextUtils.isEmpty(styleBean.getBg())) {
                    String prefix = f.getAbsolutePath() + File.separator;
                    String bg = prefix + styleBean.getBg();
                    styleBean.setBg(bg);
                }
                if (styleBean.getProgress() != null && !TextUtils.isEmpty(styleBean.getProgress().getProgressBg())) {
                    String prefix = f.getAbsolutePath() + File.separator;
                    String progressBg = prefix + styleBean.getProgress().getProgressBg();
                    styleBean.getProgress().setProgressBg(progressBg);
                }
                if (styleBean.getProgress() != null && !TextUtils.isEmpty(styleBean.getProgress().getProgressFg())) {
                    String prefix = f.getAbsolutePath() + File.separator;
                    String progressFg = prefix + styleBean.getProgress().getProgressFg();
                    styleBean.getProgress().setProgressFg(progressFg);
                }
                if (styleBean.getProgress() != null && !TextUtils.isEmpty(styleBean.getProgress().getProgressThumb())) {
                    String prefix = f.getAbsolutePath() + File.separator;
                    String progressThumb = prefix + styleBean.getProgress().getProgressThumb();
                    styleBean.getProgress().setProgressThumb(progressThumb);
                }
                if (styleBean.getTime() != null && styleBean.getTime().getCurrent() != null && !TextUtils.isEmpty(styleBean.getTime().getCurrent().getFont())) {
                    String prefix = f.getAbsolutePath() + File.separator;
                    String currentFont = prefix + styleBean.getTime().getCurrent().getFont();
                    styleBean.getTime().getCurrent().setFont(currentFont);
                }
                if (styleBean.getTime() != null && styleBean.getTime().getDuration() != null && !TextUtils.isEmpty(styleBean.getTime().getDuration().getFont())) {
                    String prefix = f.getAbsolutePath() + File.separator;
                    String durationFont = prefix + styleBean.getTime().getDuration().getFont();
                    styleBean.getTime().getDuration().setFont(durationFont);
                }
                return styleBean;
            }
            return null;
        }
        return null;
    }

    /**
     * Downloads only while a view is attached, fetching linkfile into localPath, so a later
     * downLoadZip call finds the file and skips the download.
     */
    private void downZip(ProgressBean bean) {
        if (isAttach()) {
            getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
            FileDownloader.getImpl().create(bean.getLinkfile())
                    .setPath(bean.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void pending(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // Percentage of bytes received. For example, 512 of 2048 gives 25.
                            // An unknown size (0 or less) shows no progress.
                            if (totalBytes <= 0) {
                                return;
                            }
                            // Multiplying by 1f forces float division. Integer division would make
                            // any partial download show 0.
                            int m = (int) (soFarBytes * 1f / totalBytes * 100);
                            if (isAttach()) {
                                getView().uploadProgress(m);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Marks the bean as downloaded, then unpacks it. unZip's handlers end
                            // the loading indicator that this method showed.
                            bean.setDownloaded(true);
                            unZip(bean);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (isAttach()) {
                                getView().showError(App.instance.getResources().getString(R.string.commom_download_error));
                                getView().loadingCompelete();
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    }).start();
        }
    }

    @Override
    public void getProgressList(boolean needExtraOption) {
        addDisposable(api.progress()
                .compose(commonObserableScheduler())
                .compose(new ObservableTransformer<BaseResponse<List<ProgressBean>>, List<ProgressBean>>() {
                    @Override
                    public ObservableSource<List<ProgressBean>> apply(Observable<BaseResponse<List<ProgressBean>>> upstream) {
                        return upstream.flatMap((Function<BaseResponse<List<ProgressBean>>, ObservableSource<List<ProgressBean>>>) response -> {
                            // Status "1" means success. Any other status becomes an
                            // ApiCodeException carrying the server's status and message.
                            if (TextUtils.equals(response.getStatus(), "1")) {
                                if (response.getResult() != null && response.getResult().size() > 0) {
                                    List<ProgressBean> progressBeans = new ArrayList<>();
                                    for (int i = 0; i < response.getResult().size(); i++) {
                                        try {
                                            ProgressBean progressBean = response.getResult().get(i);
                                            String cutPath = progressBean.getLinkfile();
                                            // lastIndexOf keeps the leading slash:
                                            // "x/y/style1.zip" gives "/style1.zip", so the local
                                            // path is getBgPath() + "/style1.zip". A null link, or
                                            // one with no slash (substring(-1) throws), is caught
                                            // and that item is skipped.
                                            String fileName = cutPath.substring(cutPath.lastIndexOf("/"));
                                            String progressStylePath = FileUtil.getBgPath() + fileName;
                                            progressBean.setLocalPath(progressStylePath);
                                            // Downloaded status comes from whether the local zip
                                            // already exists, so files from earlier sessions are
                                            // recognised.
                                            progressBean.setDownloaded(FileUtil.isFileExists(progressStylePath));
                                            progressBeans.add(progressBean);
                                        } catch (Exception e) {
                                            continue;
                                        }
                                    }
                                    // If every item was skipped, the result is the same "-1" empty
                                    // error as an empty server list.
                                    if (progressBeans.size() > 0) {
                                        return createObservable(progressBeans);
                                    } else {
                                        return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                                    }
                                } else {
                                    return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                                }
                            } else {
                                return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                            }
                        });
                    }
                })
                .subscribe(stringBaseResponse -> {
                    getView().setProgressList(stringBaseResponse);
                }, throwable -> {
                    if (isAttach()) {
                        getView().pageError(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable -> {
                    // Runs on subscription, so the page shows its loading state before the request
                    // completes.
                    if (isAttach()) {
                        getView().pageLoading();
                    }
                }));
    }
}
