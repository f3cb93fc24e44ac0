/*
 * Loads the material videos of one category for a list page. It fetches them from the API and
 * marks each item with its category name, its local file path and whether that file already
 * exists. It then hands the list to the view on the main thread. attachView must run before
 * fetchVideoType, since it sets the API client. A page loading state shows on subscribe, and an
 * empty result or any error ends in pageError.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoMatterFragmentContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类描述：素材视频页面
 */
public class VideoMatterFragmentPresenter extends RxPresenter<VideoMatterFragmentContract.View> implements VideoMatterFragmentContract.Presenter<VideoMatterFragmentContract.View> {
    /**
     * Set in attachView; null before then.
     */
    Api api;

    @Override
    public void attachView(VideoMatterFragmentContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }


    /**
     * Requests the material videos for category id and copies typeName into each item; status "1"
     * is success, and any other status becomes an ApiCodeException carrying the server's status
     * and message.
     */
    @Override
    public void fetchVideoType(String id, String typeName) {
        addDisposable(api.getVideoMatters(1, id)
                .subscribeOn(Schedulers.io())
                .compose(new ObservableTransformer<BaseResponse<List<VideoMatterItem>>, List<VideoMatterItem>>() {
                    @Override
                    public ObservableSource<List<VideoMatterItem>> apply(@NonNull Observable<BaseResponse<List<VideoMatterItem>>> upstream) {
                        return upstream.flatMap((Function<BaseResponse<List<VideoMatterItem>>, ObservableSource<List<VideoMatterItem>>>) listBaseResponse -> {
                            if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                                List<VideoMatterItem> videoMatterMusics = new ArrayList<>();
                                if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                                    for (VideoMatterItem item : listBaseResponse.getResult()) {
                                        try {
                                            item.setTypeName(typeName);
                                            // Keeps the last slash: a link ending in /clip.mp4
                                            // gives "/clip.mp4", appended straight to the material
                                            // folder path. A link with no slash makes substring
                                            // throw on index -1, and a null link throws too; the
                                            // catch drops that item and the rest are still listed.
                                            String videoName = item.getLink().substring(item.getLink().lastIndexOf("/"));
                                            String videoPath = FileUtil.getVideoMatterPath() + videoName;
                                            item.setLocalPath(videoPath);
                                            item.setIsDownload(FileUtil.isFileExists(videoPath));
                                            videoMatterMusics.add(item);
                                        } catch (Exception e) {

                                        }
                                    }
                                    // An empty or null result still emits an empty list, which the
                                    // subscriber turns into the empty-page message rather than an
                                    // error.
                                    return createObservable(videoMatterMusics);
                                }
                                return createObservable(videoMatterMusics);
                            }
                            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseResponse -> {
                    if (isAttach()) {
                        if (listBaseResponse == null
                                || listBaseResponse.size() == 0) {
                            getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                        } else {
                            getView().showResult(listBaseResponse);
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // The failure path clears the loading dialog before showing the page
                        // error; the success path goes straight to showResult or pageError.
                        getView().loadingCompelete();
                        getView().pageError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    if (isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }
}
