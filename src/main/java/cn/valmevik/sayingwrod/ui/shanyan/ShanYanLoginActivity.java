/*
 * Shows the one-key login screen for a number the caller pre-fetched and passed in as a
 * ShanYanPreTokenBean. The bean comes from saved state or the intent and fills in the number and
 * protocol name. Login is gated by a privacy checkbox: while it is unchecked, a login tap shakes
 * the privacy row, vibrates and shows the hint views. Checking the box hides the hint again. On
 * success the SDK token goes back to the caller as the activity result and the screen closes.
 */
package cn.valmevik.sayingwrod.ui.shanyan;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ShanYanPreTokenBean;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import org.json.JSONObject;

public class ShanYanLoginActivity extends BaseActivity {

    @BindView(R.id.shanyan_dmeo_navigationbar_back_root)
    public RelativeLayout backBt;
    @BindView(R.id.shanyan_dmeo_privacy_checkbox_rootlayout)
    public RelativeLayout checkBoxBt;
    @BindView(R.id.shanyan_dmeo_bt_one_key_login)
    public Button loginBt;
    @BindView(R.id.shanyan_dmeo_tv_per_code)
    public TextView numberTv;
    @BindView(R.id.shanyan_dmeo_privacy_text)
    public TextView privacyTv;
    @BindView(R.id.shanyan_dmeo_privacy_checkbox)
    public CheckBox checkBox;

    @BindView(R.id.shanyan_dmeo_onkeylogin_loading)
    public View loading;
    @BindView(R.id.shanyan_dmeo_privacy_include)
    public View privacyLL;

    @BindView(R.id.privacy_hint_divider)
    public View hintDivider;
    @BindView(R.id.sanjiao)
    public View hintSanjiao;
    @BindView(R.id.privacy_hint)
    public View hintPop;

    /**
     * Stays null when neither saved state nor the intent carried it. The text views then keep
     * their layout text, and the protocol link uses the fallback page.
     */
    private ShanYanPreTokenBean preTokenBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_shanyan_login;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        initedData();
        // The listener is attached before the reset below, so it sees that change. CompoundButton
        // notifies only on a real change, so a box already unchecked fires nothing and the hint
        // keeps its layout visibility.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toggleHintContainer(!isChecked);
        });
        checkBox.setChecked(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (preTokenBean != null) {
            // The same "extra_param_key" is used for saved state, the incoming intent, the
            // returned token and the WebActivity URL.
            outState.putSerializable("extra_param_key", preTokenBean);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        try {
            // Saved state takes priority over the intent. A failed cast is swallowed and leaves
            // the bean null, and the method returns true either way.
            if (bundle != null && bundle.containsKey("extra_param_key")) {
                preTokenBean = (ShanYanPreTokenBean) bundle.getSerializable("extra_param_key");
            } else if (getIntent() != null && getIntent().hasExtra("extra_param_key")) {
                preTokenBean = (ShanYanPreTokenBean) getIntent().getSerializableExtra("extra_param_key");
            }
        } catch (Exception e) {}
        return true;
    }

    protected void initedData() {
        if (preTokenBean != null) {
            numberTv.setText(preTokenBean.getNumber());
            privacyTv.setText(preTokenBean.getProtocolName());
        }
    }

    @OnClick({R.id.shanyan_dmeo_bt_one_key_login,
            R.id.shanyan_dmeo_navigationbar_back_root,
            R.id.shanyan_dmeo_privacy_text,
            R.id.shanyan_dmeo_privacy_checkbox_rootlayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shanyan_dmeo_navigationbar_back_root:
                finish();
                break;
            case R.id.shanyan_dmeo_bt_one_key_login:
                if (checkBox.isChecked()) {
                    // The loading view stays up until getPhoneNum hides it on failure, or the
                    // activity finishes on success.
                    loading.setVisibility(View.VISIBLE);
                    OneKeyLoginManager.getInstance().loginAuth(this::getPhoneNum);
                } else {
                    shake();
                    vibrate();
                    showPop(checkBox);
                }
                break;
            case R.id.shanyan_dmeo_privacy_text:
                // A null bean or empty protocol URL falls back to a fixed agreement page.
                if (null != preTokenBean && !TextUtils.isEmpty(preTokenBean.getProtocolUrl())) {
                    Intent intent = new Intent(ShanYanLoginActivity.this, WebActivity.class);
                    intent.putExtra("extra_param_key", preTokenBean.getProtocolUrl());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ShanYanLoginActivity.this, WebActivity.class);
                    intent.putExtra("extra_param_key", "http://static.example/" +
                            "link/user-agreement.html");
                    startActivity(intent);
                }
                break;
            case R.id.shanyan_dmeo_privacy_checkbox_rootlayout:
                // Toggling the box fires the checked listener, which hides the hint when checked
                // and shows it when unchecked.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
                break;
        }
    }

    private void showPop(View anchor) {
        toggleHintContainer(true);
    }

    /**
     * The views are null-checked because unbind clears these fields.
     */
    private void toggleHintContainer(boolean show) {
        if (hintDivider != null) {
            hintDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (hintPop != null) {
            hintPop.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (hintSanjiao != null) {
            hintSanjiao.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    ObjectAnimator shake;

    /**
     * Built once and reused. With 100 ms per pass, 10 repeats and REVERSE mode, the row swings
     * between -10 and 10 px for 11 passes, about 1.1 s. A tap during a running shake does not
     * restart it.
     */
    private void shake(){
        if (shake == null){
            shake = ObjectAnimator.ofFloat(privacyLL, View.TRANSLATION_X, -10f, 10f);
            shake.setDuration(100);
            shake.setRepeatCount(10);
            shake.setRepeatMode(ObjectAnimator.REVERSE);
            shake.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (!shake.isRunning()) {
            shake.start();
        }
    }

    private Vibrator vibrator;
    private synchronized void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // From Android O a one-shot of 50 ms at amplitude 50 on the 1 to 255 scale is used.
            // Older versions get a plain 50 ms pulse.
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else {
            vibrator.vibrate(50);
        }
    }

    /**
     * SDK获取运营商授权后回调得到token，将token作为结果返回
     *
     * @param code    1000为成功
     * @param result 成功结果以json格式返回
     */
    private void getPhoneNum(int code, String result) {
        // 1000 is the SDK success code. optString yields an empty token when the JSON has no
        // "token" key, and that empty value is still returned with RESULT_OK.
        if (code == 1000) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                SignUtils.getPackageSign(getApplicationContext()).toLowerCase();
                //获取token
                String token = jsonObject.optString("token");

                Intent data = new Intent();
                data.putExtra("extra_param_key", token);
                setResult(RESULT_OK, data);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure hides the loading view and shows the exception text. Any other
                // code shows the raw result string instead.
                loading.setVisibility(View.GONE);
                showError(e.toString());
            }
        } else {
            loading.setVisibility(View.GONE);
            showError(result);
        }

    }
}
