/*
 * Backs the resource library screen with two requests: one loads the category list and turns it
 * into tab descriptors for the view, and the other reads a contact value from the system
 * configuration. fetchTypes uses the ResLib API, which reports success as code 200. fetchSysInfo
 * uses the general Api, which reports success as status "1", and it checks the ACache entry
 * static_system_config before going to the network. attachView sets both API fields and must run
 * before either fetch.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.ResLibApi;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ResLibActivityContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResLibActivityPresenter extends RxPresenter<ResLibActivityContract.View> implements ResLibActivityContract.Presenter<ResLibActivityContract.View> {

    /**
     * ResLib endpoints, which report success as code 200.
     */
    private ResLibApi api;
    /**
     * General endpoints, used here only as the network fallback for the system config.
     */
    private Api api2;

    @Override
    public void attachView(ResLibActivityContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideResLibApi();
        api2 = HttpManager.getInstance().provideApi();
    }

    /**
     * Fetches categories for pageIndex with a fixed page size of 20. Both failures and empty
     * results end in showEmpty.
     */
    public void fetchTypes(int pageIndex) {
        addDisposable(api.getResLibTypes(pageIndex,20)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(listBaseResLibResponse -> {
                    if (listBaseResLibResponse.getCode() == 200) {
                        if (listBaseResLibResponse.getData() != null && listBaseResLibResponse.getData().size() > 0) {
                            List<CaptionTabBeans> l = new ArrayList<>();
                            // Sorts the server list in place by ascending sort before building the
                            // tabs, so tab order follows sort rather than the response order.
                            Collections.sort(listBaseResLibResponse.getData(), (o1, o2) -> o1.getSort() - o2.getSort());
                            for (int i = 0; i < listBaseResLibResponse.getData().size(); i++) {
                                // Tab ids are positions starting at 1 after sorting, not server
                                // ids. The server id and name are carried in the params as "type"
                                // and "name".
                                l.add(new CaptionTabBeans(i + 1, listBaseResLibResponse.getData().get(i).getName(), CaptionAttr.CAPTION_RESLIB_FRAGMENT)
                                        .putParams("type", listBaseResLibResponse.getData().get(i).getId())
                                        .putParams("name", listBaseResLibResponse.getData().get(i).getName())
                                );
                            }
                            return createObservable(l);
                        } else {
                            // An empty category list is treated as an error with code "-1".
                            return Observable.error(new ApiCodeException("-1", "无数据"));
                        }

                    } else {
                        return Observable.error(new ApiCodeException(listBaseResLibResponse.getCode(), listBaseResLibResponse.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                            if (isAttach()) {
                                getView().showResult(b);
                            }
                        },
                        throwable -> {
                            if (isAttach()) {
                                getView().showEmpty(getErrorMsg(throwable));
                            }
                        },
                        () -> {
                        },
                        disposable -> {
                            // Loading is shown when the subscription is made. The completion
                            // consumer does nothing, so only showResult or showEmpty follow it.
                            if (isAttach()) {
                                getView().showUILoading();
                            }
                        }));
    }

    /**
     * Reads a contact value from the system config, trying the cache before the network. Errors go
     * only to the log, and the view is told only on success.
     */
    public void fetchSysInfo() {
        addDisposable(Observable.just(0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).compose(upstream -> upstream.flatMap(integer -> {
                    Gson gson = new Gson();
                    // Prefer the cached system config, fall back to the network
                    String systemConfig = ACache.get(App.instance).getAsString("static_system_config");
                    // A cached JSON string is parsed and wrapped in a BaseResponse with status
                    // "1", so the cached path and the network path share the checks below.
                    if (!TextUtils.isEmpty(systemConfig)){
                        SystemConfig systemConfigInfo = gson.fromJson(systemConfig, SystemConfig.class);
                        BaseResponse baseResponse = new BaseResponse();
                        baseResponse.setStatus("1");
                        baseResponse.setMsg("ok");
                        baseResponse.setResult(systemConfigInfo);
                        return createObservable(baseResponse);
                    }else {
                        // Without a cached value, the network response is passed through as is;
                        // this method does not write it to the cache.
                        return api2.systemConfig().subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                    }
                })).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(baseResponse -> {
                    if (TextUtils.equals(baseResponse.getStatus(),"1")){
                        // Reads config_info.contact_wx_comm and trims it, so a value of only
                        // whitespace becomes empty and is reported as an error.
                        String wxQrCode = ((SystemConfig)baseResponse.getResult()).getConfig_info().getContact_wx_comm().trim();
                        if(!TextUtils.isEmpty(wxQrCode)){
                            return createObservable(wxQrCode);
                        }else {
                            return Observable.error(new ApiCodeException("-1", "无数据"));
                        }

                    }else {
                        return Observable.error(new ApiCodeException(baseResponse.getStatus(), baseResponse.getMsg()));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    Logger.wtf("获取配置信息成功:%s",s);
                    if(!TextUtils.isEmpty(s)){
                        if (isAttach()){
                            getView().fetchInfoDone(s);
                        }
                    }
                }, throwable -> Logger.wtf("获取配置信息失败:%s",throwable.getMessage()), () -> {

                }, disposable -> {})
        );
    }
}
