/*
 * Shows a discount-coupon dialog to the logged-in user: a styled price line and a one-hour
 * countdown measured from the first time the dialog was ever shown. onViewCreated builds the price
 * text and then calls initFirstIn, which reads or records that start time in app preferences and
 * sends the first handler message. The handler then reschedules itself every second until the hour
 * runs out, and then dismisses the dialog. onDismiss removes pending messages so the loop stops.
 * Confirm forwards to the host Context when it implements OnClickListener.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

public class DailogMemberFavourable extends BaseDialogFragment {
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.iv_bg)
    ImageView ivBg;

    @BindView(R.id.tv_money)
    TextView tvMoney;

    @BindView(R.id.tv_des)
    TextView tvDes;

    @BindView(R.id.tv_hour)
    TextView tvHour;

    @BindView(R.id.tv_minute)
    TextView tvMinute;

    @BindView(R.id.tv_second)
    TextView tvSecond;

    @BindView(R.id.ll_time)
    LinearLayout llTime;

    /**
     * Chooses between the "10" and "40" price and between the new-user and old-user label.
     */
    private boolean newPayUser;

    /**
     * Epoch milliseconds stored under "first_in_member_time". It is persisted, so reopening
     * continues the same countdown, and once the hour has passed every later open dismisses on the
     * first tick.
     */
    private long firstInTime;
    /**
     * The delayed resend passes the literal 0, which equals this value, so
     * removeMessages(TAG_TIME) in onDismiss also cancels those messages.
     */
    public static final int TAG_TIME = 0;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns without rescheduling, so a tick that arrives while the views are unbound
            // ends the loop.
            if (tvSecond == null) {
                return;
            }
            // Remaining time is one hour minus elapsed time. Example: shown 10 minutes ago gives
            // 3600000 - 600000 = 3000000 ms left.
            long endTime = 3600000 - (System.currentTimeMillis() - firstInTime);
            if (endTime > 0) {
                // Hours come from integer division. For example, 3000000 / 3600000 = 0 gives "00",
                // and it is zero-padded to two digits.
                String hour = String.format("%02d", endTime / (1000 * 60 * 60));
                // 单位分钟换算
                String minute = TimeUtil.formatDate(endTime, "mm");
                String second = TimeUtil.formatDate(endTime, "ss");
                //设置小时、分、秒的时间
                tvHour.setText(hour);
                tvMinute.setText(minute);
                tvSecond.setText(second);
                // 倒计时
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Runs once the hour is used up; dismiss goes through onDismiss, which clears
                // pending ticks.
                dismiss();
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.dialog_member_favourable;
    }

    @Override
    protected void inject() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UserBean loginData = LoginLogic.getLoginData();
        // Without login data the dialog closes before the countdown is started, so no message is
        // ever sent.
        if (loginData == null) {
            dismiss();
            return;
        }
        newPayUser = loginData.isNewPayUser();
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        ssb.append("￥");
        // Sizes only the currency sign, covering range [0, 1).
        ssb.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.dp_16)), 0, ssb.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置'￥'的样式
        // Marks where the next segment starts. After "￥" plus "10" the price spans [1, 3) and the
        // label starts at 3.
        int priceFontLength = ssb.length();
        ssb.append(newPayUser ? "10" : "40");
        ssb.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.dp_36)), priceFontLength, ssb.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置价格的样式
        ssb.setSpan(new StyleSpan(Typeface.BOLD), priceFontLength, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceFontLength = ssb.length();
        // The two leading spaces separate the label from the bold price.
        ssb.append(newPayUser ? "  新用户首月折扣券" : "  老用户会员折扣券");
        ssb.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.dp_18)), priceFontLength, ssb.length()
                , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvMoney.setText(ssb);

        initFirstIn();
    }

    @OnClick({R.id.iv_close, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                if (getContext() instanceof OnClickListener) {
                    ((OnClickListener) getContext()).onFavourableClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * 启动倒计时
     */
    private void initFirstIn() {
        // 0 means no start time was recorded yet. Nothing here ever clears the stored value.
        firstInTime = SPUtil.getInstance().getAppPreferences().getLong("first_in_member_time", 0);
        if (firstInTime == 0) {
            firstInTime = System.currentTimeMillis();
            SPUtil.getInstance().getAppPreferences().put("first_in_member_time", firstInTime);
        }
        handler.sendEmptyMessage(TAG_TIME);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.removeMessages(TAG_TIME);
        super.onDismiss(dialog);
    }

    /**
     * 点击监听回调
     */
    public interface OnClickListener {
        /***
         * 点击领取优惠券
         * ***/
        void onFavourableClick();


    }
}
