/*
 * Loads the Q&A home page and filters later keyword searches against the topics it loaded.
 * fetchIndex sends two requests at once: the topic list for defaultId, and a search with an empty
 * key for the common templates. It merges both into a QaMainConcat, waits one second, and hands it
 * to the view. It also keeps that QaMainConcat in a field, and search reads it to drop any result
 * already listed as a topic. attachView must run first, because it creates api. Every view
 * callback is skipped once the view is detached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.QaIndexBean;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.QaMainContract;
import cn.valmevik.sayingwrod.util.Utils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QaMainPresenter extends RxPresenter<QaMainContract.View> implements QaMainContract.Presenter<QaMainContract.View> {
    private Api api;
    /**
     * Last page result delivered by fetchIndex. It stays null until a fetch succeeds, and search
     * treats null as having no topics to filter against.
     */
    private QaMainConcat qaMainConcat;
    @Override
    public void attachView(QaMainContract.View view) {
        super.attachView(view);
        // Both requests in this presenter go through api. Calling fetchIndex or search before
        // attachView dereferences a null field.
        api = HttpManager.getInstance().provideApi();
    }

    public void fetchIndex(int defaultId) {
        // zip emits only after both responses arrive. If either request fails, the whole page goes
        // to onPageError.
        addDisposable(Observable.zip(api.qaMain(defaultId), api.qaSearch(""),//加载热门索引列表
                (indexResponse, commonResponse) -> {
                    //加载对话模板
                    QaMainConcat qaMainConcat = new QaMainConcat();
                    // When the topic response is not ok or has no result, hotList stays null and
                    // hotDefaultIndex stays 0.
                    if(indexResponse.isOk()&&indexResponse.getResult()!=null){
                        // Picks the first topic whose android_cid equals defaultId. For example,
                        // defaultId 5 found at position 2 gives hotDefaultIndex 2; with no match
                        // it stays 0.
                        for(int i = 0;i<indexResponse.getResult().getList().size();i++){
                            if(indexResponse.getResult().getList().get(i).getAndroid_cid()==defaultId){
                                qaMainConcat.hotDefaultIndex = i;
                                break;
                            }
                        }
                        qaMainConcat.hotList = indexResponse.getResult().getList();
                    }
                    if(commonResponse.isOk()&&commonResponse.getResult()!=null){
                        qaMainConcat.commonList = commonResponse.getResult().getList();
                    }
                    return qaMainConcat;
                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .compose(commonObserableScheduler())
                .subscribe(qaIndexListBeanBaseResponse -> {
                    if(isAttach()){
                        // Saved before the view is notified, so a search started from
                        // onPageSuccess already sees the new topics.
                        qaMainConcat = qaIndexListBeanBaseResponse;
                        getView().onPageSuccess(qaIndexListBeanBaseResponse);
                    }
                }, throwable -> {
                    if(isAttach()){
                        getView().onPageError(getErrorMsg(throwable));
                    }
                },()->{

                },disposable -> {
                    // Runs on subscribe, so the loading state shows before either request returns.
                    if(isAttach()){
                        getView().onPageLoading();
                    }
                }));

    }

    /**
     * 搜索
     */
    public void search(String key) {
        addDisposable(api.qaSearch(key)
                .concatMap(qaIndexListBeanBaseResponse -> {
                    if(qaIndexListBeanBaseResponse.isOk()){
                        if(qaIndexListBeanBaseResponse.getResult()!=null&&!Utils.isEmptyList(qaIndexListBeanBaseResponse.getResult().getList())){
                            //找到第一个有效的热门元素的位置
                            QaSearchConcat qaSearchConcat = new QaSearchConcat();
                            qaSearchConcat.searchResultList = new ArrayList<>();
                            for(int i=0;i<qaIndexListBeanBaseResponse.getResult().getList().size();i++){
                                QaSearchBean tmp = qaIndexListBeanBaseResponse.getResult().getList().get(i);
                                // Stays true, meaning keep the result, unless the result's id
                                // matches some topic's id.
                                boolean ifInHotList = true;
                                // With no topics loaded, the loop body never runs and every result
                                // is kept. For example, result ids [7,3,9] against topic ids [3,9]
                                // keep only [7] and set searchFirstInHotIndex to 1.
                                for(int j = 0;qaMainConcat!=null&&!Utils.isEmptyList(qaMainConcat.hotList)&&j<qaMainConcat.hotList.size();j++){
                                    if(qaMainConcat.hotList.get(j).getId() == tmp.getId()){
                                        ifInHotList = false;
                                        // Records the position in the unfiltered response list,
                                        // and only for the first matching result.
                                        if(qaSearchConcat.searchFirstInHotIndex ==-1){
                                            qaSearchConcat.searchFirstInHotIndex = i;
                                        }
                                    }
                                }
                                if(ifInHotList){
                                    qaSearchConcat.searchResultList.add(tmp);
                                }
                            }
                            return createObservable(qaSearchConcat);
                        }else{
                            // An empty list becomes an ApiCodeException with code "-1", so the
                            // view gets showError rather than onSearchDone.
                            return Observable.error(new ApiCodeException("-1", App.instance.getString(R.string.commom_data_empty)));
                        }
                    }else{
                        // A response that is not ok carries the server's status and message into
                        // the error path.
                        return Observable.error(new ApiCodeException(qaIndexListBeanBaseResponse.getStatus(),qaIndexListBeanBaseResponse.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(o -> {
                    if(isAttach()){
                        // Every terminal path calls loadingCompelete. A success followed by
                        // completion therefore calls it twice.
                        getView().loadingCompelete();
                        getView().onSearchDone(o);
                    }
                },throwable -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                },()->{
                    if(isAttach()){
                        getView().loadingCompelete();
                    }
                },disposable -> {
                    if(isAttach()){
                        getView().showLoading("搜索中...");
                    }
                }));
    }

    /**
     * Search output: the results that are not topics, plus the position of the first result that
     * is one, or -1 when none is.
     */
    public static class QaSearchConcat{
        public List<QaSearchBean> searchResultList;
        public int searchFirstInHotIndex = -1;
    }

    /**
     * Page data built by fetchIndex. Any list whose response failed is left null.
     */
    public static class QaMainConcat{
        /**
         * 对话主题列表
         */
        public List<QaIndexBean> hotList;

        /**
         * 对话内容模板列表
         */
        public List<QaSearchBean> commonList;

        /**
         * 默认对话主题在列表中的位置
         */
        public int hotDefaultIndex = 0;


        public QaMainConcat(){

        }
        /**
         * Leaves hotDefaultIndex at 0.
         */
        public QaMainConcat(List<QaIndexBean> list,List<QaSearchBean> commonList){
            this.hotList = list;
            this.commonList = commonList;
        }
    }
}
