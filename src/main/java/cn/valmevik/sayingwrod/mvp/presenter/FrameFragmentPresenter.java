/*
 * Loads picture-in-picture frames from the API for a view, caches the raw result, and hands the
 * view a filtered, sorted list. attachView must run first, because it creates the api and gson
 * that fetchFrames uses. fetchFrames moves the view through loading, result or error, and empty
 * states with its four RxJava callbacks, and each callback returns early once the view is
 * detached. getFrameList only starts the fetch, and the frames reach the view later through
 * setFrames.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PicInPicFrameFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FrameFragmentPresenter extends RxPresenter<PicInPicFrameFragmentContract.View> implements PicInPicFrameFragmentContract.Presenter<PicInPicFrameFragmentContract.View> {

    Api api;
    Gson gson;

    @Override
    public void attachView(PicInPicFrameFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public List<PicInPicBean> getFrameList() {

        // Results arrive asynchronously through setFrames, so the caller always gets null from
        // here.
        fetchFrames();
        return null;
    }

    @Override
    public void fetchFrames() {
        addDisposable(api.picInPicFrame("999").compose(commonObserableScheduler()).subscribe(new Consumer<BaseResponse<List<PicInPicBean>>>() {
            @Override
            public void accept(BaseResponse<List<PicInPicBean>> baseResponse) throws Exception {
                if (!isAttach()) {
                    return;
                }
                if (TextUtils.equals(baseResponse.getStatus(), "1")) {

                    // This write comes before the emptiness check, so whatever the server returned
                    // with a success status is stored under this key.
                    ACache.get(getView().getViewContext()).put("static_frame_config", gson.toJson(baseResponse.getResult(), new TypeToken<List<PicInPicBean>>() {
                    }.getType()));

                    if (baseResponse.getResult() != null && baseResponse.getResult().size() > 0) {

                        List<PicInPicBean> picInPicBeans = new ArrayList<>();
                        for (PicInPicBean picInPicBean : baseResponse.getResult()) {
                            if (picInPicBean.getEnabled() != 1 || TextUtils.isEmpty(picInPicBean.getLink())) {
                                continue;
                            }
                            // The substring keeps the slash, so a link ending in /a.png gives
                            // /a.png, and the path becomes the frame folder plus /a.png. A thumb
                            // or link with no slash, or a null thumb, throws here, and RxJava
                            // passes an exception from this consumer to the error consumer below.
                            String imgName = picInPicBean.getLink().substring(picInPicBean.getLink().lastIndexOf("/"));
                            String thumbName = picInPicBean.getThumb().substring(picInPicBean.getThumb().lastIndexOf("/"));
                            String path = FileUtil.getPicInPicFramePath() + imgName;
                            String thumbPath = FileUtil.getPicInPicFramePath() + thumbName;
                            picInPicBean.setLocalPath(path);
                            picInPicBean.setLocalThumbPath(thumbPath);

                            // An entry counts as downloaded only when both the image and its thumb
                            // are already on disk.
                            picInPicBean.setDownloaded(FileUtil.isFileExists(path) && FileUtil.isFileExists(thumbPath));
                            picInPicBean.setTaskID(FileDownloadUtils.generateId(picInPicBean.getThumb(), picInPicBean.getLocalThumbPath(), true));
                            // This call overwrites the thumb-based ID set just above, so the
                            // stored task ID is the one for the full image link and its local
                            // path.
                            picInPicBean.setTaskID(FileDownloadUtils.generateId(picInPicBean.getLink(), picInPicBean.getLocalPath(), true));

                            picInPicBeans.add(picInPicBean);
                        }
                        Collections.sort(picInPicBeans, new Comparator<PicInPicBean>() {
                            @Override
                            public int compare(PicInPicBean o1, PicInPicBean o2) {
                                // The order is ascending: sorts 1 and 3 give -2, so the sort-1
                                // frame comes first.
                                return o1.getSort() - o2.getSort();
                            }
                        });

                        // This -1 entry is inserted after sorting, so it always sits at position
                        // 0, ahead of every server frame.
                        picInPicBeans.add(0, new PicInPicBean(false, false, -1));

                        getView().setFrames(picInPicBeans);

                    } else {
                        getView().showError("无边框");
                        getView().showEmpty();
                    }
                } else {
                    getView().showError(baseResponse.getMsg());
                    getView().showEmpty();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                if (!isAttach()) {
                    return;
                }
                // The completion Action does not run after an error, so loading is ended here too.
                getView().loadingCompelete(null);
                getView().showError(getView().getViewContext().getResources().getString(R.string.commom_net_error));
                getView().showEmpty();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                if (!isAttach()) {
                    return;
                }
                getView().loadingCompelete(null);
            }
        }, new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (!isAttach()) {
                    return;
                }
                // This runs on subscription, before the request result, so the loading state shows
                // first.
                getView().showLoading("加载中...");
            }
        }));
    }

}
