/*
 * A centered dialog for editing one line of text that back presses and outside touches do not
 * close. The starting text comes from the "extra_param_key" entry of the saved state when there is
 * one, and otherwise from the fragment arguments. That text is placed in the input once the view
 * exists. The cancel button dismisses the dialog. The done button hands the non-empty text and the
 * dialog itself to the registered OnChangeInputDone, which is left to close it.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;

public class DialogChangeTitle extends BaseDialogFragment {

    /**
     * Set only through setChangeInputDone. While it is null, pressing done does nothing at all,
     * not even the empty-text error.
     */
    private OnChangeInputDone changeInputDone;
    @BindView(R.id.input)
    AppCompatEditText input;
    @BindView(R.id.cancel)
    AppCompatTextView cancel;
    @BindView(R.id.done)
    AppCompatTextView done;
    /**
     * Initial text for the input. It stays null when neither the saved state nor the arguments
     * carry the key, and then the input is left untouched.
     */
    private String inputStr;


    public void setChangeInputDone(OnChangeInputDone changeInputDone) {
        this.changeInputDone = changeInputDone;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_change_title;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // Width is 80% of the screen, truncated: a 1080 px screen gives 864 px.
            lp.width = (int) (width * 0.8f);
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void inject() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_param_key")) {
                inputStr = savedInstanceState.getString("extra_param_key");
            }
        } else {
            if (getArguments() != null && getArguments().containsKey("extra_param_key")) {
                inputStr = getArguments().getString("extra_param_key");
            }
        }
        // Both the Dialog and the fragment flag are cleared, so back presses and outside touches
        // don't close it. Only the cancel button or the callback can.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);

        if (!TextUtils.isEmpty(inputStr)) input.setText(inputStr);
    }

    @OnClick({R.id.cancel, R.id.done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.done:
                if (changeInputDone != null) {
                    if (!TextUtils.isEmpty(input.getText().toString())) {
                        changeInputDone.onChangeAgeDone(this, input.getText().toString());
                    } else {
                        showError("请输入内容");
                    }
                }
                break;
        }
    }

    public interface OnChangeInputDone {
        void onChangeAgeDone(DialogChangeTitle dialog, String title);
    }

}
