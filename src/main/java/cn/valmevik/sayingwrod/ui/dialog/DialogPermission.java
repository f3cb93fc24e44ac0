/*
 * Shows a top-anchored, full-width dialog with a title and a description. setData stores both
 * strings, and onViewCreated puts them into the bound text views, so setData must be called before
 * the view is created.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;

public class DialogPermission extends BaseDialogFragment {

    /**
     * These are held only in memory until onViewCreated copies them to the views. They are not
     * saved in arguments or in saved state.
     */
    String title;
    String content;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_desc)
    TextView tv_desc;

    /**
     * This dialog uses no presenter.
     */
    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_permission;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Places the dialog at the top edge and stretches it to the full screen width each time it
        // starts.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.TOP);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            WindowManager.LayoutParams dialogLp = getDialog().getWindow().getAttributes();
            dialogLp.width = ScreenUtils.getScreenWidth();
            getDialog().getWindow().setAttributes(dialogLp);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(title);
        tv_desc.setText(content);
    }

    /**
     * Call this before showing the dialog. Later calls do not update views that already exist.
     */
    public void setData(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
