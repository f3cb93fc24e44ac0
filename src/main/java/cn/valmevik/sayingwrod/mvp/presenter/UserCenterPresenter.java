/*
 * Drives a user-centre screen through RxJava chains: logging out, refreshing the user profile,
 * opening the main-guide questionnaire from system config, and reading a contact value. Each chain
 * is registered with addDisposable, and callbacks reach the view through getView, mostly guarded
 * by isAttach. The api and gson fields are created in attachView, so the methods that use them
 * need the view attached first. fecthQuestionConfig and getContactWxInfo share the cached
 * "static_system_config" entry. The first fills it with config JSON from the server or reuses it;
 * the second only reads it back.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.bean.SystemMainGuideBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.UserCenterContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.JpushUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.nt.lib.analytics.NTAnalytics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

public class UserCenterPresenter extends RxPresenter<UserCenterContract.View> implements UserCenterContract.Presenter<UserCenterContract.View> {


    /**
     * Both fields are null until attachView runs.
     */
    Api api;
    Gson gson;

    @Override
    public void attachView(UserCenterContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    @Override
    public void loginOut() {
        // This runs on an io thread. It clears the login data, the cached last comment time, the
        // QQ and WEIXIN share authorizations and the analytics user id, then emits
        // clearLoginData's result.
        addDisposable(Observable.<Boolean>create(emitter -> {
                    boolean logout = LoginLogic.clearLoginData();
                    ACache.get(getView().getViewContext()).remove("last_comment_time");
                    UMShareAPI.get(getView().getViewContext()).deleteOauth(getView().getViewContext(), SHARE_MEDIA.QQ, null);
                    UMShareAPI.get(getView().getViewContext()).deleteOauth(getView().getViewContext(), SHARE_MEDIA.WEIXIN, null);
                    NTAnalytics.clearUserId();
                    // Only clearLoginData's result decides the outcome; the other clearing steps
                    // report nothing back.
                    emitter.onNext(logout);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (isAttach()) getView().showLoading("退出登录中...");
                })
                .doOnNext(aBoolean -> {
                    // On true, the push alias is deleted and the view finished. On false, nothing
                    // happens here, and the completion callback just hides the loading indicator.
                    if (aBoolean) {
                        JpushUtil.deleteAlias(getView().getViewContext(), 4);
                        getView().finishView();
                    }
                })
                .doOnComplete(() -> {
                    if (isAttach()) getView().loadingCompelete();
                })
                .doOnError(throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("退出登录失败:" + throwable.getMessage());
                    }
                }).subscribe(aBoolean -> { }, throwable -> { })
        );
    }

    @Override
    public void fetchUserInfo() {

        addDisposable(api.getUserInfo()
                .compose(commonObserableScheduler())
                .subscribe(userBeanBaseResponse -> {
                    // Status "1" stores the returned user as login data before the view shows it.
                    // Any other status shows the server's message instead.
                    if (userBeanBaseResponse.getStatus().equals("1")) {
                        LoginLogic.saveLoginData(userBeanBaseResponse.getResult());
                        getView().initUserInfo(userBeanBaseResponse.getResult());
                    } else {
                        if (isAttach()) getView().showError(userBeanBaseResponse.getMsg());
                    }
                }, throwable -> {
                    // Every error branch dismisses the refresh indicator, then picks network, API
                    // or unknown-error text through isNetError and isApiError.
                    if (isAttach()) {
                        if (isNetError(throwable)) {
                            getView().dismissRefresh();
                            getView().showError(App.instance.getResources().getString(R.string.commom_net_error));
                        } else if (isApiError(throwable)) {
                            getView().dismissRefresh();
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().dismissRefresh();
                            getView().showError(App.instance.getResources().getString(R.string.commom_unknow_error));
                        }
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().dismissRefresh();
                    }

                }, disposable -> {
                    // The refresh indicator shown at subscription is dismissed in the completion
                    // or error callback.
                    if (isAttach()) {
                        getView().showRefresh();
                    }
                })
        );
    }

    @Override
    public void fecthQuestionConfig() {
        addDisposable(Observable.create(
                (ObservableOnSubscribe<String>) emitter -> {
                    String value = ACache.get(getView().getViewContext()).getAsString("static_system_config");
                    // RxJava 2 does not accept null items, so a missing cache entry is emitted as
                    // an empty string, which the next step treats as a cache miss.
                    emitter.onNext(TextUtils.isEmpty(value)?"":value);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream ->
                        upstream.flatMap(value -> {
                            // An empty value is a cache miss, and the config is fetched from the
                            // server. Otherwise the cached JSON is wrapped in a BaseResponse with
                            // status "1", so both sources reach the next step in the same shape.
                            if (TextUtils.isEmpty(value)) {
                                return api.systemConfig();
                            } else {
                                Type type = new TypeToken<SystemConfig>() {
                                }.getType();
                                SystemConfig config = gson.fromJson(value, type);
                                BaseResponse<SystemConfig> result = new BaseResponse<>();
                                result.setStatus("1");
                                result.setResult(config);
                                return createObservable(result);
                            }
                        })
                )
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap((Function<BaseResponse<SystemConfig>, ObservableSource<?>>) systemConfigBaseResponse -> {
                    if (systemConfigBaseResponse.getStatus().equals("1")){
                        if (systemConfigBaseResponse.getResult()!=null){
                            SystemConfig config = systemConfigBaseResponse.getResult();
                            // The config is written to the cache on every successful pass,
                            // including when it was just read from there.
                            ACache.get(getView().getViewContext()).put("static_system_config",gson.toJson(config, new TypeToken<SystemConfig>() {}.getType()));
                            // Example: with status "1" and a non-empty main_guide string, that
                            // string is parsed into SystemMainGuideBean. A null result or an empty
                            // main_guide becomes an ApiCodeException "-1" with a fixed no-config
                            // message. A non-"1" status carries the server's message.
                            String systemMainGuideBeanStr = config.getConfig_info().getMain_guide();
                            if (!TextUtils.isEmpty(systemMainGuideBeanStr)){
                                return createObservable(gson.fromJson(systemMainGuideBeanStr, new TypeToken<SystemMainGuideBean>() {}.getType()));
                            }else {
                                return Observable.error(new ApiCodeException("-1","无配置"));
                            }
                        }else {
                            return Observable.error(new ApiCodeException("-1","无配置"));
                        }
                    } else {
                        return Observable.error(new ApiCodeException("-1", systemConfigBaseResponse.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(systemMainGuideBean -> {
                    if (isAttach()){
                        if (systemMainGuideBean != null){
                            getView().openQuestion((SystemMainGuideBean) systemMainGuideBean);
                        }
                    }
                }, throwable -> {
                    // The error path closes both the loading and the refresh indicators, since
                    // this chain opens loading and the view may also be refreshing.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        if (isNetError(throwable)) {
                            getView().dismissRefresh();

                            getView().showError(App.instance.getResources().getString(R.string.commom_net_error));
                        } else if (isApiError(throwable)) {
                            getView().dismissRefresh();
                            getView().showError(throwable.getMessage());
                        } else {
                            getView().dismissRefresh();
                            getView().showError(App.instance.getResources().getString(R.string.commom_unknow_error));
                        }
                    }
                }, () -> {
                    if (isAttach()) {

                        getView().loadingCompelete();

                    }
                }, disposable -> {
                    // The loading indicator shown at subscription is hidden in the completion or
                    // error callback.
                    if (isAttach()) {
                        getView().showLoading("加载中...");
                    }
                }));
    }

    /**
     * Reads the contact value from the cached system config without any network request, so it
     * depends on the "static_system_config" entry that fecthQuestionConfig stores.
     */
    public void getContactWxInfo() {
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String systemConfig = ACache.get(App.instance).getAsString("static_system_config");
                SystemConfig config = gson.fromJson(systemConfig, SystemConfig.class);
                // The value is trimmed first, so a whitespace-only entry counts as empty and
                // becomes an error rather than being emitted.
                String qrCode = config.getConfig_info().getContact_wx_comm().trim();
                if (!TextUtils.isEmpty(qrCode)) {
                    emitter.onNext(qrCode);
                    emitter.onComplete();
                } else {
                    emitter.onError(new NullPointerException("无客服群信息"));
                }
            }
        }).compose(commonObserableScheduler())
                .subscribe(url -> {
                    if (isAttach()){
                        getView().updateContactWxInfo(url);
                    }
                }, throwable -> { }));
    }
}
