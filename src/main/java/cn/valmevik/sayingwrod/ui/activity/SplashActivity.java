/*
 * Start screen that gates entry into the app. After its view is created it closes at once when it
 * was only brought to the front, on a rooted device, or when the signature check fails. Otherwise
 * it shows any stored custom background and then either the privacy dialog on first run or goes
 * straight on. Accepting the dialog calls permissinDone, which starts the presenter's config
 * fetch, and fetchConfigDone reports activation and then reaches next. canJump, toggled by
 * onPause, onResume and next, postpones opening MainActivity while the screen is paused.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.SplashContract;
import cn.valmevik.sayingwrod.mvp.presenter.SplashPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogSecret;
import cn.valmevik.sayingwrod.util.AppInfoUtils;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;

public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashContract.View,DialogSecret.OnSecretCheck {

    @BindView(R.id.mAdControllerRl)
    RelativeLayout mAdControllerRl;
    @BindView(R.id.splash_bg)
    AppCompatImageView splashBg;
    @BindView(R.id.splash_channel)
    ImageView channel;

    /**
     * Request code matched in both permission callbacks, and either outcome ends in permissinDone.
     */
    int REQUEST_PERMISSION = 256;

    /**
     * Two-step flag: next jumps only when it is already true and otherwise sets it; onPause clears
     * it and onResume sets it.
     */
    boolean canJump = false;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SplashPresenter();
        }
    }

    @Override
    protected int getLayout() {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.hideFakeStatusBarView(this);
        return R.layout.activity_splash;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        getWindow().setNavigationBarColor(getResources().getColor(R.color.splash));
        // A launch that only brought an existing task to the front closes this screen instead of
        // running the flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (AppInfoUtils.checkRootPathSU()) {
            showError("禁止在root手机上运行");
            finish();
            return;
        }

        if (!AppInfoUtils.check("MD5")) {
            showError("应用签名校验错误");
            finish();
            return;
        }

        String bgPath = SPUtil.getInstance().getAppPreferences().getString("splash_bg", "");
        // The custom background is shown only when the stored path names an existing file.
        if (FileUtil.isFileExists(bgPath)) {
            splashBg.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(bgPath)
                    .into(splashBg);
        }
        channel.setBackground(getChannelBg());
        toggleFirstSecret();
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] perms) {
        super.onPermissionGranted(requestCode, perms);
        if (requestCode == REQUEST_PERMISSION) {
            permissinDone(true);
        }
    }

    @Override
    public void onPermissionDenide(int requestCode, String[] perms) {
        super.onPermissionDenide(requestCode, perms);
        if (requestCode == REQUEST_PERMISSION) {
            permissinDone(false);
        }
    }

    private void loadAD() {
        // Calls next directly, so both branches in checkModeDone lead to the same step.
        next();
    }

    public void toMain() {
        LoginLogic.jump(this, MainActivity.class, false);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: on the first resume canJump is false, so it is only set to true. If next ran
        // while paused, it set canJump to true, so this resume calls next, which opens
        // MainActivity.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public void permissinDone(boolean granted) {
        // The granted flag is ignored, and both outcomes enable stats and fetch config.
        StatUtil.setCanMobAgent(true);
        getPresenter().fetchConfig();
    }

    @Override
    public void checkModeDone(boolean isAdMode) {
        Logger.d("审核模式回调:%s",isAdMode);
        if (AdConstant.instance().baseNeedShowAd()) {
            loadAD();
        } else {
            next();
        }
    }

    @Override
    public Drawable getChannelBg() {
        return getDrawable(R.mipmap.splash_channel_default);
    }

    @Override
    public void fetchConfigDone(boolean done) {
        Logger.d("请求配置信息完成:%s",done);
        DelayInitSDK.delayInit();
        getPresenter().reportActivitionApp();
        // The audit-mode flag passed here is only logged by checkModeDone.
        checkModeDone(AdConstant.instance().isSysAdAuditMode());
    }

    public void toggleFirstSecret(){
        Logger.d("开始展示隐私权限弹窗");
        // secretIn defaults to true, so the dialog appears until sure or simple stores false.
        if(SPUtil.getInstance().getAppPreferences().getBoolean("secretIn",true)){
            DialogSecret.instance().show(getViewContext().getSupportFragmentManager(),"dialog_secret_alert");
            SPUtil.getInstance().getAppPreferences().put("IS_FIRST_LOGIN",true);
        }else {
            permissinDone(true);
        }
    }

    private void next() {
        if (canJump) {
            toMain();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public void delayDone() {
        toMain();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key-downs are reported as handled, so they do not reach the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void sure(DialogSecret dialog) {
        dialog.dismissAllowingStateLoss();
        // Accepting stores secretIn as false so the dialog is skipped on the next launch, and it
        // turns simple mode off.
        SPUtil.getInstance().getAppPreferences().put("secretIn", false);
        SPUtil.getInstance().getAppPreferences().put("IS_SIMPLE_MODE", false);
        permissinDone(true);

    }

    @Override
    public void cancel(DialogSecret dialog) {
        // Declining closes the screen without storing anything, so the dialog shows again on the
        // next launch.
        showToast("抱歉，需要你同意后才能继续使用爱字幕提供的服务");
        finish();
    }

    @Override
    public void simple(DialogSecret dialog) {
        dialog.dismissAllowingStateLoss();
        // Same flow as sure, but with simple mode turned on.
        SPUtil.getInstance().getAppPreferences().put("IS_SIMPLE_MODE", true);
        SPUtil.getInstance().getAppPreferences().put("secretIn", false);
        permissinDone(true);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }
}
