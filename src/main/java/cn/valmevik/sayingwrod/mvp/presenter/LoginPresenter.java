/*
 * Drives the login screen by turning each sign-in route (WeChat, QQ, guest, mobile code, one-tap
 * token) into a parameter map tagged with login_type and passing it to loginApi. loginApi posts
 * the map, checks the BaseResponse on an io thread, stores the user through LoginLogic, and
 * reports the outcome to the attached view on the main thread. attachView must run before anything
 * else, because it creates the Api and configures the social SDK, and every later call reads
 * getView(). Subscriptions are registered with RxPresenter through addDisposable, and
 * fetchVerifyCode requests the SMS code that mobileLogin later sends.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.LoginSuccessEvent;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.LoginDeviceException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.LoginContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.util.GlobalShortcutManager;
import cn.valmevik.sayingwrod.util.KeFuUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter<LoginContract.View> {
    /**
     * Each value is sent as login_type by exactly one entry point: mobileLogin, wxLogin, qqLogin,
     * shanYanLogin and guestLogin, in that order.
     */
    private static final String LOGIN_MOBILE = "mobile";
    private static final String LOGIN_WX = "wx";
    private static final String LOGIN_QQ = "qq";
    private static final String LOGIN_QUICK = "quickv2";
    private static final String LOGIN_VISTOR = "visitor";
    private Gson gson;
    /**
     * api stays null until attachView runs, so loginApi and fetchVerifyCode may only be called on
     * an attached presenter.
     */
    private Api api;

    @Override
    public void attachView(LoginContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
        // Asks the social SDK to authorize when it fetches user info, so getPlatformInfo in
        // wxLogin and qqLogin runs an authorization step before returning the profile map.
        UMShareConfig shareConfig = new UMShareConfig();
        shareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getView().getViewContext()).setShareConfig(shareConfig);
    }

    @Override
    public void dettachView() {
        super.dettachView();
    }

    @Override
    public void wxLogin() {
        UMShareAPI umShareAPI = UMShareAPI.get(getView().getViewContext());
        // The SDK is used only when the WeChat client is installed; otherwise the view shows an
        // install prompt and no request is made.
        if (umShareAPI.isInstall(getView().getViewContext(), SHARE_MEDIA.WEIXIN)) {
            // Clears any earlier grant so each tap starts a fresh authorization; the null listener
            // means the result of the removal is ignored.
            umShareAPI.deleteOauth(getView().getViewContext(), SHARE_MEDIA.WEIXIN, null);
            umShareAPI.getPlatformInfo(getView().getViewContext(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Logger.wtf("login wx onStart:%s",share_media.getName());
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // only the keys are logged, the values carry tokens
                    Logger.wtf("login wx onComplete:%s,%s,%s",i,share_media.getName(),map.keySet().toString());
                    // The callback can arrive after the screen has gone, so login starts only
                    // while a view is still attached.
                    if (isAttach()) {
                        // Missing profile keys are sent as empty strings rather than being left
                        // out of the request.
                        String openid = map.containsKey("openid") ? map.get("openid") : "";
                        String unionId = map.containsKey("unionid") ? map.get("unionid") : "";
                        String nickName = map.containsKey("name") ? map.get("name") : "";
                        String avatar = map.containsKey("iconurl") ? map.get("iconurl") : "";
                        // nickname and headimgurl are read back in loginApi to fill a blank
                        // nickname or photo in the server's user record.
                        Map<String, String> params = new HashMap<>();
                        params.put("login_type", LOGIN_WX);
                        params.put("openid", openid);
                        params.put("unionid", unionId);
                        params.put("headimgurl", avatar);
                        params.put("nickname", nickName);
                        loginApi(params);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Logger.wtf("login wx onError:%s,%s,%s",throwable.getMessage(),i,share_media.getName());
                    if (isAttach()){
                        // The SDK's integer code is appended in parentheses so different failures
                        // can be told apart on screen.
                        getView().showError("登录失败:获取微信授权失败("+i+")");
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    // Cancelling only logs, because the loading indicator is shown only once
                    // loginApi subscribes, so there is nothing to hide.
                    Logger.wtf("login wx onBack:%s,%s",i,share_media.getName());
                }
            });
        } else {
            getView().showError("请先安装微信客户端");
        }
    }

    @Override
    public void fetchWxUserInfo(String code) {
        //空实现
    }

    /**
     * Shared tail of every login route: it adds the stored activation time, ensures the analytics
     * SDK is initialised, calls api.login, validates the response and routes success or failure to
     * the view.
     */
    private void loginApi(Map<String, String> params) {
        if (params == null)
            params = new HashMap<>();
        // A RuntimeException from preferences is swallowed, so login still proceeds, just without
        // appstart_time.
        try {
            final String activitionTime = SPUtil.getInstance().getAppPreferences().getString("activitionAppTime", "");
            if (!TextUtils.isEmpty(activitionTime)) {
                params.put("appstart_time", activitionTime);
            }
        } catch (RuntimeException r) {

        }
        // The lambdas below need an effectively final reference to the possibly reassigned map.
        final Map<String, String> finalParams = params;
        // Emits a single true after initialising analytics if needed; with subscribeOn(io) this
        // init runs off the main thread, and concatMap starts the login request only after it
        // finishes.
        addDisposable(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            if (!DelayInitSDK.initedSDK) {
                DelayInitSDK.initNTAnalyrics();
            }
            emitter.onNext(true);
            emitter.onComplete();
        }).concatMap(aBoolean -> api.login(finalParams)).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap((Function<BaseResponse<UserBean>, ObservableSource<UserBean>>) userBeanBaseResponse -> {
                    // Only status "1" counts as success; every other status becomes an error
                    // further down.
                    if (TextUtils.equals(userBeanBaseResponse.getStatus(), "1")) {
                        // A success without a result is treated as a failure with code "-1".
                        if (userBeanBaseResponse.getResult() == null)
                            return Observable.error(new ApiCodeException("-1", "未获取到用户信息"));
                        String nickName = "";
                        String avatar = "";
                        String type = "";
                        // Guest, mobile and quick logins have no nickname or headimgurl keys, so
                        // for them the fallbacks stay empty strings.
                        if (finalParams.containsKey("nickname")) {
                            nickName = finalParams.get("nickname");
                        }
                        if (finalParams.containsKey("headimgurl")) {
                            avatar = finalParams.get("headimgurl");
                        }
                        if (finalParams.containsKey("login_type")) {
                            type = finalParams.get("login_type");
                        }
                        // Server values win; the third-party value is used only when the server
                        // field is empty. Example: for a WeChat login where the server returns
                        // nickname "" and params hold "Amy", the stored nickname becomes "Amy".
                        if (TextUtils.isEmpty(userBeanBaseResponse.getResult().getNickname())) {
                            userBeanBaseResponse.getResult().setNickname(nickName);
                        }
                        if (TextUtils.isEmpty(userBeanBaseResponse.getResult().getPhotourl())) {
                            userBeanBaseResponse.getResult().setPhotourl(avatar);
                        }
                        // A register stat is reported once for each successful response that flags
                        // the user as new.
                        if (userBeanBaseResponse.getResult().isNewUser()) {//新用户注册事件
                            Logger.wtf("上报注册事件:%s===%s",userBeanBaseResponse.getResult().getId(),userBeanBaseResponse.getResult().getNickname());
                            StatUtil.onStat("register");
                        }
                        // These run on the io thread before any view callback, so the login data
                        // is saved before the view hears of success.
                        LoginLogic.saveLoginData(userBeanBaseResponse.getResult());
                        LoginLogic.vipExpireTask();
                        LoginLogic.loginSuccess(userBeanBaseResponse.getResult());
                        if (userBeanBaseResponse.getResult() != null && LoginLogic.isLogin()) {
                            // Permanent VIP users get the UNINSTALL_LEAVE dynamic shortcut removed
                            // by its enum name as the id.
                            if (LoginLogic.isPermanentVip()) {//移除退出app特权
                                GlobalShortcutManager.getInstance().removeShortcutByID(GlobalShortcutManager.ShortcutAction.UNINSTALL_LEAVE.name());
                            }
                            // createObservable wraps the user for the subscriber below.
                            return createObservable(userBeanBaseResponse.getResult());
                        } else
                            return Observable.error(new ApiCodeException("-1", "未获取到用户信息"));
                    } else {
                        // Status "-3055" becomes a LoginDeviceException that carries the result,
                        // so the error handler can show the user's id; any other status becomes an
                        // ApiCodeException carrying the server's code and message.
                        if (TextUtils.equals(userBeanBaseResponse.getStatus(), "-3055")) {
                            return Observable.error(new LoginDeviceException(userBeanBaseResponse.getStatus(), userBeanBaseResponse.getMsg(), userBeanBaseResponse.getResult()));
                        } else
                            return Observable.error(new ApiCodeException(userBeanBaseResponse.getStatus(), userBeanBaseResponse.getMsg()));
                    }
                })).observeOn(AndroidSchedulers.mainThread())
                .subscribe(userBean -> {
                    if (isAttach()) {
                        // The LoginSuccessEvent is posted before the view's loginSuccess callback.
                        mainMarketingEvent();//上报注册登录消息
                        getView().loginSuccess(userBean);
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // An RxJava stream ends with either onError or onComplete, never both, so
                        // loading must also be cleared here.
                        getView().loadingCompelete();
                        if (throwable instanceof LoginDeviceException) {
                            LoginDeviceException loginDeviceException = (LoginDeviceException) throwable;
                            if (TextUtils.equals("-3055", String.valueOf(loginDeviceException.getCode()))) {
                                String msg = getErrorMsg(throwable);
                                UserBean userBean = loginDeviceException.getUserBean();
                                if (userBean != null) {
                                    // For a user whose id is 123 the hint is formatted with
                                    // "(ID:123)"; without a user the placeholder is filled with an
                                    // empty string.
                                    String id = "(ID:" + userBean.getId() + ")";
                                    openContact(msg, String.format(App.instance.getResources().getString(R.string.login_device_limit_hint), id));
                                } else {
                                    openContact(msg, String.format(App.instance.getResources().getString(R.string.login_device_limit_hint), ""));
                                }
                            } else
                                getView().showError(getErrorMsg(throwable));
                        } else
                            getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    // Runs when the subscription starts, before the request, so the loading text
                    // is shown for the whole call.
                    if (isAttach()) {
                        getView().showLoading("登录中...");
                    }
                }));
    }

    private void mainMarketingEvent() {
        // The event is posted only if LoginLogic reports a logged-in state at the time of the
        // call.
        if (LoginLogic.isLogin()) {
            EventBus.getDefault().post(new LoginSuccessEvent());
        }
    }


    /**
     * Shows a cancel/contact dialog titled msg; an empty msg shows nothing. Any exception while
     * building or showing it is logged and not rethrown.
     */
    public void openContact(String msg, String content) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                List<DialogConfirm.ChooseItem> items = new ArrayList<>();
                items.add(DialogConfirm.ChooseItem.itemcancel);
                items.add(DialogConfirm.ChooseItem.itemgored);
                // cancelOutTouch(false) keeps a tap outside the dialog from dismissing it, so the
                // user must pick one of the two items.
                DialogFragment dialogFragment = new DialogConfirm.Builder().cancel(true).cancelOutTouch(false).title(msg, Color.BLACK)
                        .content(content, App.instance.getResources().getColor(R.color.text_black))
                        .items(items).listener((dialog, item) -> {
                            // dismissAllowingStateLoss avoids an exception if the tap comes after
                            // the activity has saved its state.
                            dialog.dismissAllowingStateLoss();
                            if (item == DialogConfirm.ChooseItem.itemgored) {
                                // Only the contact item opens the customer-service page; cancel
                                // just closes the dialog.
                                KeFuUtils.openKeFuService(getView().getViewContext(), Constant.contactKeFuH5);
                            }
                        }).build();
                // The dialog is attached to the view context's support FragmentManager under a
                // fixed tag.
                dialogFragment.show(getView().getViewContext().getSupportFragmentManager(), "dialog_Contact_confirm");

            }
        } catch (Exception r) {
            Logger.wtf("显示客服弹窗失败:" + r.getMessage());
        }
    }

    @Override
    public void qqLogin() {
        UMShareAPI umShareAPI = UMShareAPI.get(getView().getViewContext());
        // Same flow as wxLogin, but for the QQ client and with login_type "qq".
        if (umShareAPI.isInstall(getView().getViewContext(), SHARE_MEDIA.QQ)) {
            umShareAPI.deleteOauth(getView().getViewContext(), SHARE_MEDIA.QQ, null);
            umShareAPI.getPlatformInfo(getView().getViewContext(), SHARE_MEDIA.QQ, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Logger.wtf("login qq onStart:%s",share_media.getName());
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // only the keys are logged, the values carry tokens
                    Logger.wtf("login qq onComplete:%s,%s,%s",i,share_media.getName(),map.keySet().toString());
                    if (isAttach()) {
                        String openid = map.containsKey("openid") ? map.get("openid") : "";
                        String unionId = map.containsKey("unionid") ? map.get("unionid") : "";
                        String nickName = map.containsKey("name") ? map.get("name") : "";
                        String avatar = map.containsKey("iconurl") ? map.get("iconurl") : "";
                        Map<String, String> params = new HashMap<>();
                        params.put("login_type", LOGIN_QQ);
                        params.put("openid", openid);
                        params.put("unionid", unionId);
                        params.put("headimgurl", avatar);
                        params.put("nickname", nickName);
                        loginApi(params);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Logger.wtf("login qq onError:%s,%s,%s",throwable.getMessage(),i,share_media.getName());

                    if (isAttach()){
                        // The QQ SDK code is shown in parentheses, as in wxLogin.
                        getView().showError("登录失败:获取qq授权失败("+i+")");
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } else {
            getView().showError("请先安装QQ客户端");
        }
    }

    @Override
    public void guestLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("login_type", LOGIN_VISTOR);
        loginApi(params);
    }

    @Override
    public void mobileLogin(String mobile, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("login_type", LOGIN_MOBILE);
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        loginApi(params);
    }

    @Override
    public void shanYanLogin(String token) {
        try {
            if (!TextUtils.isEmpty(token)) {
                Map<String, String> params = new HashMap<>();
                params.put("login_type", LOGIN_QUICK);
                params.put("q_token", token);
                loginApi(params);
            } else {
                getView().showError(TextUtils.isEmpty(token) ? "登录失败，获取accessToken失败" : token);
            }
        } catch (Exception r) {
            // Any exception while starting the request is turned into a generic retry message.
            getView().showError("登录失败,请重试");
        }
    }

    /**
     * Requests an SMS code for the phone, using RxPresenter's shared scheduler transformer instead
     * of loginApi's explicit threading.
     */
    public void fetchVerifyCode(String phone) {
        addDisposable(api.getVerifyInfo(phone).compose(commonObserableScheduler())
                .subscribe(respone -> {
                    if (isAttach()) {
                        if (TextUtils.equals(respone.getStatus(), "1")) {
                            // On status "1" the view receives the code's expiry value from the
                            // result; any other status shows the server's message.
                            getView().fetchVerifyCodeDone(respone.getResult().getExpired());
                        } else {
                            getView().showError(respone.getMsg());
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        // Loading is cleared in both the error and completion handlers, because
                        // only one of them runs.
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                    }
                }));
    }

}
