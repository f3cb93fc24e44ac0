/*
 * Shows a first-launch dialog with an image that offers the member screen. Creating its view
 * clears the "firstIn" preference, so the flag is cleared as soon as the dialog appears, whichever
 * button the user presses. The go button opens MemberActivity and then closes the dialog; the
 * close button only closes it.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogFirstContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogFirstPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

public class DialogFirstIn extends BaseDialogFragment<DialogFirstPresenter> implements DialogFirstContract.View {

    @BindView(R.id.dialog_first_thumb)
    AppCompatImageView content;

    /**
     * Takes no arguments, unlike the other dialogs here, and needs no setup before it is shown.
     */
    public static DialogFirstIn instance() {
        return new DialogFirstIn();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Centers the window at 80% of the screen width, so a 720 px screen gives 576 px.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int screenWidth = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = (int) (screenWidth * .8f);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new DialogFirstPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_first;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back button can dismiss the dialog, but a touch outside it cannot.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        // The flag is written when the view is created, not on a button press, so dismissing with
        // back still counts as having shown the dialog.
        SPUtil.getInstance().getAppPreferences().put("firstIn", false);
    }

    @OnClick({R.id.dialog_first_btn_go, R.id.dialog_first_close})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.dialog_first_close:
                // Both branches use dismissAllowingStateLoss, so closing after the host has saved
                // state does not throw. The go branch starts the jump before dismissing.
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_first_btn_go:
                LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, true);
                dismissAllowingStateLoss();
                break;
        }
    }

}
