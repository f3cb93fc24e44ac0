/*
 * Shows a time-limited VIP discount screen for a VipSaleBean.VipSale passed in through the saved
 * state or the launching intent. Once the views exist, it counts down the time left in a one-hour
 * window that starts from a time kept in app preferences, and it prints minutes and seconds on
 * each tick. It also shows the discount amount and a hint line. The pay button goes to
 * MemberActivity through LoginLogic, the close icon finishes the screen, and onDestroy cancels the
 * timer.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VipSaleBean;
import cn.valmevik.sayingwrod.mvp.contract.DialogVipSaleContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogVipSalePresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.AutoTimer;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.jaeger.library.StatusBarUtil;

public class VipSaleActivity extends BaseActivity<DialogVipSalePresenter> implements DialogVipSaleContract.View {
    public static final String EXTRA_SALE_INFO = "extra_sale_info";
    @BindView(R.id.iv_close)
    ImageView close;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.tv_price_sale)
    TextView tvPriceSale;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    AutoTimer autoTimer;
    long startTime;
    /**
     * One hour in milliseconds; onViewCreated turns this into the time still left in the window.
     */
    long dely = 60 * 60 * 1000;
    VipSaleBean.VipSale vipSale;

    @Override
    protected int getLayout() {
        return R.layout.dialog_vip_sale;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new DialogVipSalePresenter();
        }
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean obtainData(Bundle bundle) {
        if (bundle != null) {
            // A saved bundle takes precedence over the intent, so a restored screen keeps the sale
            // it was showing. The return value reports whether a sale was found.
            vipSale = (VipSaleBean.VipSale) bundle.getSerializable(EXTRA_SALE_INFO);
        } else {
            vipSale = (VipSaleBean.VipSale) getIntent().getSerializableExtra(EXTRA_SALE_INFO);
        }
        return vipSale != null;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        StatusBarUtil.setTranslucentForImageView(this, 0, close);
        StatusBarUtil.setDarkMode(this);
        startTime = SPUtil.getInstance().getAppPreferences().getLong("vipSalestartTime", 0);
        // Subtracts the time already spent since the stored start. For example, a start 10 minutes
        // ago leaves 3,600,000 - 600,000 = 3,000,000 ms.
        dely = dely - (System.currentTimeMillis() - startTime);

        autoTimer = new AutoTimer(1000) {
            @Override
            public void onTick(long currentTick) {
                if (tvTimer != null) {
                    // Splits the remaining milliseconds into minutes and seconds: 125,000 ms gives
                    // minute 2 and second 5, which is shown as 2:05 with the leading zero.
                    long minute = (dely - currentTick) / (60 * 1000);
                    long second = ((dely - currentTick) % (60 * 1000)) / 1000;
                    if (second < 10) {
                        tvTimer.setText(minute + ":0" + second);
                    } else {
                        tvTimer.setText(minute + ":" + second);
                    }
                }

                // Stops ticking once the elapsed ticks reach the remaining time.
                if (currentTick >= dely) {
                    cancel();
                }
            }
        };
        autoTimer.start();
        // The discount is the list price minus the sale price, truncated to an int: 198.5 and 98
        // give "-100".
        tvPriceSale.setText("-"  + (int)(Double.parseDouble(vipSale.getM_price()) - Double.parseDouble(vipSale.getPrice())));
        tvPrice.setText(vipSale.getHint1());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels and drops the timer so its ticks stop writing to views after the screen is gone.
        if (autoTimer != null){
            autoTimer.cancel();
            autoTimer = null;
        }
    }


    @OnClick({R.id.btn_pay, R.id.iv_close})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                LoginLogic.jump(this, MemberActivity.class, true);
                break;
            case R.id.iv_close:
               finish();
                break;
        }
    }

}
