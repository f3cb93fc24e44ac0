/*
 * Binds the RecyclerView of an MV3DFragment by id and fills its download-null string from the
 * source view's resources; unbind clears only the view field.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class MV3DFragment_ViewBinding implements Unbinder {
    private MV3DFragment target;

    @UiThread
    public MV3DFragment_ViewBinding(MV3DFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_text_color_list, "field 'recyclerView'", RecyclerView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // The string is read from the resources of the source view's context at bind time, and
        // unbind leaves it in place.
        target.resourceDownNull = res.getString(R.string.commom_resource_download_null);
    }

    @Override
    public void unbind() {
        MV3DFragment target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
