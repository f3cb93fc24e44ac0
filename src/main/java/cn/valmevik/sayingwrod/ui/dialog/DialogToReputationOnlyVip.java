/*
 * Variant of the reputation dialog that shows the title when one is set and always hides the ad
 * button. The join button is shown only when AdConstant reports isPureAd false. The presenter is
 * never asked about ad availability.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.util.TextUtils;

public class DialogToReputationOnlyVip extends DialogToReputation2 {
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
        if (AdConstant.instance().isPureAd()) {
            watchAD.setVisibility(View.GONE);
            joinVip.setVisibility(View.GONE);
        } else {
            watchAD.setVisibility(View.GONE);
            joinVip.setVisibility(View.VISIBLE);
        }
    }
}
