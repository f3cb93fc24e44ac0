/*
 * Shows a small dialog for choosing the export resolution from three radio buttons and keeps the
 * choice in the shared static Constant.CURRENT_EXPORT_RATIO. When the view is created, the radio
 * group first gets its change listener and is then checked from the current value, so opening the
 * dialog runs that listener once with the stored value. Each change writes the new value, notifies
 * an optional OnSelectListener and saves the value to app preferences under "export_ratio".
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

public class DialogExportRatioSelect extends BaseDialogFragment {

    private OnSelectListener onSelectListener;
    @BindView(R.id.ratio_select_export_group)
    RadioGroup exportGroup;
    @BindView(R.id.ratio_select_720p)
    RadioButton export720;
    @BindView(R.id.ratio_select_540p)
    RadioButton export540;
    @BindView(R.id.ratio_select_1080p)
    RadioButton export1080;
    @BindView(R.id.ratio_select_close)
    AppCompatTextView close;

    /**
     * Builds the dialog with the given arguments. The listener is not part of the Bundle and must
     * be set separately through setOnSelectListener.
     */
    public static DialogExportRatioSelect instance(Bundle bundle) {
        DialogExportRatioSelect dialog = new DialogExportRatioSelect();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_ratio_select;
    }

    @Override
    protected void inject() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    /**
     * Dismissal goes through dismissAllowingStateLoss, so closing the dialog after the host has
     * saved its state does not throw.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        // A checked id that matches none of the three buttons leaves CURRENT_EXPORT_RATIO
        // unchanged. The listener is still called in that case and the old value is saved again.
        exportGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The stored value is the long edge of the exported video
            if (checkedId == R.id.ratio_select_720p) {
                Constant.CURRENT_EXPORT_RATIO = 1280f;
            } else if (checkedId == R.id.ratio_select_540p) {
                Constant.CURRENT_EXPORT_RATIO = 960f;
            } else if (checkedId == R.id.ratio_select_1080p) {
                Constant.CURRENT_EXPORT_RATIO = 1920f;
            }
            // The listener is told before the value is persisted. For example, checking the 1080p
            // button sets 1920f, passes 1920f to the listener and then stores 1920f.
            if (onSelectListener != null)
                onSelectListener.onRatioSelect(Constant.CURRENT_EXPORT_RATIO);
            SPUtil.getInstance().getAppPreferences().put("export_ratio", Constant.CURRENT_EXPORT_RATIO);
        });
        // Registering the listener first matters because check() fires it. A stored 960f selects
        // the 540p button and saves 960f again. A value that matches none of the three leaves
        // every button unchecked.
        if (Constant.CURRENT_EXPORT_RATIO == 1280f) {
            exportGroup.check(export720.getId());
        } else if (Constant.CURRENT_EXPORT_RATIO == 960f) {
            exportGroup.check(export540.getId());
        } else if (Constant.CURRENT_EXPORT_RATIO == 1920f) {
            exportGroup.check(export1080.getId());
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

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Centers the window at 80% of the screen width, so a 1080 px screen gives 864 px. The
            // height stays as the layout sets it.
            params.width = (int) (screenWidth * .8f);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @OnClick(R.id.ratio_select_close)
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.ratio_select_close:
                dismiss();
                break;
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onRatioSelect(float ratio);
    }
}
