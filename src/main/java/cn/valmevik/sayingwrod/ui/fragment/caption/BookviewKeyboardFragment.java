/*
 * Hosts a single edit field whose text is pushed to the host activity as it changes, through
 * OnInputChange, which also supplies the starting text. The starting text is read from the host
 * when the view is created or a cached view is reused, then initView waits 300 ms before filling
 * the field, adding this fragment as its watcher and capping input at 300 characters. Visibility
 * changes drive focus and the soft keyboard, with showing deferred 300 ms and gated by the
 * showSoft flag. Teardown hides the keyboard, detaches the watcher and clears the field.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.util.TextUtils;

public class BookviewKeyboardFragment extends BaseFragment implements TextWatcher {
    /**
     * Text taken from the host; initDelay uses it to seed the field.
     */
    String strInput;
    OnInputChange onInputChange;
    /**
     * Set true when the fragment becomes visible and consumed by the delayed show task; becoming
     * hidden sets it false, so a show still waiting on its delay does nothing.
     */
    boolean showSoft=false;
    @BindView(R.id.title_style_demo_text)
    AppCompatEditText textDemo;

    public interface OnInputChange {
        void editTextViewChange(String feed);

        String getCurrentInputFromLayer();
    }

    @Override
    protected void inject() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnInputChange, or attaching fails here.
        if (!(context instanceof OnInputChange))
            throw new NullPointerException("activity 需要实现OnInputChange接口");
        onInputChange = ((OnInputChange) context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (onInputChange != null) {
            strInput = onInputChange.getCurrentInputFromLayer();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        hideSoftInput();
        if (textDemo != null) {
            // The watcher is removed before the text is cleared, so clearing does not send the
            // prompt string to the host.
            textDemo.removeTextChangedListener(this);
            strInput = "";
            textDemo.setText("");
        }
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Null or empty text sends the fixed prompt string instead, so the host never receives
            // an empty value.
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                if (onInputChange != null)
                    onInputChange.editTextViewChange(s.toString());
            } else {
                if (onInputChange != null)
                    onInputChange.editTextViewChange("请输入文本");
            }
        } catch (NullPointerException e) {

        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_bookview_kayboad;
    }

    @Override
    protected void initView() {
        // The field is seeded only after a 300 ms delay; until then typing is not reported to the
        // host.
        new Handler().postDelayed(() -> {
            initDelay();
        }, 300);
    }

    private void initDelay() {
        if (textDemo != null) {
            if (!TextUtils.isEmpty(strInput)) {
                textDemo.setText(strInput);
                textDemo.setSelection(strInput.length());
            } else {
                textDemo.setText("");
            }
            // Added after setText, so seeding the field does not echo the host's own text back to
            // it.
            textDemo.addTextChangedListener(this);//文字监听
            // Set after the seed text, so only later edits are capped at 300 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(300)};
            textDemo.setFilters(filters);//字数限制
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible shows the keyboard; hidden drops focus and hides it.
        if (isVisibleToUser) {
            resetFocus(true);
        } else {
            resetFocus(false);
        }
    }

    private void resetFocus(boolean foucesBl) {
        if (foucesBl) {
            showSoft=true;
            showSoftInput();
        } else {
            showSoft=false;
            if(textDemo!=null){
                textDemo.clearFocus();
                // Leaves the field unfocusable until showSoftInput makes it focusable again.
                textDemo.setFocusable(false);
            }
            hideSoftInput();
        }
    }

    private void showSoftInput() {
        try {
            new Handler().postDelayed(() -> {
                if (textDemo != null&&showSoft) {
                    // Cleared so one visibility change produces at most one keyboard show.
                    showSoft=false;
                    textDemo.setFocusable(true);
                    textDemo.setFocusableInTouchMode(true);
                    textDemo.requestFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(textDemo, InputMethodManager.SHOW_FORCED);
                }
            }, 300);
        } catch (Exception e) {
        }
    }

    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textDemo.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        if (onInputChange != null) {
            strInput = onInputChange.getCurrentInputFromLayer();
            // Runs the same delayed seeding as a fresh view, so a reused view shows the host's
            // current text.
            initView();
        }
    }
}
