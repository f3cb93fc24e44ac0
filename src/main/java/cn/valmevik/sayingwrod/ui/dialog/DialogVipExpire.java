/*
 * Full-screen dialog that warns the VIP membership ends in a given number of days. The count comes
 * from saved state, or else from the arguments, under "extra_param_key", and a negative count
 * dismisses the dialog. Close only dismisses; the action button dismisses and then moves to
 * MemberActivity through LoginLogic.jump. As a MainSceneMQObserver, the dialog shows itself on
 * update and removes the activity's observer on dismiss.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQ;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQObserver;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQPojo;
import cn.valmevik.sayingwrod.util.ScreenUtils;

/**
 * 功能：vip过期弹窗
 */
public class DialogVipExpire extends BaseDialogFragment implements MainSceneMQObserver<MainSceneMQPojo> {
    @BindView(R.id.expire_title)
    TextView expireTitle;
    @BindView(R.id.expire_btn)
    TextView btnExpire;
    /**
     * Starts at 0 and is set in onViewCreated; only a negative value leads to a dismiss.
     */
    private int expireDays = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The bundle is expected to carry the day count as an int under "extra_param_key"; a null
     * bundle leaves the arguments unset.
     */
    public static DialogVipExpire instance(Bundle updateBundle) {
        DialogVipExpire dialog = new DialogVipExpire();
        if (updateBundle != null) {
            dialog.setArguments(updateBundle);
        }
        return dialog;
    }

    /**
     * This dialog uses no presenter, so injection has nothing to do.
     */
    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_vip_expire;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            ScreenUtils.getScreenWidth();
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width and height are both MATCH_PARENT, so the window covers the whole screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, so a bundle without the count shows 0 days.
            expireDays = savedInstanceState.getInt("extra_param_key");
        } else if (getArguments() != null) {
            expireDays = getArguments().getInt("extra_param_key");

        }
        // Zero is still shown, and the title is set even after a dismiss has been requested.
        if (expireDays < 0) {
            dismissAllowingStateLoss();
        }
        // For example, an expireDays of 3 produces "VIP将于3天后到期".
        expireTitle.setText(String.format("VIP将于%s天后到期", expireDays));
    }

    @OnClick({R.id.close, R.id.expire_btn})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            case R.id.expire_btn:
                dismissAllowingStateLoss();
                LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, true);
                break;

        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        MainSceneMQ.getInstance().removeObserver(getLifecycleActivity());
    }

    @Override
    public void update(FragmentActivity acvity) {
        if (acvity != null && !acvity.isFinishing()) {
            // The dialog is shown under the tag "dialog_update", the same tag that DialogUpdate
            // uses.
            show(acvity.getSupportFragmentManager(), "dialog_update");
        }
    }
}
