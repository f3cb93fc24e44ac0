/*
 * Central entry point for showing ads, where the show and load methods first check
 * DelayInitSDK.initedAd. showMainFastAd waits the configured fast-ad delay on an RxJava timer,
 * then calls showFastAd on the main thread. Its subscription is held in compositeDisposable, which
 * onDestory clears so that a pending timer cannot fire after the owning screen is gone.
 * showExcitationVideo reports an uninitialised SDK through its callback. The nested interfaces
 * define the callbacks for banner, reward-video, sign-in and install-dialog callers.
 */
package cn.valmevik.sayingwrod.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.mvp.contract.DialogReputationContract;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.SimpleCallback;
import cn.valmevik.sayingwrod.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 聚合广告
 */
public class NTAdManager {

    /**
     * Holds pending ad subscriptions; clear() disposes them but leaves the container usable for
     * later adds.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    boolean adSuccess = false;

    SaveLogic.OnSaveLogicBack saveLogicBack;

    /**
     * Call when the owner is destroyed so that delayed ad emissions are cancelled.
     */
    public void onDestory() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    public void showScreenAd(Activity activity, String adId) {
        if (!DelayInitSDK.initedAd) {

        }
    }

    public void showMainSceenAd(Activity activity) {

        if (!DelayInitSDK.initedAd) {

        }
    }

    public void showMainIconAd(Activity context, ViewGroup contain) {
        if (!DelayInitSDK.initedAd) {

        }
    }

    public void showMainFastAd(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!DelayInitSDK.initedAd) {
            return;
        }
        // just(1) emits once after the delay; the timer runs on the io scheduler and the result is
        // observed on the main thread for showFastAd. The empty error handler discards failures
        // instead of passing them to RxJava's global error handler.
        Disposable disposable = Observable.just(1)
                .delay(AdConstant.instance().getFastAdDelayMs(), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                    showFastAd(activity, "649");
                }, throwable -> {

                });
        // Registered so onDestory can cancel the timer; until then the lambda holds a reference to
        // the activity.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    public void showFastAd(Activity activity, String adId) {
        if (activity == null) {
            return;
        }
        if (!DelayInitSDK.initedAd) {

        }
    }

    /**
     * banner
     */
    public void showTabBannerAd(Activity context, ViewGroup viewGroup, @Nullable MyBannerAdCallBack listener) {
        // A banner request without a callback is dropped before anything else.
        if (listener == null) {
            return;
        }
        if (!DelayInitSDK.initedAd) {

        }
    }

    /**
     * template banner
     */
    public void showTemplateBannerAd(Activity context, ViewGroup viewGroup, @Nullable MyBannerAdCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (!DelayInitSDK.initedAd) {

        }
    }

    public void showExcitationVideo(Activity activity, DialogReputationContract.View view, String adId, SaveLogic.OnSaveLogicBack OnSaveLogicBack) {
        if (!DelayInitSDK.initedAd) {
            // Without an initialised SDK, the caller learns of the failure through adError if it
            // passed a callback.
            if (OnSaveLogicBack != null) {
                OnSaveLogicBack.adError("加载广告失败：未初始化广告");
            }
        }
    }

    /**
     * 签到激励视频
     */
    public void signInShowExcitationVideo(Activity activity, SimpleCallback<Boolean> successCall) {
        if (!DelayInitSDK.initedAd) {

        }
    }

    /**
     * Listeners stored by the two setters below.
     */
    ShowExcitationVideoListener listener;
    SignInShowExcitationVideoListener signInListener;

    public void setListener(ShowExcitationVideoListener listener) {
        this.listener = listener;
    }

    public void setSignInShowListener(SignInShowExcitationVideoListener signInListener) {
        this.signInListener = signInListener;
    }

    /**
     * Shows the given text as a toast centred on the screen.
     */
    private void showToast(Activity activity, String needTime) {
        ToastUtil.showToast(needTime, Gravity.CENTER);
    }

    /**
     * 判断是否显示gdt应用安装
     */
    public boolean transferGDTLoadingDialog(@Nullable MyGDTInstallDialogCallBack callBack) {
        // Reports false when the SDK is uninitialised or when baseNeedShowAd() says no ad is
        // needed.
        if (!DelayInitSDK.initedAd) {
            return false;
        }
        boolean needShowAd = AdConstant.instance().baseNeedShowAd();
        if (!needShowAd) {
            return false;
        }
        return false;
    }

    /**
     * Receives the reward flag after a reward video.
     */
    public interface ShowExcitationVideoListener {
        void watchADSave(boolean isReward);
    }

    public interface SignInShowExcitationVideoListener {
        void isAdShow(boolean isShow);
    }

    /**
     * Callbacks for a banner request: the shown view, close, error text, click details that return
     * a boolean, and the reported price with its ad id.
     */
    public interface MyBannerAdCallBack {
        void onBannerAdShow(View adView);

        void onBannerAdClose();

        void onBannerAdError(String error);

        boolean onBannerAdClicked(String title, String msg, boolean isDownloadApp, boolean isHasInstall);

        void bannerAdPrice(String price, String adId);
    }

    /**
     * Receives the install or cancel choice from the install dialog.
     */
    public interface MyGDTInstallDialogCallBack {
        void install();

        void cancel();
    }
}
