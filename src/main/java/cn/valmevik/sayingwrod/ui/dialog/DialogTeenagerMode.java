/*
 * Title-less teenager-mode prompt: onclick stores true under AppSP.TEENAGER_MODE_OPENED in the app
 * preferences when the clicked view is R.id.open, and dismisses on any click.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.sp.AppSP;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

/**
 * 青少年模式提示：关闭只关弹框，开启记下青少年模式已打开。
 */
public class DialogTeenagerMode extends BaseDialogFragment {

    @Override
    protected int getLayout() {
        return R.layout.dialog_teenager_mode;
    }

    @Override
    protected void inject() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    public void onclick(View view) {
        if (view.getId() == R.id.open) {
            // Only true is ever written here; no click in this dialog sets the flag back to false.
            SPUtil.getInstance().getAppPreferences().put(AppSP.TEENAGER_MODE_OPENED, true);
        }
        dismissAllowingStateLoss();
    }
}
