/*
 * Bottom-anchored dialog fragment that edits the text of a TextUiModel and copies each keystroke
 * into two dashed-frame previews. The caller sets the model and a callback before showing.
 * onViewCreated copies the model's text and maximum length into the input, focuses it and raises
 * the soft keyboard after a short delay. On confirm the keyboard is hidden and the model is
 * updated only if the text changed. The callback fires only in that case, and the fragment then
 * dismisses.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;
import cn.valmevik.sayingwrod.bean.video.TextUiModel;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.SimpleCallback;
import cn.valmevik.sayingwrod.view.CounterEditText;
import cn.valmevik.sayingwrod.view.DashFrameTextView;

import java.util.Objects;

public class DialogTextTemplateEdit extends BaseDialogFragment {

    @BindView(R.id.btn_confirm)
    ImageView addDone;
    @BindView(R.id.input)
    CounterEditText addEd;
    @BindView(R.id.hint_show)
    DashFrameTextView hintShow;
    @BindView(R.id.hint_show_small)
    DashFrameTextView hintShowSmall;
    /**
     * Model being edited, set through setTextModel before the view is created; without it the
     * input starts from its layout defaults and confirm only dismisses.
     */
    private TextUiModel textModel;

    private SimpleCallback<TextUiModel> callback;

    @Override
    protected int getLayout() {
        return R.layout.dialog_text_template_edit;
    }

    @Override
    protected void inject() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to full width and height, pins it to the bottom, and asks for the
        // soft keyboard to be visible when the window takes focus.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }


    public void setCallback(SimpleCallback<TextUiModel> callback) {
        this.callback = callback;
    }

    public void setTextModel(TextUiModel textModel) {
        this.textModel = textModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.addtextdialog);
        setCancelable(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // Previews, maximum length and input are all filled from the same model text; without a
        // model they keep their layout defaults.
        if (textModel != null) {
            hintShow.setText(textModel.getText());
            hintShowSmall.setText(textModel.getText());
            addEd.setMaxLength(textModel.getMax());
            addEd.setText(textModel.getText());
        }
        addEd.setFocusable(true);
        addEd.setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addEd.setFocusedByDefault(true);
        }
        addEd.requestFocus();
        addEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is copied into both previews; the null checks skip views whose
                // bindings were already cleared by unbind.
                String text = s.toString();
                if (null != hintShow)
                    hintShow.setText(text);
                if (null != hintShowSmall)
                    hintShowSmall.setText(text);
            }
        });
        showSoftInput();
    }

    public void showSoftInput() {
        try {
            // After a 300 ms delay, focus is requested again and the input method manager is asked
            // to show the keyboard for addEd with SHOW_FORCED; the null check skips this if the
            // bindings were cleared meanwhile.
            new Handler().postDelayed(() -> {
                if (addEd != null) {
                    addEd.setFocusable(true);
                    addEd.setFocusableInTouchMode(true);
                    addEd.requestFocus();
                    ((InputMethodManager) Objects.requireNonNull(getLifecycleActivity()).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(addEd, InputMethodManager.SHOW_FORCED);
                }
            }, 300);
        } catch (Exception ignore) {
        }
    }

    /**
     * Hides the keyboard using addEd's window token; any exception, such as requireNonNull failing
     * with no activity, is ignored.
     */
    private void hideSoftInput() {
        try {
            ((InputMethodManager) Objects.requireNonNull(getLifecycleActivity()).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(addEd.getWindowToken(), 0);
        } catch (Exception ignore) {
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onClick(View view) {
        // equals holds true when the texts differ. Example: model text "Hi" and input "Hi" give
        // false, so neither the model nor the callback is touched. Input "Hello" gives true, so
        // the model becomes "Hello" and the callback receives it.
        if (view.getId() == R.id.btn_confirm) {
            hideSoftInput();
            if (textModel != null) {
                String text = addEd.getText().toString();
                boolean equals = !TextUtils.equals(text, textModel.getText());
                if (equals) {
                    textModel.setText(text);
                }
                if (callback != null && equals) {
                    callback.onCallback(textModel);
                }
            }
            // Allowing state loss lets the fragment close even after its state was saved.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Returns the edited model typed as its BaseAssetBean supertype.
     */
    public BaseAssetBean getTextModel() {
        return textModel;
    }
}
