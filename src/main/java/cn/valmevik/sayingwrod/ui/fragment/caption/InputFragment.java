/*
 * A text entry panel that edits a value the host activity holds for each request code. On creation
 * it restores the text from saved state, or else asks the host for it, and it then sends every
 * edit back through onInputChange; the done button calls onInputDone. The visibility hint drives
 * focus. Becoming visible schedules the soft keyboard 300 ms later unless the arguments set
 * notAutomaticFocus; becoming hidden clears focus and hides the keyboard. The showSoft flag links
 * resetFocus and that delayed task, so hiding the panel before the delay ends stops the keyboard
 * from opening.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.TextUtils;

import java.util.Objects;

public class InputFragment extends BaseFragment implements TextWatcher {
    @BindView(R.id.fragment_input_ed)
    AppCompatEditText input;
    @BindView(R.id.fragment_input_clear)
    AppCompatImageView clear;
    /**
     * Host callback, assigned in onAttach; it both supplies the initial text and receives changes.
     */
    OnInputChange onInputChange;
    /**
     * Text to show when the view is built; cleared to an empty string in onDestroyView.
     */
    String strInput;
    boolean notAutomaticFocus = false;
    /**
     * Tells the host which value is being edited and goes with every callback; -1 means none was
     * given.
     */
    int requestCode = -1;
    /**
     * Set by resetFocus(true) and consumed by the delayed task; setting it false stops a pending
     * keyboard show.
     */
    boolean showSoft = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnInputChange)) {
            throw new NullPointerException("activity 需要实现OnInputChange接口");
        }
        onInputChange = (OnInputChange) context;
    }

    public static InputFragment instance() {
        return new InputFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empty text is not saved, so on restore getString returns null and the field becomes
        // null.
        if (!TextUtils.isEmpty(strInput)) {
            outState.putString("input", strInput);
        }
        // -1 is not saved; on restore the default -1 is used anyway.
        if (requestCode > -1) {
            outState.putInt("request_code", requestCode);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            strInput = savedInstanceState.getString("input");
            requestCode = savedInstanceState.getInt("request_code", -1);
        } else {
            // Without a host neither the request code nor the text is loaded.
            if (onInputChange != null) {
                if (getArguments() != null) {
                    requestCode = getArguments().getInt("request_code", -1);
                }
                strInput = onInputChange.getCurrentInputFromLayer(requestCode);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    public void resetFocus(boolean needFocus) {
        if (getArguments() != null) {
            // notAutomaticFocus is re-read from the arguments on every call, so a change there
            // takes effect at the next visibility change.
            notAutomaticFocus = getArguments().getBoolean("notAutomaticFocus", false);
        }
        if (needFocus && !notAutomaticFocus) {
            showSoft = true;
            showSoftInput();
        } else {
            showSoft = false;
            if (input != null) {
                input.clearFocus();
                // Focus is turned off here and turned back on by the delayed task in
                // showSoftInput.
                input.setFocusable(false);
            }
            hideSoftInput();
        }

    }


    @OnClick({R.id.fragment_input_done, R.id.fragment_input_clear})
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_input_done) {
            hideSoftInput();
            if (null != onInputChange) {
                // The text is not passed here because afterTextChanged has already sent every edit
                // to the host.
                onInputChange.onInputDone(requestCode);
            }
        } else if (view.getId() == R.id.fragment_input_clear) {
            if (null != input) {
                // Setting an empty text runs afterTextChanged, which hides the clear button and
                // sends an empty string to the host.
                input.setText("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        hideSoftInput();
        if (null != input) {
            // The listener is removed before the text is cleared, so clearing does not send an
            // empty string to the host.
            input.removeTextChangedListener(this);
            strInput = "";
            input.setText("");
        }
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // The clear button depends on the trimmed text, so a text of only spaces hides it.
            if (null != editable && !TextUtils.isEmpty(editable.toString().trim())) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            clear.setVisibility(View.GONE);
        }
        try {
            // Emptiness is checked on the untrimmed text but the trimmed text is sent, e.g. "  "
            // sends "" and " ab " sends "ab".
            if (null != editable && !TextUtils.isEmpty(editable.toString())) {
                if (null != onInputChange) {
                    onInputChange.onInputChange(requestCode, editable.toString().trim());
                }
            } else {
                if (null != onInputChange) {
                    onInputChange.onInputChange(requestCode, "");
                }
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_input;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        // The listener is added before setText, so the restored text at once sets the clear button
        // and is reported to the host.
        input.addTextChangedListener(this);
        if (!TextUtils.isEmpty(strInput)) {
            input.setText(strInput);
            // Puts the cursor after the restored text.
            input.setSelection(strInput.length());
        } else {
            input.setText("");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resetFocus(true);
        } else {
            resetFocus(false);
        }
    }

    public void showSoftInput() {
        try {
            // A handler made here posts to the calling thread's looper.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // showSoft is checked when the task runs, not when it is posted, so a later
                // resetFocus(false) stops the show.
                if (null != input && showSoft) {
                    showSoft = false;
                    input.setFocusable(true);
                    input.setFocusableInTouchMode(true);
                    input.requestFocus();
                    ((InputMethodManager) Objects.requireNonNull(getLifecycleActivity()).
                            getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_FORCED);

                }
            }, 300);
        } catch (Exception e) {
        }

    }

    // 隐藏软键盘
    private void hideSoftInput() {
        // Any failure, such as a missing activity or an unbound input, is swallowed.
        try {
            ((InputMethodManager) Objects.requireNonNull(getLifecycleActivity()).
                    getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(input.getWindowToken(), 0);
        } catch (Exception e) {
        }

    }

    @Override
    protected void initCacheView() {
        // Pulls the host's current text again and rebuilds the input from it.
        super.initCacheView();
        if (null != onInputChange) {
            strInput = onInputChange.getCurrentInputFromLayer(requestCode);
            initView();
        }
    }

    public interface OnInputChange {
        String getCurrentInputFromLayer(int  requestCode);

        void onInputChange(int requestCode, String input);
        void onInputDone(int requestCode);
    }
}
