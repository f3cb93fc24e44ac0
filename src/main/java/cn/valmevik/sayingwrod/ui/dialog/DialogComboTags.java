/*
 * A centered dialog whose title and goon button text depend on whether LoginLogic reports a
 * permanent VIP. Its presenter is created in inject and the window is sized in onStart.
 * onViewCreated makes it cancelable by back press and outside touch before filling in the text.
 * Both the close and the goon button only dismiss it.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MemberTagEnum;
import cn.valmevik.sayingwrod.mvp.contract.DialogComboTagContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogComboTagPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import java.util.List;

public class DialogComboTags extends BaseDialogFragment<DialogComboTagPresenter> implements DialogComboTagContract.View {

    @BindView(R.id.dialog_tag_close)
    AppCompatTextView close;
    @BindView(R.id.dialog_tag_title)
    AppCompatTextView title;
    @BindView(R.id.dialog_tag_goon)
    AppCompatTextView goon;

    /**
     * Returns a new instance; the bundle argument is not attached to it.
     */
    public static DialogComboTags instance(Bundle bundle) {
        return new DialogComboTags();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // Width is 73% of the screen, truncated: 1080 px gives 788 px.
            lp.width = (int) (width * 0.73f);
            getDialog().getWindow().setAttributes(lp);
        }
    }


    @Override
    protected void inject() {
        // Guarded so repeated inject calls keep the first presenter.
        if (presenter == null) presenter = new DialogComboTagPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        // Read each time the view is created, so a change in VIP status shows the next time the
        // dialog opens.
        boolean isVip = LoginLogic.isPermanentVip();
        if (isVip) {
            goon.setText(getString(R.string.member_tag_done2));
            title.setText(getString(R.string.member_tag_title_hint2));
        } else {
            goon.setText(getString(R.string.member_tag_done1));
            title.setText(getString(R.string.member_tag_title_hint1));
        }
    }

    @OnClick({R.id.dialog_tag_close, R.id.dialog_tag_goon})
    public void onclick(View view) {
        // Both ids share one branch; neither button does more than close the dialog.
        switch (view.getId()) {
            case R.id.dialog_tag_close:
            case R.id.dialog_tag_goon:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_combo_tag;
    }

    @Override
    public void setComboTags(List<MemberTagEnum> tagsEnums) {

    }
}
