/*
 * Connects an ActivityImgPlayResult to its layout by filling its preview image and title fields,
 * and sends clicks on back and save to the activity's onClick. unbind clears those fields, removes
 * both listeners, and throws if called after the bindings are already cleared.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ActivityImgPlayResult_ViewBinding implements Unbinder {
    private ActivityImgPlayResult target;

    private View view2131231083;

    private View view2131231300;

    public ActivityImgPlayResult_ViewBinding(ActivityImgPlayResult target) {
        // Looks views up under the decor view, so the activity's content must be set beforehand.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityImgPlayResult_ViewBinding(final ActivityImgPlayResult target, View source) {
        this.target = target;

        View view;
        // Fails with the quoted field name if preview_img is missing or is not an ImageView.
        target.previewImg = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'previewImg'", ImageView.class);
        target.pageTitleTv = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        view2131231083 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The save view has no activity field; it is held here only so unbind can detach its
        // listener.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        view2131231300 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ActivityImgPlayResult target = this.target;
        // A repeated unbind is detected through the nulled target and rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.previewImg = null;
        target.pageTitleTv = null;

        // Removing the listeners drops their references to the activity.
        view2131231083.setOnClickListener(null);
        view2131231083 = null;
        view2131231300.setOnClickListener(null);
        view2131231300 = null;
    }
}
