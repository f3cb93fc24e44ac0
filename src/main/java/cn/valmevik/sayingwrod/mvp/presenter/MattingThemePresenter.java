/*
 * Loads the theme list for a type, downloads one theme's zip archive, then unpacks it and reads
 * its images and index JSON into a config for the view. getThemeData feeds fetchDone with entries
 * whose local archive path and downloaded flag are already set. donwloadAndZip reuses that path as
 * its download target, and on completion hands the same bean to unZip, which fills a
 * MattingThemeConfigBean through readFromFile. attachView must run first, because api and gson are
 * only assigned there.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MattingIndexConfigBean;
import cn.valmevik.sayingwrod.bean.MattingThemeBean;
import cn.valmevik.sayingwrod.bean.MattingThemeConfigBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MattingThemeFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public class MattingThemePresenter extends RxPresenter<MattingThemeFragmentContract.View>
        implements MattingThemeFragmentContract.Presenter<MattingThemeFragmentContract.View> {
    /**
     * Assigned in attachView; null until then.
     */
    Api api;
    /**
     * Used by readFromFile to parse index.json files.
     */
    Gson gson;

    @Override
    public void attachView(MattingThemeFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * Fetches themes for type, decorates them with local archive paths and reports loading,
     * result, error and completion to the view. Each view callback runs only while a view is
     * attached.
     */
    public void getThemeData(final String type) {
        addDisposable(api.kxThemeContent(type)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(sResponse -> {
                    // Only status "1" counts as success; otherwise the server message becomes the
                    // error, or a generic empty message when it has none.
                    if (TextUtils.equals(sResponse.getStatus(), "1")) {
                        if (sResponse.getResult() != null && sResponse.getResult().size() > 0) {
                            //排序
                            Collections.sort(sResponse.getResult(), (mattingThemeBean1, t1) -> mattingThemeBean1.getSort() - t1.getSort());
                            List<MattingThemeBean> themeBeans = new ArrayList<>();
                            // A placeholder entry flagged as clear always heads the list, ahead of
                            // the real themes.
                            MattingThemeBean clearBean = new MattingThemeBean();
                            clearBean.setClear(true);
                            themeBeans.add(clearBean);
                            for (int i = 0; i < sResponse.getResult().size(); i++) {
                                try{
                                    // Themes without a thumb, or whose thumb has no "/", are left
                                    // out of the list.
                                    if (!TextUtils.isEmpty(sResponse.getResult().get(i).getThumb())) {
                                        int local = sResponse.getResult().get(i).getThumb().lastIndexOf("/");
                                        if (local != -1) {
                                            // The archive is stored as the thumb's last path
                                            // segment prefixed by the type, e.g. type "2" and
                                            // thumb ".../a/b.zip" give themePath/type2_b.zip, so
                                            // the same file name under two types does not collide.
                                            String localPath = FileUtil.getMattingThemePath() + File.separator + "type" + type + "_" + sResponse.getResult().get(i).getThumb().substring(local + 1);
                                            // A theme counts as downloaded when its archive file
                                            // already exists at that path.
                                            sResponse.getResult().get(i).setDownloaded(FileUtil.isFileExists(localPath));
                                            sResponse.getResult().get(i).setLocalPath(localPath);
                                            themeBeans.add(sResponse.getResult().get(i));
                                        }
                                    }
                                }catch (Exception e){

                                }
                            }

                            if (themeBeans.size() > 0) {
                                return createObservable(themeBeans);
                            } else {
                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        }
                    } else {

                        return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(sResponse.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : sResponse.getMsg()));
                    }
                }))

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mattingThemeBeans -> {
                    if (isAttach()) {
                        getView().fetchDone(mattingThemeBeans);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showStateError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().showStateComplete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showStateLoading();
                    }
                }));
    }

    /**
     * Downloads the theme archive from its thumb URL to the local path set by getThemeData,
     * reporting progress and failure to the view, and unpacks it on completion. The first call to
     * getView is unguarded, so a view must be attached when this is called.
     */
    public void donwloadAndZip(final MattingThemeBean mattingThemeBean) {
        getView().onDownloadStart();
        Logger.wtf("开始下载:" + mattingThemeBean.getLocalPath());
        FileDownloader.getImpl().create(mattingThemeBean.getThumb())
                .setPath(mattingThemeBean.getLocalPath())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // An unknown or zero total size gives no percentage, which also keeps the
                        // division below from using a zero divisor.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Whole-percent progress truncated toward zero, e.g. 512 of 2048 bytes
                        // gives 25.
                        int progress = (int) ((soFarBytes) * 1.0f / ((float) totalBytes) * 100.0f);
                        if (isAttach()) {
                            getView().onDownloading(progress);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Unpacking starts only after the file is fully written.
                        unZip(mattingThemeBean);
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

                }).start();

    }

    /**
     * Unpacks the downloaded archive into a folder named after the theme title under the theme
     * directory, then reads the unpacked files into a config. On success the view receives both
     * config and theme and the theme is marked downloaded; on failure loading is ended and an
     * unzip error is shown.
     */
    public void unZip(final MattingThemeBean mattingThemeBean) {
        addDisposable(Observable.create((ObservableOnSubscribe<MattingThemeConfigBean>) emitter -> {
            File mCMDFile = new File(mattingThemeBean.getLocalPath());
            String destDirectory = FileUtil.getMattingThemePath() + File.separator + mattingThemeBean.getTitle();
            File destFile = new File(destDirectory);
            // A title whose path resolves outside the theme directory, such as one with ".."
            // segments, fails the extraction through the error callback.
            if (!isInsideDirectory(new File(FileUtil.getMattingThemePath()), destFile)) {
                throw new IOException("Invalid theme directory: " + mattingThemeBean.getTitle());
            }
            //如果文件存在，先删除文件
            if (destFile.exists()) {
                // Existing contents are removed first so files from an older unpack do not mix
                // with the new ones.
                FileUtil.deleteAllInDir(destFile);
            }
            ZipUtil.unpack(mCMDFile, destFile);
            MattingThemeConfigBean bean = readFromFile(destFile, new MattingThemeConfigBean());
            emitter.onNext(bean);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(mattingThemeConfigBean -> {
            if (isAttach()) {
                getView().onDownloadSuccess(mattingThemeConfigBean, mattingThemeBean);
                // The flag is set only while a view is attached.
                mattingThemeBean.setDownloaded(true);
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
        }));
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The separator is
     * appended so a sibling such as "/themes2" is not taken as inside "/themes"; a target equal to
     * the base itself also fails the check.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * 解压后，从json读取数据
     *
     * @param destFile
     * @param bean
     */
    private MattingThemeConfigBean readFromFile(File destFile, MattingThemeConfigBean bean) {
        if (FileUtil.isFileExists(destFile)) {
            if (bean == null) {
                bean = new MattingThemeConfigBean();
            }
            File[] files = destFile.listFiles();
            // listFiles can return null, for instance for an unreadable directory, so the null
            // check ends the loop in that case.
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String fileName = files[i].getName().trim();
                    if (files[i].isDirectory()) {
                        bean = readFromFile(files[i], bean);
                    } else {
                        if (TextUtils.equals("bg.png", fileName)) {
                            bean.setBgPath(files[i].getAbsolutePath());
                        } else if (fileName.endsWith("index.json")) {
                            String json = FileUtil.getJson(files[i].getAbsolutePath());
                            MattingIndexConfigBean configBean = gson.fromJson(json, MattingIndexConfigBean.class);
                            bean.setConfigBean(configBean);

                        } else if (TextUtils.equals("top.png", fileName)) {
                            bean.setFgPath(files[i].getAbsolutePath());
                        }
                    }
                }catch (NullPointerException e){

                }
            }
        }
        return bean;
    }
}
