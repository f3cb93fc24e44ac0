/*
 * Backs a view's account and app-maintenance actions: logging out, loading the system
 * configuration for sharing, measuring and clearing the local cache, and checking for a newer app
 * version. Each public method builds one RxJava chain, registers it with addDisposable, runs the
 * blocking work off the main thread and touches the view only while isAttach() holds.
 * fetchSystemConfig and checkVersion share the system configuration through the ACache key
 * "static_system_config": both write it, and fetchSystemConfig reads it before going to the
 * network. attachView must run before the other methods, because it creates the api and gson
 * fields they use.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.NTAnalyUtil;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.bean.VersionBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.http.exception.HttpLocalException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AboutContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogUpdate;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.JpushUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AboutPresenter extends RxPresenter<AboutContract.View> implements AboutContract.Presenter<AboutContract.View> {

    /**
     * Null until attachView runs. The network branch of fetchSystemConfig and all of checkVersion
     * dereference it.
     */
    Api api;
    /**
     * Parses and writes the cached SystemConfig JSON and parses the version list in checkVersion.
     */
    Gson gson;

    /**
     * Calls the base attachView first, then builds the two fields, so each attach gets a fresh api
     * reference and Gson instance.
     */
    @Override
    public void attachView(AboutContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();
    }

    /**
     * Clears local account state on an io thread, then on the main thread either closes the view
     * or shows an error. The delay holds the emitted result for one second after the work
     * finishes, so the loading text stays visible at least that long.
     */
    @Override
    public void loginOut(final Activity activity) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Only this result is emitted. The cleanup steps after it run whatever it returns,
                // so the comment time, VIP cache, QQ and WeChat authorizations and analytics
                // identity are reset even when the clear reports false.
                boolean result = LoginLogic.clearLoginData();
                ACache.get(App.instance).remove("last_comment_time");
                // The VIP expiry cache is overwritten with -1 rather than removed.
                SPUtil.getInstance().getAppPreferences().put("vip_expire_cache", -1);
                UMShareAPI.get(App.instance).deleteOauth(activity, SHARE_MEDIA.QQ, null);
                UMShareAPI.get(App.instance).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
                NTAnalyUtil.setVip(0);
                NTAnalyUtil.clearUserId();
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Runs on the calling thread at subscription, before any cleanup starts, so
                    // the loading text appears immediately.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if(isAttach())
                            getView().showLoading("退出登录中...");
                    }
                })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Only a successful clear unbinds the push alias and closes the screen. On
                        // false the screen stays open, the loading is dismissed and an error is
                        // shown.
                        if(aBoolean && isAttach()){
                            JpushUtil.deleteAlias(activity, 4);
                            getView().finishView();
                        } else if(isAttach()){
                            getView().showError("退出登录失败");
                        }

                    }
                })
                .doOnComplete(new Action() {
                    // Completion follows the single onNext for both true and false, so the loading
                    // indicator is dismissed in either case.
                    @Override
                    public void run() throws Exception {
                        if(isAttach())
                            getView().loadingCompelete();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    // Exceptions thrown by the cleanup block arrive here. This handler, not the
                    // subscribe error consumer, dismisses the loading and shows the message.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isAttach()){
                            getView().loadingCompelete();
                            getView().showError("退出登录失败:" + throwable.getMessage());
                        }
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    // All view updates happen in the doOn operators above. The empty error
                    // consumer still matters: without one, RxJava would pass the error to its
                    // global handler.
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Returns the cached configuration when one is present and otherwise requests it from the
     * network. The result is re-cached, and its config_info is passed to the view's openShare. A
     * 500 ms delay precedes the lookup, and the loading text is shown at subscription.
     */
    @Override
    public void fetchSystemConfig() {
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // isEmpty covers both a missing entry and an empty string. It is mapped to ""
                // because an RxJava 2 emitter rejects null values.
                String result = ACache.get(App.instance).getAsString("static_system_config");
                emitter.onNext(TextUtils.isEmpty(result) ? "" : result);
                emitter.onComplete();
            }
        }).delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(new ObservableTransformer<String, BaseResponse<SystemConfig>>() {
                    @Override
                    public ObservableSource<BaseResponse<SystemConfig>> apply(Observable<String> upstream) {
                        return upstream.flatMap(new Function<String, Observable<BaseResponse<SystemConfig>>>() {
                            @Override
                            public Observable<BaseResponse<SystemConfig>> apply(String s) throws Exception {
                                Observable<BaseResponse<SystemConfig>> observable;
                                // The empty string from the cache step selects the network
                                // request. Any other value is treated as cached SystemConfig JSON.
                                if (TextUtils.isEmpty(s)) {
                                    observable = api.systemConfig();
                                } else {
                                    // The cached config is wrapped in a response with status "1",
                                    // so both sources pass through the same status check in the
                                    // next stage. For example, a cache hit yields status "1" with
                                    // the parsed config as its result, and that config is written
                                    // back to the cache unchanged.
                                    SystemConfig systemConfig = gson.fromJson(s, new TypeToken<SystemConfig>() {
                                    }.getType());
                                    BaseResponse<SystemConfig> baseResponse = new BaseResponse<>();
                                    baseResponse.setStatus("1");
                                    baseResponse.setResult(systemConfig);
                                    observable = createObservable(baseResponse);
                                }
                                return observable;
                            }
                        });
                    }
                })
                .observeOn(Schedulers.io())
                .compose(new ObservableTransformer<BaseResponse<SystemConfig>, SystemConfig.ConfigInfoBean>() {
                    @Override
                    public ObservableSource<SystemConfig.ConfigInfoBean> apply(Observable<BaseResponse<SystemConfig>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<SystemConfig>, Observable<SystemConfig.ConfigInfoBean>>() {
                            @Override
                            public Observable<SystemConfig.ConfigInfoBean> apply(BaseResponse<SystemConfig> systemConfigBaseResponse) throws Exception {
                                Observable<SystemConfig.ConfigInfoBean> observable;
                                // Only status "1" counts as success. A success with a null result
                                // and any other status both become a HttpLocalException handed to
                                // createObservable.
                                if (systemConfigBaseResponse.getStatus().equals("1")) {
                                    if (systemConfigBaseResponse.getResult() != null) {
                                        SystemConfig systemConfig = systemConfigBaseResponse.getResult();
                                        // Runs on every success, cache hits included, so the
                                        // stored JSON is always the most recently accepted
                                        // configuration.
                                        ACache.get(App.instance).put("static_system_config", gson.toJson(systemConfig, new TypeToken<SystemConfig>() {
                                        }.getType()));
                                        observable = createObservable(systemConfig.getConfig_info());
                                    } else {
                                        observable = createObservable(new HttpLocalException("无配置"));
                                    }
                                } else {
                                    // The server's msg becomes the exception message, which the
                                    // error consumer shows verbatim.
                                    observable = createObservable(new HttpLocalException(systemConfigBaseResponse.getMsg()));
                                }
                                return observable;
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SystemConfig.ConfigInfoBean>() {
                               // Only a non-null config_info opens the share view.
                               @Override
                               public void accept(SystemConfig.ConfigInfoBean configInfoBean) throws Exception {
                                   if (isAttach() && configInfoBean != null) {
                                       getView().openShare(configInfoBean);
                                   }
                               }
                           }

                        , new Consumer<Throwable>() {
                            // Only a HttpLocalException shows its own text. Any other failure gets
                            // the fixed network hint, for example a failed request or cached JSON
                            // that Gson cannot parse.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    if (throwable instanceof HttpLocalException) {
                                        getView().showError(throwable.getMessage());
                                    } else {
                                        getView().showError("请检查你的网络是否畅通");
                                    }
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
                            // Shows the loading text at subscription. It is dismissed by either
                            // the completion action or the error consumer.
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (isAttach()) {
                                    getView().showLoading("加载中...");
                                }
                            }
                        }));
    }

    /**
     * Computes the size of Constant.CACHE_PATH as a display string and hands it to setCacheSize.
     * The directory walk runs inside the subscribe block, on the schedulers that
     * commonObserableScheduler applies.
     */
    @Override
    public void fetchCacheSize() {

        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws
                    Exception {
                emitter.onNext(FileUtil.getDirSize(Constant.CACHE_PATH));
                emitter.onComplete();
            }
        })
                .compose(this.<String>commonObserableScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (isAttach()) {
                            getView().setCacheSize(s);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            // A failed size query shows the user_clear_cache_failed string as a
                            // toast.
                            getView().showToast(App.instance.getString(R.string.user_clear_cache_failed));
                        }
                    }
                }, new Action() {
                    // Neither of these callbacks changes the view, so this query shows no loading
                    // indicator. Both only call isAttach().
                    @Override
                    public void run() throws Exception {
                        isAttach();
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        isAttach();
                    }
                }));
    }

    /**
     * Empties the cache directory, the ACache store and the "SayWord" folder under external
     * storage, in that order, then requests a media rescan. If any step throws, the later steps
     * are skipped and the error consumer shows the failure toast.
     */
    @Override
    public void clearCache() {
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws
                    Exception {
                FileUtil.deleteAllInDir(Constant.CACHE_PATH);
                ACache.get(App.instance).clear();
                FileUtil.deleteAllInDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SayWord");
                // Asks the platform media scanner to rescan CACHE_PATH after its files were
                // deleted.
                MediaScannerConnection.scanFile(App.instance, new String[]{Constant.CACHE_PATH}, null, null);
                // True is emitted once all steps return without an exception.
                emitter.onNext(true);
                emitter.onComplete();
            }
        })
                .compose(this.<Boolean>commonObserableScheduler())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (isAttach()) {
                            if (aBoolean) {
                                // On success the view is asked to refresh its displayed size
                                // before the success toast appears.
                                getView().refreshCacheSize();
                                getView().showToast(App.instance.getString(R.string.user_clear_cache_success));
                            } else {
                                getView().showToast(App.instance.getString(R.string.user_clear_cache_failed));
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showToast(App.instance.getString(R.string.user_clear_cache_failed));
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
                            getView().showLoading("清除缓存中...");
                        }
                    }
                }));
    }

    /**
     * Always requests a fresh system configuration, even when one is cached. It stores the
     * response in the cache shared with fetchSystemConfig, then looks for a newer version for this
     * install's channel and shows DialogUpdate when it finds one. Every "no update" case is an
     * ApiCodeException with code -1, which the error consumer turns into a message.
     */
    @Override
    public void checkVersion() {
        addDisposable(api.systemConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ObservableTransformer<BaseResponse<SystemConfig>, VersionBean>() {
                    @Override
                    public ObservableSource<VersionBean> apply(Observable<BaseResponse<SystemConfig>> upstream) {
                        return upstream.flatMap(new Function<BaseResponse<SystemConfig>, Observable<VersionBean>>() {
                            @Override
                            public Observable<VersionBean> apply(BaseResponse<SystemConfig> response) throws Exception {
                                if (TextUtils.equals(response.getStatus(), "1")) {
                                    // A null result is not cached, so fetchSystemConfig still
                                    // goes to the network for it.
                                    if (response.getResult() != null)
                                    ACache.get(App.instance).put("static_system_config", gson.toJson(response.getResult(), new TypeToken<SystemConfig>() {
                                    }.getType()));
                                    String versionJson = "";
                                    // A result with no config_info, or with an empty
                                    // check_versions string, ends with the already-latest error
                                    // before any parsing.
                                    if (response.getResult() != null && response.getResult().getConfig_info() != null && !TextUtils.isEmpty(response.getResult().getConfig_info().getCheck_versions())) {
                                        versionJson = response.getResult().getConfig_info().getCheck_versions();
                                    } else {
                                        return Observable.error(new ApiCodeException(Integer.parseInt("-1"), "已经是最新版本"));
                                    }

                                    // check_versions holds a JSON array of VersionBean. A null
                                    // list skips the loop and falls through to the already-latest
                                    // error.
                                    List<VersionBean> list = gson.fromJson(versionJson, new TypeToken<List<VersionBean>>() {
                                    }.getType());
                                    int versionCode = SystemUtil.getVersionCode(App.instance);
                                    String channel = ChannelUtil.getUmengChannel(App.instance);
                                    // Only the first entry whose channel equals this install's
                                    // channel decides the outcome. For example, with an installed
                                    // version code of 12, a matching entry with version_code 15 is
                                    // emitted, while 12 or less ends with the already-latest error
                                    // and later entries are not examined.
                                    for (int i = 0; list != null && i < list.size(); i++) {
                                        if (TextUtils.equals(list.get(i).getChannel(), channel)) {
                                            if (list.get(i).getVersion_code() > versionCode) {
                                                return createObservable(list.get(i));
                                            } else {
                                                return Observable.error(new ApiCodeException(Integer.parseInt("-1"), "已经是最新版本"));
                                            }

                                        }
                                    }
                                    // No entry matched this install's channel.
                                    return Observable.error(new ApiCodeException(Integer.parseInt("-1"), "已经是最新版本"));
                                }
                                // A non-"1" status becomes the exception code. A non-numeric
                                // status makes parseInt throw instead, and that error reaches the
                                // consumer as a plain exception, so the generic update error is
                                // shown.
                                return Observable.error(new ApiCodeException(Integer.parseInt(response.getStatus()), response.getMsg()));
                            }
                        });
                    }
                })
                .subscribe(new Consumer<VersionBean>() {
                    @Override
                    public void accept(VersionBean versionBean) throws Exception {
                        // The VersionBean is passed to DialogUpdate under the "update" key. The
                        // dialog is shown through the view context's support fragment manager with
                        // the tag "dialog_update".
                        if (versionBean != null && isAttach()) {
                            Bundle args = new Bundle();
                            args.putParcelable("update", versionBean);
                            DialogUpdate.instance(args).show(getView().getViewContext().getSupportFragmentManager(), "dialog_update");
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An ApiCodeException shows its own msg, which includes the already-latest
                    // text. Any other failure shows commom_update_error. The loading indicator is
                    // dismissed in both cases.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAttach()) {
                            if (throwable instanceof ApiCodeException) {
                                getView().showError(((ApiCodeException) throwable).getMsg());
                            } else {
                                getView().showError(App.instance.getResources().getString(R.string.commom_update_error));
                            }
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
                            getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
                        }
                    }
                }));
    }


}
