/*
 * Loads a typed list of remote resources, downloads the one the user picks, and unpacks archive
 * resources into a scene folder. fetchResources asks the API for the list and runs each entry
 * through formatResource, which picks the download URL, sets a local path under
 * FileUtil.getBgPath() and marks whether that file already exists. downloadFile then fetches that
 * URL to that path with FileDownloader. When the entry is flagged as an archive, the download goes
 * on to unZip, which unpacks it and scans the files with readFromFile into an MV3DBean. attachView
 * must run first because it creates the API client, and every call back to the view checks
 * isAttach() first.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ImgRemoteFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public class ImgRemoteFragmentPresenter extends RxPresenter<ImgRemoteFragmentContract.View> implements ImgRemoteFragmentContract.Presenter<ImgRemoteFragmentContract.View> {
    /**
     * Stays null until attachView runs, so calling fetchResources earlier fails when it
     * dereferences this field.
     */
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(ImgRemoteFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    /**
     * Changes the input beans in place and collects them into a new list, leaving out any entry
     * with an empty link. A null or empty input gives null rather than an empty list. An archive
     * source_file replaces the link and sets the mv3d flag. A video source_file replaces the link
     * but leaves the flag false.
     */
    private List<ResourceBean> formatResource(List<ResourceBean> imgUrls, boolean needExtraOption, boolean needClear) {
        if (imgUrls != null && imgUrls.size() > 0) {
            List<ResourceBean> mResourceBeans = new ArrayList<>();
            for (ResourceBean resourceBean : imgUrls) {
                if (TextUtils.isEmpty(resourceBean.getLink())) {
                    continue;
                }
                resourceBean.setMv3dSource(false);
                if (!TextUtils.isEmpty(resourceBean.getSource_file())) {
                    if (FileUtil.isCompressionDocument(resourceBean.getSource_file())) {
                        resourceBean.setLink(resourceBean.getSource_file());
                        resourceBean.setMv3dSource(true);
                    }
                    else if (FileUtil.isVideoDocument(resourceBean.getSource_file())) {
                        resourceBean.setLink(resourceBean.getSource_file());
                    }
                }
                // The substring keeps the leading slash. For example, a link ".../files/a.zip"
                // gives "/a.zip", so the local path becomes bgPath + "/a.zip".
                String uniqueName = resourceBean.getLink().substring(resourceBean.getLink().lastIndexOf("/"));
                resourceBean.setLocalPath(FileUtil.getBgPath() + uniqueName);
                // Checks only that a file exists at the path, not its size or content.
                resourceBean.setDownloaded(FileUtil.isFileExists(resourceBean.getLocalPath()));
                mResourceBeans.add(resourceBean);
            }
            if (needClear) {
                mResourceBeans.add(0, new ResourceBean(-1));
            }
            // Placeholder beans are built with -1, -3 and -2. For beans A and B with both flags
            // set, the result is [-1, -3, A, B, -2]. With only needExtraOption set, it is [A, -3,
            // B, -2]. If every entry was dropped but needClear is set, the list holds just [-1],
            // so the extras still go in and give [-1, -3, -2].
            if (needExtraOption && !mResourceBeans.isEmpty()) {
                mResourceBeans.add(1, new ResourceBean(-3));
                mResourceBeans.add(new ResourceBean(-2));
            }
            return mResourceBeans;
        } else {
            return null;
        }
    }

    @Override
    public void fetchResources(String type, String categroyKey, boolean needExtraOption, boolean needClear) {
        addDisposable(api.resourceList(type)
                .compose(upstream -> {
                    // Each response becomes either the formatted list or an ApiCodeException. A
                    // status that is not OK keeps the server's status and message. An empty result
                    // gets code "-1".
                    return upstream.flatMap(listBaseResponse -> {
                        if (listBaseResponse.isOk()) {
                            if (!Utils.isEmptyList(listBaseResponse.getResult())) {
                                List<ResourceBean> datas = formatResource(listBaseResponse.getResult(), needExtraOption, needClear);
                                // This second empty check is needed because formatResource can
                                // return an empty list when every entry lacks a link and needClear
                                // is false.
                                if (!Utils.isEmptyList(datas)) {
                                    return createObservable(datas);
                                } else {
                                    return Observable.error(new ApiCodeException("-1", "无数据"));
                                }
                            } else {
                                return Observable.error(new ApiCodeException("-1", "无数据"));
                            }

                        } else {
                            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                        }
                    });
                })
                .compose(commonObserableScheduler())
                .subscribe(baseResponse -> {
                    if (isAttach()) {
                        getView().showSuccessPage(baseResponse);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().showErrorPage(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    // This runs when the subscription starts, so the loading page shows before the
                    // request goes out.
                    if (isAttach()) {
                        getView().showLoadPage();
                    }
                }));
    }

    /**
     * Needs an attached view, plus the link and local path that formatResource set. The loading
     * dialog opened here is closed by the listener below on success or error. For archive
     * resources, unZip closes it instead.
     */
    public void downloadFile(final ResourceBean resourceBean) {
        if (!isAttach() || resourceBean == null) {
            return;
        }
        String url = resourceBean.getLink();
        String filePath = resourceBean.getLocalPath();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return;
        }
        getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
        FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // An unknown or zero total size skips the update instead of dividing by
                        // it.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Multiplying by 1.0f forces float division. For example, 512 of 2048
                        // bytes gives 0.25 × 100 = 25. Dividing the two longs directly would give
                        // 0 until the download finished.
                        final int mProgress = (int) (1.0f * soFarBytes / totalBytes * 100);
                        if (isAttach()) {
                            getView().uploadProgress(mProgress);
                        }
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // If the view has gone, the bean is not marked downloaded and no
                        // extraction starts.
                        if (isAttach()) {
                            resourceBean.setDownloaded(true);
                            if (resourceBean.isMv3dSource()) {
                                unZip(resourceBean);
                            } else {
                                getView().loadingCompelete();
                                getView().downloadSuccess(resourceBean);
                            }
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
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

    /**
     * Unpacks the downloaded archive into bgPath/title, first clearing any earlier contents there
     * so that readFromFile does not pick up stale files. The work runs on the schedulers chosen by
     * commonObserableScheduler. The bean is emitted only when the colour video, mask video and
     * background image all exist; the foreground image is optional. The success callback leaves
     * the loading dialog open, and the completion callback that follows closes it.
     */
    public void unZip(final ResourceBean resourceBean) {
        addDisposable(Observable.create((ObservableOnSubscribe<MV3DBean>) emitter -> {
            File masterFile = new File(resourceBean.getLocalPath());
            String outPath = FileUtil.getBgPath() + File.separator + resourceBean.getTitle();

            File outFile = new File(outPath);
            // Rejects titles that would place the folder outside the background directory. An
            // empty title also fails, because bgPath + "/" resolves to bgPath itself, which does
            // not start with bgPath + "/".
            if (!isInsideDir(new File(FileUtil.getBgPath()), outFile)) {
                emitter.onError(new IllegalArgumentException("解压目录无效"));
                return;
            }
            if (outFile.exists()) {
                FileUtil.deleteAllInDir(outFile);
            }

            // ZipUtil skips any entry whose mapped name is null. This drops entries whose names
            // would resolve outside outFile, such as ones containing "../".
            ZipUtil.unpack(masterFile, outFile, name -> isInsideDir(outFile, new File(outFile, name)) ? name : null);
            MV3DBean mv3DBean = readFromFile(outFile, new MV3DBean());
            mv3DBean.setIsvip(resourceBean.isVip());
            if (FileUtil.isFileExists(mv3DBean.getColorVideoPath()) && FileUtil.isFileExists(mv3DBean.getMaskVideoPath()) && FileUtil.isFileExists(mv3DBean.getBgPath())) {
                emitter.onNext(mv3DBean);
                emitter.onComplete();
            } else {
                emitter.onError(new NullPointerException("解压失败,必要资源文件不存在！"));
            }
        })
                .compose(commonObserableScheduler())
                .subscribe(mv3DBean -> {
                    if (isAttach()) {
                        getView().downloadMvSuccess(resourceBean, mv3DBean);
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
     * Canonical paths resolve ".." and symbolic links before the prefix test. Adding the separator
     * keeps the directory itself and look-alike siblings out. For example, with dir /d/bg, both
     * /d/bg and /d/bg2/x are rejected while /d/bg/x passes. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Walks the directory depth-first and fills the one shared bean, so a later match overwrites
     * an earlier one, in whatever order listFiles returns. fg.gif always sets the foreground, but
     * a still fg image is taken only while no foreground is set, so the GIF wins in either order.
     * If the directory does not exist, the passed bean is returned unchanged.
     */
    private MV3DBean readFromFile(File outputFile, MV3DBean mv3DBean) {
        if (FileUtil.isFileExists(outputFile)) {
            if (mv3DBean == null) {
                mv3DBean = new MV3DBean();
            }
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String fileName;
                try {
                    fileName = files[i].getName().trim();
                    if (files[i].isDirectory()) {
                        // Scans the subdirectory into the shared bean, then carries on with the
                        // remaining entries at this level.
                        readFromFile(files[i], mv3DBean);
                    } else {
                        // The names are trimmed first, so an entry named "bg.png " still matches.
                        // Any name ending in "mask.mp4" counts as the mask, while "color.mp4" must
                        // match exactly.
                        if (TextUtils.equals("bg.png", fileName) || TextUtils.equals("bg.jpg", fileName) || TextUtils.equals("bg.jpeg", fileName)) {
                            mv3DBean.setBgPath(files[i].getAbsolutePath());
                        } else if (fileName.endsWith("mask.mp4")) {
                            mv3DBean.setMaskVideoPath(files[i].getAbsolutePath());
                        } else if (TextUtils.equals("color.mp4", fileName)) {
                            mv3DBean.setColorVideoPath(files[i].getAbsolutePath());
                        } else if (TextUtils.equals("fg.gif", fileName)) {
                            mv3DBean.setFgPath(files[i].getAbsolutePath());
                        } else if (TextUtils.isEmpty(mv3DBean.getFgPath()) && (TextUtils.equals("fg.png", fileName) || TextUtils.equals("fg.jpg", fileName) || TextUtils.equals("fg.jpeg", fileName))) {
                            mv3DBean.setFgPath(files[i].getAbsolutePath());
                        }
                    }
                } catch (NullPointerException e) {
                    // skip entries that cannot be read
                }
            }
        }
        return mv3DBean;
    }

    /**
     * Downloads source_file rather than link to localPath and always extracts the result. The
     * completion callback marks the bean and calls unZip without checking isAttach, leaving that
     * check to unZip's subscriber.
     */
    private void downZip(final ResourceBean resourceBean) {
        if (isAttach()) {
            getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
            FileDownloader.getImpl().create(resourceBean.getSource_file())
                    .setPath(resourceBean.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            if (totalBytes <= 0) {
                                return;
                            }
                            // Uses the same percentage formula as downloadFile, so 512 of 2048
                            // bytes gives 25.
                            final int mProgress = (int) (1.0f * soFarBytes / totalBytes * 100);
                            if (isAttach()) {
                                getView().uploadProgress(mProgress);
                            }
                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            resourceBean.setDownloaded(true);
                            unZip(resourceBean);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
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
}
