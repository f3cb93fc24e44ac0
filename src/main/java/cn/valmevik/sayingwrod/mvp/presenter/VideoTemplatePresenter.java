/*
 * Loads the video template home screen: a recommended-topic list and the template categories,
 * fetched together and delivered to the view in one step. bannerTask and videoTemplateTask each
 * turn any upstream error into an ordinary value: an empty topic list, or a TypeBundle with code
 * "-1". As a result, neither side ends the zip in getTemplateTypeList with an error, and the
 * view's branch is chosen from the code. Categories come from the list cached in preferences under
 * "mbtype_json" when that list is present and non-empty, and from the server otherwise. Each list
 * that passes the status check is written back to that cache and to an ACache snapshot, and each
 * category's count is rewritten as its change since the previous snapshot.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateType;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplateContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  视频模板
 * </pre>
 */

public class VideoTemplatePresenter extends RxPresenter<VideoTemplateContract.View>
        implements VideoTemplateContract.Presenter<VideoTemplateContract.View> {
    /**
     * Assigned in attachView, which must run before any request is made.
     */
    Api api;
    /**
     * Shared serializer for the category caches.
     */
    Gson gson;

    @Override
    public void attachView(VideoTemplateContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * Requests the first 100 topics and only reports completion, or the error message, to the
     * view.
     */
    public void test() {
        addDisposable(api.topicList(1, 100).compose(commonObserableScheduler())
                .subscribe(new Consumer<BaseResponse<List<TopicBean>>>() {
                    @Override
                    public void accept(BaseResponse<List<TopicBean>> response) throws Exception {
                        VideoTemplatePresenter.this.getView().showError("加载完成");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().showError(throwable.getMessage());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach()) {

                        }
                    }
                }));
    }

    /**
     * Fetches up to 100 topics from page 1. Any failure, including a non-"1" status or a null
     * result, becomes an empty list, so the banner never blocks the category result.
     */
    private Observable<List<TopicBean>> bannerTask() {
        return api.topicList(1, 100)
                .subscribeOn(Schedulers.newThread())
                .concatMap(new Function<BaseResponse<List<TopicBean>>, ObservableSource<List<TopicBean>>>() {
                    @Override
                    public ObservableSource<List<TopicBean>> apply(BaseResponse<List<TopicBean>> listBaseResponse) throws Exception {
                        if (TextUtils.equals(listBaseResponse.getStatus(), "1")) {
                            if (listBaseResponse.getResult() != null) {
                                return createObservable(listBaseResponse.getResult());
                            } else {
                                return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                            }
                        } else {
                            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                        }
                    }
                })
                .onErrorResumeNext(new Function<Throwable, ObservableSource<List<TopicBean>>>() {
                    @Override
                    public ObservableSource<List<TopicBean>> apply(Throwable throwable) throws Exception {
                        return createObservable(new ArrayList<TopicBean>());
                    }
                });
    }

    /**
     * Builds the category list from the preferences cache or the server, then rewrites the counts
     * against the ACache snapshot. The result is always wrapped in a TypeBundle, whose code tells
     * success from failure.
     */
    private Observable<TopicBundle.TypeBundle> videoTemplateTask() {
        return Observable.create(new ObservableOnSubscribe<MBTypeBundle>() {
            @Override
            public void subscribe(ObservableEmitter<MBTypeBundle> emitter) throws Exception {
                // An empty default means a first run skips parsing and goes to the server.
                String typeJson = SPUtil.getInstance().getAppPreferences().getString("mbtype_json", "");

                List<VideoTemplateType> mbTypes = null;
                if (!TextUtils.isEmpty(typeJson)) {
                    try {
                        // Malformed JSON is treated the same as no cache: mbTypes stays null and
                        // the server is asked instead.
                        mbTypes = new Gson().fromJson(typeJson, new TypeToken<List<VideoTemplateType>>() {
                        }.getType());
                    } catch (Exception e) {
                        mbTypes = null;
                    }
                }
                UserBean userBean = LoginLogic.getLoginData();
                // A logged-out user is sent age bracket 0 and uid 0.
                int age_bracket = userBean != null ? userBean.getAge_bracket() : 0;
                int uid = userBean != null ? userBean.getId() : 0;
                MBTypeBundle bundle = new MBTypeBundle();
                bundle.age_bracket = age_bracket;
                bundle.uid = uid;
                bundle.concatType = mbTypes;
                emitter.onNext(bundle);
                emitter.onComplete();
            }
        }).concatMap(new Function<MBTypeBundle, Observable<BaseResponse<List<VideoTemplateType>>>>() {
            @Override
            public Observable<BaseResponse<List<VideoTemplateType>>> apply(MBTypeBundle mbTypeBundle) throws Exception {
                // A non-empty cached list is wrapped in a made-up response with status "1", so
                // both sources share the same handling below.
                if (mbTypeBundle.concatType != null && !Utils.isEmptyList(mbTypeBundle.concatType)) {
                    final BaseResponse<List<VideoTemplateType>> response = new BaseResponse<>();
                    response.setResult(mbTypeBundle.concatType);
                    response.setStatus("1");
                    response.setMsg("ok");
                    return createObservable(response);
                } else {
                    // Asks for page 1 with up to 100 categories, passing "0" for the string
                    // argument.
                    return api.getVideoTemplateTypePreserve(1, 100, mbTypeBundle.age_bracket, "0", mbTypeBundle.uid);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .concatMap(new Function<BaseResponse<List<VideoTemplateType>>, ObservableSource<TopicBundle.TypeBundle>>() {
                    @Override
                    public ObservableSource<TopicBundle.TypeBundle> apply(BaseResponse<List<VideoTemplateType>> response) throws Exception {
                        if (TextUtils.equals(response.getStatus(), "1")) {
                            if (response.getResult() != null && response.getResult().size() > 0) {
                                // Both caches are serialized here, before the counts are
                                // rewritten, so they store the server's raw counts.
                                SPUtil.getInstance().getAppPreferences().put("mbtype_json", gson.toJson(response.getResult()));
                                // The previous snapshot is read before the put on the next line
                                // replaces it. Without that order, every category would be
                                // compared against itself.
                                String json = ACache.get(App.instance).getAsString("static_video_template");
                                ACache.get(VideoTemplatePresenter.this.getView().getViewContext()).put("static_video_template", gson.toJson(response.getResult()));
                                if (!TextUtils.isEmpty(json)) {
                                    List<VideoTemplateType> oldTypes = gson.fromJson(json, new TypeToken<List<VideoTemplateType>>() {
                                    }.getType());
                                    for (int i = 0; response.getResult() != null && i < response.getResult().size(); i++) {
                                        boolean isCompelete = true;
                                        for (int k = 0; oldTypes != null && k < oldTypes.size(); k++) {
                                            // Categories are matched by id, and the count becomes
                                            // the growth since the snapshot. For example, an old
                                            // count of 12 and a new count of 15 give 3.
                                            if (response.getResult().get(i).getId() == oldTypes.get(k).getId()) {
                                                response.getResult().get(i).setCount(response.getResult().get(i).getCount() - oldTypes.get(k).getCount());
                                                isCompelete = false;
                                                break;
                                            }
                                        }
                                        // A category missing from the old snapshot gets count 0.
                                        if (isCompelete) {
                                            response.getResult().get(i).setCount(0);
                                        }
                                    }
                                } else {
                                    // With no snapshot at all, every count starts at 0.
                                    for (int i = 0; response.getResult() != null && i < response.getResult().size(); i++) {
                                        response.getResult().get(i).setCount(0);
                                    }
                                }

                                final TopicBundle.TypeBundle typeBundle = new TopicBundle.TypeBundle();
                                typeBundle.code = "1";
                                typeBundle.errorMsg = "ok";
                                typeBundle.types = response.getResult();
                                return createObservable(typeBundle);
                            } else {
                                return Observable.error(new ApiCodeException("-1", "无数据"));
                            }
                        } else {
                            return Observable.error(new ApiCodeException(response.getStatus(), response.getMsg()));
                        }
                    }
                })
                .onErrorResumeNext(new Function<Throwable, ObservableSource<TopicBundle.TypeBundle>>() {
                    @Override
                    public ObservableSource<TopicBundle.TypeBundle> apply(Throwable throwable) throws Exception {
                        // Any error, including an empty result or a bad status, becomes a bundle
                        // with code "-1" and the message from getErrorMsg.
                        final TopicBundle.TypeBundle typeBundle = new TopicBundle.TypeBundle();
                        typeBundle.code = "-1";
                        typeBundle.errorMsg = getErrorMsg(throwable);
                        return createObservable(typeBundle);
                    }
                });
    }

    @Override
    public void getTemplateTypeList() {
        // zip pairs one topic list with one category bundle, so the view gets both at once.
        addDisposable(Observable.zip(bannerTask(), videoTemplateTask(), new BiFunction<List<TopicBean>, TopicBundle.TypeBundle, TopicBundle>() {
            @Override
            public TopicBundle apply(List<TopicBean> topicBeans, TopicBundle.TypeBundle typeBundle) throws Exception {
                TopicBundle bundle = new TopicBundle();
                bundle.typeBundle = typeBundle;
                bundle.topicBeans = topicBeans;
                return bundle;
            }
        })
                .compose(commonObserableScheduler())
                .subscribe(new Consumer<TopicBundle>() {
                    @Override
                    public void accept(TopicBundle topicBundle) throws Exception {
                        if (isAttach()) {
                            // The banner is updated only when at least one topic arrived. An empty
                            // list leaves the banner as it was.
                            if (topicBundle.topicBeans != null && topicBundle.topicBeans.size() > 0)
                                getView().onRecommandTopicResult(topicBundle.topicBeans);

                            // Only code "1" carries categories. Any other code shows a fixed
                            // request-failed page.
                            if (TextUtils.equals(topicBundle.typeBundle.code, "1")) {
                                getView().onTemplatesTypeResult(topicBundle.typeBundle.types);
                            } else {
                                getView().pageError("请求失败");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached only by errors that were not already turned into values
                        // upstream, such as an error in the zip function or on delivery.
                        if (isAttach())
                            getView().pageError(getErrorMsg(throwable));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach()) {
                            // The full-page loader is shown when the combined request is
                            // subscribed.
                            getView().pageLoading();
                        }
                    }
                }));
    }

    /**
     * Carries the paired results of the two tasks to the subscriber. topicBeans may be empty, but
     * the shown tasks always supply a typeBundle.
     */
    public static class TopicBundle {
        public TypeBundle typeBundle;
        public List<TopicBean> topicBeans;

        /**
         * Category result, or an error in place of one. code is "1" with types on success, and
         * "-1" with errorMsg on failure.
         */
        public static class TypeBundle {
            public String code;
            public String errorMsg;
            public List<VideoTemplateType> types;
        }

    }

    /**
     * Carries the parsed category cache and the user's age bracket and uid from the first step to
     * the request step. concatType is null when there is no usable cache.
     */
    public static class MBTypeBundle {
        public int age_bracket;
        public String classification_id;
        public List<VideoTemplateType> concatType;
        public int uid;
    }

}
