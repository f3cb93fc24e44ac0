/*
 * Loads the screenshot URL from the found-line bean into an image view and, on save, hands the
 * bean to its presenter; the close button dismisses the dialog.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;
import cn.valmevik.sayingwrod.mvp.contract.DialogLineSearchScreenShotContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogLineSearchScreenShotPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;

import com.bumptech.glide.Glide;

/**
 * Shows the screenshot of a found line; save downloads it into the gallery. The bean comes in the
 * arguments under "extra_param_key".
 */
public class DialogLineSearchScreenShot extends BaseDialogFragment<DialogLineSearchScreenShotPresenter> implements DialogLineSearchScreenShotContract.View {

    /**
     * Kept as a field so that the save click can still read the bean after onViewCreated returns.
     */
    private LineSearchBean bean;

    @Override
    protected void inject() {
        // Creates the presenter only once, so a repeated inject keeps the existing one.
        if (presenter == null) {
            presenter = new DialogLineSearchScreenShotPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_line_search_screenshot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Absent arguments or key leave the bean null.
        bean = getArguments() == null ? null : getArguments().getParcelable("extra_param_key");
        ImageView imageView = view.findViewById(R.id.dialog_line_search_img);
        // With no bean, the image view is left empty.
        if (bean != null) {
            Glide.with(this).load(bean.getGet_img()).into(imageView);
        }
        view.findViewById(R.id.dialog_line_search_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.dialog_line_search_save).setOnClickListener(v -> {
            // Save does nothing while there is no bean or presenter.
            if (bean != null && presenter != null) {
                presenter.saveScreenShot(bean);
            }
        });
    }
}
