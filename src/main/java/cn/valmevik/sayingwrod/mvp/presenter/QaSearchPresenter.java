/*
 * Runs the Q&A search page: a keyword history kept with Hawk under "qa_search_history", and
 * keyword searches against the server. Each history method reads the whole ArrayList of strings,
 * changes it, and writes it back in a subscription of its own. search first saves the keyword to
 * history, then requests results and returns them paired with that keyword. attachView must come
 * before search, because it creates api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.QaSearchContract;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;

import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class QaSearchPresenter extends RxPresenter<QaSearchContract.View> implements QaSearchContract.Presenter<QaSearchContract.View> {
    private Api api;
    @Override
    public void attachView(QaSearchContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * 删除搜索历史词
     */
    public void removeHistory(String word){

        addDisposable(Observable.create(emitter -> {
            // Hawk returns the stored list, or a new empty list when nothing is stored.
            ArrayList<String> historyList = Hawk.get("qa_search_history", new ArrayList<String>());
            // Removes the first equal entry. The list is written back even if the word was not
            // there.
            historyList.remove(word);
            boolean insertRet = Hawk.put("qa_search_history", historyList);
            emitter.onNext(insertRet);
            emitter.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(aBoolean -> {}, throwable -> {}));
    }
    /**
     * 保存搜索历史词
     */
    public void saveHistory(String word){
        // Empty words are never stored.
        if(TextUtils.isEmpty(word)){
            return;
        }
        addDisposable(Observable.create(emitter -> {
            ArrayList<String> historyList = Hawk.get("qa_search_history", new ArrayList<String>());
            // Duplicates emit false and skip the write. New words are appended, so the list runs
            // oldest to newest.
            if(!historyList.contains(word)){
                historyList.add(word);
                boolean insertRet = Hawk.put("qa_search_history", historyList);
                emitter.onNext(insertRet);
                emitter.onComplete();
            }else{
                emitter.onNext(false);
                emitter.onComplete();
            }
        }).compose(commonObserableScheduler())
                .subscribe(aBoolean -> {}, throwable -> {}));
    }

    /**
     * 读取搜索历史词
     */
    public void fetchHistory(int len){
        // Reads the history. A len of -1 returns every record; otherwise it returns at most the
        // first len records. For example, 5 records and len 3 give the three oldest. An empty
        // history becomes an error with code "-1", reported through onHistoryError.
        addDisposable(Observable.create(emitter -> {
            List<String> records = Hawk.get("qa_search_history", new ArrayList<String>());
            if (!Utils.isEmptyList(records)) {
                if (len == -1) {
                    emitter.onNext(records);
                    emitter.onComplete();
                } else {
                    if (records.size() > len) {
                        List<String> show_records = records.subList(0, len);
                        emitter.onNext(show_records);
                        emitter.onComplete();
                    } else {
                        emitter.onNext(records);
                        emitter.onComplete();
                    }
                }
            } else {
                emitter.onError(new ApiCodeException("-1",App.instance.getResources().getString(R.string.commom_empty)));
            }
        }).compose(commonObserableScheduler())
                .subscribe(strings -> {
                    if(isAttach()){
                        // The cast is needed because the Observable built above has no element
                        // type.
                        getView().onHistoryResult((List<String>) strings);
                    }
                }, throwable -> {
                    if(isAttach()){
                        getView().onHistoryError(getErrorMsg(throwable));
                    }
                },()->{

                },disposable -> {

                }));
    }

    /**
     * 搜索
     */
    public void search(String keyword) {
        if(!TextUtils.isEmpty(keyword)){
            //搜索历史词--自动保存
            saveHistory(keyword);
            //根据关键词搜索
            addDisposable(api.qaSearch(keyword)
                    .concatMap(qaIndexListBeanBaseResponse -> {
                        if(qaIndexListBeanBaseResponse.isOk()){
                            if(qaIndexListBeanBaseResponse.getResult()!=null&&!Utils.isEmptyList(qaIndexListBeanBaseResponse.getResult().getList())){
                                return createObservable(new QaSeachConcat(qaIndexListBeanBaseResponse.getResult().getList(),keyword));
                            }else{
                                // Unlike a failed status, an empty result is not an error. The
                                // view gets an empty list together with the keyword.
                                return createObservable(new QaSeachConcat(new ArrayList<>(),keyword));
                            }
                        }else{
                            return Observable.error(new ApiCodeException(qaIndexListBeanBaseResponse.getStatus(),qaIndexListBeanBaseResponse.getMsg()));
                        }
                    })
                    .compose(commonObserableScheduler())
                    .subscribe(searchBean -> {
                        if(isAttach()){
                            getView().loadingCompelete();
                            getView().onSearchResult(searchBean);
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
        }else{
            if(isAttach()){
                // With an empty keyword no request is made and nothing is saved.
                getView().showError("请输入搜索关键字");
            }
        }

    }

    public void fetchSearchHot() {

    }

    /**
     * Pairs the results with the keyword that produced them, so the view can show both.
     */
    public static class QaSeachConcat{
        public List<QaSearchBean> searchBeans;
        public String searchKey;

        public QaSeachConcat(List<QaSearchBean> result, String keyword) {
            this.searchBeans = result;
            this.searchKey = keyword;
        }
    }

}
