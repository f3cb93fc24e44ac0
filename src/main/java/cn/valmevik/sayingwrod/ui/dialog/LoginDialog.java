/*
 * Runs the login screen as an activity. It offers wx and qq social login, phone-plus-code login
 * and a one-key quick login, all carried out by LoginPresenter, which reports back through the
 * LoginContract.View callbacks. Every login button first goes through checkPrivacy, so no login
 * request starts until the privacy checkbox is ticked. Each login path puts the id of its "last
 * login" mark view into currentLoginTypeID, and loginSuccess stores that id so getLastLoginMark
 * can show the same mark on the next visit. Quick login runs in a separate activity, whose token
 * comes back here through onActivityResult under QUICK_LOGIN_REQUEST.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ShanYanPreTokenBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.contract.LoginContract;
import cn.valmevik.sayingwrod.mvp.presenter.LoginPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.shanyan.ShanYanLoginActivity;
import cn.valmevik.sayingwrod.util.AutoTimer;
import cn.valmevik.sayingwrod.util.JpushUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.html.HtmlUrlSpanUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class LoginDialog extends BaseActivity<LoginPresenter> implements LoginContract.View {

    /**
     * Request code shared by the quick-login launch and the onActivityResult switch; both must use
     * the same value for the returned token to reach the presenter.
     */
    private static final int QUICK_LOGIN_REQUEST = 256;
    @BindView(R.id.login_wx)
    AppCompatTextView loginWX;
    @BindView(R.id.login_qq)
    AppCompatTextView loginQQ;
    @BindView(R.id.login_phone_ed)
    EditText phoneed;
    @BindView(R.id.login_psd_ed)
    EditText psded;
    @BindView(R.id.login_phone_switch)
    TextView loginPhone;
    @BindView(R.id.login_quick_switch)
    TextView loginQuick;
    @BindView(R.id.login_getpsd)
    TextView loginGetPsd;
    @BindView(R.id.login_privacy)
    TextView privacyTv;
    @BindView(R.id.privacy_hint)
    TextView privacyHint;
    @BindView(R.id.privacy_hint_divider)
    View privacyHintDivider;
    @BindView(R.id.sanjiao)
    View sanjiao;
    @BindView(R.id.login_quick_switch_container)
    LinearLayout containerQuick;
    @BindView(R.id.login_phone_switch_container)
    LinearLayout containerPhone;
    @BindView(R.id.login_quicklogin_ll)
    LinearLayout loginQuickLL;
    @BindView(R.id.login_phone_ll)
    LinearLayout loginPhoneLL;
    @BindView(R.id.login_wx_lastlogin_mark)
    ImageView wxLastMark;
    @BindView(R.id.login_qq_lastlogin_mark)
    ImageView qqLastMark;
    @BindView(R.id.login_phone_lastlogin_mark)
    ImageView phoneLastMark;
    @BindView(R.id.login_quick_lastlogin_mark)
    ImageView quickLastMark;
    @BindView(R.id.login_privacy_checker)
    CheckBox privacyChecker;
    /**
     * Built lazily by shake() and then reused, so repeated calls never create a second animator on
     * the checkbox.
     */
    ObjectAnimator shake;
    /**
     * Countdown for the verification-code button; it is replaced on each fetchVerifyCodeDone and
     * cancelled in onDestroy.
     */
    private AutoTimer timer;
    private Vibrator vibrator;
    /**
     * Holds the resource id of the last-login mark view for the login path in progress. It stays
     * -1 until a wx, qq, phone or quick login passes checkPrivacy, and loginSuccess stores
     * whatever value it has at that moment.
     */
    int currentLoginTypeID = -1;
    /**
     * HTML with two anchors; HtmlUrlSpanUtil turns them into tappable links inside privacyTv.
     */
    String privacyMsg = "<a href='https://app-docs.example/static/PrivacyPolicy.html'>《隐私政策》</a>及<a href='http://app-docs.example/link/UserAgreement.html'>《用户协议》</a>";

    /**
     * Close-transition animation ids, read from the theme in finish(); each is 0 when the theme
     * defines none.
     */
    int activityCloseEnterAnimation;
    int activityCloseExitAnimation;

    @Override
    protected int getLayout() {
        return R.layout.dialog_login;
    }

    @Override
    protected void inject() {
        // Keeps a presenter the base class may already hold and creates one only when none exists.
        if (presenter == null) {
            presenter = new LoginPresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // When DelayInitSDK.checkAgreePrivacy() returns true, a consent dialog is shown over the
        // login screen. sure calls simpleToAgree and keeps the screen open; cancel closes the
        // screen; simple calls simpleNotToAgree and also closes it. The method returns true in
        // every case, so screen setup always continues.
        if (DelayInitSDK.checkAgreePrivacy()) {
            DialogSecretSimple secretDialog = DialogSecretSimple.instance();
            secretDialog.setOnSecretCheck(new DialogSecretSimple.OnSecretCheck() {
                @Override
                public void sure(DialogSecretSimple dialog) {
                    if (dialog != null) {
                        dialog.dismissAllowingStateLoss();
                    }
                    DelayInitSDK.simpleToAgree();
                }

                @Override
                public void cancel(DialogSecretSimple dialog) {
                    dialog.dismissAllowingStateLoss();
                    finish();
                }

                @Override
                public void simple(DialogSecretSimple dialog) {
                    dialog.dismissAllowingStateLoss();
                    DelayInitSDK.simpleNotToAgree();
                    finish();
                }
            });
            secretDialog.showDialog(getSupportFragmentManager(), "dialog_secret_simple_alert");
        }
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Shows the stored last-login mark first, then opens with the quick-login pane visible.
        getLastLoginMark();
        changeQuickUI();
        HtmlUrlSpanUtil.instance().formatURLSpan(privacyTv, privacyMsg, true);
        // Ticking the box hides privacyHint, sanjiao and the divider. Unticking keeps privacyHint
        // and sanjiao hidden and shows only the divider.
        privacyChecker.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                privacyHint.setVisibility(View.GONE);
                sanjiao.setVisibility(View.GONE);
                privacyHintDivider.setVisibility(View.GONE);
            } else {
                privacyHint.setVisibility(View.GONE);
                sanjiao.setVisibility(View.GONE);
                privacyHintDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The stored value is a view id written by loginSuccess. For example, after a qq login it is
     * R.id.login_qq_lastlogin_mark, so that image is made visible.
     */
    private void getLastLoginMark() {
        try {
            int lastLoginType = SPUtil.getInstance().getAppPreferences().getInt("lastLoginType");
            View findViewById = findViewById(lastLoginType);
            findViewById.setVisibility(View.VISIBLE);
        } catch (ItemNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the base teardown, so no more ticks reach this screen's
        // views.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        // Releases UMShareAPI's resources tied to this activity, after the base teardown has run.
        UMShareAPI.get(this).release();
    }

    /**
     * Runs onResultListener at once when the box is already ticked. Otherwise it shows
     * DialogLoginProtocol, copies that dialog's answer onto the checkbox, and continues only on
     * agreement, so a refusal leaves the click with no effect. The listener is only ever called
     * with true.
     */
    private void checkPrivacy(DialogLoginProtocol.OnStatusListener onResultListener) {
        if (!privacyChecker.isChecked()) {
            new DialogLoginProtocol().setOnStatusListener(isOk -> {
                privacyChecker.setChecked(isOk);
                if (isOk) {
                    onResultListener.onResult(true);
                }
            }).show(getSupportFragmentManager(), "login_protocol");
        } else onResultListener.onResult(true);
    }

    @OnClick({R.id.login_wx_container, R.id.login_qq_container, R.id.login_close, R.id.login_getpsd, R.id.login_phone_login_tv,
            R.id.login_quick_switch_container, R.id.login_phone_switch_container, R.id.login_quicktv, R.id.login_quickhint})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_close:
                onBackPressed();
                break;
            case R.id.login_wx_container:
                // Each social login sets its mark id before calling the presenter, so the id is
                // already in place when loginSuccess runs.
                checkPrivacy(b -> {
                    currentLoginTypeID = R.id.login_wx_lastlogin_mark;
                    onStatis("weixindengl");
                    getPresenter().wxLogin();
                });
                break;

            case R.id.login_qq_container:
                checkPrivacy(b -> {
                    currentLoginTypeID = R.id.login_qq_lastlogin_mark;
                    onStatis("qqdengl");
                    getPresenter().qqLogin();
                });
                break;

            case R.id.login_getpsd:
                checkPrivacy(b -> {
                    // The phone number is trimmed; an empty field shows the input hint and no code
                    // is requested.
                    String phone = phoneed.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showError(getResources().getString(R.string.login_phone_input_hint));
                    } else {
                        getPresenter().fetchVerifyCode(phone);
                    }
                });
                break;

            case R.id.login_phone_login_tv:
                // Hides the keyboard before any protocol dialog from checkPrivacy can appear.
                SystemUtil.hideSoftInput(LoginDialog.this, psded);
                checkPrivacy(b -> {
                    // After the check passes, the box is cleared, so the next attempt asks again.
                    // The phone field is validated before the code field, so only one error is
                    // shown at a time.
                    privacyChecker.setChecked(false);
                    currentLoginTypeID = R.id.login_phone_lastlogin_mark;
                    String phone = phoneed.getText().toString().trim();
                    String phonepsd = psded.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showError(getResources().getString(R.string.login_phone_input_hint));
                    } else if (TextUtils.isEmpty(phonepsd)) {
                        showError(getResources().getString(R.string.login_psd_input_hint));
                    } else {
                        getPresenter().mobileLogin(phone, phonepsd);
                    }
                });
                break;

            // The two switch containers toggle between the quick pane and the phone pane.
            case R.id.login_quick_switch_container:
                changeQuickUI();
                break;

            case R.id.login_phone_switch_container:
                changePhoneUI();
                break;

            case R.id.login_quicktv:
                checkPrivacy(b -> {
                    privacyChecker.setChecked(false);
                    currentLoginTypeID = R.id.login_quick_lastlogin_mark;
                    // The loading indicator stays up while OneKeyLoginManager fetches phone info.
                    // It is dismissed in every branch of the callback, including the exception
                    // path, which also shows the exception text.
                    showLoading("正在登录...");
                    OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
                        try {
                            // Only result code 1022 opens the quick-login activity; any other code
                            // falls back to the phone-and-code pane. The JSON result is parsed
                            // into ShanYanPreTokenBean and passed under "extra_param_key". If
                            // parsing yields null, the activity is started without that bundle.
                            if (1022 == code) {
                                ShanYanPreTokenBean shanYanPreTokenBean = new Gson().fromJson(result, ShanYanPreTokenBean.class);
                                if (shanYanPreTokenBean != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("extra_param_key", shanYanPreTokenBean);
                                    LoginLogic.jump(this, ShanYanLoginActivity.class, bundle, false, QUICK_LOGIN_REQUEST);
                                } else {
                                    LoginLogic.jump(this, ShanYanLoginActivity.class, QUICK_LOGIN_REQUEST, false);
                                }
                            } else {
                                changePhoneUI();
                            }
                            loadingCompelete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingCompelete();
                            showError(e.toString());
                        }
                    });
                });
                break;

            case R.id.login_quickhint:
                // Shows an explanatory dialog with a single item, and choosing it just dismisses
                // the dialog.
                List<DialogConfirm.ChooseItem> items = new ArrayList<>();
                items.add(DialogConfirm.ChooseItem.itemgot);
                new DialogConfirm.Builder()
                        .cancel(true)
                        .cancelOutTouch(false)
                        .content(getResources().getString(R.string.quick_login_hint), getResources().getColor(R.color.text_black))
                        .items(items)
                        .listener((fragment, chooseItem) -> fragment.dismissAllowingStateLoss())
                        .build()
                        .show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
                break;

            default:
                break;

        }
    }

    /**
     * Swings privacyChecker on X between -10 and +10 px. Each pass takes 100 ms, and a repeatCount
     * of 10 gives 11 passes that alternate direction, about 1.1 s in total. A call made while the
     * animation is running is ignored.
     */
    private void shake() {
        if (shake == null) {
            shake = ObjectAnimator.ofFloat(privacyChecker, View.TRANSLATION_X, -10f, 10f);
            shake.setDuration(100);
            shake.setRepeatCount(10);
            shake.setRepeatMode(ValueAnimator.REVERSE);
            shake.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (!shake.isRunning()) {
            shake.start();
        }
    }

    /**
     * Looks up the vibrator service once, then vibrates for 50 ms. On API 26 and above it uses a
     * one-shot VibrationEffect at amplitude 50; below that it uses the older duration-only call.
     */
    private synchronized void vibrate() {
        if (vibrator == null) {
            vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else vibrator.vibrate(50);
    }

    /**
     * The panes and switch containers are always set to opposite states: the phone pane shows
     * together with the switch back to quick login, and changeQuickUI does the reverse.
     */
    private void changePhoneUI() {
        loginPhoneLL.setVisibility(View.VISIBLE);
        loginQuickLL.setVisibility(View.GONE);
        containerQuick.setVisibility(View.VISIBLE);
        containerPhone.setVisibility(View.GONE);
    }

    private void changeQuickUI() {
        loginPhoneLL.setVisibility(View.GONE);
        loginQuickLL.setVisibility(View.VISIBLE);
        containerQuick.setVisibility(View.GONE);
        containerPhone.setVisibility(View.VISIBLE);
    }

    @Override
    public void loginSuccess(UserBean userBean) {
        // Stores the mark id for getLastLoginMark, registers the user id as the push alias, then
        // returns RESULT_OK with the launching intent.
        SPUtil.getInstance().getAppPreferences().put("lastLoginType", currentLoginTypeID);
        showToast("登录成功");
        JpushUtil.setAlias(LoginDialog.this, String.valueOf(userBean.getId()));
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void fetchVerifyCodeDone(int seconds) {
        // Disables the button for the countdown. Any earlier timer is cancelled first, so only one
        // timer updates the label.
        loginGetPsd.setEnabled(false);
        if (timer != null) {
            timer.cancel();
        }
        // Counts up once per second and stops after 60 seconds
        timer = new AutoTimer(1000) {
            @Override
            public void onTick(long currentTick) {
                if (loginGetPsd != null) {
                    // Shows the seconds left; for example, at currentTick 15000 the label reads
                    // (60000 - 15000) / 1000 = 45.
                    loginGetPsd.setText(String.valueOf(((60 * 1000) - currentTick) / 1000));
                }
                Logger.wtf("tick:%s", currentTick);
                if (currentTick >= (60 * 1000)) {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // loginGetPsd may already be null here, because unbinding sets the bound fields to
                // null.
                if (loginGetPsd != null) {
                    loginGetPsd.setText(getResources().getString(R.string.login_get_input_hint));
                    loginGetPsd.setEnabled(true);
                }
            }
        };
        timer.start();
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        // Use the theme's activity close animations
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowAnimationStyle
        });
        // Two lookups are needed: the first finds the style resource named by
        // windowAnimationStyle, and the second reads the two close animations from that style. A
        // missing attribute gives 0, and each TypedArray is recycled as soon as its values are
        // read.
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[]{
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation
                });
        activityCloseEnterAnimation = a.getResourceId(0, 0);
        activityCloseExitAnimation = a.getResourceId(1, 0);
        a.recycle();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case QUICK_LOGIN_REQUEST:
                if (resultCode == RESULT_OK) {
                    String jsonToken = null;
                    // The token comes back as a String under the same key that carried the
                    // Serializable bean out. A missing extra, an empty token or a null presenter
                    // ends the quick login without any message.
                    if (null != data && data.hasExtra("extra_param_key")) {
                        jsonToken = data.getStringExtra("extra_param_key");
                    }
                    if (!TextUtils.isEmpty(jsonToken) && getPresenter() != null) {
                        getPresenter().shanYanLogin(jsonToken);
                    }
                }
                break;
        }
    }

}
