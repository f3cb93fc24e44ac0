/*
 * Looks up the import-song screen's views in a given root view, stores them in the fragment's
 * fields, and routes clicks on the extract button, the clear-input icon and the search-confirm
 * view to the fragment's single onViewClicked handler. The constructor does every lookup at once
 * and throws if a required view is absent or has the wrong type. unbind reverses this by nulling
 * the fields and removing the listeners, and it may run only once per binding.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ImportSongFragment_ViewBinding implements Unbinder {
    private ImportSongFragment target;
    /**
     * These three fields keep the clickable views so that unbind can detach their listeners; the
     * confirm view has no fragment field, so this is its only reference.
     */
    private View view2131231064;
    private View view2131231057;
    private View view2131231053;

    public ImportSongFragment_ViewBinding(final ImportSongFragment target, View source) {
        this.target = target;

        View view;
        target.tvNoLocalMusic = Utils.findRequiredViewAsType(source, R.id.tv_no_local_music, "field 'tvNoLocalMusic'", TextView.class);
        target.recyclerViewImport = Utils.findRequiredViewAsType(source, R.id.recyclerView_import, "field 'recyclerViewImport'", RecyclerView.class);
        // Each clickable view is found once as a plain View and then cast, because the same
        // instance both fills the field and receives the listener.
        view = Utils.findRequiredView(source, R.id.bt_extract_music, "field 'btExtractMusic' and method 'onViewClicked'");
        target.btExtractMusic = Utils.castView(view, R.id.bt_extract_music, "field 'btExtractMusic'", ImageView.class);
        view2131231064 = view;
        // The debouncing listener filters rapid repeated clicks before forwarding them, so
        // onViewClicked must tell the three views apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.searchMusicInput = Utils.findRequiredViewAsType(source, R.id.search_music_input, "field 'searchMusicInput'", AppCompatEditText.class);
        target.clMusicLayout = Utils.findRequiredViewAsType(source, R.id.cl_music_layout, "field 'clMusicLayout'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.search_music_clear_input, "field 'clear' and method 'onViewClicked'");
        target.clear = Utils.castView(view, R.id.search_music_clear_input, "field 'clear'", AppCompatImageView.class);
        view2131231057 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The confirm view is bound only for its click, so it needs no cast and no field
        // assignment on the fragment.
        view = Utils.findRequiredView(source, R.id.search_music_confirm, "method 'onViewClicked'");
        view2131231053 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ImportSongFragment target = this.target;
        // A second call finds target already null and throws instead of silently running again, so
        // callers must unbind exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvNoLocalMusic = null;
        target.recyclerViewImport = null;
        target.btExtractMusic = null;
        target.searchMusicInput = null;
        target.clMusicLayout = null;
        target.clear = null;

        // Removing the listeners drops the anonymous classes' references to the fragment, which
        // the nulled fields alone would not release.
        view2131231064.setOnClickListener(null);
        view2131231064 = null;
        view2131231057.setOnClickListener(null);
        view2131231057 = null;
        view2131231053.setOnClickListener(null);
        view2131231053 = null;
    }
}
