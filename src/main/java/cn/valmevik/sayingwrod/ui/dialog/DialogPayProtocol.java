/*
 * Shows a bottom-anchored, full-width dialog for agreeing to payment terms. Links open the terms
 * pages in WebActivity. Confirm reports true to an OnStatusListener and then closes the dialog.
 * setAuth and setOnStatusListener return the dialog for chaining, and setAuth must be called
 * before the view is created because onViewCreated reads it to show or hide tv_protocol.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogConfirmContractNice;
import cn.valmevik.sayingwrod.mvp.presenter.DialogConfirmPresenterNice;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.util.ViewUtil;

import com.blankj.utilcode.util.ScreenUtils;

public class DialogPayProtocol extends BaseDialogFragment<DialogConfirmPresenterNice> implements DialogConfirmContractNice.View {

    @BindView(R.id.tv_protocol)
    TextView tv_protocol;
    /**
     * Decides whether tv_protocol is visible. It is read only once, in onViewCreated.
     */
    boolean isAuth;

    OnStatusListener listener;

    @Override
    protected void inject() {
        // A presenter that already exists is kept rather than replaced.
        if (presenter == null) {
            presenter = new DialogConfirmPresenterNice();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_pay_protacol;
    }


    public DialogPayProtocol setAuth(boolean isAuth) {
        this.isAuth = isAuth;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog is placed at the bottom edge and stretched to the full screen width. This
        // runs on every onStart, after the window exists.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            WindowManager.LayoutParams dialogLp = getDialog().getWindow().getAttributes();
            dialogLp.width = ScreenUtils.getScreenWidth();
            getDialog().getWindow().setAttributes(dialogLp);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtil.setVisible(tv_protocol, isAuth);
    }

    @OnClick({R.id.tv_protocol, R.id.tv_agreement, R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the user-service page in WebActivity with sharing turned off.
            case R.id.tv_agreement:
                Intent intent1 = new Intent(getLifecycleActivity(), WebActivity.class);
                intent1.putExtra("extra_param_key", "http://static.example/link/app/UserServe.html");
                intent1.putExtra("NEED_SHARE", false);
                startActivity(intent1);
                break;
            case R.id.tv_cancel:
                // Cancel closes the dialog without notifying the listener. onResult is only ever
                // called with true.
                dismissAllowingStateLoss();
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onResult(true);
                }
                // dismissAllowingStateLoss lets the dialog close even if the host's state has
                // already been saved.
                dismissAllowingStateLoss();
                break;
            // Opens the authorization page in WebActivity with sharing turned off.
            case R.id.tv_protocol:
                Intent intent = new Intent(getLifecycleActivity(), WebActivity.class);
                intent.putExtra("extra_param_key", "http://static.example/link/app/Auth.html");
                intent.putExtra("NEED_SHARE", false);
                startActivity(intent);
                break;
        }
    }

    public DialogPayProtocol setOnStatusListener(OnStatusListener mOnStatusListener) {
        listener = mOnStatusListener;
        return this;
    }

    public interface OnStatusListener {
        void onResult(boolean isOk);
    }
}
