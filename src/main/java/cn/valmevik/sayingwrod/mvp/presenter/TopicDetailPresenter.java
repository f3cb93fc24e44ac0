/*
 * Loads pages of video templates for a topic from the Api and hands them to the attached view,
 * marking each template with a local file path and whether that file already exists. attachView
 * must run first because it obtains the Api that the requests use. pageOne and nextPage drive the
 * main path: they set currentPage and refreshCount, then fetchTopicTemplate captures both,
 * requests on an io thread, and on the main thread routes results to showResult, showMoreComplete,
 * showMoreEnd or pageError. A second path zips a banner request with a template request into a
 * TopicBundle for a first screen, and fetchDataMore reuses that template request for later pages.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TopicDetailContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
    /**
     * Set in attachView and null until then, so every fetch must come after attachView.
     */
    private Api api;
    /**
     * Page size sent with each template request.
     */
    int pageCount = 20;
    /**
     * One-based number of the last requested page; raised by nextPage and lowered again when that
     * page fails, so a retry asks for the same page.
     */
    int currentPage = 1;
    /**
     * Generation counter bumped by each pageOne; a response is applied only while the value
     * captured at request time still matches, so a refresh silences requests already in flight.
     */
    private int refreshCount = 0;


    @Override
    public void attachView(TopicDetailContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    public void nextPage(String id) {
        // Advanced before the request; if it fails while still current, the error handler steps it
        // back, e.g. page 3 failing returns currentPage to 2.
        currentPage++;
        fetchTopicTemplate(id);
    }

    public void pageOne(String id) {
        currentPage = 1;
        // Bumping the counter drops responses from earlier requests, including a nextPage still in
        // flight.
        refreshCount++;
        fetchTopicTemplate(id);
    }

    private void fetchTopicTemplate(final String tempid) {
        // Both values are captured now because the fields may change before the response arrives.
        final int page = currentPage;
        final int refresh = refreshCount;
        addDisposable(this.api.topicTemplateList(tempid, currentPage, pageCount).subscribeOn(Schedulers.io()).compose
                (upstream -> upstream.flatMap(listBaseResponse -> {
                    // Status "1" is success; any other status becomes an ApiCodeException and goes
                    // to the error handler.
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        List<VideoTemplateItem> newList = new ArrayList<>();
                        // A null or empty result yields an empty list, which the subscriber treats
                        // as end of data or an empty first page.
                        if (listBaseResponse.getResult() == null || listBaseResponse.getResult().size() <= 0) {
                            return createObservable(newList);
                        }
                        for (VideoTemplateItem item : listBaseResponse.getResult()) {
                            try {
                                String compress = item.getCompress();
                                // Keeps the last path segment with its leading slash, e.g.
                                // compress "a/b/t.zip" gives "/t.zip"; with no slash lastIndexOf
                                // returns -1 and substring throws, and a null compress throws too,
                                // which is how the catch below drops an item.
                                String videopath = compress.substring(compress.lastIndexOf("/"));
                                String localpath = FileUtil.getVideoTemplatePath() + videopath;
                                item.setLocalPath(localpath);
                                // Marks the template as already downloaded when a file exists at
                                // the derived path.
                                item.setIsDownload(FileUtil.isFileExists(localpath));
                                newList.add(item);
                            }catch (Exception e){
                                // items without a usable compress path are skipped
                            }
                        }
                        // If every item was dropped this list is empty and is handled like an
                        // empty page.
                        return createObservable(newList);
                    }
                    return Observable.error(new ApiCodeException(listBaseResponse.getStatus(),
                            listBaseResponse.getMsg()));
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(listBaseResponse -> {
                    // Ignored once the view is detached or a newer pageOne has run.
                    if (isAttach() && refresh == refreshCount) {
                        if (listBaseResponse != null && listBaseResponse.size() != 0) {
                            // The page is the one captured when the request was made; results
                            // requested before the latest pageOne are dropped.
                            if (page > 1) {
                                getView().showMoreComplete(listBaseResponse);
                            } else {
                                getView().showResult(listBaseResponse);
                            }
                        } else if (page > 1) {
                            // An empty later page signals the end of data; currentPage keeps that
                            // page's number here.
                            getView().showMoreEnd();
                        } else {
                            // An empty first page is shown as a page error with the shared
                            // empty-text string.
                            getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                        }
                    }
                }, throwable -> {
                    if (isAttach() && refresh == refreshCount) {
                        getView().loadingCompelete();
                        if (page > 1) {
                            getView().showMoreError(getErrorMsg(throwable));
                        } else {
                            getView().pageError(getErrorMsg(throwable));
                        }
                        // Undoes the increment from nextPage so the next call requests the failed
                        // page again; after a failed pageOne this gives 0, and a following
                        // nextPage asks for page 1.
                        currentPage--;
                    }
                }, () -> {
                }, disposable -> {
                    // Runs at subscription, before the request is sent, so the full-page loading
                    // state appears only for first-page loads.
                    if (currentPage == 1 && isAttach()) {
                        getView().showPageLoading();
                    }
                }));

    }

    // 获取banner: the topics' images, an empty list on any failure
    private Observable<List<TopicBean.Banner>> bannerTask() {
        // Requests page 1 with up to 100 topics in one call.
        return api.topicList(1, 100)
                .subscribeOn(Schedulers.newThread())
                .map(listBaseResponse -> {
                    List<TopicBean.Banner> banners = new ArrayList<>();
                    // A response that is not ok, or has a null result, gives the empty list built
                    // above.
                    if (listBaseResponse.isOk() && listBaseResponse.getResult() != null) {
                        Gson gson = new Gson();
                        for (TopicBean topicBean : listBaseResponse.getResult()) {
                            // Builds an object with one image property holding the thumbnail and
                            // lets Gson map it onto Banner.
                            JsonObject json = new JsonObject();
                            json.addProperty("image", topicBean.getThumbimage());
                            banners.add(gson.fromJson(json, TopicBean.Banner.class));
                        }
                    }
                    return banners;
                })
                .onErrorReturn(throwable -> new ArrayList<>());
    }

    // 获取视频模板
    private Observable<TopicBundle.VideoTemplateBundel> videoTemplateTask() {
        // Uses the fixed id "1" and the current page, so callers must set currentPage before
        // subscribing.
        return api.topicTemplateList("1", currentPage, pageCount)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .concatMap(listBaseResponse -> {
                    // Server outcomes always arrive as a bundle, not an error: code "1" with
                    // items, "-1" with null items when the page is empty, or the server's status
                    // and message otherwise; request failures still arrive as errors.
                    TopicBundle.VideoTemplateBundel videoTemplateBundel = null;
                    if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                        if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0) {
                            videoTemplateBundel = new TopicBundle.VideoTemplateBundel();
                            videoTemplateBundel.templateItems = listBaseResponse.getResult();
                            videoTemplateBundel.code = listBaseResponse.getStatus();
                            videoTemplateBundel.errorMsg = "成功";
                            for (VideoTemplateItem item : videoTemplateBundel.templateItems) {
                                try {
                                    // Same path derivation as in fetchTopicTemplate, but an item
                                    // that throws stays in the list with no local path, because
                                    // this loop edits the response's own list.
                                    String token = item.getCompress().substring(item.getCompress().lastIndexOf("/"));
                                    String path = FileUtil.getVideoTemplatePath() + token;
                                    item.setLocalPath(path);
                                    item.setIsDownload(FileUtil.isFileExists(path));
                                } catch (Exception e) {
                                }
                            }
                            return createObservable(videoTemplateBundel);
                        } else {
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
        // zip emits once both sources have emitted; since bannerTask turns its failures into an
        // empty list, a failed template request is what reaches the error handler.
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
                    if (isAttach()) {
                        // Banners are optional: an empty list shows nothing and does not hold back
                        // the template result.
                        if (topicBundle.banners != null && topicBundle.banners.size() > 0) {
                            getView().showBanner(topicBundle.banners);
                        }
                        if (topicBundle.videoTemplateBundel != null) {
                            // Only code "1" with items shows results; the "-1" empty-page bundle
                            // and server errors show pageError with the bundle's message.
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
                    if (isAttach()) {
                        // Unlike fetchTopicTemplate, the loading state is shown whatever
                        // currentPage is.
                        getView().showPageLoading();
                    }
                }));
    }

    // 取next page 数据
    private void fetchDataMore() {
        // Requests currentPage as it stands, so the caller must have advanced it; each empty or
        // failed outcome below steps it back by one, e.g. an empty page 4 leaves currentPage at 3.
        Observable<TopicBundle.VideoTemplateBundel> observable = videoTemplateTask();

        addDisposable(observable.compose(commonObserableScheduler()).subscribe(videoTemplateBundel -> {
            if (isAttach()) {
                if (videoTemplateBundel != null) {
                    if (TextUtils.equals(videoTemplateBundel.code, "1")) {
                        if (videoTemplateBundel.templateItems != null && videoTemplateBundel.templateItems.size() > 0) {
                            getView().showMoreComplete(videoTemplateBundel.templateItems);
                        } else {
                            getView().showMoreEnd();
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
     * Combined result built by the zip in fetchDataOne: the banner list plus the template outcome.
     */
    public static class TopicBundle {
        public List<TopicBean.Banner> banners;
        public VideoTemplateBundel videoTemplateBundel;

        //视频模板
        public static class VideoTemplateBundel {
            public List<VideoTemplateItem> templateItems;
            /**
             * Follows videoTemplateTask: "1" for success, "-1" for an empty page, otherwise the
             * server's status, with errorMsg set to match.
             */
            public String code;
            public String errorMsg;
        }
    }
}
