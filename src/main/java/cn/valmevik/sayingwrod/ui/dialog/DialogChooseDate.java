/*
 * Shows the dialog_choose_date layout as a dialog fragment whose inject step does nothing.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;

public class DialogChooseDate extends BaseDialogFragment {

    @Override
    protected int getLayout() {
        return R.layout.dialog_choose_date;
    }

    @Override
    protected void inject() {

    }


}
