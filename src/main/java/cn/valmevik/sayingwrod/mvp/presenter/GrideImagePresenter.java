/*
 * Fetches a list of image items by category and type, gives each one a local file path and a flag
 * for whether that file already exists, and downloads a chosen item to that path while reporting
 * progress to the view. attachView must run first, because it creates the api object that the
 * fetch uses. downloadFile writes to the local path that getTransitionsByType set on the item, so
 * an item should come from a fetch before it is downloaded. Fetch and download results reach the
 * view only while isAttach is true, so results that arrive after the view detaches are dropped.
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

public class GrideImagePresenter extends RxPresenter<GridImageConstract.View> implements GridImageConstract.Presenter<GridImageConstract.View> {


    Api api;

    Gson gson;

    /**
     * Creates the api client and Gson when the view attaches. The fetch methods dereference api,
     * so calling them before attachView throws a NullPointerException.
     */
    public void attachView(GridImageConstract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }


    /**
     * Passes true for isNeedClear, so a successful, non-empty list gets the id -1 entry at the
     * front.
     */
    public void getTransitionsByType(int cl, String type) {
        getTransitionsByType(cl, type, true);
    }

    /**
     * The request and the per-item mapping both run on the io scheduler, and only the final
     * callbacks move to the main thread. The subscription is registered through addDisposable so
     * the presenter can dispose of it.
     */
    public void getTransitionsByType(int cl, String type, boolean isNeedClear) {
        addDisposable(api.getImages(cl, type)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(s -> {
                    // Only status "1" counts as success. Any other status becomes an
                    // ApiCodeException that carries the server message, or the shared empty text
                    // when that message is blank.
                    if (TextUtils.equals(s.getStatus(), "1")) {
                        if (s.getResult() != null && s.getResult().size() > 0) {
                            List<ImgBeans> list = new ArrayList<>();

                            for (int i = 0; i < s.getResult().size(); i++) {
                                // An exception while handling one item skips only that item, so
                                // one malformed entry does not fail the whole list.
                                try {
                                    if (!TextUtils.isEmpty(s.getResult().get(i).getLink())) {
                                        // Items with an empty link, or a link with no slash, are
                                        // left out of the list.
                                        int temIndex = s.getResult().get(i).getLink().lastIndexOf("/");
                                        if (temIndex != -1) {
                                            String name = s.getResult().get(i).getLink().substring(temIndex + 1);
                                            // Example: type "7" and link "a/b.png" give name
                                            // "b.png" and the path <transition dir>/type7_b.png,
                                            // so the same file name under another type is stored
                                            // as a separate file.
                                            String path = FileUtil.getTransitionAnimPath() + File.separator + "type" + type + "_" + name;
                                            s.getResult().get(i).setDownloaded(FileUtil.isFileExists(path));
                                            s.getResult().get(i).setLocalPath(path);
                                            s.getResult().get(i).setLocalSourcePath(path);
                                            list.add(s.getResult().get(i));
                                        }
                                    }

                                } catch (Exception e) {

                                }
                            }
                            //第一个为无材料
                            if (isNeedClear && !list.isEmpty()) {
                                // This runs only when at least one real item survived. If none
                                // did, the list stays empty and the error branch below runs
                                // instead of emitting a lone placeholder.
                                ImgBeans none = new ImgBeans();
                                none.setId(-1);
                                list.add(0, none);
                            }
                            if (list.size() > 0) {
                                return createObservable(list);
                            } else {
                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        }
                    } else {

                        return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(s.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : s.getMsg()));

                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            // fetchDone receives the whole list in one call, including the id -1
                            // entry when one was added.
                            if (isAttach())
                                getView().fetchDone(s);
                        }, throwable -> {
                            if (isAttach())
                                getView().showError(getErrorMsg(throwable));
                        }
                        , () -> {
                            // Completion is reported separately from the data. An error goes to
                            // showError, and in that case completion is not signalled.
                            if (isAttach())
                                getView().loadingCompelete();
                        }
                        , disposable -> {
                        }));

    }


    /**
     * Shorthand for category 2, with the id -1 entry added.
     */
    public void getTransitionsByType(String type) {
        getTransitionsByType(2, type);
    }

    /**
     * Uses category 3 with an empty type, so local names take the form "type_" followed by the
     * file name.
     */
    public void getBubbleList(){
        getTransitionsByType(3,"");
    }

    /**
     * The task downloads the item's link to its localPath, so localPath must already be set on the
     * item.
     */
    public void downloadFile(final int position, final ImgBeans videoMatterItem) {
        getView().onDownloadStart();
        FileDownloader.getImpl().create(videoMatterItem.getLink()).setPath(videoMatterItem.getLocalPath()).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // A total of zero or less means the size is unknown. Returning early avoids
                // dividing by zero.
                if (totalBytes <= 0) {
                    return;
                }
                // The float math keeps the fraction before scaling: 512 of 2048 bytes gives 0.25 *
                // 100 = 25, whereas integer division would give 0 until the download finished.
                int progress = (int) (soFarBytes * 1f / totalBytes * 100);
                if (isAttach())
                    getView().onDownloading(progress);

            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Hands back the position and the item so the view can update that entry.
                if (isAttach())
                    getView().onDownloadSuccess(position, videoMatterItem);
            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // The view receives no throwable, only the signal that the download failed.
                if (isAttach())
                    getView().onDownloadFail();

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }
}
