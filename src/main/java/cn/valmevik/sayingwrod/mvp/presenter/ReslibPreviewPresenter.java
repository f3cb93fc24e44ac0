/*
 * Downloads a resource-library file to its local path and passes progress, completion and failure
 * to the attached preview view. attachView must run first because it sets the api and Gson fields,
 * though downloadTemplate itself uses only the FileDownloader singleton and the view. Each
 * listener callback checks isAttach before touching the view, so events that arrive after detach
 * are dropped.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ResLibFileData;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ResLiPreviewContract;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.net.UnknownHostException;

public class ReslibPreviewPresenter extends RxPresenter<ResLiPreviewContract.View> implements ResLiPreviewContract.Presenter<ResLiPreviewContract.View> {

    Api api;

    Gson gson;

    @Override
    public void attachView(ResLiPreviewContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public void downloadTemplate(ResLibFileData bean, int initX) {
        // The cast relies on create returning a DownloadTask. The listener is a large-file
        // listener, so byte counts arrive as long values.
        DownloadTask task = (DownloadTask) FileDownloader.getImpl().create(bean.getFile_path());
        task.setPath(bean.getLocalPath());
        task.setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // A non-positive total means the size is not known yet. Skipping it avoids
                // dividing by zero.
                if (totalBytes <= 0) {
                    return;
                }
                // The percentage is truncated toward zero: 512 of 2048 bytes gives 0.25 * 100 =
                // 25.
                int current = (int) (((float) soFarBytes * 1.0f / (totalBytes)) * 100);
                if (isAttach()) {
                    getView().onDownloadProgress(current);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (isAttach()) {
                    getView().onDownloadDone(bean);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (isAttach()) {
                    // An UnknownHostException gets a network-specific message and any other error
                    // gets the generic one. In both cases the bean is then reported as failed.
                    if (e instanceof UnknownHostException) {
                        getView().showError("下载资源失败:当前网络异常");
                    } else {
                        getView().showError("下载资源失败");
                    }
                    getView().onDownloadFailed(bean);
                }
            }
        });
        task.start();
        // Progress is set to 0 right after start, so the view shows the bar before the first
        // callback.
        getView().onDownloadProgress(0);
    }
}
