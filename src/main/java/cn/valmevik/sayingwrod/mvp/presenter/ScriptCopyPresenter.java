/*
 * Loads a paged list of script articles for a chosen type and sort order, and the detail text of a
 * single article, then pushes the results to the attached view. attachView takes two Api
 * instances, one from provideApi and one from provideApiNoEncrypt: the list request uses the first
 * and the detail request the second, so the view must be attached before any fetch. pageOne and
 * pageNext share currentPage, selectedType and selectedOrder with the list callbacks, which read
 * currentPage when they run and step it back when a later page is empty or fails. Each new list
 * request first disposes the previous one held in disposable.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.ScriptCopyBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.ResponseThrowable;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ScriptCopyContract;
import cn.valmevik.sayingwrod.util.HtmlEscapeUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 俗语文章获取P
 */
public class ScriptCopyPresenter extends RxPresenter<ScriptCopyContract.View> implements ScriptCopyContract.Presenter<ScriptCopyContract.View> {

    /**
     * Used only by the list request; assigned in attachView.
     */
    private Api api;

    /**
     * Used only by fetchScriptDetail; assigned in attachView.
     */
    private Api noEncryptApi;
    /**
     * First page number; isPageOne and isPageMore compare currentPage against it.
     */
    private static final int PAGE_START = 1;
    /**
     * Values passed as the order argument of scriptList; selectedOrder starts at ORDER_HOT.
     */
    public static final String ORDER_NEW = "date";
    public static final String ORDER_HOT = "hot";

    private int currentPage = PAGE_START;
    private String selectedOrder = ORDER_HOT;
    /**
     * Passed as the first (search) argument of scriptList; starts as an empty string.
     */
    private String selectedType = "";

    /**
     * Holds only the latest list subscription, so cancelFecther can drop a pending request before
     * a new one starts; detail requests are not kept here.
     */
    private Disposable disposable;
    @Override
    public void attachView(ScriptCopyContract.View view) {
        super.attachView(view);
        api=HttpManager.getInstance().provideApi();
        noEncryptApi=HttpManager.getInstance().provideApiNoEncrypt();
    }

    /**
     * An empty order is ignored and the previous one kept; nothing is refetched until pageOne or
     * pageNext.
     */
    public void selectedOrder(String order){
        if(!TextUtils.isEmpty(order)){
            this.selectedOrder=order;
        }
    }
    public void setSelectedType(String type){
        this.selectedType=type;
    }

    /**
     * The page is raised before the request, and the callbacks lower it again on an empty page or
     * an error, so a retry asks for the same page; for example a failed page 2 puts currentPage
     * back to 1.
     */
    public void pageNext() {
        this.currentPage++;
        fetchScripts(selectedType,selectedOrder);
    }

    /**
     * Resets to the first page, so the subscribe callback shows the loading state and a non-empty
     * result goes to showPageSuccess.
     */
    public void pageOne() {
        this.currentPage=PAGE_START;
        fetchScripts(selectedType,selectedOrder);
    }
    private boolean isPageOne(){
        return this.currentPage==PAGE_START;
    }

    private boolean isPageMore(){
        return this.currentPage>PAGE_START;
    }
    /**
     * Disposing stops the older request's callbacks, so a slow earlier response cannot reach the
     * view after a newer request has started.
     */
    private void cancelFecther(){
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
    }
    private void fetchScripts(String serch,String order){
        cancelFecther();
        disposable=api.scriptList(serch,order,currentPage)
                .compose(exceptionTransformer())
                .concatMap(listBaseResponse -> {
                    if(listBaseResponse.isOk()) {
                        if(listBaseResponse.getResult()!=null){
                            // The response counts as empty only when both category lists and the
                            // article list are all empty, so a response holding only categories
                            // still reaches the subscriber.
                            if(Utils.isEmptyList(listBaseResponse.getResult().getClass1())
                                    &&Utils.isEmptyList(listBaseResponse.getResult().getClass2())
                                    &&Utils.isEmptyList(listBaseResponse.getResult().getVlist())){
                                return Observable.error(new ApiCodeException("-1",App.instance.getString(R.string.commom_empty)));
                            }else{
                                // The null check runs on every pass, and each article's content is
                                // HTML-unescaped in place before the result is passed on.
                                for (int i =0;listBaseResponse.getResult().getVlist()!=null&&i<listBaseResponse.getResult().getVlist().size();i++) {
                                    listBaseResponse.getResult().getVlist().get(i).setContent(HtmlEscapeUtil.convert(listBaseResponse.getResult().getVlist().get(i).getContent()));
                                }
                                return createObservable(listBaseResponse.getResult());
                            }

                        }
                       // A successful status with a null result is reported like an empty one,
                       // with code "-1".
                       return Observable.error(new ApiCodeException("-1",App.instance.getString(R.string.commom_empty)));
                    }else {
                        // A failed status becomes an ApiCodeException carrying the server's status
                        // and message.
                        return Observable.error(new ApiCodeException(listBaseResponse.getStatus(),listBaseResponse.getMsg()));
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(scriptCopyBeans -> {
                    if(isAttach()){
                        if(!Utils.isEmptyList(scriptCopyBeans.getVlist())){
                            if(isPageOne()){
                                getView().showPageSuccess(scriptCopyBeans.getVlist());
                            }else{
                                getView().showMoreComplete(scriptCopyBeans.getVlist());
                            }
                        }else{
                            // An empty article list on page one is shown as a page error; on a
                            // later page it means no more data, and the page is stepped back.
                            if(isPageOne()){
                                getView().showPageError(App.instance.getString(R.string.commom_empty));
                            }else{
                                getView().showMoreEnd();
                                this.currentPage--;
                            }
                        }
                        // Each category list is shown on its own, only when it is not empty,
                        // whatever happened to the article list.
                        if(!Utils.isEmptyList(scriptCopyBeans.getClass1())){
                          getView().showCateList(scriptCopyBeans.getClass1());
                        }
                        if(!Utils.isEmptyList(scriptCopyBeans.getClass2())){
                            getView().showCateList2(scriptCopyBeans.getClass2());
                        }
                    }
                },throwable -> {
                    if(isAttach()){
                        // Later pages report the error inline and step the page back; page one
                        // replaces the whole page with the error.
                        if(isPageMore()){
                            getView().showMoreError(getErrorMsg(throwable));
                            this.currentPage--;
                        }else{
                            getView().showPageError(getErrorMsg(throwable));
                        }
                    }
                },()->{

                },disposable->{
                    if(isAttach()){
                        // The full-page loading state appears only for the first page.
                        if(isPageOne()){
                            getView().showPageLoading();
                        }
                    }
                });
        addDisposable(disposable);

    }

    /**
     * A null bean only shows an empty-data error. Unlike the list, a second call does not cancel
     * an earlier detail request.
     */
    public void fetchScriptDetail(ScriptCopyBean scriptCopyBean) {
        if(scriptCopyBean!=null){
            addDisposable(noEncryptApi.scriptArchives(scriptCopyBean.getId())
                    .concatMap(s -> {
                        // The lazy pattern removes each tag on its own, so "<p>a</p><p>b</p>"
                        // becomes "ab" rather than an empty string.
                        String regex = "<.*?>";
                        s=s.replaceAll(regex,"").trim();
                        // Unescaping runs after the tags are removed, so escaped markup such as
                        // &lt;b&gt; ends up as a literal "<b>" in the text.
                        if(!TextUtils.isEmpty(s)){
                            s= HtmlEscapeUtil.convert(s);
                            //过滤空行
                            s=s.replaceAll("(?m)^\\s*$(\\n|\\r\\n)","");
                            // The cleaned text is stored on the bean, and the view is handed the
                            // bean rather than the emitted string.
                            scriptCopyBean.setScriptDetail(s);
                            return createObservable(s);
                        }
                        // Text that is empty after the tags are removed fails with code 1009 and
                        // the empty-data message.
                        return Observable.error(new ResponseThrowable(null,1009, App.instance.getString(R.string.commom_empty)));
                    })
                            .compose(exceptionTransformer())
                            .compose(commonObserableScheduler())
                            .subscribe(s -> {
                                if(isAttach()){
                                    getView().showScriptDetail(scriptCopyBean);
                                }
                            },throwable -> {
                             if(isAttach()){
                                 // onComplete does not run after an error, so loading is closed
                                 // here as well.
                                 getView().showError(getErrorMsg(throwable));
                                 getView().loadingCompelete();
                             }
                            },()->{
                        if(isAttach()){
                            getView().loadingCompelete();
                        }
                    },disposable->{
                        if(isAttach()){
                            // The loading message is shown as soon as the request is subscribed.
                            getView().showLoading(App.instance.getString(R.string.commom_loading));
                        }
                    }));
        }else{
            if(isAttach()){
                getView().showError(App.instance.getString(R.string.commom_empty));
            }
        }

    }
}
