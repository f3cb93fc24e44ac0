/*
 * Fetches image and video resources by class and type, works out where each one is stored locally
 * and whether it is already there, and downloads a chosen item with FileDownloader while reporting
 * its progress. getTransitionsByType builds the list: each entry gets a localPath and a
 * localSourcePath under FileUtil.getTransitionAnimPath(), plus a downloaded flag based on the
 * localPath file. downloadFile fetches link into localSourcePath. When the two paths differ, it
 * then chains downloadCoverVideo to fetch thumb into localPath, so progress runs from 0 to 50 for
 * the first file and from 50 to 100 for the second. attachView must run first to set api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.GridImageConstract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RedpackCoverPresenter extends RxPresenter<GridImageConstract.View> implements GridImageConstract.Presenter<GridImageConstract.View> {
    /**
     * Set in attachView; the fetch methods fail if they are called before it.
     */
    Api api;
    Gson gson;

    @Override
    public void attachView(GridImageConstract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * This shortcut always requests the id -1 placeholder at the head of a non-empty list.
     */
    public void getTransitionsByType(int classType,String type) {
        getTransitionsByType(classType,type,true);
    }
    /**
     * isNeedClear controls the placeholder entry. The remaining overloads pass classType 2 or 3
     * and reach this method with isNeedClear set to true.
     */
    public void getTransitionsByType(int classType,String type, boolean isNeedClear) {
        addDisposable(api.getImages(classType,type)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(s -> {
                    if (TextUtils.equals(s.getStatus(), "1")) {
                        if (s.getResult() != null && s.getResult().size() > 0) {
                            List<ImgBeans> l = new ArrayList<>();
                            for (int i = 0; i < s.getResult().size(); i++) {
                                // If processing one entry throws, only that entry is dropped and
                                // the loop continues with the next one.
                                try {
                                    // Entries with an empty link, or with a link that contains no
                                    // slash, are left out of the returned list.
                                    if (!TextUtils.isEmpty(s.getResult().get(i).getLink())) {
                                        int lastSpaceNum = s.getResult().get(i).getLink().lastIndexOf("/");
                                        if (lastSpaceNum != -1) {
                                            // A video entry keeps two files: thumb goes to
                                            // localPath and the video link goes to
                                            // localSourcePath. Its downloaded flag reflects only
                                            // the localPath file.
                                            if (FileUtil.isVideoDocument(s.getResult().get(i).getLink())) {
                                                String resImgName = FileUtil.getFileName(s.getResult().get(i).getLink());
                                                String resVideoName = FileUtil.getFileName(s.getResult().get(i).getThumb());
                                                String localImgPath = FileUtil.getTransitionAnimPath() + File.separator +
                                                        "type" + type + "_" + resVideoName;
                                                // Example: with type "1", and getFileName returning
                                                // v.mp4 for link and t.jpg for thumb, localPath is
                                                // <dir>/type1_t.jpg and localSourcePath is
                                                // <dir>/type_video1_v.mp4.
                                                String localVideoPath = FileUtil.getTransitionAnimPath() + File.separator + "type_video" + type + "_" + resImgName;
                                                s.getResult().get(i).setDownloaded(FileUtil.isFileExists(localImgPath));
                                                s.getResult().get(i).setLocalPath(localImgPath);
                                                s.getResult().get(i).setLocalSourcePath(localVideoPath);
                                                l.add(s.getResult().get(i));
                                            } else {
                                                // A non-video entry uses one file for both paths,
                                                // named by the text after the last slash. For
                                                // example, link .../a/b.png with type "2" gives
                                                // <dir>/type2_b.png.
                                                String resName = s.getResult().get(i).getLink().substring(lastSpaceNum + 1);
                                                String localPath = FileUtil.getTransitionAnimPath() + File.separator +
                                                        "type" + type + "_" + resName;
                                                s.getResult().get(i).setDownloaded(FileUtil.isFileExists(localPath));
                                                s.getResult().get(i).setLocalPath(localPath);
                                                s.getResult().get(i).setLocalSourcePath(localPath);
                                                l.add(s.getResult().get(i));
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                }
                            }
                            // With isNeedClear, a placeholder with id -1 is inserted at index 0
                            // only when at least one real entry was kept. A list with every entry
                            // filtered out therefore stays empty and reaches the error below.
                            if(isNeedClear) {
                                if (!l.isEmpty()) {
                                    ImgBeans imgBeans = new ImgBeans();
                                    imgBeans.setId(-1);
                                    l.add(0, imgBeans);
                                }
                            }
                            if (l.size() > 0) {
                                return createObservable(l);
                            } else {
                                // The error text comes from the app string resource commom_empty.
                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                            }
                        } else {
                            List<ImgBeans> l = new ArrayList<>();
                            if (isNeedClear) {
                                if (!l.isEmpty()) {
                                    ImgBeans imgBeans = new ImgBeans();
                                    imgBeans.setId(-1);
                                    l.add(0, imgBeans);
                                }
                            }
                            // A null or empty result with status "1" is emitted as an empty list
                            // rather than as an error, so fetchDone receives it.
                            return createObservable(l);
                        }
                    } else {
                        // A non-"1" status always reports code "-1". The message is the server's,
                        // or the commom_empty string when the server message is empty.
                        return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(s.getMsg())?App.instance.getResources().getString(R.string.commom_empty):s.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imgBeans -> {
                            if (isAttach()) {
                                getView().fetchDone(imgBeans);
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().showError(getErrorMsg(throwable));
                            }
                        },
                        () -> {
                            // The view learns of completion through loadingCompelete; the
                            // subscription itself pushes no loading state.
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable -> {

                        }))
        ;
    }


    /**
     * Transition lookups use classType 2.
     */
    public void getTransitionsByType(String type) {
        getTransitionsByType(2,type);
    }

    /**
     * Bubbles use classType 3 with an empty type, so their local file names begin with "type_".
     */
    public void getBubbleList() {
        getTransitionsByType(3,"");
    }


    /**
     * Starts the first of up to two downloads for the item at position. position and beans are
     * passed back unchanged in onDownloadSuccess.
     */
    public void downloadFile(int position,ImgBeans beans) {
        getView().onDownloadStart();
        // The link file is written to localSourcePath, which equals localPath for non-video items.
        FileDownloader.getImpl().create(beans.getLink())
                .setPath(beans.getLocalSourcePath())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // A non-positive total means the size is unknown, so no progress is
                        // reported rather than dividing by it.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Progress is scaled into the first half of the range: 300 of 1200 bytes
                        // gives 25, which is reported as 12.
                        int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 100);
                        if (isAttach()) {
                            getView().onDownloading(progress/2);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The second step starts only after the first file completes. Success is
                        // reported after both files are done, or after the first when both paths
                        // are the same file.
                        if (TextUtils.equals(beans.getLocalPath(), beans.getLocalSourcePath())) {
                            if (isAttach()) {
                                getView().onDownloadSuccess(position,beans);
                            }
                            return;
                        }
                        downloadCoverVideo(position,beans);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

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
     * Second step: fetches thumb into localPath and reports success when it finishes. downloadFile
     * calls it only when localPath and localSourcePath differ.
     */
    public void downloadCoverVideo(int position,ImgBeans beans) {
        FileDownloader.getImpl().create(beans.getThumb())
                .setPath(beans.getLocalPath())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        if (totalBytes <= 0) {
                            return;
                        }
                        int progress = (int) ((soFarBytes * 1.0f / totalBytes) * 100);
                        if (isAttach()) {
                            // Progress is shifted into the second half of the range: 300 of 1200
                            // bytes gives 25, which is reported as 62, and a finished file reports
                            // 100.
                            getView().onDownloading(progress/2+50);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isAttach()) {
                            getView().onDownloadSuccess(position,beans);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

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
}
