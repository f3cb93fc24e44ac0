/*
 * A text entry panel like the per-change input panel, except that edits stay local and the host
 * gets the text only when done is pressed. On creation it restores the text from saved state, or
 * else asks the host for it with the request code. The visibility hint drives focus. Becoming
 * visible schedules the soft keyboard 300 ms later unless the arguments set notAutomaticFocus;
 * becoming hidden clears focus and hides the keyboard. The shared showSoft flag lets a hide before
 * that delay stop the show.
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

public class InputTextFragment extends BaseFragment implements TextWatcher {
    @BindView(R.id.fragment_input_ed)
    AppCompatEditText input;
    @BindView(R.id.fragment_input_clear)
    AppCompatImageView clear;
    /**
     * Host callback, assigned in onAttach; it supplies the initial text and receives the final
     * text.
     */
    OnInputTextChange onInputChange;
    /**
     * Text to show when the view is built; cleared to an empty string in onDestroyView.
     */
    String strInput;
    boolean notAutomaticFocus = false;
    /**
     * Tells the host which value is being edited; -1 means none was given.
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
        if (!(context instanceof OnInputTextChange)) {
            throw new NullPointerException("activity 需要实现OnInputChange接口");
        }
        onInputChange = (OnInputTextChange) context;
    }

    public static InputTextFragment instance() {
        return new InputTextFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empty text and a request code of -1 are not saved, so a restore yields null text and -1.
        if (!TextUtils.isEmpty(strInput)) {
            outState.putString("input", strInput);
        }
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
                strInput = onInputChange.getCurrentInputContent(requestCode);
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    private void resetFocus(boolean needFocus) {
        if (getArguments() != null) {
            // Re-read from the arguments on every visibility change.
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


    @OnClick({R.id.input_text_done, R.id.fragment_input_clear})
    public void onClick(View view) {
        if (view.getId() == R.id.input_text_done) {
            hideSoftInput();
            try {
                // Emptiness is checked untrimmed but the text is sent trimmed, e.g. "  " sends ""
                // and " ab " sends "ab"; an empty field also sends "".
                if (null != input && !TextUtils.isEmpty(input.getText().toString())) {
                    if (null != onInputChange) {
                        onInputChange.onInputTextDone(requestCode, input.getText().toString().trim());
                    }
                } else {
                    if (null != onInputChange) {
                        onInputChange.onInputTextDone(requestCode, "");
                    }
                }
            } catch (NullPointerException e) {
            }
        } else if (view.getId() == R.id.fragment_input_clear) {
            if (null != input) {
                // Clearing runs afterTextChanged, which hides the clear button; the host is not
                // told.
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
            // The listener is removed before the text is cleared, so clearing does not touch the
            // clear button of a view being destroyed.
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
            // Only the clear button reacts to edits, and only to non-blank trimmed text; the host
            // learns the text on done.
            if (null != editable && !TextUtils.isEmpty(editable.toString().trim())) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            clear.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_input_text;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        // The listener is added before setText, so a restored text shows the clear button at once.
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
        // The visibility hint drives focus and the soft keyboard through resetFocus.
        if (isVisibleToUser) {
            resetFocus(true);
        } else {
            resetFocus(false);
        }
    }

    private void showSoftInput() {
        try {
            // A handler made here posts to the calling thread's looper.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // showSoft is checked when the task runs, so a later resetFocus(false) stops the
                // show.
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
            strInput = onInputChange.getCurrentInputContent(requestCode);
            initView();
        }
    }

    public interface OnInputTextChange {
        String getCurrentInputContent(int  requestCode);

        void onInputTextDone(int requestCode, String input);
    }
}
