/*
 * Shows a centered purchase sheet for one VIP sale item, lets the user pick the "ali" or "wx"
 * payment method, and hands the order to the presenter. showDialog creates and shows the sheet and
 * then stores the item through setPayInfo, and onViewCreated fills the title and price from it. A
 * receiver registered on the app's LocalBroadcastManager listens for "wx.pay.result" and reacts to
 * the result code the payment flow broadcasts. dismissDialog closes the sheet and also finishes
 * the host activity.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.PayResult;
import cn.valmevik.sayingwrod.bean.VipSaleBean;
import cn.valmevik.sayingwrod.mvp.contract.DialogSalePayContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogSalePayPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;

public class DialogSalePay extends BaseDialogFragment<DialogSalePayPresenter> implements DialogSalePayContract.View {

    @BindView(R.id.tv_pay_title)
    TextView tvPayTitle;
    @BindView(R.id.tv_pay_price)
    TextView tvpayPrice;
    @BindView(R.id.member_pay_ali_selector)
    AppCompatTextView tvAli;
    @BindView(R.id.member_pay_wx_selector)
    AppCompatTextView tvWx;

    /**
     * Sale item being paid for; its title and price fill the labels, and its id, title and price
     * go into fetchPay.
     */
    VipSaleBean.VipSale vipSale;

    @Override
    protected int getLayout() {
        return R.layout.dialog_sale_pay;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new DialogSalePayPresenter();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme with no title bar; it is set in onCreate, before the dialog
        // window is built.
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int screenWidth = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
            // Width is 90% of the screen, truncated by the cast: a 1080 px screen gives 972 px.
            attr.width = (int) (screenWidth * 0.9);
            getDialog().getWindow().setAttributes(attr);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers only while attached to an activity; onDestroy unregisters from the same
        // App-wide LocalBroadcastManager instance.
        if (getLifecycleActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wx.pay.result");
            LocalBroadcastManager.getInstance(App.instance).registerReceiver(broadcastReceiver, intentFilter);
        }

        // vipSale must already be set here. showDialog sets it right after show(), which works
        // because the show transaction commits asynchronously and the view is created later.
        // It is not kept across recreation, so a recreated sheet without it closes itself.
        if (vipSale == null) {
            dismiss();
            return;
        }
        tvPayTitle.setText(vipSale.getTitle());
        tvpayPrice.setText(vipSale.getPrice());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null && getLifecycleActivity() != null) {
            LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(broadcastReceiver);
        }
    }

    public static void showDialog(FragmentActivity mContext,VipSaleBean.VipSale vipSale) {

        DialogSalePay chooseDialog = new DialogSalePay();
        chooseDialog.show(mContext.getSupportFragmentManager(), "dialog_sale_pay");
        chooseDialog.setPayInfo(vipSale);

    }


    /**
     * The two method rows act as mutually exclusive toggles through their selected state, which
     * the pay button then reads.
     */
    @OnClick({R.id.btn_pay, R.id.member_pay_ali, R.id.member_pay_wx, R.id.iv_close})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.member_pay_ali:
                tvAli.setSelected(true);
                tvWx.setSelected(false);
                break;
            case R.id.member_pay_wx:
                tvAli.setSelected(false);
                tvWx.setSelected(true);
                break;
            case R.id.btn_pay:
                if (tvAli.isSelected()) {
                    // The id is sent as a string and the price string is turned into a double by
                    // NumberUtil.strToDouble.
                    getPresenter().fetchPay("ali", String.valueOf(vipSale.getId()), vipSale.getTitle(), NumberUtil.strToDouble(vipSale.getPrice()));

                } else if (tvWx.isSelected()) {
                    getPresenter().fetchPay("wx", String.valueOf(vipSale.getId()), vipSale.getTitle(), NumberUtil.strToDouble(vipSale.getPrice()));
                } else {
                    // With neither method selected, no order is sent and the user is asked to
                    // choose a payment method.
                    showError("请选择支付方式");
                }
                break;

            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public void setPayInfo(VipSaleBean.VipSale vipSale) {
        this.vipSale = vipSale;
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }


    @Override
    public void dismissDialog() {
        dismiss();
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().finish();
        }
    }

    @Override
    public void dismiss() {
        // Uses the state-loss variant, so dismissing after the activity saved its state does not
        // throw. The guard skips the call when the fragment has no manager.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "wx.pay.result")) {
                PayResult payResult = intent.getParcelableExtra("wx_result");
                if (payResult == null) return;
                // A code of 0 refreshes the user info through the presenter. A code of -2 only
                // ends the loading state. Any other code is ignored.
                switch (payResult.getErrCode()) {
                    case 0:
                        getPresenter().fetchUserInfo();
                        break;
                    case -2:
                        loadingCompelete();
                        break;
                }
            }
        }
    };
}
