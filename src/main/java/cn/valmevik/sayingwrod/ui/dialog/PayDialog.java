/*
 * Runs a payment choice as an activity styled like a bottom sheet. Tapping a provider button asks
 * PayPresenter to fetch a payment for the stored combo id, and the close button finishes the
 * activity. The combo id comes from the launch intent or from saved state, and obtainData reports
 * failure when it is absent. Results arrive as local broadcasts with action wx.pay.result, and the
 * receiver turns each result code into a PayEvent on the default EventBus. The receiver is
 * registered in onViewCreated and unregistered in onDestroy, and finish applies the theme's close
 * animation.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.PayResult;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.mvp.contract.PayContract;
import cn.valmevik.sayingwrod.mvp.presenter.PayPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class PayDialog extends BaseActivity<PayPresenter> implements PayContract.View {

    /**
     * This key names both the intent extra and the saved-state bundle entry.
     */
    public static final String PAY_EXTRA_KEY = "pay";
    int activityCloseExitAnimation;
    int activityCloseEnterAnimation;
    String comboId;

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        super.obtainData(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated activity keeps the id it
        // already had.
        if (savedInstanceState != null) {
            this.comboId = savedInstanceState.getString(PAY_EXTRA_KEY);
        } else {
            this.comboId = getIntent().getStringExtra(PAY_EXTRA_KEY);
        }
        // A null id makes this return false, signalling that the required data is missing.
        return this.comboId != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
      // The id is saved so that obtainData can restore it after the activity is recreated.
      outState.putString(PAY_EXTRA_KEY, comboId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The window is pinned to the bottom at full width. Doing this in onStart applies it each
        // time the activity becomes visible.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the window finishes the activity, going through the overridden finish and
        // its close animation.
        setFinishOnTouchOutside(true);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx.pay.result");
        // The receiver is registered on the application-level LocalBroadcastManager, and onDestroy
        // unregisters it from that same instance.
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(broadcastReceiver);
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "wx.pay.result")) {
                PayResult payResult = intent.getParcelableExtra("wx_result");
                if (payResult != null) {
                    // Code 0 posts an event and finishes. Code -2 and every other code post an
                    // event with a different first argument and show the message while the
                    // activity stays open. For example, errCode -1 with an empty errMsg goes to
                    // the default branch and uses its fixed fallback text.
                    switch (payResult.getErrCode()) {
                        case 0: {
                            EventBus.getDefault().post(new PayEvent(3, payResult.getErrMsg(), 5, comboId));
                            finish();
                        }
                        break;
                        case -2: {
                            String message = TextUtils.isEmpty(payResult.getErrMsg()) ? "操作已经取消" : payResult.getErrMsg();
                            EventBus.getDefault().post(new PayEvent(2, message, 5, comboId));
                            showError(message);
                        }
                        break;
                        default: {
                            String message = TextUtils.isEmpty(payResult.getErrMsg()) ? "支付失败" : payResult.getErrMsg();
                            EventBus.getDefault().post(new PayEvent(1, message, 5, comboId));
                            showError(message);
                        }
                        break;
                    }


                }
            }
        }
    };

    @Override
    public void finish() {
        // overridePendingTransition has to follow finish directly to affect this activity's exit
        // transition.
        super.finish();
        // Use the theme's activity close animations for this dialog-styled activity
        TypedArray typedArray = this.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        // Reads the theme's window animation style resource, which is 0 when the theme sets none.
        int resourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        TypedArray animationTypedArray = this.getTheme().obtainStyledAttributes(resourceId,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        // Each id defaults to 0, which overridePendingTransition treats as no animation for that
        // side.
        activityCloseEnterAnimation = animationTypedArray.getResourceId(0, 0);
        activityCloseExitAnimation = animationTypedArray.getResourceId(1, 0);
        animationTypedArray.recycle();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new PayPresenter();
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_pay;
    }

    @Override
    public Activity getViewContext() {
        return this;
    }

    @OnClick({R.id.pay_ali, R.id.pay_close, R.id.pay_wx})
    public void onClick(View v) {
        // Both provider buttons send the same combo id; only the provider string differs.
        switch (v.getId()) {
            case R.id.pay_wx:
                getPresenter().fetchPay("wx", this.comboId);
                break;
            case R.id.pay_ali:
                getPresenter().fetchPay("ali", this.comboId);

                break;

            case R.id.pay_close:
                finish();
                break;
        }
    }
}
