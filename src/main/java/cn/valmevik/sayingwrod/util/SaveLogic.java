/*
 * Decides whether a save may go ahead and reports the answer through OnSaveLogicBack. A save call
 * checks the page is alive and resumed, asks for storage permissions, optionally refreshes the
 * user on an io thread, then on the main thread either opens login, grants the save at once, or
 * shows one of two export dialogs whose buttons grant or refuse it. The single shared instance
 * keeps the page, callback, stat ids, dialogs and subscription of the latest call, which dialog
 * and ad callbacks read later, and the static FREE_SAVE_TYPE records which route granted the save.
 * destory drops these references when the page goes away.
 */
package cn.valmevik.sayingwrod.util;

import android.Manifest;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.NTAdManager;
import cn.valmevik.sayingwrod.ui.SimpleActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogActivityAIFaceExportVip;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportVip;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 保存前的登录、会员、广告校验逻辑
 */
public class SaveLogic {

    private FragmentActivity activity;
    /**
     * Eagerly created single instance; its fields hold the state of the most recent save call, so
     * a second caller overwrites the first one's page and callback.
     */
    private static SaveLogic saveLogic = new SaveLogic();
    //当前保存方式
    public static int FREE_SAVE_TYPE = SaveLogic.FREE_SAVE_NONE;
    //保存方式-无（会员或无需校验）
    private static final int FREE_SAVE_NONE = 0;
    //保存方式-好评
    private static final int FREE_SAVE_HAOPIN = 2;
    //保存方式-广告
    public static final int FREE_SAVE_AD = 1;

    /**
     * Value written to FREE_SAVE_TYPE by freeTimesSave.
     */
    public static final int FREE_TIMES_SAVE = 3;

    /**
     * Each dialog field holds the one instance of its kind currently shown; showing a new one
     * dismisses the old one first, and destory clears both.
     */
    private DialogExportVip dialogExportVip;
    private DialogActivityAIFaceExportVip dialogActivityAIFaceExportVip;
    /**
     * Receives the final yes or no; set in save's success path or by setLogicBack, and passed on
     * to NTAdManager for ad playback.
     */
    private OnSaveLogicBack logicBack;
    /**
     * Stat id sent when the user taps the member button in either dialog; set only by save, so a
     * direct call to a show method uses the value from the last save or sends nothing while it is
     * null.
     */
    private String jumpVipStat = null;
    /**
     * Stat id sent each time either export dialog is shown; like jumpVipStat it is set only by
     * save.
     */
    private String showPopStat = null;
    private Api api;
    /**
     * Subscription of the latest user-info refresh, kept so destory can dispose it.
     */
    private Disposable refreshDisposable;

    private SaveLogic() {
        api = HttpManager.getInstance().provideApi();
    }

    public static SaveLogic instance() {
        return saveLogic;
    }

    public void save(FragmentActivity mActivity, OnSaveLogicBack mLogicBack, String JUMP_VIP_STAT, String SHOW_POP_STAT) {
        save(mActivity, mLogicBack, JUMP_VIP_STAT, SHOW_POP_STAT, "");
    }

    public void save(FragmentActivity mActivity, OnSaveLogicBack mLogicBack, String JUMP_VIP_STAT, String SHOW_POP_STAT,
                     boolean refreshUser) {
        save(mActivity, mLogicBack, JUMP_VIP_STAT, SHOW_POP_STAT, "", refreshUser);
    }

    public void save(FragmentActivity mActivity, OnSaveLogicBack mLogicBack, String JUMP_VIP_STAT, String SHOW_POP_STAT, String mWatchAdsTitle) {
        save(mActivity, mLogicBack, JUMP_VIP_STAT, SHOW_POP_STAT, mWatchAdsTitle, false);
    }

    /**
     * 未登录 -> 登录；会员 -> 直接保存；非会员 -> 按配置直接保存或弹出导出弹窗
     *
     * @param mActivity         当前页面
     * @param mLogicBack        保存结果回调
     * @param JUMP_VIP_STAT     跳转会员的统计标识
     * @param SHOW_POP_STAT     弹窗展示的统计标识
     * @param mWatchAdsTitle    播放广告按钮文字
     * @param refreshUserBefore 保存前是否刷新用户信息
     */
    public void save(FragmentActivity mActivity, OnSaveLogicBack mLogicBack, String JUMP_VIP_STAT, String SHOW_POP_STAT, String mWatchAdsTitle, boolean refreshUserBefore) {
        save(mActivity, mLogicBack, JUMP_VIP_STAT, SHOW_POP_STAT, mWatchAdsTitle, refreshUserBefore, false, false);

    }

    //先申请存储权限，再按登录、会员和配置选择保存方式
    public void save(FragmentActivity mActivity, OnSaveLogicBack mLogicBack, String JUMP_VIP_STAT, String SHOW_POP_STAT, String mWatchAdsTitle, boolean refreshUserBefore, boolean isAIFaceScop, boolean isGoGoAiFaceExport) {
        // Returns without any callback when the page is missing, finishing or not a BaseActivity,
        // since the resume check below needs that type.
        if (mActivity == null || mActivity.isFinishing() || !(mActivity instanceof BaseActivity)) {
            return;
        }
        // A page that is not resumed, e.g. one in the background, gets no dialog and no callback.
        if (!((BaseActivity) mActivity).isResume) {
            return;
        }

        // When the permissions are refused the callback sees isOk false and nothing further runs,
        // so the save callback is not called.
        PermissionUtil11.checkPermission(mActivity,
                isOk -> {
                    if (isOk) {
                        // refreshUserinfo emits true whether or not the request succeeds, so the
                        // member checks run even when the refresh fails.
                        refreshDisposable = refreshUserinfo(refreshUserBefore)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(isSuccess -> {
                                    // The page of this call is checked, because the activity
                                    // field is reassigned only further down.
                                    if (!mActivity.isFinishing() && mLogicBack != null) {
                                        // The loading shown at subscription is closed before the
                                        // resume check, so it also closes when the page has left
                                        // the resumed state meanwhile.
                                        mLogicBack.mLoadComplete();
                                    }
                                    if (mActivity.isFinishing() || !((BaseActivity) mActivity).isResume) {
                                        return;
                                    }
                                    if (isSuccess) {
                                        // These fields are stored before choosing a branch because
                                        // vipSave and the dialog listeners read them later,
                                        // possibly after another page has called save.
                                        jumpVipStat = JUMP_VIP_STAT;
                                        showPopStat = SHOW_POP_STAT;
                                        logicBack = mLogicBack;
                                        this.activity = mActivity;
                                        if (!LoginLogic.isLogin()) {
                                            // Only the login dialog opens here; nothing in this
                                            // class resumes the save after login, so the caller
                                            // has to call save again.
                                            LoginLogic.jump(mActivity, LoginDialog.class);
                                        } else if (LoginLogic.isVip()) { //是会员
                                            vipSave(true);
                                        } else if (AdConstant.instance().isSysAdAuditMode()) {
                                            vipSave(true);
                                        } else if (!Constant.isMarketChannel() && !LoginLogic.isVip() && isAIFaceScop && AdConstant.instance().getDialogAdConfigBean() != null && AdConstant.instance().getDialogAdConfigBean().isDialog_normal_channel_savedialog_ad()) {
                                            if (isGoGoAiFaceExport) {
                                                showReputation(mActivity, "214", false, true, false, false, AdConstant.instance().getExportDialogTitle(), mWatchAdsTitle, JUMP_VIP_STAT);
                                            } else {
                                                showAiFaceReputation(mActivity, "214", false, true, true, true, AdConstant.instance().getExportDialogTitle(), mWatchAdsTitle, JUMP_VIP_STAT);
                                            }

                                        } else if (AdConstant.instance().isSaveConfigNoVipCheck(JUMP_VIP_STAT)) {
                                            vipSave(true);
                                        } else if (AdConstant.instance().isSaveConfigOnlyAd((JUMP_VIP_STAT))) {
                                            if (isAIFaceScop && !isGoGoAiFaceExport) {
                                                showAiFaceReputation(mActivity, "214", true, true, true, true, AdConstant.instance().getExportDialogTitle(), mWatchAdsTitle, JUMP_VIP_STAT);
                                            } else {
                                                showReputation(mActivity, "214", true, true, true, true, AdConstant.instance().getExportDialogTitle(), mWatchAdsTitle, JUMP_VIP_STAT);
                                            }

                                        } else {
                                            if (isAIFaceScop && !isGoGoAiFaceExport) {
                                                showAiFaceReputation(mActivity, "214", true, true, false, true, AdConstant.instance().getExportDialogTitle(), mWatchAdsTitle, JUMP_VIP_STAT);
                                            } else {
                                                showReputation(mActivity, "214", true, true, false, true, AdConstant.instance().getExportDialogTitle(), mWatchAdsTitle, JUMP_VIP_STAT);
                                            }
                                        }

                                    } else {
                                        ToastUtil.showToast("请授予文件读取权限后继续", Gravity.CENTER);
                                    }
                                }, throwable -> {

                                    ToastUtil.showToast("请授予文件读取权限后继续", Gravity.CENTER);
                                    if (!mActivity.isFinishing() && mLogicBack != null) {
                                        mLogicBack.mLoadComplete();
                                    }
                                }, () -> {
                                }, d -> {
                                    //显示loading dialog
                                    if (!mActivity.isFinishing() && mLogicBack != null) {
                                        mLogicBack.mShowLoading("加载中...");
                                    }
                                });
                    }

                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * 按需刷新用户信息，失败时也继续
     */
    private Observable<Boolean> refreshUserinfo(boolean refresh) {
        // With refresh false no request is made and true is emitted at once.
        if (refresh) {

            return api.getUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .concatMap(userBeanBaseResponse -> {
                        // The user is stored only when the response is ok and carries a result;
                        // the login and member checks in save run only after this emits.
                        if (userBeanBaseResponse.isOk() && userBeanBaseResponse.getResult() != null) {
                            LoginLogic.saveLoginData(userBeanBaseResponse.getResult());
                        }
                        return RxPresenter.createObservable(true);
                    }).onErrorResumeNext((Throwable throwable) -> RxPresenter.createObservable(true));
        } else {
            return RxPresenter.createObservable(true);
        }
    }


    /**
     * 保存逻辑回调
     */
    public interface OnSaveLogicBack {
        /**
         * canSave is true when a route grants the save and false when the user closes an export
         * dialog.
         */
        void onSaveLogicBack(boolean canSave);

        default void adCompelte() {

        }

        default void adError(String e) {

        }

        /**
         * Called with the loading text when the user-info subscription starts, and paired with
         * mLoadComplete once a result or error arrives.
         */
        default void mShowLoading(String loadText) {

        }

        default void mLoadComplete() {

        }
    }

    /**
     * Replaces the callback that later dialog and ad results are delivered to.
     */
    public void setLogicBack(OnSaveLogicBack mLogicBack) {
        logicBack = mLogicBack;
    }

    /**
     * ai脸
     */
    public void showAiFaceReputation(FragmentActivity mActivity, String id, boolean isNeedToHaopin, boolean isNeedToMember
            , boolean isNeedAdAlways, boolean isNeedAd, String strTitle, String strBtnWatchAd, String actionFROM) {
        // Stored for watchAD, which plays the ad on this page.
        activity = mActivity;

        if (!TextUtils.isEmpty(showPopStat)) {
            StatUtil.onStat(showPopStat);
        }
        // Only one AI-face dialog exists at a time; a standard export dialog that is showing is
        // left alone.
        if (dialogActivityAIFaceExportVip != null) {
            dialogActivityAIFaceExportVip.dismiss();
            dialogActivityAIFaceExportVip = null;
        }
        dialogActivityAIFaceExportVip = new DialogActivityAIFaceExportVip();
        dialogActivityAIFaceExportVip.setActionFROM(actionFROM);
        // The flags isNeedAdAlways and isNeedAd are not passed on; both dialog settings are set to
        // false here.
        dialogActivityAIFaceExportVip.setNeedAdAlways(false);
        dialogActivityAIFaceExportVip.setNeedToMember(isNeedToMember);
        dialogActivityAIFaceExportVip.setNeedToHaopin(isNeedToHaopin);
        dialogActivityAIFaceExportVip.setNeedAd(false);
        dialogActivityAIFaceExportVip.setStrBtnWatchAd(strBtnWatchAd);
        dialogActivityAIFaceExportVip.setStrTitle(strTitle);
        dialogActivityAIFaceExportVip.setOnReputationListener(new DialogActivityAIFaceExportVip.OnReputationListener() {
            @Override
            public void haoPinBack(DialogActivityAIFaceExportVip dialog) {
                haopinSave(true);
            }

            @Override
            public void onClose(DialogActivityAIFaceExportVip dialog) {
                // Closing the dialog reports canSave false and resets FREE_SAVE_TYPE to
                // FREE_SAVE_NONE.
                vipSave(false);
            }

            @Override
            public void toContinue(DialogActivityAIFaceExportVip dialog) {

            }

            @Override
            public void toMember(DialogActivityAIFaceExportVip dialog) {
                // Only the stat is sent here.
                if (!TextUtils.isEmpty(jumpVipStat)) {
                    StatUtil.onStat(jumpVipStat);
                }
            }

            @Override
            public void watchAD(DialogActivityAIFaceExportVip dialog) {
                StatUtil.onStat("ad_click");

                // Without a network the dialog stays open and a toast explains the error.
                if (SystemUtil.isNetworkConnected()) {
                    NTAdManager adManager = new NTAdManager();
                    // The ad result comes back through the listener below, which records
                    // FREE_SAVE_AD before the save callback runs; id is the dialog id passed in,
                    // "214" from save.
                    adManager.showExcitationVideo(activity, dialog, id, logicBack);
                    adManager.setListener(isSave -> watchADSaveManager(isSave));
                    dialog.dismiss();
                    if (activity instanceof SimpleActivity) {
                        ((SimpleActivity) activity).showLoadingLottie("加载中...");
                    }
                } else {
                    if (activity != null) {
                        ToastUtil.showToast(App.instance.getResources().getString(R.string.commom_net_error), Gravity.CENTER);
                    }

                }
            }
        });
        // Shown with its own tag, distinct from the standard dialog's, through the page's fragment
        // manager.
        dialogActivityAIFaceExportVip.show(mActivity.getSupportFragmentManager(), "dialog_activity_aiface_reputation");

    }

    /**
     * 展示导出会员弹窗
     */
    public void showReputation(FragmentActivity mActivity, String id, boolean isNeedToHaopin, boolean isNeedToMember
            , boolean isNeedAdAlways, boolean isNeedAd, String strTitle, String strBtnWatchAd, String actionFROM) {
        // Mirrors showAiFaceReputation for DialogExportVip; the two dialogs use separate fields,
        // so one of each kind can exist at once.
        activity = mActivity;

        if (!TextUtils.isEmpty(showPopStat)) {
            StatUtil.onStat(showPopStat);
        }
        // A standard export dialog already shown is dismissed and replaced, so only the newest one
        // is wired to the current callback.
        if (dialogExportVip != null) {
            dialogExportVip.dismiss();
            dialogExportVip = null;
        }
        dialogExportVip = new DialogExportVip();
        dialogExportVip.setActionFROM(actionFROM);
        dialogExportVip.setNeedAdAlways(false);
        dialogExportVip.setNeedToMember(isNeedToMember);
        dialogExportVip.setNeedToHaopin(isNeedToHaopin);
        dialogExportVip.setNeedAd(false);
        dialogExportVip.setStrBtnWatchAd(strBtnWatchAd);
        dialogExportVip.setStrTitle(strTitle);
        dialogExportVip.setOnReputationListener(new DialogExportVip.OnReputationListener() {
            @Override
            public void haoPinBack(DialogExportVip dialog) {
                haopinSave(true);
            }

            @Override
            public void onClose(DialogExportVip dialog) {
                // As in the AI-face dialog, closing refuses the save and resets the save type.
                vipSave(false);
            }

            @Override
            public void toContinue(DialogExportVip dialog) {

            }

            @Override
            public void toMember(DialogExportVip dialog) {
                if (!TextUtils.isEmpty(jumpVipStat)) {
                    StatUtil.onStat(jumpVipStat);
                }
            }

            @Override
            public void watchAD(DialogExportVip dialog) {
                StatUtil.onStat("ad_click");

                if (SystemUtil.isNetworkConnected()) {
                    NTAdManager adManager = new NTAdManager();
                    // The ad manager gets the page and callback as they stand when the button is
                    // tapped, not when the dialog was created.
                    adManager.showExcitationVideo(activity, dialog, id, logicBack);
                    adManager.setListener(isSave -> watchADSaveManager(isSave));
                    dialog.dismiss();
                    if (activity instanceof SimpleActivity) {
                        ((SimpleActivity) activity).showLoadingLottie("加载中...");
                    }
                } else {
                    if (activity != null) {
                        ToastUtil.showToast(App.instance.getResources().getString(R.string.commom_net_error), Gravity.CENTER);
                    }

                }
            }
        });
        dialogExportVip.show(mActivity.getSupportFragmentManager(), "dialog_reputation");


    }


    /**
     * 广告回调
     */
    private void watchADSaveManager(boolean canSave) {
        // The type is written before the callback so the callback can read FREE_SAVE_TYPE to learn
        // how the save was granted; haopinSave, vipSave and freeTimesSave keep the same order.
        FREE_SAVE_TYPE = FREE_SAVE_AD;
        if (logicBack != null) {
            logicBack.onSaveLogicBack(canSave);
        }
    }

    private void haopinSave(boolean canSave) {
        FREE_SAVE_TYPE = FREE_SAVE_HAOPIN;
        if (logicBack != null) {
            logicBack.onSaveLogicBack(canSave);
        }
    }

    private void vipSave(boolean canSave) {
        // Used both for saves granted without a check and for a closed dialog, so FREE_SAVE_NONE
        // alone does not mean the save was allowed.
        FREE_SAVE_TYPE = FREE_SAVE_NONE;
        if (logicBack != null) {
            logicBack.onSaveLogicBack(canSave);
        }
    }

    private void freeTimesSave(boolean canSave) {
        FREE_SAVE_TYPE = FREE_TIMES_SAVE;
        if (logicBack != null) {
            logicBack.onSaveLogicBack(canSave);
        }
    }


    /**
     * dismissAllowingStateLoss lets this run after the state has been saved. The pending user info
     * request is disposed, and the activity, callback and dialogs are cleared.
     */
    public void destory() {
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
        if (dialogExportVip != null) {
            dialogExportVip.dismissAllowingStateLoss();
            dialogExportVip = null;
        }
        if (dialogActivityAIFaceExportVip != null) {
            dialogActivityAIFaceExportVip.dismissAllowingStateLoss();
            dialogActivityAIFaceExportVip = null;
        }
        // After this, a dialog or ad result that still arrives finds logicBack null and reports
        // nothing.
        logicBack = null;
        activity = null;
    }
}
