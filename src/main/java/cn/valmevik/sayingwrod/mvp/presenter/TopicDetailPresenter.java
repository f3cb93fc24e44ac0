package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TopicDetailContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that loads topic template pages for the topic detail screen.
 * It keeps the paging state, maps each template to its local file, and
 * delivers results or errors to the view.
 */
public class TopicDetailPresenter extends RxPresenter<TopicDetailContract.View> implements TopicDetailContract
        .Presenter<TopicDetailContract.View> {
    private Api api;
    int pageCount = 20;
    int currentPage = 1;


    @Override
    public void attachView(TopicDetailContract.View view) {
        super.attachView(view);
        // fetchTopicTemplate uses this api, so attachView must run before any page is loaded.
        api = HttpManager.getInstance().provideApi();
    }

    public void nextPage(String id) {
        currentPage++;
        fetchTopicTemplate(id);
    }

    public void pageOne(String id) {
        currentPage = 1;
        fetchTopicTemplate(id);
    }

    private void fetchTopicTemplate(final String tempid) {
        addDisposable(this.api.topicTemplateList(tempid, currentPage, pageCount).subscribeOn(Schedulers.io()).compose
                (upstream -> upstream.flatMap(listBaseResponse -> {
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        List<VideoTemplateItem> newList = new ArrayList<>();
                        // A null or empty result becomes an empty list, not an error. The
                        // subscriber then shows either the end of the list or an empty page.
                        if (listBaseResponse.getResult() == null || listBaseResponse.getResult().size() <= 0) {
                            return createObservable(newList);
                        }
                        for (VideoTemplateItem item : listBaseResponse.getResult()) {
                            try {
                                String compress = item.getCompress();
                                // Keeps the slash, so "a/b/c.mp4" gives "/c.mp4" and joins
                                // straight onto the template directory. A path with no slash makes
                                // the index -1 and throws.
                                String videopath = compress.substring(compress.lastIndexOf("/"));
                                String localpath = FileUtil.getVideoTemplatePath() + videopath;
                                item.setLocalPath(localpath);
                                item.setIsDownload(FileUtil.isFileExists(localpath));
                                newList.add(item);
                            }catch (Exception e){
                                // items without a usable compress path are skipped
                            }
                        }
                        return createObservable(newList);
                    }
                    // Any status other than "1" goes to the error callback.
                    return Observable.error(new ApiCodeException(listBaseResponse.getStatus(),
                            listBaseResponse.getMsg()));
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(listBaseResponse -> {
                    // The view may detach before the request finishes, so results are dropped
                    // then.
                    if (isAttach()) {
                        if (listBaseResponse != null && listBaseResponse.size() != 0) {
                            // currentPage is read when the result arrives, not when it was
                            // requested.
                            if (currentPage > 1) {
                                getView().showMoreComplete(listBaseResponse);
                            } else {
                                getView().showResult(listBaseResponse);
                            }
                        } else if (currentPage > 1) {
                            getView().showMoreEnd();
                        } else {
                            getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (currentPage > 1) {
                            getView().showMoreError(getErrorMsg(throwable));
                        } else {
                            getView().pageError(getErrorMsg(throwable));
                        }
                        // After a failed nextPage this undoes its increment, so the next call asks
                        // for the same page again.
                        currentPage--;
                    }
                }, () -> {
                }, disposable -> {
                    // Runs at subscribe time. Only the first page shows the full-screen loader.
                    if (currentPage == 1 && isAttach()) {
                        getView().showPageLoading();
                    }
                }));

    }
}
