/*
 * Sends the chosen age bracket id to the server. Once the call emits a response, it writes the
 * same id into the locally saved login data and tells the view. A loading indicator is shown on
 * subscribe and hidden on completion or error, and errors also show their message.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogChangeAgeContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class DialogChangeAgePresenter extends RxPresenter<DialogChangeAgeContract.View> implements DialogChangeAgeContract.Presenter<DialogChangeAgeContract.View> {


    /**
     * Set in attachView, so ageBracket relies on the view having been attached first.
     */
    private Api api;


    @Override
    public void attachView(DialogChangeAgeContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();

    }

    public void ageBracket(final int ageid) {
        addDisposable(api.ageBracketSet(ageid)
                .compose(commonObserableScheduler())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> stringBaseResponse) throws Exception {
                        //更新age_bracket
                        UserBean bean=LoginLogic.getLoginData();
                        bean.setAge_bracket(ageid);
                        LoginLogic.saveLoginData(bean);
                        if (isAttach())
                            getView().ageBrackDone();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            // On an error the completion action never runs, so loading is hidden
                            // here before the message is shown.
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach())
                            getView().loadingCompelete();
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isAttach())
                            getView().showLoading("加载中...");
                    }
                }));
    }
}
