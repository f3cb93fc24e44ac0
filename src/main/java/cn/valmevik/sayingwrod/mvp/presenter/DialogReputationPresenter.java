/*
 * Backs the reputation dialog in four ways: it returns the member tag values, checks through
 * haopin whether to call showHaopin, checks the free save count to decide on showWatchAD, and runs
 * an 11-second timer that stores a local flag. The flag is "alreadyHaopin" in the app preferences.
 * marketTimer writes it and fetchHaopin reads it, so once it is set, showHaopin is no longer
 * called. Neither server check reaches the view while isSysAdAuditMode is true, and their errors
 * are never shown. attachView must run first, because it sets the api.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.bean.HaopinResultBean;
import cn.valmevik.sayingwrod.bean.MemberTagEnum;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogReputationContract;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DialogReputationPresenter extends RxPresenter<DialogReputationContract.View> implements DialogReputationContract.Presenter<DialogReputationContract.View> {

    Api api;

    @Override
    public void attachView(DialogReputationContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    /**
     * Built on each call from the enum in declaration order, and the list is fixed in size.
     */
    public List<MemberTagEnum> getMemberTag() {
        return Arrays.asList(MemberTagEnum.values());
    }

    public void fetchHaopin() {
        addDisposable(api.haopin()
                .compose(commonObserableScheduler())
                .subscribe(new Consumer<BaseResponse<HaopinResultBean>>() {
                    @Override
                    public void accept(BaseResponse<HaopinResultBean> haopinResultBeanBaseResponse) throws Exception {
                        // True only when the status is "1" and the result reports success.
                        boolean alreadHaopin = haopinResultBeanBaseResponse.getStatus().equals("1") &&
                                haopinResultBeanBaseResponse.getResult().isSuccess();
                        // showHaopin needs all four conditions: the server check is true, the
                        // local flag is still false, the view is attached and audit mode is off.
                        // The flag check stops this from repeating once marketTimer has saved the
                        // flag.
                        if (alreadHaopin && !SPUtil.getInstance().getAppPreferences().
                                getBoolean("alreadyHaopin", false)
                                && isAttach() && !AdConstant.instance().isSysAdAuditMode()) {
                            //已好评
                            getView().showHaopin();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped without telling the view.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }));
    }

    public void fetchFreeSave() {
        addDisposable(api.fetechFreeSaveTime()
                .compose(commonObserableScheduler())
                .compose(integerBaseResponse -> {
                    return integerBaseResponse.flatMap(new Function<BaseResponse<Integer>, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(BaseResponse<Integer> integerBaseResponse) throws Exception {
                            // Status "1" with a positive count and audit mode off gives true.
                            // Otherwise the result is false: status "1" with 3 gives true, with 0
                            // gives false, and any other status gives false.
                            if (TextUtils.equals(integerBaseResponse.getStatus(), "1")) {
                                if (integerBaseResponse.getResult() > 0 && !AdConstant.instance().isSysAdAuditMode()) {
                                    return createObservable(true);
                                } else {
                                    return createObservable(false);
                                }
                            } else {
                                return createObservable(false);
                            }
                        }
                    });
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean response) throws Exception {
                        // Only true shows the watch-ad entry, and false does nothing.
                        if (response) {
                            //显示广告更新入口
                            if (isAttach())
                                getView().showWatchAD();
                        }
                    }
                }, throwable -> {
                    // Failures are only logged and never reach the view.
                    Logger.wtf("获取免费保存次数成功失败:" + throwable.getMessage());
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }));
    }


    public void marketTimer() {
        // take(11) on interval(0, 1 s) emits 0 to 10, so completion comes about 10 seconds after
        // subscribe. The tick values themselves are ignored.
        final long time = 11;
        addDisposable(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())//计时开始
                .take(time)//结束
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The flag is saved only if the view is still attached when the timer
                        // completes. Once saved, fetchHaopin no longer calls showHaopin.
                        if (isAttach()) {
                            //计时结束 保存好评数据
                            SPUtil.getInstance().getAppPreferences().put("alreadyHaopin", true);
                            getView().haopinSave();
                        }
                    }
                }));
    }
}
