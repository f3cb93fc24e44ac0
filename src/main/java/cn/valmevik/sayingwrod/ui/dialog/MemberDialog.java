/*
 * Shows a centered, cancelable dialog fragment with two tappable text views and two containers
 * that a group ad may fill. MemberDialog_ViewBinding binds the views, and taps on either text view
 * reach onclick, which passes them on to a listener set from outside. When the dialog ad config
 * allows it, onViewCreated creates an NTGroupAdManager, and the pause, resume and destroy-view
 * callbacks pass those lifecycle events to it. Otherwise the manager stays null and those
 * callbacks do nothing. The window's size, gravity and animation are applied in onStart, once the
 * dialog exists.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogMemberContract;
import cn.valmevik.sayingwrod.mvp.presenter.MemberDialogPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.NTGroupAdManager;
import cn.valmevik.sayingwrod.util.ScreenUtils;

public class MemberDialog extends BaseDialogFragment<MemberDialogPresenter> implements DialogMemberContract.View {

    @BindView(R.id.member_dialog_left)
    AppCompatTextView toMonth;
    @BindView(R.id.member_dialog_right)
    AppCompatTextView toYear;
    private NTGroupAdManager ntGroupAdManager;
    @BindView(R.id.groupad_top)
    ViewGroup groupTop;
    @BindView(R.id.groupad_bottom)
    ViewGroup groupBottom;


    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The caller sets this through setOnClickListener; when it is null, taps are handled only
     * inside this class.
     */
    View.OnClickListener onClickListener;

    @Override
    protected void inject() {
        // An already set presenter is kept, so calling inject more than once does not replace it.
        if (presenter == null) {
            presenter = new MemberDialogPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_member_;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style only takes effect if it is set here, before the dialog itself is created.
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is embedded as a plain view rather than shown
        // as a dialog, so the window changes are skipped then.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams olp = getDialog().getWindow().getAttributes();
            // The width is 80% of the screen width, truncated, so a 1080 px screen gives 864 px.
            // The height follows the content.
            olp.width = (int) (width * 0.8f);
            olp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(olp);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(true);
        // The back key still cancels the dialog because setCancelable(true) is set, but a tap
        // outside the dialog does not.
        getDialog().setCanceledOnTouchOutside(false);

        // Both the config object and its flag are checked. If either fails, no ad manager is
        // created and the lifecycle forwards below do nothing.
        if (AdConstant.instance().getDialogAdConfigBean() != null && AdConstant.instance().getDialogAdConfigBean().isDialog_vipcombo_update()) {
            ntGroupAdManager = new NTGroupAdManager();
            ntGroupAdManager.fetchGroupAd(getLifecycleActivity(),"11",groupTop,groupBottom);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad is released in onDestroyView because its containers belong to the view being torn
        // down.
        if (ntGroupAdManager != null){
            ntGroupAdManager.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onResume();
        }
    }

    @Override
    public void dismiss() {
        // The state-loss variant is used so that dismissing after the host has saved its state
        // does not throw.
        super.dismissAllowingStateLoss();
    }

    @OnClick({R.id.member_dialog_left, R.id.member_dialog_right})
    public void onclick(View v) {
        // The outside listener runs before the per-id switch and is skipped when none is set.
        if (onClickListener != null){
            onClickListener.onClick(v);
        }
        switch (v.getId()) {
            case R.id.member_dialog_left:

                break;
            case R.id.member_dialog_right:

                break;
        }
    }


}
