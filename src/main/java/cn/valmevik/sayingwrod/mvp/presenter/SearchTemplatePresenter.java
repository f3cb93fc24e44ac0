/*
 * Drives the template search screen. It loads hot searches and autocomplete suggestions, fetches
 * paged search results and keeps a search history in Hawk under one key. It also reports a
 * template read before opening its preview. `attachView` must run first because every request goes
 * through the `api` it sets. `currentPage` is shared by `nextPage`, `pageOne` and
 * `fetchSearchResult`, and a failed request rolls it back.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SearchTemplateContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StatUtil;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SearchTemplatePresenter extends RxPresenter<SearchTemplateContract.View> implements SearchTemplateContract.Presenter<SearchTemplateContract.View>{
    /**
     * Assigned only in attachView, and every network method dereferences it, so those methods rely
     * on the view having been attached.
     */
    Api api;
    int pageCount = 20;
    /**
     * One-based page number; nextPage raises it before the request and the error handler of
     * fetchSearchResult may lower it again.
     */
    int currentPage = 1;

    @Override
    public void attachView(SearchTemplateContract.View view) {
        super.attachView(view);
        this.api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void fetchHotSearch() {
        addDisposable(api.searchHotTemplate(0)
        .compose(commonObserableScheduler())
        .subscribe(res->{
            // Results are delivered only while a view is attached and the status is "1"; anything
            // else is dropped and failures are only logged.
            if (isAttach() && TextUtils.equals(res.getStatus(), "1")){
                if (res.getResult() != null){
                    // The first two entries get the icon flag; a one-item list flags just its
                    // first entry.
                    if (res.getResult().size() >= 1){
                        res.getResult().get(0).setShowIcon(true);
                    }
                    if (res.getResult().size() >= 2){
                        res.getResult().get(1).setShowIcon(true);
                    }
                }
                // A null result is still passed on when the status is "1".
                getView().showHotResult(res.getResult());
            }
        },throwable ->{
            Logger.wtf("获取热门搜索失败:" + throwable.getMessage());
        }));
    }

    @Override
    public void getAutoSearchList(String keyword) {
        // Each call sends its own request for the typed keyword; a later response can arrive after
        // an earlier one.
        addDisposable(api.getAutoSearchs(keyword, 0)
                .compose(commonObserableScheduler())
                .subscribe(res->{
                    if (isAttach() && TextUtils.equals(res.getStatus(), "1")){
                        getView().onGetAutoSearchItems(res.getResult());
                    }
                },throwable ->{
                    Logger.wtf("获取热门搜索失败:" + throwable.getMessage());
                }));
    }

    @Override
    public void nextPage(String key) {
        // Raised before fetching so the request asks for the next page; on failure
        // fetchSearchResult steps it back.
        currentPage ++;
        fetchSearchResult(key);
    }

    @Override
    public void pageOne(String key) {
        currentPage = 1;
        fetchSearchResult(key);
    }

    @Override
    public void saveHistory(String searchkeyword) {
        // Storage errors are swallowed, and if Hawk is not built nothing is saved.
        try {
            if (Hawk.isBuilt()){
                List<String> keys = Hawk.get("videoSearchHistory", new ArrayList<>());
                // Example: stored [b, a], saving "a" gives [a, b, a], the set keeps {a, b}, so [a,
                // b] is written back.
                keys.add(0, searchkeyword);
                // keeps the newest entry first while dropping duplicates
                Set<String> set = new LinkedHashSet<>(keys);
                keys.clear();
                keys.addAll(set);
                Hawk.put("videoSearchHistory", keys);
            }
        }catch (Exception e){
        }
    }

    @Override
    public List<String> getHistorys() {
        try {
            if (Hawk.isBuilt()){
                // Returns the stored list, or a new empty list when the key is absent.
                return Hawk.get("videoSearchHistory", new ArrayList<>());
            }
        }catch (Exception e){
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> getLittleHistory() {
        List<String> datas = getHistorys();
        // The first branch is the exactly-one case; with five entries the second branch keeps the
        // first two.
        if (datas.size() > 0 && datas.size() <= 1){
            datas = datas.subList(0, 1);
        }
        else if (datas.size() > 1){
            datas = datas.subList(0, 2);
        }
        // subList returns a view of the list it came from, so it is copied before being returned.
        return new ArrayList<>(datas);
    }

    @Override
    public void removeAllHistory() {
        try {
            // Deletes the whole key; any error is ignored.
            Hawk.delete("videoSearchHistory");
        }catch (Exception e){
        }

    }

    /**
     * Looks up the user's age bracket, requests one page, marks each item with the keyword and its
     * local download state, then routes the list to first-page or load-more view calls.
     */
    public void fetchSearchResult(String keyword) {
        // Snapshot of the page this call was made for, so the callbacks can tell a first page from
        // a later one even if currentPage changes meanwhile.
        final int page = currentPage;
        addDisposable(Observable.<Integer>create(emitter -> {
            UserBean loginData = LoginLogic.getLoginData();
            // Falls back to age bracket 0 when there is no login data.
            emitter.onNext(loginData != null ? loginData.getAge_bracket() : 0);
            emitter.onComplete();
        }).concatMap(new Function<Integer, ObservableSource<BaseResponse<List<VideoTemplateItem>>>>() {
            @Override
            public ObservableSource<BaseResponse<List<VideoTemplateItem>>> apply(Integer age_bracket) throws Exception {
                return api.searchTemplate(currentPage, pageCount, keyword, age_bracket);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .compose(upstream -> upstream.flatMap(new Function<BaseResponse<List<VideoTemplateItem>>, ObservableSource<List<VideoTemplateItem>>>() {
            @Override
            public ObservableSource<List<VideoTemplateItem>> apply(BaseResponse<List<VideoTemplateItem>> listBaseResponse) {
                // Only status "1" counts as success; any other status records a no-result stat and
                // turns into an ApiCodeException error.
                if (TextUtils.equals(listBaseResponse.getStatus(), "1")){
                    List<VideoTemplateItem> result = new ArrayList<>();
                    if (listBaseResponse.getResult() != null && listBaseResponse.getResult().size() > 0){
                        for (VideoTemplateItem item : listBaseResponse.getResult()){
                            try {
                                item.setMbSearch(keyword);
                                // Keeps the file name with its leading slash, e.g. "a/b/c.mp4"
                                // gives "/c.mp4"; a null compress value or one without "/" throws,
                                // and the catch drops that item.
                                String path = item.getCompress().substring(item.getCompress().lastIndexOf("/"));
                                String localPath = FileUtil.getVideoTemplatePath() + path;
                                item.setLocalPath(localPath);
                                // The download flag reflects whether the expected local file
                                // already exists.
                                item.setIsDownload(FileUtil.isFileExists(localPath));
                                result.add(item);
                            }catch (Exception e){

                            }
                        }
                        return createObservable(result);
                    }
                    else {
                        // An empty success still records the no-result stat and emits an empty
                        // list, which the subscriber treats as the end or as an empty page.
                        StatUtil.onStat("2_search_none", keyword);
                        return createObservable(result);
                    }
                }
                else {
                    StatUtil.onStat("2_search_none", keyword);
                    return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                }
            }
        }))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(res->{
            if (isAttach()){
                // An empty list on a later page ends load-more; on the first page it shows the
                // empty-page message.
                if (res == null || res.size() == 0){
                    if (page > 1){
                        getView().showMoreEnd();
                    }
                    else {
                        getView().pageError(App.instance.getResources().getString(R.string.commom_empty));
                    }
                }
                else {
                    if (page > 1){
                        getView().showMoreComplete(res);
                    }
                    else {
                        getView().showResult(res);
                    }
                }
            }
        },e->{
            if (isAttach()){
                getView().loadingCompelete();
                // The generic error is shown first, then the page-level or load-more error
                // depending on which page failed.
                getView().showError(getErrorMsg(e));
                if (page > 1){
                    getView().showMoreError(getErrorMsg(e));
                }
                else {
                    getView().pageError(getErrorMsg(e));
                }
                // Rolls back only if no other call has moved the page since; e.g. a failed page 3
                // returns it to 2, so the next nextPage retries 3.
                if (currentPage == page) currentPage--;
            }
        }, () ->{

        }, disposable -> {
            // The page-loading state is shown only for first-page requests.
            if (currentPage == 1 && isAttach()){
                getView().showPageLoading();
            }
        }));
    }

    @Override
    public void reading(List<VideoTemplateItem> data, int position) {
        if (isAttach()){
            // A null list or an index past the end shows an error instead of reporting the read.
            if (data == null || position >= data.size()){
                getView().showError("模板错误");
                return;
            }
            StatUtil.onStat("2_moban", data.get(position).getTitle());
            addDisposable(Observable.<Integer>create(emitter -> {
                UserBean loginData = LoginLogic.getLoginData();
                emitter.onNext(loginData != null ? loginData.getAge_bracket() : 0);
                emitter.onComplete();
            }).concatMap(new Function<Integer, ObservableSource<BaseResponse<List<Object>>>>() {
                @Override
                public ObservableSource<BaseResponse<List<Object>>> apply(Integer age_bracket) throws Exception {
                    // Reports the read for this template id; the response body is ignored.
                    return api.reading(0, 0, data.get(position).getId(), age_bracket);
                }
            })
            .compose(commonObserableScheduler())
                    .subscribe(res->{

                    }, throwable -> {
                        // Preview opens after either failure or completion, so the read report
                        // never blocks navigation.
                        if (isAttach()){
                            getView().loadingCompelete();
                            toPreview(data, position);
                        }
                    }, ()->{
                        if (isAttach()){
                            getView().loadingCompelete();
                            toPreview(data, position);
                        }
                    }, disposable -> {
                        // The loading dialog shown here is dismissed in both terminal callbacks.
                        if (isAttach()){
                            getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                        }
                    }));
        }
    }

    private void toPreview(List<VideoTemplateItem> data, int position){
        if (isAttach()){
            VideoTemplatePreviewEvent event = new VideoTemplatePreviewEvent(data, position, false);
            // Posted sticky before the jump so the preview screen can still receive the event
            // after it starts and registers.
            EventBus.getDefault().postSticky(event);
            LoginLogic.jump(getView().getViewActivity(), VideoTemplatePreviewActivity.class, true);
        }
    }

    @Override
    public void removeHistory(String searchkeyword) {
        try{
            List<String> keys = Hawk.get("videoSearchHistory", new ArrayList<>());
            keys.remove(searchkeyword);
            // List.remove drops only the first entry equal to the keyword; unlike saveHistory this
            // does not check Hawk.isBuilt, and errors are swallowed.
            Hawk.put("videoSearchHistory", keys);
        }catch (Exception e){

        }
    }
}
