/*
 * Title-less member prompt whose onClick dismisses on every click; only for btn_next, and only
 * while an activity is attached, it first opens MemberActivity through LoginLogic.jump.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;

/**
 * 会员支付宝提示：关闭只关弹框，下一步去会员页。
 */
public class DialogMemberAlipayShort extends BaseDialogFragment {

    @Override
    protected int getLayout() {
        return R.layout.dialog_member_alipay_short;
    }

    @Override
    protected void inject() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    public void onClick(View view) {
        // getLifecycleActivity is null once the dialog is detached; the jump is then skipped, but
        // the dialog still closes.
        if (view.getId() == R.id.btn_next && getLifecycleActivity() != null) {
            LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, true);
        }
        dismissAllowingStateLoss();
    }
}
