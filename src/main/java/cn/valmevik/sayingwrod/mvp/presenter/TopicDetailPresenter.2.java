package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TopicDetailContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

/**
 * The first load fetches banners and a page of templates together. Later loads fetch only further
 * template pages of pageCount items.
 */
public class TopicDetailPresenter extends RxPresenter<TopicDetailContract.View> implements TopicDetailContract.Presenter<TopicDetailContract.View> {
    private Api api;

    int pageCount = 20;             //默认请求20个item
    int currentPage = 1;

    // 获取视频模板
    private Observable<TopicBundle.VideoTemplateBundel> videoTemplateTask() {
        // currentPage and pageCount are read when this task is built, not when it is subscribed.
        return api.topicTemplateList("1", currentPage, pageCount)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .concatMap(listBaseResponse -> {
                    TopicBundle.VideoTemplateBundel videoTemplateBundel = null;
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                            videoTemplateBundel = new TopicBundle.VideoTemplateBundel();
                            videoTemplateBundel.templateItems = listBaseResponse.getResult();
                            videoTemplateBundel.code = listBaseResponse.getStatus();
                            videoTemplateBundel.errorMsg = "成功";
                            for (VideoTemplateItem item : videoTemplateBundel.templateItems) {
                                try {
                                    // The token keeps its leading "/", so "a/b/x.mp4" gives
                                    // "/x.mp4", which joins directly onto the template folder. A
                                    // null URL or one without "/" throws here. The catch swallows
                                    // it, and that item is left without a local path or download
                                    // flag.
                                    String token = item.getCompress().substring(item.getCompress().lastIndexOf("/"));
                                    String path = FileUtil.getVideoTemplatePath() + token;
                                    item.setLocalPath(path);
                                    item.setIsDownload(FileUtil.isFileExists(path));
                                } catch (Exception e) {
                                }
                            }
                            return createObservable(videoTemplateBundel);
                        } else {
                            // A successful status with an empty list becomes code "-1" with its
                            // own message, and both callers send that code to their error branch.
                            videoTemplateBundel = new TopicBundle.VideoTemplateBundel();
                            videoTemplateBundel.templateItems = null;
                            videoTemplateBundel.code = "-1";
                            videoTemplateBundel.errorMsg = "数据空";
                            return createObservable(videoTemplateBundel);
                        }
                    } else {
                        videoTemplateBundel = new TopicBundle.VideoTemplateBundel();
                        videoTemplateBundel.templateItems = null;
                        videoTemplateBundel.code = listBaseResponse.getStatus();
                        videoTemplateBundel.errorMsg = listBaseResponse.getMsg();
                        return createObservable(videoTemplateBundel);
                    }
                });
    }

    // 获取first data
    private void fetchDataOne() {
        // zip emits only when both the banner and the template streams emit. An error in either
        // goes to the error handler below, so no banner is shown either.
        Observable<TopicBundle> observable = Observable.zip(bannerTask(), videoTemplateTask(),
                (banners, videoTemplateBundel) -> {
                    TopicBundle topicBundle = new TopicBundle();
                    topicBundle.banners = banners;                      // banner数据
                    topicBundle.videoTemplateBundel = videoTemplateBundel;  //视频模板数据
                    return topicBundle;
                });

        addDisposable(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicBundle -> {
                    // Results that arrive after the view has detached are dropped.
                    if (isAttach()) {
                        // Banners are shown only when the list is non-empty. Otherwise the view's
                        // banner is left untouched.
                        if (topicBundle.banners != null && topicBundle.banners.size() > 0) {
                            getView().showBanner(topicBundle.banners);
                        }
                        if (topicBundle.videoTemplateBundel != null) {
                            if (TextUtils.equals(topicBundle.videoTemplateBundel.code, "1")) {
                                if (topicBundle.videoTemplateBundel.templateItems != null && topicBundle.videoTemplateBundel.templateItems.size() > 0) {
                                    getView().showResult(topicBundle.videoTemplateBundel.templateItems);
                                } else {
                                    getView().pageError(App.instance.getResources().getString(cn.valmevik.sayingwrod.R.string.commom_empty));
                                }
                            } else {
                                getView().pageError(topicBundle.videoTemplateBundel.errorMsg);
                            }
                        } else {
                            getView().pageError(App.instance.getResources().getString(cn.valmevik.sayingwrod.R.string.commom_empty));
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().pageError(getErrorMsg(throwable));
                    }
                }, () -> {
                }, disposable -> {
                    // This runs on subscription, so the loading page appears before either request
                    // returns.
                    if (isAttach()) {
                        getView().showPageLoading();
                    }
                }));
    }

    // 取next page 数据
    private void fetchDataMore() {
        Observable<TopicBundle.VideoTemplateBundel> observable = videoTemplateTask();

        addDisposable(observable.compose(commonObserableScheduler()).subscribe(videoTemplateBundel -> {
            if (isAttach()) {
                if (videoTemplateBundel != null) {
                    if (TextUtils.equals(videoTemplateBundel.code, "1")) {
                        if (videoTemplateBundel.templateItems != null && videoTemplateBundel.templateItems.size() > 0) {
                            getView().showMoreComplete(videoTemplateBundel.templateItems);
                        } else {
                            getView().showMoreEnd();
                            // Every branch that brings no new items steps currentPage back by one,
                            // so the next videoTemplateTask call asks for the same page number
                            // again.
                            currentPage--;
                        }
                    } else {
                        getView().showMoreError(videoTemplateBundel.errorMsg);
                        currentPage--;
                    }
                } else {
                    getView().showMoreEnd();
                    currentPage--;
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showMoreError(getErrorMsg(throwable));
                currentPage--;
            }
        }, () -> {
        }, disposable -> {
        }));
    }

    /**
     * Carries the combined first-load result. A template code of "1" means success.
     */
    public static class TopicBundle {
        public List<TopicBean.Banner> banners;
        public VideoTemplateBundel videoTemplateBundel;

        //视频模板
        public static class VideoTemplateBundel {
            public List<VideoTemplateItem> templateItems;
            public String code;
            public String errorMsg;
        }
    }
}
