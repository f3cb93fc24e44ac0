/*
 * Drives a paged search of film lines for its view, either a default listing or a keyword search
 * chosen by pageDefault. pageOne and pageNext set currentPage and dispatch to the matching fetch.
 * Each fetch records the page it asked for and runs the response through postManConcat, which
 * turns a non-ok status into an error and tags every play-list entry with a source icon. It then
 * reports first-page or later-page results to the view, stepping currentPage back when a later
 * page fails or comes back empty. The presenter also loads context lines or more lines around a
 * chosen line and reports use of a free save; attachView must run first because it supplies the
 * api every request uses.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LineSearchContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 台词搜索
 */
public class LineSearchPresenter extends RxPresenter<LineSearchContract.View>
        implements LineSearchContract.Presenter<LineSearchContract.View> {

    /**
     * Null until attachView runs, and every request method dereferences it, so attachView must
     * come before any fetch.
     */
    private Api api;
    /**
     * 页码
     */
    private int currentPage = PAGE_START;
    /**
     * page起始页
     */
    private static final int PAGE_START = 0;
    /**
     * Starts empty, so a keyword search run before setSelectedKey takes the empty-key branch of
     * fetchLineSearch and shows the hint instead of calling the api.
     */
    private String searchKey = "";
    /**
     * Read by both pageOne and pageNext, so one switch decides which request every later page
     * uses.
     */
    private boolean pageDefault = true;

    /**
     * Only stores the key; nothing is requested until pageOne or pageNext is called.
     */
    public void setSelectedKey(String selectedKey) {
        this.searchKey = selectedKey;
    }

    /**
     * The page is advanced before the request so it asks for the next page; a failed or empty
     * reply steps it back, so the next call asks for the same page again. Example: at page 2,
     * pageNext requests 3, an empty reply shows the end marker and currentPage returns to 2.
     */
    public void pageNext() {
        currentPage++;
        if (pageDefault) {
            fetchLineSearchDefault();
        } else {
            fetchLineSearch(searchKey);
        }
    }

    /**
     * Resetting to PAGE_START (0) makes the callbacks treat the reply as a first page: results go
     * to showPageSuccess and empty replies become a page-level message.
     */
    public void pageOne() {
        currentPage = PAGE_START;
        if (pageDefault) {
            fetchLineSearchDefault();
        } else {
            fetchLineSearch(searchKey);
        }
    }

    public void pageDefault(boolean pageDefault) {
        this.pageDefault = pageDefault;
    }

    /**
     * Read at subscribe time to decide whether the full-page loading state is shown.
     */
    private boolean isPageOne() {
        return currentPage == PAGE_START;
    }

    /**
     * Used only when no request is made, to choose between a load-more error and a page-level
     * error.
     */
    private boolean isPageMore() {
        return currentPage > PAGE_START;
    }

    @Override
    public void attachView(LineSearchContract.View view) {
        super.attachView(view);
        // The api is fetched after the view is attached, so a presenter that was never attached
        // has no api.
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * The constant is wrapped in an observable so the mode decision runs inside the stream. Modes
     * other than 3 and 1 end in an UnsupportedOperationException, which the view only sees as the
     * loading state closing.
     */
    public void notifyFreeTime() {
        Disposable disposable = Observable.just(SaveLogic.FREE_SAVE_TYPE)
                .compose(commonObserableScheduler())
                .compose(oIntegerObservable -> oIntegerObservable
                        .flatMap(mode -> {
                            // 3：先扣减本地剩余次数再上报；1：使用免费保存次数
                            if (mode == 3) {
                                // The local count is lowered and saved before freeTime is called,
                                // so it stays lowered whatever the server replies.
                                UserBean bean = LoginLogic.getLoginData();
                                bean.setLeft_times(bean.getLeft_times() - 1);
                                LoginLogic.saveLoginData(bean);
                                return api.freeTime().compose(commonObserableScheduler());
                            } else if (mode == 1) {
                                return api.useFreeSaveTime().compose(commonObserableScheduler());
                            } else {
                                return Observable.error(new UnsupportedOperationException("此模式免费保存的不需要更新"));
                            }
                        }))
                .subscribe(response -> {
                            //不做处理,剩余次数已更新本地
                        },
                        throwable -> {
                            // The error is not shown; the loading state is closed the same way as
                            // on completion.
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable1 -> {
                            if (isAttach()) {
                                // Loading is shown on subscribe, before the mode has been checked.
                                getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                            }
                        });

        addDisposable(disposable);
    }

    /**
     * Loads default lines for currentPage through postManConcat. That step passes an empty result
     * on as an empty list, so an empty page arrives at the empty branch below.
     */
    private void fetchLineSearchDefault() {
        // Records the page this request is for, because currentPage can change while it is in
        // flight; the callbacks roll currentPage back only if it still equals page. Example: a
        // request for page 3 is running and pageOne sets 0; a late empty reply for 3 still shows
        // the end marker but leaves currentPage at 0.
        final int page = currentPage;
        // The response passes through exceptionTransformer, then postManConcat, then the scheduler
        // transformer, so the callbacks receive the icon-tagged list.
        Disposable disposable = api.tclistDefault(currentPage)
                .compose(exceptionTransformer())
                .concatMap(postManConcat())
                .compose(commonObserableScheduler())
                .subscribe(searchBeans -> {
                            if (isAttach()) {
                                if (!Utils.isEmptyList(searchBeans)) {
                                    // The first page goes to showPageSuccess and later pages to
                                    // showMoreComplete, judged by the recorded page rather than by
                                    // currentPage.
                                    if (page == PAGE_START) {
                                        getView().showPageSuccess(searchBeans);
                                    } else {
                                        getView().showMoreComplete(searchBeans);
                                    }
                                } else {    //为空处理
                                    if (page == PAGE_START) {
                                        // An empty first page is shown as a page-level empty
                                        // message, not as an end-of-list marker.
                                        getView().showPageError(App.instance.getString(R.string.commom_empty));
                                    } else {
                                        getView().showMoreEnd();
                                        if (currentPage == page) currentPage--;   //页码恢复
                                    }
                                }
                            }
                        },
                        throwable -> {
                            // A failed response lands here; on later pages it is reported
                            // through showMoreError.
                            if (isAttach()) {
                                if (page > PAGE_START) {
                                    getView().showMoreError(getErrorMsg(throwable));
                                    if (currentPage == page) currentPage--;  //页码恢复
                                } else {
                                    getView().showPageError(getErrorMsg(throwable));
                                }
                            }
                        },
                        () -> {
                        },
                        disposable1 -> {
                            // Subscription happens inside this call, so currentPage still equals
                            // page here and only a first-page request shows the full-page loading
                            // state.
                            if (isAttach() && isPageOne()) {
                                getView().showPageLoading();
                            }
                        });
        addDisposable(disposable);
    }

    /**
     * Works like fetchLineSearchDefault but sends the keyword. An empty or null keyword makes no
     * request at all and reports the empty-search hint instead.
     */
    private void fetchLineSearch(String search) {
        if (!TextUtils.isEmpty(search)) {
            final int page = currentPage;
            Disposable disposable = api.tclist(search, currentPage)
                    .compose(exceptionTransformer())
                    .concatMap(postManConcat())
                    .compose(commonObserableScheduler())
                    .subscribe(searchBeans -> {
                                if (isAttach()) {
                                    if (!Utils.isEmptyList(searchBeans)) {
                                        if (page == PAGE_START) {
                                            getView().showPageSuccess(searchBeans);
                                        } else {
                                            getView().showMoreComplete(searchBeans);
                                        }
                                    } else {    //为空处理
                                        if (page == PAGE_START) {
                                            getView().showPageError(App.instance.getString(R.string.commom_empty));
                                        } else {
                                            getView().showMoreEnd();
                                            if (currentPage == page) currentPage--;   //页码恢复
                                        }
                                    }
                                }
                            },
                            throwable -> {
                                if (isAttach()) {
                                    if (page > PAGE_START) {
                                        getView().showMoreError(getErrorMsg(throwable));
                                        if (currentPage == page) currentPage--;  //页码恢复
                                    } else {
                                        getView().showPageError(getErrorMsg(throwable));
                                    }
                                }
                            },
                            () -> {
                            },
                            disposable1 -> {
                                if (isAttach() && isPageOne()) {
                                    getView().showPageLoading();
                                }
                            });
            addDisposable(disposable);
        } else {
            // With an empty key on a later page, pageNext has already incremented currentPage and
            // no request is pending, so it is stepped back unconditionally. Example: at page 1,
            // pageNext moves to 2, the key is empty, the hint is shown and the page returns to 1.
            if (isAttach()) {
                if (isPageMore()) {
                    getView().showMoreError(App.instance.getString(R.string.linesearch_empty_hint));
                    currentPage--;  //页码恢复
                } else {
                    getView().showPageError(App.instance.getString(R.string.linesearch_empty_hint));
                }
            }
        }
    }

    /**
     * Maps one response to a stream of its list. A non-ok status becomes an ApiCodeException, and
     * an ok response with a null or empty result becomes an empty list. Otherwise every entry of
     * every result's play list gets a source icon, and the same mutated list is emitted.
     */
    private <K, T> Function<BaseResponse<List<LineSearchBean>>,
            ObservableSource<List<LineSearchBean>>> postManConcat() {
        return t -> {
            if (t.isOk()) {
                if (!Utils.isEmptyList(t.getResult())) {

                    for (int i = 0; i < t.getResult().size(); i++) {
                        List<LineSearchBean.PlayList> playList =
                                t.getResult().get(i).getPlay_list();
                        // A null play list is skipped by the loop condition, so its result keeps
                        // no icons.
                        for (int j = 0; playList != null && j < playList.size(); j++) {

                            // The icon comes from the first keyword in the order tested that the
                            // name contains, so a name holding two keywords gets the earlier one's
                            // icon. Some sources match either a Chinese or a Latin spelling. Names
                            // that match nothing, and empty or null names, get the unknown icon.
                            if (!TextUtils.isEmpty(playList.get(j).getName())) {
                                if (playList.get(j).getName().contains("腾讯")) {
                                    playList.get(j).setVideoSourceIcon(
                                            R.mipmap.icon_video_source_tencent);
                                } else if (playList.get(j).getName().contains("优酷")) {
                                    playList.get(j).setVideoSourceIcon(
                                            R.mipmap.icon_video_source_youku);
                                } else if (playList.get(j).getName().contains("哔哩哔哩")
                                        || playList.get(j).getName().contains("bilibili")) {
                                    playList.get(j).setVideoSourceIcon(
                                            R.mipmap.icon_video_source_bilibili);
                                } else if (playList.get(j).getName().contains("芒果")) {
                                    playList.get(j).setVideoSourceIcon(
                                            R.mipmap.icon_videosource_manguo);
                                } else if (playList.get(j).getName().contains("爱奇艺")) {
                                    playList.get(j).setVideoSourceIcon(
                                            R.mipmap.icon_video_source_iqiyi);
                                } else if (playList.get(j).getName().contains("西瓜")
                                        || playList.get(j).getName().contains("xigua")) {
                                    playList.get(j).setVideoSourceIcon(
                                            R.mipmap.icon_video_source_xigua);
                                } else if (playList.get(j).getName().contains("咪咕")
                                        || playList.get(j).getName().contains("migu")) {
                                    playList.get(j).setVideoSourceIcon(
                                            R.mipmap.icon_video_source_migu);
                                } else {
                                    playList.get(j).setVideoSourceIcon(
                                            R.mipmap.icon_video_source_unknown); //资源未知默认的图标用unknown
                                }
                            } else {
                                playList.get(j).setVideoSourceIcon(
                                        R.mipmap.icon_video_source_unknown);
                            }
                        }
                    }
                    return createObservable(t.getResult());
                } else {
                    // An ok response with an empty list is passed on as an empty list.
                    return createObservable(new ArrayList<LineSearchBean>());
                }
            } else {
                // The status is converted to an int and carried with the server message into the
                // subscriber's error path.
                return Observable.error(
                        new ApiCodeException(NumberUtil.strToInt(t.getStatus()), t.getMsg()));
            }
        };
    }

    /**
     * Requests the lines around bean's sentence, stores the whole list on bean as its contexts,
     * and marks the entry whose zh text equals bean's content and whose datatime equals its
     * start_time. If nothing matches, nothing is marked and the select index keeps its old value.
     * An ok but empty result is turned into an ApiCodeException carrying "-1" and the empty
     * message.
     */
    public void fetchLineContext(LineSearchBean bean) {
        Disposable disposable = api.subtitleSeekApi(bean.getSentence_id())
                .compose(exceptionTransformer())
                .concatMap(listBaseResponse -> {
                    if (listBaseResponse.isOk()) {
                        if (!Utils.isEmptyList(listBaseResponse.getResult())) {
                            bean.setContexts(listBaseResponse.getResult());
                            for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                if (TextUtils.equals(listBaseResponse.getResult().get(i).getZh(), bean.getContent())
                                        && TextUtils.equals(listBaseResponse.getResult().get(i).getDatatime(),
                                        bean.getStart_time())) {
                                    listBaseResponse.getResult().get(i).setSelected(true);
                                    bean.setContextSelectIndex(i);
                                    // Stopping at the first match keeps only one entry selected
                                    // even when several are equal.
                                    break;
                                }
                            }
                            return createObservable(listBaseResponse.getResult());
                        } else {
                            return Observable.error(
                                    new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                        }
                    } else {
                        return Observable.error(
                                new ApiCodeException(NumberUtil.strToInt(listBaseResponse.getStatus()),
                                        listBaseResponse.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(listBaseResponse -> {
                            if (isAttach()) {
                                getView().fetchContextSuccess(bean, listBaseResponse);
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                // On failure the message is shown and loading is closed here; on
                                // success loading is closed by the completion callback.
                                getView().showError(getErrorMsg(throwable));
                                getView().loadingCompelete();
                            }
                        },
                        () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable1 -> {
                            if (isAttach()) {
                                getView().showLoading("查询上下文中...");
                            }
                        });
        addDisposable(disposable);
    }

    /**
     * Same flow as fetchLineContext, but the request is keyed by sub_id and content, and the list
     * and matched index are stored as bean's more and moreSelectIndex.
     */
    public void fetchLineMore(LineSearchBean bean) {
        Disposable disposable = api.subtitleWithSubID(bean.getSub_id(), bean.getContent())
                .compose(exceptionTransformer())
                .concatMap(listBaseResponse -> {
                    if (listBaseResponse.isOk()) {
                        if (!Utils.isEmptyList(listBaseResponse.getResult())) {
                            bean.setMore(listBaseResponse.getResult());
                            for (int i = 0; i < listBaseResponse.getResult().size(); i++) {
                                if (TextUtils.equals(listBaseResponse.getResult().get(i).getZh(), bean.getContent())
                                        && TextUtils.equals(listBaseResponse.getResult().get(i).getDatatime(),
                                        bean.getStart_time())) {
                                    listBaseResponse.getResult().get(i).setSelected(true);
                                    bean.setMoreSelectIndex(i);
                                    break;
                                }
                            }
                            return createObservable(listBaseResponse.getResult());
                        } else {
                            return Observable.error(
                                    new ApiCodeException("-1", App.instance.getString(R.string.commom_empty)));
                        }
                    } else {
                        return Observable.error(
                                new ApiCodeException(NumberUtil.strToInt(listBaseResponse.getStatus()),
                                        listBaseResponse.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(listBaseResponse -> {
                            if (isAttach()) {
                                getView().fetchMoreSuccess(bean, listBaseResponse);
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().showError(getErrorMsg(throwable));
                                getView().loadingCompelete();
                            }
                        },
                        () -> {
                            if (isAttach()) {
                                getView().loadingCompelete();
                            }
                        },
                        disposable1 -> {
                            if (isAttach()) {
                                getView().showLoading("查询更多台词中...");
                            }
                        });
        addDisposable(disposable);
    }

}
