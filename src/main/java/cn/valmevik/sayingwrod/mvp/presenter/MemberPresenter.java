/*
 * Presenter for the membership purchase screen. It loads the purchasable combo list with the
 * payment-channel config, loads member rights, refreshes the stored user info, and places orders.
 * For an order, fetchPay asks the server to create it, then hands the returned data to payWXSDK,
 * payALISDK or payH5 depending on the order's api_type and pay_type. The api field is set in
 * attachView, so that call must come before any request method. Every request is passed to
 * addDisposable, and every view callback first checks isAttach so that late results are dropped
 * once the view is gone. Payment outcomes go to the view and are also posted as PayEvent objects
 * on the default EventBus.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.alipay.PayResultV1;
import cn.valmevik.sayingwrod.bean.MemberPayChannelConfigBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ComboBeans;
import cn.valmevik.sayingwrod.http.bean.MemberRightsBeans;
import cn.valmevik.sayingwrod.http.bean.OrderBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.bean.WXPayData;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.PayException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MemberContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.util.Utils;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The three static nested classes at the bottom carry data between the stages of getCombos and out
 * to the view. Only getCombos and getMemberRights hand data to the view. The other request methods
 * change stored state, start a payment flow, or open another screen.
 */
public class MemberPresenter extends RxPresenter<MemberContract.View> implements MemberContract.Presenter<MemberContract.View> {
    /**
     * Stays null until attachView runs. Every request method dereferences it without a check.
     */
    Api api;
    /**
     * Set from the caller's id at the start of getCombos. Each request keeps its own copy of the
     * default id, which the zip may replace with the first churn combo id before the default index
     * is computed.
     */
    private String finalDefailtItemId;


    @Override
    public void attachView(MemberContract.View view) {
        // The superclass attach runs first, so isAttach and getView already work before any
        // request below can report back.
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();

    }

    /**
     * Runs either two parallel requests (regular combos and pay config) or three (regular combos,
     * churn combos and pay config), as needLeaveCombo chooses, and zips them into one FetchConcat.
     * After a 500 ms delay, the merged list is scanned to find the default, preferred and first
     * non-auto-charge positions for the view. count is passed straight to api.combos. did is the
     * id the caller wants selected by default.
     */
    @Override
    public void getCombos(String did, int count, boolean needLeaveCombo) {
        finalDefailtItemId = did;
        // Anonymous classes can capture only effectively final locals, so a one-element array is
        // used instead. This lets the zip function write a replacement id that the later index
        // step then reads.
        final String[] requestDefaultItemId = {did};
        // Each source below is turned into a stream that always emits one bean. A failing or
        // unusable response becomes an empty bean rather than an error, so the zip always emits.
        // The only error the chain produces itself is the empty-list error in the index step.
        addDisposable(
                (needLeaveCombo ? Observable.zip(

                        //常规列表
                        api.combos(count).
                                concatMap(new Function<BaseResponse<ComboBeans>, ObservableSource<ComboBeans>>() {
                                    @Override
                                    public ObservableSource<ComboBeans> apply(@NonNull BaseResponse<ComboBeans> comboBeansBaseResponse) throws Exception {
                                        // A response is used only when it is ok, has a result, and
                                        // that result has a non-empty combo list. In every other
                                        // case an empty ComboBeans goes downstream instead.
                                        if (comboBeansBaseResponse.isOk() && comboBeansBaseResponse.getResult() != null && !Utils.isEmptyList(comboBeansBaseResponse.getResult().getCombos())) {
                                            return createObservable(comboBeansBaseResponse.getResult());
                                        }
                                        return createObservable(new ComboBeans());
                                    }
                                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends ComboBeans>>() {
                            // A network or parse failure on the regular list also becomes an empty
                            // ComboBeans, so the other sources in the zip still count.
                            @Override
                            public ObservableSource<? extends ComboBeans> apply(@NonNull Throwable throwable) throws Exception {
                                return createObservable(new ComboBeans());
                            }
                        }),
                        //流失套餐列表
                        api.leaveVip().
                                concatMap(new Function<BaseResponse<ComboBeans>, ObservableSource<ComboBeans>>() {
                                    @Override
                                    public ObservableSource<ComboBeans> apply(@NonNull BaseResponse<ComboBeans> comboBeansBaseResponse) throws Exception {
                                        // The churn (leave) list is normalised by the same rule as
                                        // the regular list: it must be ok, non-null and non-empty.
                                        if (comboBeansBaseResponse.isOk() && comboBeansBaseResponse.getResult() != null && !Utils.isEmptyList(comboBeansBaseResponse.getResult().getCombos())) {
                                            return createObservable(comboBeansBaseResponse.getResult());
                                        }
                                        return createObservable(new ComboBeans());
                                    }
                                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends ComboBeans>>() {
                            // A failed churn request degrades to an empty list, which the merge
                            // step below treats as "no churn combos".
                            @Override
                            public ObservableSource<? extends ComboBeans> apply(@NonNull Throwable throwable) throws Exception {
                                return createObservable(new ComboBeans());
                            }
                        }),
                        //获取支付方式配置

                        api.memberPayConfig().
                                concatMap(new Function<BaseResponse<MemberPayChannelConfigBean>, ObservableSource<MemberPayChannelConfigBean>>() {
                                    @Override
                                    public ObservableSource<MemberPayChannelConfigBean> apply(@NonNull BaseResponse<MemberPayChannelConfigBean> comboBeansBaseResponse) throws Exception {
                                        // The config needs only an ok status and a non-null
                                        // result. There is no emptiness check, unlike the combo
                                        // lists.
                                        if (comboBeansBaseResponse.isOk() && comboBeansBaseResponse.getResult() != null) {
                                            return createObservable(comboBeansBaseResponse.getResult());
                                        }
                                        return createObservable(new MemberPayChannelConfigBean());
                                    }
                                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends MemberPayChannelConfigBean>>() {
                            // A failed config request yields a default-constructed config bean, so
                            // the view always gets a non-null configBean.
                            @Override
                            public ObservableSource<? extends MemberPayChannelConfigBean> apply(@NonNull Throwable throwable) throws Exception {
                                return createObservable(new MemberPayChannelConfigBean());
                            }
                        }),
                        new Function3<ComboBeans, ComboBeans, MemberPayChannelConfigBean, FetchConcat>() {
                            // Merges the two combo lists. If a regular combo's id equals the
                            // regular list's t value, the churn combos are left out entirely.
                            // Otherwise the churn combos go in front, and the first churn id
                            // replaces the default id. Example: regular ids [11,12] with t=12
                            // gives the list [11,12], and did is unchanged. With t=99 and churn
                            // ids [21,22], the list becomes [21,22,11,12] and the default id
                            // becomes "21".
                            @Override
                            public FetchConcat apply(@NonNull ComboBeans comboBeans, @NonNull ComboBeans combo_, @NonNull MemberPayChannelConfigBean configBean) throws Exception {
                                FetchConcat concat = new FetchConcat();
                                List<ComboBeans.ComboBean> list = new ArrayList<>();
                                boolean hasDefailtItemIdCondition = false;
                                // The null check sits in the loop condition, so a regular bean
                                // with no combo list just skips the search and leaves the flag
                                // false.
                                for (int i = 0; comboBeans.getCombos() != null && i < comboBeans.getCombos().size(); i++) {
                                    if (comboBeans.getT() == comboBeans.getCombos().get(i).getId()) {
                                        //满足默认选中id条件
                                        hasDefailtItemIdCondition = true;
                                        break;
                                    }
                                }
                                // When no regular combo matches t, this also covers the empty
                                // regular bean that a failed request produces. In that case the
                                // churn list alone decides the new default.
                                if (!hasDefailtItemIdCondition) {
                                    if (!Utils.isEmptyList(combo_.getCombos())) {
                                        // This overwrites the caller's did for this request only.
                                        // The index step later uses it as the id to find.
                                        requestDefaultItemId[0] = String.valueOf(combo_.getCombos().get(0).getId());
                                        list.addAll(combo_.getCombos());
                                    }
                                }
                                // Regular combos are appended after any churn combos. The regular
                                // list's own order is kept.
                                if (!Utils.isEmptyList(comboBeans.getCombos())) {
                                    list.addAll(comboBeans.getCombos());
                                }
                                // The regular bean is reused as the carrier of the merged list.
                                // Its t and x values still come from the regular response and are
                                // read again in the index step.
                                comboBeans.setCombos(list);
                                concat.comboBeans = comboBeans;
                                concat.channelConfigBean = configBean;
                                return concat;
                            }
                        }
                ) : Observable.zip(
                                //常规列表
                                api.combos(count).
                                        concatMap(new Function<BaseResponse<ComboBeans>, ObservableSource<ComboBeans>>() {
                                            // Without churn combos, the regular list is normalised
                                            // in the same way as in the three-way zip.
                                            @Override
                                            public ObservableSource<ComboBeans> apply(@NonNull BaseResponse<ComboBeans> comboBeansBaseResponse) throws Exception {
                                                if (comboBeansBaseResponse.isOk() && comboBeansBaseResponse.getResult() != null && !Utils.isEmptyList(comboBeansBaseResponse.getResult().getCombos())) {
                                                    return createObservable(comboBeansBaseResponse.getResult());
                                                }
                                                return createObservable(new ComboBeans());
                                            }
                                        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends ComboBeans>>() {
                                    @Override
                                    public ObservableSource<? extends ComboBeans> apply(@NonNull Throwable throwable) throws Exception {
                                        return createObservable(new ComboBeans());
                                    }
                                }),
                                //获取支付方式配置

                                api.memberPayConfig().
                                        concatMap(new Function<BaseResponse<MemberPayChannelConfigBean>, ObservableSource<MemberPayChannelConfigBean>>() {
                                            @Override
                                            public ObservableSource<MemberPayChannelConfigBean> apply(@NonNull BaseResponse<MemberPayChannelConfigBean> comboBeansBaseResponse) throws Exception {
                                                // Same config handling as the three-way branch: an
                                                // ok status and a non-null result are enough.
                                                if (comboBeansBaseResponse.isOk() && comboBeansBaseResponse.getResult() != null) {
                                                    return createObservable(comboBeansBaseResponse.getResult());
                                                }
                                                return createObservable(new MemberPayChannelConfigBean());
                                            }
                                        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends MemberPayChannelConfigBean>>() {
                                    @Override
                                    public ObservableSource<? extends MemberPayChannelConfigBean> apply(@NonNull Throwable throwable) throws Exception {
                                        return createObservable(new MemberPayChannelConfigBean());
                                    }
                                }),
                                new BiFunction<ComboBeans, MemberPayChannelConfigBean, FetchConcat>() {
                                    // Without churn combos there is nothing to merge, so the
                                    // caller's did stays as the default id.
                                    @Override
                                    public FetchConcat apply(@NonNull ComboBeans comboBeans, @NonNull MemberPayChannelConfigBean configBean) throws Exception {
                                        FetchConcat concat = new FetchConcat();
                                        concat.comboBeans = comboBeans;
                                        concat.channelConfigBean = configBean;
                                        return concat;
                                    }
                                })).delay(500, TimeUnit.MILLISECONDS).
                        concatMap(new Function<FetchConcat, ObservableSource<MemberConcatBean>>() {
                            // This stage runs on the zipped result 500 ms after the zip emits. It
                            // turns the list into a MemberConcatBean, or turns an empty list into
                            // an error.
                            @Override
                            public ObservableSource<MemberConcatBean> apply(@NonNull FetchConcat comboBeanBaseResponse) throws Exception {
                                if (!Utils.isEmptyList(comboBeanBaseResponse.comboBeans.getCombos())) {
                                    ComboBeans.ComboBean comboBean = null;
                                    // Both index and finalIndex start at 0, so a default id that
                                    // is not found selects the first combo. A -1 left in
                                    // norAutoChargeComboIndex means every combo is auto-charge.
                                    int index = 0, finalIndex = 0;
                                    int norAutoChargeComboIndex = -1;
                                    // A single pass fills all three positions. finalIndex and
                                    // index take the last match, while norAutoChargeComboIndex
                                    // keeps the first. Example: for [21 auto, 22, 11, 12] with
                                    // default "21" and t=12, this gives finalIndex 0, index 3 and
                                    // norAutoChargeComboIndex 1.
                                    for (int i = 0; i < comboBeanBaseResponse.comboBeans.getCombos().size(); i++) {
                                        // The default id is compared as a string with the combo
                                        // id's decimal form. An empty or null default id never
                                        // matches, which leaves finalIndex at 0.
                                        if (!TextUtils.isEmpty(requestDefaultItemId[0]) && TextUtils.equals(requestDefaultItemId[0], String.valueOf(comboBeanBaseResponse.comboBeans.getCombos().get(i).getId()))) {
                                            finalIndex = i;
                                        }
                                        if (comboBeanBaseResponse.comboBeans.getCombos().get(i).getId() == comboBeanBaseResponse.comboBeans.getT()) {
                                            comboBean = comboBeanBaseResponse.comboBeans.getCombos().get(i);
                                            index = i;
                                        }
                                        if (norAutoChargeComboIndex == -1 && !comboBeanBaseResponse.comboBeans.getCombos().get(i).isAutoChargeCombo()) {
                                            norAutoChargeComboIndex = i;
                                        }
                                    }
                                    // A preference bean is built only when some combo's id equals
                                    // t. It records that combo, its position and the list's x
                                    // value as hint text.
                                    if (comboBean != null) {
                                        MemberPerferenceConcatBean bean = new MemberPerferenceConcatBean(comboBean, index, comboBeanBaseResponse.comboBeans.getX());
                                        return createObservable(new MemberConcatBean(comboBeanBaseResponse.comboBeans, bean, comboBeanBaseResponse.channelConfigBean, finalIndex, norAutoChargeComboIndex));
                                    }

                                    // When no combo matches t, the view gets a null preference
                                    // bean but still gets the list, config and both indexes.
                                    return createObservable(new MemberConcatBean(comboBeanBaseResponse.comboBeans, null, comboBeanBaseResponse.channelConfigBean, finalIndex, norAutoChargeComboIndex));
                                }

                                // This runs when the merged list is empty, either because every
                                // combo request failed or because the server returned nothing
                                // usable. The chain then fails with code "-1" and the common
                                // empty-state text, which reaches the error consumer below.
                                return Observable.error(new ApiCodeException("-1", App.instance.getString(cn.valmevik.sayingwrod.R.string.commom_empty)));
                            }
                        }).compose(commonObserableScheduler()).subscribe(new Consumer<MemberConcatBean>() {
                    @Override
                    public void accept(@NonNull MemberConcatBean memberConcatBean) throws Exception {
                        // Success does not end the loading state here. The completion action below
                        // does that after this value.
                        if (isAttach())
                            getView().loadSuccess(memberConcatBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // After an error the completion action does not run, so loading has to be
                        // ended here as well as showing the message.
                        if (isAttach()) {
                            getView().showError(getErrorMsg(throwable));
                            getView().loadingCompelete();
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
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Loading is shown when the subscription starts, before any of the
                        // requests are sent.
                        if (isAttach()) {
                            getView().showLoading("获取套餐中...");
                        }
                    }
                }));
    }

    /**
     * Loads the member-rights list, with no loading indicator. The view is called only when the
     * status is "1" and the list is non-empty, so any other response is silently ignored.
     */
    public void getMemberRights() {
        addDisposable(api.getMemberRights().compose(commonObserableScheduler())
                .subscribe(new Consumer<MemberRightsBeans>() {
                    @Override
                    public void accept(MemberRightsBeans rightsBeans) throws Exception {
                        // The status is compared with TextUtils.equals, so a null status simply
                        // fails the check instead of throwing.
                        if (TextUtils.equals(rightsBeans.getStatus(), "1") && !Utils.isEmptyList(rightsBeans.getResult())) {
                            if (isAttach())
                                getView().loadMemberRights(rightsBeans.getResult());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any failure shows the generic network error text, whatever the actual
                        // throwable was.
                        if (isAttach())
                            getView().showError(getView().getViewContext().getString(cn.valmevik.sayingwrod.R.string.commom_net_error));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
        );
    }

    @Override
    public void applyOrder(String combo_id) {

    }

    @Override
    public void startPay(final OrderBean orderBean) {

    }



    /**
     * Fetches the current user. When the status is "1" and a user is returned, it stores the user
     * through LoginLogic and tells the view with onMarketDone.
     */
    @Override
    public void fetchUserInfo() {
        addDisposable(api.getUserInfo()
                .compose(commonObserableScheduler())
                .subscribe(new Consumer<BaseResponse<UserBean>>() {
                    @Override
                    public void accept(@NonNull BaseResponse<UserBean> userBeanBaseResponse) throws Exception {
                        if (isAttach() && userBeanBaseResponse.getStatus().equals("1")) {
                            if (userBeanBaseResponse.getResult() != null) {
                                // The user is saved before onMarketDone is called, so the stored
                                // login data is already updated when the view is told.
                                LoginLogic.saveLoginData(userBeanBaseResponse.getResult());
                                getView().onMarketDone();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failure only ends loading. No message is shown to the user.
                        if (isAttach()) {
                            getView().loadingCompelete();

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
                            // The loading indicator is shown on subscription and cleared by either
                            // the error consumer or the completion action.
                            getView().showLoading("加载中...");
                        }
                    }
                }));
    }

    /**
     * Turns paymentFrom into a report source, asks the server to create an order for comboID and
     * payType, then sends the order to a payment path. comboTitle and paymentFrom are passed on
     * unchanged so the payment methods can include them in their PayEvent posts.
     */
    @Override
    public void fetchPay(final String payType, final String comboID, final String comboTitle, double orderPrice, final String paymentFrom) {
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                // Maps paymentFrom to a TargetType name. If some TargetType's mapping member
                // action equals it, that type's name is used, and the first match wins. If none
                // match, the raw paymentFrom is sent. A null or empty paymentFrom becomes
                // "unknown".
                String defaultPaySource = paymentFrom;
                if (!TextUtils.isEmpty(defaultPaySource)) {
                    List<TargetType> targetTypes = Arrays.asList(TargetType.values());
                    for (int i = 0; targetTypes != null && i < targetTypes.size(); i++) {
                        if (TextUtils.equals(targetTypes.get(i).getMappingMemberAction(), defaultPaySource)) {
                            defaultPaySource = targetTypes.get(i).getName();
                            break;
                        }
                    }
                    // Exactly one value is emitted before completion, so the concatMap below
                    // places exactly one order.
                    emitter.onNext(defaultPaySource);
                    emitter.onComplete();
                    return;
                }
                emitter.onNext("unknown");
                emitter.onComplete();
            }
        }).concatMap(new Function<String, ObservableSource<BaseResponse<OrderBean>>>() {
            @Override
            public ObservableSource<BaseResponse<OrderBean>> apply(@NonNull String defaultPaySource) throws Exception {
                // Logs the resolved source at wtf level before the order request goes out.
                Logger.wtf("会员功能上报:%s", defaultPaySource);
                // payType and comboID go to the server unchanged. Only the source value was
                // rewritten above.
                return api.applyOrder(comboID, payType, defaultPaySource);
            }
        }).compose(commonObserableScheduler()).
                subscribe(new Consumer<BaseResponse<OrderBean>>() {
                    @Override
                    public void accept(@NonNull BaseResponse<OrderBean> orderBeanBaseResponse) throws Exception {
                        if (isAttach()) {
                            // A status other than "1" shows the server's own msg. A "1" status
                            // with a null result shows a fixed request-failure text.
                            if (TextUtils.equals(orderBeanBaseResponse.getStatus(), "1")) {
                                if (orderBeanBaseResponse.getResult() != null) {
                                    // api_type 2 means an in-app SDK payment chosen by pay_type.
                                    // "wx_app" uses pay_data and "alipay" uses pay_url. Any other
                                    // pay_type under api_type 2 starts nothing. Every api_type
                                    // other than 2 opens pay_url in the web page.
                                    if (orderBeanBaseResponse.getResult().getApi_type() == 2) {
                                        if (TextUtils.equals(orderBeanBaseResponse.getResult().getPay_type(), "wx_app")) {
                                            // The raw paymentFrom is passed on here, not the
                                            // TargetType name that was reported to the server.
                                            payWXSDK(orderBeanBaseResponse.getResult().getPay_data(), comboTitle, paymentFrom);
                                        } else if (TextUtils.equals(orderBeanBaseResponse.getResult().getPay_type(), "alipay")) {
                                            payALISDK(orderBeanBaseResponse.getResult().getPay_url(), comboTitle, paymentFrom);
                                        }
                                    } else {
                                        payH5(orderBeanBaseResponse.getResult().getPay_url());
                                    }
                                } else {
                                    getView().showError("请求失败");
                                }
                            } else {
                                getView().showError(orderBeanBaseResponse.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (isAttach()) {
                            // Loading ends before the error text is shown. The completion action
                            // will not run after an error.
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach()) {
                            // This clears the order-placing indicator. The SDK methods called
                            // above start their own subscriptions and show their own loading text.
                            getView().loadingCompelete();
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        if (isAttach()) {
                            getView().showLoading("加载中...");

                        }
                    }
                }));
    }

    /**
     * Builds a WeChat PayReq from the server's pay data and sends it through the WeChat SDK. Only
     * a failure to launch, or an unsupported WeChat install, is reported back. Every PayEvent from
     * this method uses 1 as its first argument and 5 as its third.
     */
    @Override
    public void payWXSDK(WXPayData par, final String comboTitle, final String paymentFrom) {
        addDisposable(Observable.just(par)
                .compose(commonObserableScheduler())
                .compose(new ObservableTransformer<WXPayData, Boolean>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Observable<WXPayData> upstream) {
                        return upstream.flatMap(new Function<WXPayData, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(@NonNull final WXPayData wxPayData) throws Exception {
                                // The WeChat API object is created with the appid taken from the
                                // order's pay data, not from a fixed app id.
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(getView().getViewContext(), wxPayData.getAppid());
                                // The request is sent only when the installed WeChat reports a
                                // supported API level above this fixed threshold. Otherwise the
                                // chain fails with a PayException that carries the
                                // wx_support_error text.
                                if (msgApi != null && msgApi.getWXAppSupportAPI() > 570425345) {
                                    // Each PayReq field is copied from the matching field in the
                                    // server's pay data, so the server alone decides the values,
                                    // including the signature.
                                    PayReq request = new PayReq();
                                    request.appId = wxPayData.getAppid();
                                    request.partnerId = wxPayData.getPartnerid();
                                    request.prepayId = wxPayData.getPrepayid();
                                    request.nonceStr = wxPayData.getNoncestr();
                                    request.timeStamp = wxPayData.getTimestamp();
                                    request.packageValue = wxPayData.getPackagename();
                                    request.sign = wxPayData.getSign();
                                    request.extData = "app data"; // optional
                                    // sendReq only says whether the request was handed to WeChat.
                                    // This chain never sees the payment outcome.
                                    Boolean result = msgApi.sendReq(request);

                                    return createObservable(result);
                                } else {
                                    return Observable.error(new PayException(getView().getViewContext().getString(cn.valmevik.sayingwrod.R.string.wx_support_error)));
                                }
                            }
                        });
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A true result does nothing here, since the payment continues inside
                        // WeChat. A false result posts a launch-failure event and shows the
                        // launch-error text.
                        if (isAttach() && !aBoolean) {
                            EventBus.getDefault().post(new PayEvent(1, "调起微信支付失败", 5, comboTitle, paymentFrom));
                            getView().showError(getView().getViewContext().getString(cn.valmevik.sayingwrod.R.string.wx_launch_error));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // A PayException, such as the unsupported-version case, reports its
                            // own message. Any other throwable is reported with a fixed failure
                            // text, both in the event and on screen.
                            if (throwable instanceof PayException) {
                                EventBus.getDefault().post(new PayEvent(1, ((PayException) throwable).getMessage(), 5, comboTitle, paymentFrom));
                                getView().showError(((PayException) throwable).getMessage());
                            } else {
                                EventBus.getDefault().post(new PayEvent(1, "支付失败", 5, comboTitle, paymentFrom));
                                getView().showError("支付失败");
                            }
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isAttach()) {
                            // Completion after a successful send clears the "starting WeChat pay"
                            // indicator.
                            getView().loadingCompelete();
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        if (isAttach()) {
                            // The loading text is shown as soon as the subscription starts, before
                            // the WeChat check runs.
                            getView().showLoading("开始微信支付...");

                        }
                    }
                }));
    }

    /**
     * Calls Alipay's PayTask with the order string and turns the result into PayEvents. Success
     * posts 3 and cancel posts 2, both from inside the flatMap. Failures post 1 from the error
     * consumer. Every PayEvent from this method uses 4 as its third argument.
     */
    @Override
    public void payALISDK(String par, final String comboTitle, final String paymentFrom) {
        // PayTask.pay blocks until the Alipay flow returns, so subscription and processing stay on
        // io threads. The chain switches to the main thread only before the consumers touch the
        // view.
        addDisposable(Observable.just(par)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .compose(new ObservableTransformer<String, Boolean>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Observable<String> upstream) {
                        return upstream.flatMap(new Function<String, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(@NonNull String orderInfo) throws Exception {
                                PayTask alipay = new PayTask(getView().getViewContext());
                                String s = alipay.pay(orderInfo, true);
                                // The raw result string is wrapped, and the status code and memo
                                // used below are read from it.
                                PayResultV1 payResult = new PayResultV1(s);
                                String resultStatus = payResult.getResultStatus();
                                String errorMSG = payResult.getMemo();
                                // Removes one trailing ASCII or full-width period from the memo,
                                // so "Order cancelled." becomes "Order cancelled".
                                if (errorMSG.endsWith(".") || errorMSG.endsWith("。")) {
                                    errorMSG = errorMSG.substring(0, errorMSG.length() - 1);
                                }
                                // This check comes after the trim, so a memo that was only a
                                // period also gets the default failure text.
                                if (TextUtils.isEmpty(errorMSG)) {
                                    errorMSG = "支付失败";
                                }
                                switch (resultStatus) {
                                    // Only the success and cancel codes emit a value, true or
                                    // false respectively. Every other code, whether listed or not,
                                    // ends the chain with a PayException carrying the memo.
                                    case "9000":
                                        //支付成功
                                        EventBus.getDefault().post(new PayEvent(3, errorMSG, 4, comboTitle, paymentFrom));
                                        return createObservable(true);
                                    case "6001":
                                        //支付取消
                                        EventBus.getDefault().post(new PayEvent(2, errorMSG, 4, comboTitle, paymentFrom));
                                        return createObservable(false);
                                    // The listed codes fall through to default on purpose. They
                                    // are kept only as labels and all end up as the same
                                    // PayException.
                                    case "6002":
                                        //网络连接错误
                                    case "4000":
                                        //错误
                                    case "4001":
                                        //错误
                                    default:
                                        //支付失败
                                        return Observable.error(new PayException(errorMSG));

                                }

                            }
                        });

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    // Success and cancel were already posted inside the flatMap, so the emitted
                    // value needs no handling here.
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // A PayException with a message posts a failure event and shows that
                            // message. One without a message falls back to the launch-failure
                            // text. Any other throwable shows a failure text and posts no event.
                            if (throwable instanceof PayException) {
                                if (!TextUtils.isEmpty(throwable.getMessage())) {
                                    EventBus.getDefault().post(new PayEvent(1, ((PayException) throwable).getMessage(), 4, comboTitle, paymentFrom));
                                    getView().showError(throwable.getMessage());
                                } else {
                                    EventBus.getDefault().post(new PayEvent(1, "调起支付宝失败", 4, comboTitle, paymentFrom));
                                    getView().showError("调起支付宝失败");
                                }
                            } else {
                                getView().showError("支付失败");
                            }
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                        // Completion, reached after success or cancel, clears the "starting Alipay
                        // pay" indicator.
                        if (isAttach()) {
                            getView().loadingCompelete();
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        if (isAttach()) {
                            // This callback is on the subscribe side, before the io work starts.
                            // It touches the view, so it relies on being subscribed from the main
                            // thread.
                            getView().showLoading("开始支付宝支付...");

                        }
                    }
                }));

    }

    /**
     * Opens the order's pay_url in WebActivity under the "extra_param_key" extra, then finishes
     * the current activity so the member screen is removed. Nothing happens when the view is
     * detached.
     */
    @Override
    public void payH5(String par) {
        if (isAttach()) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_param_key", par);
            LoginLogic.jump(getView().getViewContext(), WebActivity.class, bundle, true);
            getView().getViewContext().finish();
        }
    }

    /**
     * The value getCombos delivers to loadSuccess. index is the position of the default id (0 when
     * it is not found). norAutoChargeComboIndex is the first combo that is not auto-charge (-1
     * when there is none). perferenceConcatBean is null when no combo matches the list's t value.
     */
    public static class MemberConcatBean {
        public MemberPerferenceConcatBean perferenceConcatBean;
        public ComboBeans comboBeans;
        public MemberPayChannelConfigBean configBean;
        public int index;
        /**
         * The -1 default is always overwritten by the only constructor. The index step passes -1
         * itself when every combo is auto-charge.
         */
        public int norAutoChargeComboIndex = -1;

        public MemberConcatBean(ComboBeans comboBeans, MemberPerferenceConcatBean perferenceConcatBean, MemberPayChannelConfigBean configBean, int index, int norAutoChargeComboIndex) {
            this.index = index;
            this.comboBeans = comboBeans;
            this.perferenceConcatBean = perferenceConcatBean;
            this.configBean = configBean;
            this.norAutoChargeComboIndex = norAutoChargeComboIndex;
        }
    }

    /**
     * Carries the zip's output (the possibly merged combo list and the pay config) into the index
     * step. Both fields are filled before the object leaves the zip function.
     */
    public static class FetchConcat {
        public ComboBeans comboBeans;
        public MemberPayChannelConfigBean channelConfigBean;

        public FetchConcat() {
        }
    }

    /**
     * Describes the combo whose id equals the list's t value. comboIndex is its position in the
     * merged list, and hintText is the list's x value, passed through unchanged.
     */
    public static class MemberPerferenceConcatBean {
        public ComboBeans.ComboBean comboBean;
        public String hintText;
        public int comboIndex;

        public MemberPerferenceConcatBean(ComboBeans.ComboBean comboBean, int comboIndex, String hintText) {
            this.comboBean = comboBean;
            this.hintText = hintText;
            this.comboIndex = comboIndex;
        }
    }

}
