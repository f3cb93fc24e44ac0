/*
 * Presenter for the auto-charge management screen: it loads the user's auto-charge orders and
 * cancels one on request. Each call subscribes to one Api request through commonObserableScheduler
 * and reports to the view only while it is attached. The Api is taken in attachView, so that must
 * run before either method.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTaskBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.AutochargeConcatBean;
import cn.valmevik.sayingwrod.http.bean.AutochargeOrderBean;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AutoChargeManagerContract;
import cn.valmevik.sayingwrod.util.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class AutoChargeManagerPresenter extends RxPresenter<AutoChargeManagerContract.View> implements AutoChargeManagerContract.Presenter<AutoChargeManagerContract.View> {
    Api api;

    @Override
    public void attachView(AutoChargeManagerContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Cancels the order by its id. On success it shows the server message, hides loading and
     * passes the same orderBean back through cancelOrderSuccess so the view can update its list.
     */
    public void cancelAutoChargeOrder(AutochargeOrderBean orderBean) {
        addDisposable(api.cancelAutoCharge(orderBean.getId())
                .compose(commonObserableScheduler())
                .subscribe(new Consumer<BaseResponse<AIFaceTaskBean>>() {
                @Override
                public void accept(BaseResponse<AIFaceTaskBean> aiFaceTaskBeanBaseResponse) throws Exception {
                    if (isAttach()) {
                        if (aiFaceTaskBeanBaseResponse.isOk()) {
                            getView().showError(aiFaceTaskBeanBaseResponse.getMsg());
                            getView().loadingCompelete();
                            getView().cancelOrderSuccess(orderBean);
                        } else {
                            // On a non-OK response loading is not hidden here; the completion
                            // Action below does that.
                            getView().showError(aiFaceTaskBeanBaseResponse.getMsg());
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }
            }, new Action() {
                // Hides loading once the single response completes, which covers the failure
                // branch above.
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
                        getView().showLoading(App.instance.getString(R.string.commom_loading));
                    }
                }
            })
        );
    }

    /**
     * Loads all auto-charge orders in one request and puts the page into loading, success, empty
     * or error state.
     */
    public void fetchAutoChargeOrders() {
        addDisposable(api.fetchAutoChargeOrder()
                .compose(commonObserableScheduler())
                .subscribe(new Consumer<BaseResponse<AutochargeConcatBean>>() {
                @Override
                public void accept(BaseResponse<AutochargeConcatBean> response) throws Exception {
                    if (isAttach()) {
                        // A null result and an empty list both give the empty state, so
                        // pageSuccess always receives a non-empty list.
                        if (response.getResult() != null && !Utils.isEmptyList(response.getResult().getList())) {
                            getView().pageSuccess(response.getResult().getList());
                        } else {
                            getView().pageEmpty();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (isAttach()) {
                        getView().pageError(getErrorMsg(throwable));
                    }
                }
            }, new Action() {
                @Override
                public void run() throws Exception {

                }
            }, new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    if (isAttach()) {
                        getView().pageLoading();
                    }
                }
            })
        );
    }
}
