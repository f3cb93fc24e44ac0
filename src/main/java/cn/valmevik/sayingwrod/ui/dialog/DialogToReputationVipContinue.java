/*
 * Variant of the reputation dialog that shows the optional title plus both the continue and join
 * buttons, hides the ad button, and ignores the flag setters and the presenter check.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import cn.valmevik.sayingwrod.util.TextUtils;

public class DialogToReputationVipContinue extends DialogToReputation2 {
    @Override
    protected void init() {
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);

        if (!TextUtils.isEmpty(strTitle)) {//有提示文字
            title.setText(strTitle);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        btnContinue.setVisibility(View.VISIBLE);
        joinVip.setVisibility(View.VISIBLE);
        watchAD.setVisibility(View.GONE);
    }

}
