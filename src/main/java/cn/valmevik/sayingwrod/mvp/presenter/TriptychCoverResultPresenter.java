/*
 * Presenter for the cover result screen. It reports a used free save in the same way as the cover
 * presenter, choosing the request by SaveLogic.FREE_SAVE_TYPE. It also fetches a marketing banner
 * and hands it to the view at most once every 24 hours, unless the banner is marked always-show.
 * The Api is taken in attachView, so both methods need a view attached first.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TriptychCoverResultContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import io.reactivex.Observable;

public class TriptychCoverResultPresenter extends RxPresenter<TriptychCoverResultContract.View> implements TriptychCoverResultContract.Presenter<TriptychCoverResultContract.View> {

    Api api;

    @Override
    public void attachView(TriptychCoverResultContract.View view) {
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
    }

    @Override
    public void notifyFreeTime() {
        addDisposable(Observable.just(SaveLogic.FREE_SAVE_TYPE).compose(commonObserableScheduler()).compose(upstream -> upstream.flatMap((i) -> {
            // Mode 3 writes the decremented count locally before the request is sent, and mode 1
            // only calls the server. Any other mode ends in an error that just hides loading.
            if (i == 3) {
                // 修改本地
                UserBean ub = LoginLogic.getLoginData();
                ub.setLeft_times(ub.getLeft_times() - 1);
                LoginLogic.saveLoginData(ub);
                // 通知服务器
                return api.freeTime().compose(commonObserableScheduler());
            } else if (i == 1) {
                return api.useFreeSaveTime().compose(commonObserableScheduler());
            } else {
                return Observable.error(new UnsupportedOperationException("此模式免费保存的不需要更新"));
            }
        })).subscribe((aBoolean) -> {

        }, (throwable) -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, (disposable) -> {
            if (isAttach()) {
                getView().showLoading(App.instance.getResources().getString(R.string.commom_loading));
            }
        }));
    }

    /**
     * 获取后台配置的营销横幅信息
     */
    public void getAdConfig() {
        // Failures are ignored silently, and the view is told only when a banner with a non-empty
        // image is returned.
        addDisposable(api.indexSkip()
                .compose(commonObserableScheduler())
                .subscribe(response -> {
                    if (isAttach() && response.isOk() && response.getResult() != null && response.getResult().getBanner() != null
                            && !TextUtils.isEmpty(response.getResult().getBanner().getThumbimages())) {//如果有广告图片地址
                        // 判断24小时内，是否展示过了
                        long time = SPUtil.getInstance().getAppPreferences().getLong("exportMarketingBannerShownMills", 0L);
                        // alwaysShow skips the time limit. Otherwise isShow must be true and at
                        // least 86,400,000 ms must have passed, so a banner shown at time T is
                        // held back until T plus 24 hours.
                        if (response.getResult().getBanner().isAlwaysShow() || (response.getResult().getBanner().isShow() && (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000))) {
                            // 通知view显示配置的广告
                            getView().onGetAdConfigResult(response.getResult().getBanner());
                            // 更新本地广告模块展示缓存
                            SPUtil.getInstance().getAppPreferences().put("exportMarketingBannerShownMills", System.currentTimeMillis());
                        }
                    }
                }, (throwable) -> {

                }, () -> {

                }, (disposable) -> {

                }));

    }
}
