/*
 * Gets the foreground-effect resources of one category from the server and marks each one with a
 * local file path and whether that file is already on disk. It can also insert placeholder items.
 * downloadFile fetches a chosen resource with FileDownloader and reports progress as a percentage.
 * An archive resource then goes to unZip, which unpacks it into a folder named after its title and
 * scans that folder with readFromFile for background, mask, color and foreground files. It emits
 * an MV3DBean only when the color video, mask video and background all exist. attachView must be
 * called first, since it creates the api and the other fields.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MV3DBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FgEffectRemoteFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

public class FgEffectRemoteFragmentPresenter extends RxPresenter<FgEffectRemoteFragmentContract.View> implements FgEffectRemoteFragmentContract.Presenter<FgEffectRemoteFragmentContract.View> {
    Api api;
    Gson gson;
    RxPermissions rxPermissions;

    @Override
    public void attachView(FgEffectRemoteFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        rxPermissions = new RxPermissions(view.getViewContext());
    }
    /**
     * Returns null when the input is null or empty, or when no item has a link. The caller treats
     * either case as "无数据".
     */
    private List<ResourceBean> formatResource(List<ResourceBean> result,boolean needExtraOption,boolean needClear) {
        if(result == null || result.size() <= 0){
            return null;
        }
        List<ResourceBean> targetList = new ArrayList<>();
        for(ResourceBean b:result){
            if(TextUtils.isEmpty(b.getLink())) continue;
            b.setMv3dSource(false);
            if(!TextUtils.isEmpty(b.getLink())){
                // Only archives are flagged as 3D sources. That flag later decides whether a
                // finished download goes on to unZip.
                if(FileUtil.isCompressionDocument(b.getLink())){
                    //压缩包
                    b.setLink(b.getLink());
                    b.setMv3dSource(true);
                }else if(FileUtil.isVideoDocument(b.getLink())){
                    //视频
                    b.setLink(b.getLink());
                }
            }
            // The name keeps its leading slash. A link ending in "a/b/x.zip" gives "/x.zip", which
            // is appended to the background directory.
            String fileName = b.getLink().substring(b.getLink().lastIndexOf("/"));
            b.setLocalPath(FileUtil.getBgPath()+fileName);
            // The downloaded flag is only a check that the file exists when the list is built.
            b.setDownloaded(FileUtil.isFileExists(b.getLocalPath()));
            targetList.add(b);
        }
        // This check also protects the add(1, ...) calls below, which need at least one element.
        if(targetList.isEmpty()){
            return null;
        }
        //判断是否要清空选项
        if(needClear){
            // The insertion order matters. With both flags set, [A, B] becomes [A, -3, -1, B, -2],
            // because the -3 item is inserted at index 1 after the -1 item and pushes it down.
            targetList.add(1, new ResourceBean(-1));
        }
        //判断是否需要附加选项
        if(needExtraOption){
            targetList.add(1, new ResourceBean(-3));
            //结尾附加选项
            targetList.add(new ResourceBean(-2));
        }
        return targetList;
    }

    @Override
    public void fetchResources(String id, String name, boolean needExtraOption, boolean needClear) {
        addDisposable(api.fgEffectList(id)
                .compose(upstream -> upstream.flatMap((Function<BaseResponse<List<ResourceBean>>, ObservableSource<List<ResourceBean>>>) listBaseResponse -> {
                            // A non-ok response keeps the server's status and message. An empty
                            // server list and an empty formatted list both become code "-1" with
                            // "无数据".
                            if(listBaseResponse.isOk()){
                                if(!Utils.isEmptyList(listBaseResponse.getResult())){
                                    final List<ResourceBean> resourceBeans = formatResource(listBaseResponse.getResult(),needExtraOption,needClear);
                                    if (!Utils.isEmptyList(resourceBeans)) {
                                        return createObservable(resourceBeans);
                                    }else{
                                        return Observable.error(new ApiCodeException("-1", "无数据"));
                                    }
                                }else{
                                    return Observable.error(new ApiCodeException("-1", "无数据"));
                                }
                            }else {
                                return Observable.error(new ApiCodeException(listBaseResponse.getStatus(),listBaseResponse.getMsg()));
                            }
                        }
                )).compose(this.commonObserableScheduler())
                .subscribe(baseResponse -> {
                    if(isAttach()) {
                        getView().showSuccessPage(baseResponse);
                    }
                }, throwable -> {
                    if(isAttach()) {
                        getView().showErrorPage(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable -> {
                    if(isAttach()){
                        getView().showLoadPage();
                    }
                }));
    }

    /**
     * Returns without doing anything if the view is detached, the bean is null, or the link or
     * local path is empty.
     */
    public void downloadFile(ResourceBean downloadBean) {
        if(isAttach()){
            if(downloadBean == null){
                return;
            }
            String link = downloadBean.getLink();
            String localPath = downloadBean.getLocalPath();
            if(!TextUtils.isEmpty(link) && !TextUtils.isEmpty(localPath)) {
                //开始下载
                getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
                FileDownloader.getImpl().create(link)
                        .setPath(localPath)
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
                                // Skips updates while the total size is unknown, which also avoids
                                // dividing by zero.
                                if (totalBytes <= 0) {
                                    return;
                                }
                                // 512 of 2048 bytes gives 0.25 × 100, so the value is 25.
                                int progress = (int) ((soFarBytes * 1f / totalBytes) * 100);
                                if(isAttach()) {
                                    getView().uploadProgress(progress);
                                }
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                if(isAttach()) {
                                    downloadBean.setDownloaded(true);
                                    // For archives the loading state stays up, and unZip's
                                    // callbacks end it.
                                    if(downloadBean.isMv3dSource()){
                                        unZip(downloadBean);
                                    }else {
                                        getView().loadingCompelete();
                                        getView().downloadSuccess(downloadBean);
                                    }
                                }
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                if(isAttach()) {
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
    /**
     * 解压文件
     */
    public void unZip(ResourceBean bean) {
        addDisposable(Observable.create(mv3DBeanObservableEmitter -> {
            File compressFile = new File(bean.getLocalPath());
            // A null title passes this check, and the output path then ends in "null".
            if (!isSingleSegment(bean.getTitle())) {
                mv3DBeanObservableEmitter.onError(new IllegalArgumentException("资源名称无效"));
                return;
            }
            String outPutPath = FileUtil.getBgPath()+ File.separator+bean.getTitle();
            final File outputFile = new File(outPutPath);
            if(outputFile.exists()){
                FileUtil.deleteAllInDir(outputFile);
            }
            // The archive is unpacked into the folder named after the title, inside the background
            // directory.
            ZipUtil.unpack(compressFile, outputFile);
            // Copies the source's vip flag onto the result after the scan.
            MV3DBean mvBean = readFromFile(outputFile, new MV3DBean());
            mvBean.setIsvip(bean.isVip());
            // The foreground path is optional. The other three paths must point to files that
            // exist.
            if (FileUtil.isFileExists(mvBean.getColorVideoPath()) && FileUtil.isFileExists(mvBean.getMaskVideoPath()) && FileUtil.isFileExists(mvBean.getBgPath())) {
                mv3DBeanObservableEmitter.onNext(mvBean);
                mv3DBeanObservableEmitter.onComplete();
            } else {
                mv3DBeanObservableEmitter.onError(new NullPointerException("解压失败,必要资源文件不存在！"));
            }
        }).compose(this.commonObserableScheduler())
                .subscribe(o -> {
                    if(isAttach()) {
                        getView().downloadMvSuccess(bean,(MV3DBean) o);
                    }
                }, throwable -> {
                    if(isAttach()) {
                        getView().loadingCompelete();
                        // Any failure, including a bad title or missing required files, is shown
                        // as the same generic unzip message.
                        getView().showError(App.instance.getResources().getString(R.string.commom_unzip_error));
                    }
                }, () -> {
                    if(isAttach()) {
                        getView().loadingCompelete();
                    }
                }));
    }

    /**
     * Accepts a name only if it has no '/' and no platform separator and is not empty, "." or
     * "..". "snow" passes, while "../snow" and "a/b" fail. null is accepted.
     */
    private static boolean isSingleSegment(String name) {
        if (name == null) {
            return true;
        }
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Walks into subfolders with the same bean, so a file deeper down can overwrite a path found
     * higher up. An unreadable listing gives null, and the loop then does nothing.
     */
    private MV3DBean readFromFile(File outputFile, MV3DBean mvBean) {
        if (FileUtil.isFileExists(outputFile)) {
            if (mvBean == null) {
                mvBean = new MV3DBean();
            }
            File[] files = outputFile.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    String name = files[i].getName().trim();
                    // A subdirectory is scanned with the same bean, then this loop goes on.
                    if (files[i].isDirectory()) {//递归调用
                        mvBean = readFromFile(files[i], mvBean);
                    } else if (TextUtils.equals("bg.png", name) || TextUtils.equals("bg.jpg", name) || TextUtils.equals("bg.jpeg", name)) {//背景图
                        mvBean.setBgPath(files[i].getAbsolutePath());
                    } else if (name.endsWith("mask.mp4")) {//透明视频
                        mvBean.setMaskVideoPath(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("color.mp4", name)) {//颜色视频
                        mvBean.setColorVideoPath(files[i].getAbsolutePath());
                    } else if (TextUtils.equals("fg.gif", name)) {//gif
                        mvBean.setFgPath(files[i].getAbsolutePath());
                    } else if (TextUtils.isEmpty(mvBean.getFgPath())) {//前景图
                        if (TextUtils.equals("fg.png", name)
                                || TextUtils.equals("fg.jpg", name)
                                || TextUtils.equals("fg.jpeg", name)) {
                            mvBean.setFgPath(files[i].getAbsolutePath());
                        }
                    }
                } catch (NullPointerException e) {
                }
            }
        }
        return mvBean;
    }

    /**
     * Downloads from the source file URL instead of the link, to the same local path.
     */
    private void downZip(ResourceBean downloadBean) {
        if(isAttach()) {
            getView().showLoading(App.instance.getResources().getString(R.string.commom_downloading));
            FileDownloader.getImpl().create(downloadBean.getSource_file())
                    .setPath(downloadBean.getLocalPath())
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
                            if (totalBytes <= 0) {
                                return;
                            }
                            int progress = (int) ((soFarBytes * 1f / totalBytes) * 100);
                            if(isAttach()) {
                                getView().uploadProgress(progress);
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Unpacking follows every completed download, whatever the archive
                            // flag says. unZip checks the attached view only in its subscriber
                            // callbacks.
                            downloadBean.setDownloaded(true);
                            unZip(downloadBean);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if(isAttach()) {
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
