/*
 * Binds the fragment's RecyclerView and the empty-download message string from the given root
 * view. unbind clears the view reference, and a second call throws.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ImgRemoteFragment_ViewBinding implements Unbinder {
    private ImgRemoteFragment target;

    public ImgRemoteFragment_ViewBinding(ImgRemoteFragment target, View source) {
        this.target = target;

        // Looks up the grid view by id and fails if it is missing or of another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id
                .fragment_text_color_list, "field 'recyclerView'", RecyclerView.class);
        target.resourceDownNull = source.getContext().getResources().getString(R
                .string.commom_resource_download_null);
    }

    @Override
    public void unbind() {
        ImgRemoteFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the view reference is cleared; the string field keeps its value.
        target.recyclerView = null;

    }
}
