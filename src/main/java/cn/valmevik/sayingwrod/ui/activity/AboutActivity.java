/*
 * Settings-style screen that turns each tapped row into an action: clearing and showing the cache
 * size, checking for updates, opening the market, sharing, opening web pages and other activities,
 * choosing the export resolution, toggling a watermark, and logging out. Persistent choices
 * (export ratio, watermark, personalized recommendation) are read from and written to the app
 * preferences through SPUtil. Anything that needs data goes through AboutPresenter, and the
 * presenter's results come back through the AboutContract.View callbacks this class implements,
 * setCacheSize and openShare among them. The screen registers on the default EventBus in
 * onViewCreated and unregisters in onDestroy, and in between it receives PayEvent to record
 * payment statistics.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.mvp.contract.AboutContract;
import cn.valmevik.sayingwrod.mvp.presenter.AboutPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportRatioSelect;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportVip;
import cn.valmevik.sayingwrod.util.ChannelUtil;
import cn.valmevik.sayingwrod.util.ShareUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.ViewUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.ColorRoundView;

import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the listener for DialogExportRatioSelect, so a newly chosen ratio updates the
 * resolution label.
 */
public class AboutActivity extends BaseActivity<AboutPresenter> implements AboutContract.View, DialogExportRatioSelect.OnSelectListener {

    public static final String CACHE_STR = "cache_str";
    @BindView(R.id.mVersion)
    TextView tvVersion;
    @BindView(R.id.tv_cach)
    TextView tvCache;
    @BindView(R.id.tv_resolution)
    TextView tvResolution;
    @BindView(R.id.about_channel_hint)
    TextView channelHint;
    @BindView(R.id.tv_add_watermark)
    TextView tvWatermark;
    @BindView(R.id.cl_personalized_recommendation)
    ConstraintLayout clPr;
    @BindView(R.id.switch_personalized_recommendation)
    Switch switchPr;
    @BindView(R.id.btn_outLogin)
    ColorRoundView btn_outLogin;
    @BindView(R.id.authcharge)
    TextView authcharge;
    @BindView(R.id.about_icp)
    TextView about_icp;
    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void inject() {
        // Creates the presenter only when none is set yet; an existing presenter is kept.
        if (null == presenter) {
            presenter = new AboutPresenter();
        }
    }

    /**
     * One handler serves all fourteen clickable views, dispatched by view id; an id listed here
     * without a matching case below would do nothing when tapped.
     */
    @OnClick({R.id.ll_clearCacheTv, R.id.mCheckUpdateTv, R.id.mPraiseTv, R.id.mBackIv,
            R.id.mShareTv, R.id.privacy, R.id.zhengce, R.id.xieyi, R.id.ll_resolution, R.id.userInfo, R.id.otherInfo,R.id.tv_add_watermark,R.id.btn_outLogin,R.id.authcharge})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackIv:
                onBackPressed();
                break;
            case R.id.ll_clearCacheTv:
                getPresenter().clearCache();
                break;
            case R.id.mCheckUpdateTv:
                onStatis("checkVersion");
                getPresenter().checkVersion();
                break;
            case R.id.mPraiseTv:
                onStatis("geigehaop");
                SystemUtil.openMarket(this);
                break;
            case R.id.mShareTv:
                // Sharing starts by fetching the system config; the share panel itself is opened
                // in openShare from that config.
                getPresenter().fetchSystemConfig();
                break;
            case R.id.privacy:
                LoginLogic.jump(this,PrivacyActivity.class);
                break;
            case R.id.zhengce:
                // The web rows all open WebActivity and pass the page address under
                // extra_param_key.
                Intent zhengce = new Intent(this, WebActivity.class);
                zhengce.putExtra("extra_param_key","https://privacy.example/static/AZM-PrivacyPolicy.html");
                startActivity(zhengce);
                break;
            case R.id.xieyi:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("extra_param_key","http://agreement.example/link/aizimu/AZM-UserAgreement.html");
                startActivity(intent);
                break;
            case R.id.ll_resolution:
                // The dialog reports the chosen ratio back through onRatioSelect because this
                // activity is registered as its listener.
                DialogExportRatioSelect dialogExportRatioSelect = new DialogExportRatioSelect();
                dialogExportRatioSelect.setOnSelectListener(this);
                dialogExportRatioSelect.show(getSupportFragmentManager(),"dialog_export_ratio");
                break;
            case R.id.userInfo:
                Intent userInfo = new Intent(this, WebActivity.class);
                userInfo.putExtra("extra_param_key","https://privacy.example/static/AZM-PrivacyPolicy.html");
                startActivity(userInfo);
                break;
            case R.id.otherInfo:
                Intent intent1 = new Intent(this, WebActivity.class);
                intent1.putExtra("extra_param_key","https://data.example/h5/sdk?key=YOUR_SDK_KEY");
                startActivity(intent1);
                break;
            case R.id.tv_add_watermark:
                // Only VIP users may toggle the watermark; everyone else gets the VIP dialog
                // instead.
                if (LoginLogic.isVip()){
                    // The new state is the inverse of the current selection, so a selected label
                    // becomes unselected and is saved as false; every VIP toggle also sets
                    // ai_face_watermark_manualed to true.
                    boolean select = !tvWatermark.isSelected();
                    tvWatermark.setSelected(select);
                    SPUtil.getInstance().getAppPreferences().put("ai_face_watermark", select);
                    SPUtil.getInstance().getAppPreferences().put("ai_face_watermark_manualed", true);
                }else {
                    showVipDialog();
                }
                break;
            case R.id.btn_outLogin:
                getPresenter().loginOut(this);
                break;
            case R.id.authcharge:
                LoginLogic.jump(this,AutoChargeManagerActivity.class,true);
                break;
        }
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void refreshCacheSize() {
        // Asks the presenter to measure the cache again, the same call onViewCreated makes for the
        // first display.
        presenter.fetchCacheSize();
    }

    @Override
    public void openShare(final SystemConfig.ConfigInfoBean configInfo) {
        // Opens the share panel with the config's title, content, link and image; the listener
        // only logs and records statistics, except onError, which also shows the throwable's
        // message.
        ShareUtil.openShareLink(this, configInfo.getShare_title(), configInfo.getShare_content()
                , configInfo.getShare_link(), configInfo.getShare_img(), new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Logger.wtf("onStart:%s", share_media.getName());
                        // A share started on one of the four listed platforms records a statistic;
                        // any other platform is only logged.
                        switch(share_media){
                            case SINA:
                                onStatis("fenxiangwb");
                                break;
                            case WEIXIN:
                                onStatis("fenxiangwx");
                                break;
                            case WEIXIN_CIRCLE:
                                onStatis("fenxiangpyq");
                                break;
                            case QQ:
                                onStatis("fenxiangpyq");
                                break;
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Logger.wtf("onResult:%s", share_media.getName());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        showError(throwable.getMessage());
                        Logger.wtf("onError:%s,%s", share_media.getName(),throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Logger.wtf("onBack:%s", share_media.getName());
                    }
                });
    }

    @Override
    public void setCacheSize(String size) {
        // A size of exactly "0B" leaves the label blank instead of showing a zero.
        if ("0B".equals(size)) {
            size = "";
        }
        tvCache.setText(size);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // This registration is undone in onDestroy; without that, the default bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this);
        presenter.fetchCacheSize();
        // Falls back to Constant.CURRENT_EXPORT_RATIO when no ratio has been stored.
        float ratio = SPUtil.getInstance().getAppPreferences().getFloat("export_ratio", Constant.CURRENT_EXPORT_RATIO);
        initRatio(ratio);
        tvVersion.setText("版本"+SystemUtil.getVersionName(this));
        channelHint.setText(String.format("%s %s", SystemUtil.getVersionName(this), ChannelUtil.getUmengChannel(App.instance)));
        // The watermark shows as selected when no value has ever been stored.
        tvWatermark.setSelected(SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_watermark",true));
        // The listener is attached before setChecked, so restoring the stored value also writes it
        // back whenever that changes the switch state; the switch and the stored value end up
        // equal.
        switchPr.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtil.getInstance().getAppPreferences().put("isOpenPersonalizedRecommend",isChecked));
        // Personalized recommendation defaults to on.
        boolean isOpen = SPUtil.getInstance().getAppPreferences().getBoolean("isOpenPersonalizedRecommend", true);
        switchPr.setChecked(isOpen);
        // Logged-out users see neither the log-out entry nor the auto-charge entry.
        if(!LoginLogic.isLogin()){
            btn_outLogin.setVisibility(View.GONE);
            authcharge.setVisibility(View.GONE);
        }
        // The ICP row is visible only when Constant.APP_ICP is non-empty; its text is set either
        // way.
        ViewUtil.setVisible(about_icp,!TextUtils.isEmpty(Constant.APP_ICP));
        about_icp.setText("ICP备案号："+Constant.APP_ICP);
    }

    private void initRatio(float ratio) {
        // Maps a ratio to a label: 1280 gives 720P, 960 gives 540P and 1920 gives 1080P, while any
        // other value leaves the label unchanged. Float equality is reliable here because these
        // whole numbers are exact as floats.
        if (ratio==1280){
            tvResolution.setText("720P");
        }else if (ratio==960){
            tvResolution.setText("540P");
        }else if (ratio==1920){
            tvResolution.setText("1080P");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Together with the bus registration, this releases the share SDK's resources held for
        // this activity.
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
    }

    /**
     * Holds the VIP dialog currently shown, so that a new request can dismiss it first.
     */
    private DialogExportVip dialogExportVip;

    @Override
    public void onRatioSelect(float ratio) {
        // Only the label is refreshed here; this class does not write the chosen ratio to
        // preferences.
        initRatio(ratio);
    }

    public void showVipDialog() {
        // Records a popup statistic and dismisses any earlier dialog, so at most one is tracked.
        // It then sets up a member-only prompt: ad options off, member button on, review button
        // off, empty ad button text, and the title taken from AdConstant. Of the listener
        // callbacks, only toMember does anything, and it records 31_save_vip.
        StatUtil.onStat("31_save_pop");
        if (null != dialogExportVip) {
            dialogExportVip.dismiss();
            dialogExportVip = null;
        }
        dialogExportVip = new DialogExportVip();
        dialogExportVip.setActionFROM("31_save_vip");
        dialogExportVip.setNeedAdAlways(false);
        dialogExportVip.setNeedToMember(true);
        dialogExportVip.setNeedToHaopin(false);
        dialogExportVip.setNeedAd(false);
        dialogExportVip.setStrBtnWatchAd("");
        dialogExportVip.setStrTitle(AdConstant.instance().getExportDialogTitle());
        dialogExportVip.setOnReputationListener(new DialogExportVip.OnReputationListener() {
            @Override
            public void toMember(DialogExportVip dialogToReputation) {
                StatUtil.onStat("31_save_vip");
            }

            @Override
            public void haoPinBack(DialogExportVip dialogToReputation) {
            }

            @Override
            public void watchAD(DialogExportVip dialogToReputation) {
            }

            @Override
            public void toContinue(DialogExportVip dialogToReputation) {
            }

            @Override
            public void onClose(DialogExportVip dialogToReputation) {
            }
        });
        dialogExportVip.show(getSupportFragmentManager(), "dialog_reputation");
    }
    /**
     * 订单状态变化
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent payEvent) {
        // POSTING mode runs this on whichever thread posted the event; it touches no views. Code 4
        // records 31_save_govip with the combo title, code 3 records 31_save_govip_succes with the
        // title and the user's new and VIP flags as strings, and any other code is ignored.
        if (payEvent.getCode() == 4) {
            onStatis("31_save_govip", payEvent.getComboTitle());
        }
        if (payEvent.getCode() == 3) {
            StatUtil.onStat("31_save_govip_succes",
                    "name", payEvent.getComboTitle(),
                    "newuser", String.valueOf(LoginLogic.isNew()),
                    "vipuser", String.valueOf(LoginLogic.isVip()));
        }
    }
}
