/*
 * Loads lists of downloadable transition or bubble material for a fragment and downloads single
 * items to local files. getTransitionsByType fetches items by class and type, maps each item's
 * link to a local path under the transition animation folder, marks whether that file already
 * exists, and puts an empty clear entry at the front before handing the list to the view.
 * downloadFile then fetches one item to the local path worked out earlier and reports progress,
 * success or failure. attachView must be called first because api is set there.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MattingThemeFragmentContract;
import cn.valmevik.sayingwrod.mvp.contract.TransitionAnimFragmentContract;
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

public class TransitionAnimPresenter extends RxPresenter<TransitionAnimFragmentContract.View> implements MattingThemeFragmentContract.Presenter<TransitionAnimFragmentContract.View> {

    Api api;
    Gson gson;

    @Override
    public void attachView(TransitionAnimFragmentContract.View view) {
        super.attachView(view);
        this.api = HttpManager.getInstance().provideApi();
        this.gson = new Gson();
    }


    /**
     * Calls the API on io and does the mapping on io too, then delivers to the main thread. An
     * empty or failed result reaches the view as a state error; a good list reaches it as
     * fetchDone.
     */
    public void getTransitionsByType(int cl, String type) {

        addDisposable(api.getVideoMatters(cl, type)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).compose((x) -> x.flatMap(it -> {
                    // Only status "1" counts as success. Any other status becomes an
                    // ApiCodeException carrying the server message, or the common empty text when
                    // the message is empty.
                    if (TextUtils.equals(it.getStatus(), "1")) {
                        if (!(it.getResult() == null || it.getResult().size() <= 0)) {
                            List<VideoMatterItem> list = new ArrayList<>();
                            int lastIndex;
                            for (int i = 0; i < it.getResult().size(); i++) {
                                try {
                                    if (!TextUtils.isEmpty(it.getResult().get(i).getLink())) {
                                        // The local name is the part of the link after its last
                                        // slash, with "type", the type and "_" in front. For
                                        // example, type "5" and link ".../a/b.mp4" give
                                        // "type5_b.mp4" in the transition folder, and the bubble
                                        // call with type "" gives "type_b.mp4". Items with an
                                        // empty link or no slash are dropped.
                                        lastIndex = it.getResult().get(i).getLink().lastIndexOf("/");
                                        if (lastIndex != -1) {
                                            String path = FileUtil.getTransitionAnimPath() + File.separator + "type" + type +"_" + it.getResult().get(i).getLink().substring((lastIndex + 1));
                                            it.getResult().get(i).setDownloaded(FileUtil.isFileExists(path));
                                            it.getResult().get(i).setLocalPath(path);
                                            list.add(it.getResult().get(i));
                                        }
                                    }
                                } catch (Exception e) {}
                            }
                            // The clear entry is added at index 0 only when at least one real item
                            // survived, so real items start at position 1.
                            if(!list.isEmpty()){
                                VideoMatterItem matterItem  = new VideoMatterItem();
                                matterItem.setClear(true);
                                list.add(0,matterItem);
                            }
                            // An empty list at this point means every item was dropped, which is
                            // reported as the same empty error as an empty result.
                            if (list.size() > 0) {
                                return createObservable(list);
                            } else {
                                return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException("-1", App.instance.getResources().getString(R.string.commom_empty)));
                        }
                    } else {
                        return Observable.error(new ApiCodeException("-1", TextUtils.isEmpty(it.getMsg()) ? App.instance.getResources().getString(R.string.commom_empty) : it.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((t) -> {
                    if (isAttach()) {
                        getView().fetchDone(t);
                    }
                }, t -> {
                    if (isAttach()) {
                        getView().showStateError(getErrorMsg(t));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().showStateComplete();
                    }
                }, (s) -> {
                }));
    }


    /**
     * Shortcut that uses class 2 with the given type.
     */
    public  void getTransitionsByType(String type){
        getTransitionsByType(2,type);
    }

    /**
     * Reuses the same fetch with class 3 and an empty type.
     */
    public void getBubbleList() {
        getTransitionsByType(3,"");
    }

    /**
     * Writes to item.getLocalPath(), which getTransitionsByType set. ps is not used during the
     * download and is passed back unchanged to onDownloadSuccess.
     */
    public void downloadFile(int ps, final VideoMatterItem item) {
        getView().onDownloadStart();
        FileDownloader.getImpl().create(item.getLink()).setPath(item.getLocalPath()).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // The total size may be unknown (zero or less); returning here avoids dividing by
                // it.
                if (totalBytes <= 0) {
                    return;
                }
                // Float division, then truncated. For example, 512 of 2048 bytes gives 0.25 × 100,
                // which is 25.
                int percent = (int) (((soFarBytes * 1.0f) / totalBytes) * 100);

                if (isAttach()) {
                    getView().onDownloading(percent);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (isAttach()) {
                    getView().onDownloadSuccess(ps, item);
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            // On failure, only onDownloadFail is reported; the partial file and the item are left
            // as they are.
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
}
