/*
 * Shows a centered dialog that offers a membership combo at its price. instance() puts the combo
 * and an optional expiry hint into arguments. onCreateView restores them from saved state, or from
 * arguments on first creation, and onSaveInstanceState saves them again. init fills the price text
 * and the hint. The get button closes the dialog and passes the combo to a SimpleCallback.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ComboBeans;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SimpleCallback;

/**
 * 优惠会员弹窗
 */
public class DialogPreferenceMemberHint extends BaseDialogFragment {

    /**
     * These keys are shared by the arguments and the saved state, so both paths are read the same
     * way in onCreateView.
     */
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_EXPIRE_HINT = "extra_expire_hint";
    @BindView(R.id.btn_get)
    ImageView btnGet;
    @BindView(R.id.tv_content)
    TextView content;
    @BindView(R.id.tv_desc)
    TextView desc;
    @BindView(R.id.close)
    TextView close;

    private ComboBeans.ComboBean comboBean;
    private String expireHint;

    /**
     * Receives the combo when the get button is pressed. It is not kept across recreation.
     */
    private SimpleCallback<ComboBeans.ComboBean> simpleCallback;

    public void setSimpleCallback(SimpleCallback<ComboBeans.ComboBean> simpleCallback) {
        this.simpleCallback = simpleCallback;
    }

    @Override
    protected void inject() {
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_preference_member_hint;
    }

    /**
     * A null combo gives a dialog with no arguments, and an empty hint is not stored at all. In
     * both cases the matching field stays null.
     */
    public static DialogPreferenceMemberHint instance(ComboBeans.ComboBean comboBean, String expireHint) {
        DialogPreferenceMemberHint hint = new DialogPreferenceMemberHint();
        if (comboBean != null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable(EXTRA_BEAN, comboBean);
            if (!TextUtils.isEmpty(expireHint)) {
                arguments.putString(EXTRA_EXPIRE_HINT, expireHint);
            }
            hint.setArguments(arguments);
        }
        return hint;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved even when null, so a recreated dialog reads them back from here
        // rather than from arguments.
        outState.putParcelable(EXTRA_BEAN, comboBean);
        outState.putString(EXTRA_EXPIRE_HINT, expireHint);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state takes priority. Arguments are read only when the dialog is created for the
        // first time.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_BEAN)) {
                comboBean = savedInstanceState.getParcelable(EXTRA_BEAN);
            }
            if (savedInstanceState.containsKey(EXTRA_EXPIRE_HINT)) {
                expireHint = savedInstanceState.getString(EXTRA_EXPIRE_HINT, expireHint);
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(EXTRA_BEAN)) {
                    comboBean = getArguments().getParcelable(EXTRA_BEAN);
                }
                if (getArguments().containsKey(EXTRA_EXPIRE_HINT)) {
                    expireHint = getArguments().getString(EXTRA_EXPIRE_HINT, expireHint);
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void dismiss() {
        // Without a fragment manager the call is ignored. Otherwise it closes the dialog allowing
        // state loss, so it does not throw after state has been saved.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    protected void init() {
        // Back can close the dialog, but touching outside it cannot.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        try {
            // With no combo, neither text is set and the layout's default content stays in place.
            if (comboBean != null) {
                try {
                    // The price follows the U+00A5 currency sign. Any failure while building or
                    // setting the text is swallowed so the rest of init still runs.
                    String contentStr = "成为会员仅需" + "\u00A5" + comboBean.getPrice();
                    content.setText(contentStr);
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(expireHint)) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(expireHint);
                } else {
                    // INVISIBLE keeps the hint's space in the layout, unlike GONE.
                    desc.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams dialogLp = getDialog().getWindow().getAttributes();
            // The dialog is 87.5% of the screen width. For example, a screen 1080 pixels wide
            // gives (int)(1080 × 0.875) = 945.
            dialogLp.width = (int) (screenWidth * 0.875f);
            getDialog().getWindow().setAttributes(dialogLp);
        }
    }

    @OnClick({R.id.btn_get, R.id.close})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_get:
                // The dialog is closed before the callback runs. The callback receives comboBean,
                // which is null if none was supplied.
                dismiss();
                if (simpleCallback != null) {
                    simpleCallback.onCallback(comboBean);
                }
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
