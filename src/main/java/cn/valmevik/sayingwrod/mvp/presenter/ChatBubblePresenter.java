/*
 * Loads the chat bubble styles and downloads a style's file to a local path. attachView must run
 * first to set the Api. getBubbleList keeps only items with a usable link file, records each
 * item's local path and whether that file already exists, and puts a clear entry first.
 * downloadFile later uses that same local path as the save target and reports start, percent
 * progress, success or failure to the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BubbleListContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatBubblePresenter extends RxPresenter<BubbleListContract.View> {

    Api api;
    Gson gson;

    @Override
    public void attachView(BubbleListContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * Runs the request and the per-item file checks on the IO scheduler and delivers results on
     * the main thread. Statuses other than "1" become errors with the server message, or with
     * commom_empty when that message is empty.
     */
    public void getBubbleList() {

        addDisposable(api.getBubbleList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(upstream -> upstream
                        .flatMap(new Function<BaseResponse<List<BubbleBean>>, ObservableSource<List<BubbleBean>>>() {
                            @Override
                            public ObservableSource<List<BubbleBean>> apply(BaseResponse<List<BubbleBean>> s) {
                                if (TextUtils.equals(s.getStatus(), "1")) {
                                    if (s.getResult() != null && s.getResult().size() > 0) {
                                        List<BubbleBean> tmp = new ArrayList<>();
                                        for (int i = 0; i < s.getResult().size(); i++) {
                                            try {
                                                // Items whose linkfile is empty or has no slash are
                                                // left out, and an exception on one item skips only
                                                // that item.
                                                if (!TextUtils.isEmpty(s.getResult().get(i).getLinkfile())) {
                                                    int index = s.getResult().get(i).getLinkfile().lastIndexOf("/");
                                                    if ((index) != -1) {
                                                        // The local path is the transition animation folder,
                                                        // then an underscore and the last segment of the
                                                        // linkfile. Example: a linkfile ending in
                                                        // "/x/b1.zip" gives getTransitionAnimPath()/_b1.zip,
                                                        // and two items with the same last segment share one
                                                        // path.
                                                        String targetDir = FileUtil.getTransitionAnimPath() + File.separator
                                                                + "_" + s.getResult().get(i).getLinkfile().substring(index + 1);
                                                        s.getResult().get(i).setDownloaded(FileUtil.isFileExists(targetDir));
                                                        s.getResult().get(i).setLocalPath(targetDir);
                                                        tmp.add(s.getResult().get(i));
                                                    }
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                        // leading "clear" entry removes the bubble
                                        if (!tmp.isEmpty()) {
                                            // Example: 3 usable items produce a list of 4 with the
                                            // clear entry at index 0, so view positions are one
                                            // higher than the surviving items' order.
                                            BubbleBean bubbleBean = new BubbleBean();
                                            bubbleBean.setClear(true);
                                            tmp.add(0, bubbleBean);
                                        }

                                        // tmp can be empty here only when no item remained,
                                        // because the clear entry is added only to a non-empty
                                        // list.
                                        if (tmp.size() > 0) {
                                            return createObservable(tmp);
                                        } else {
                                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                                        }

                                    } else {
                                        return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                                    }
                                } else {
                                    return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(s.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : s.getMsg()));
                                }
                            }
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (isAttach()) {
                        getView().fetchDone(s);
                    }

                }, throwable -> {
                    if (isAttach()) {
                        getView().showStateError(getErrorMsg(throwable));
                    }

                }, () -> {
                    // Completion ends the state. The subscribe callback does nothing, so this call
                    // shows no loading state at the start.
                    if (isAttach()) {
                        getView().showStateComplete();
                    }
                }, disposable -> {

                }));
    }


    /**
     * Expects an item that came from getBubbleList, because its local path is the save target.
     * onDownloadStart is called on getView without an isAttach check, so a view must be attached.
     * The position is passed back unchanged on success so the view can update that row.
     */
    public void downloadFile(final int position, final BubbleBean videoMatterItem) {
        getView().onDownloadStart();
        FileDownloader.getImpl().create(videoMatterItem.getLinkfile())
                .setPath(videoMatterItem.getLocalPath()).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // An unknown or zero total size skips the update, which also avoids dividing by
                // zero.
                if (totalBytes <= 0) {
                    return;
                }
                // The percent is truncated toward zero: 512 of 2048 bytes gives 25, and 2047 of
                // 2048 gives 99, since 99.95 is truncated.
                int result = (int) (soFarBytes * 1.0f / totalBytes * 100);
                if (isAttach()) {
                    getView().onDownloading(result);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (isAttach()) {
                    getView().onDownloadSuccess(position, videoMatterItem);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Any download error only signals failure; the throwable is not passed to the
                // view.
                if (isAttach()) {
                    getView().onDownloadFail();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }
}
