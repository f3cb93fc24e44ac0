/*
 * Variant of the reputation dialog that shows only the continue button besides close. It ignores
 * the flags, title and presenter check, leaving the title as the layout sets it.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

public class DialogToReputationErrorContinue extends DialogToReputation2 {
    @Override
    protected void init() {
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        btnContinue.setVisibility(View.VISIBLE);
        joinVip.setVisibility(View.GONE);
        watchAD.setVisibility(View.GONE);
    }
    
}
