/*
 * Lets an Activity react to the start button on the auto-charge empty page.
 */
package cn.valmevik.sayingwrod.view.loadSir;

import android.view.View;

public interface AutoChargeMemberBehavior {
    void onChargeClick(View view);
}
