/*
 * Binds the subtitle style fragment's views. The constructor looks up each required view under the
 * source root, casts it to the field's type and stores it on the fragment, and it fails if a view
 * is absent or of the wrong type. The five style toggles also get a click listener that forwards
 * to the fragment's onClick. Those views are kept here so that unbind can detach them. unbind
 * clears every field and listener and may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class SubTitleStyleFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled. unbind sets it to null to mark the binding as cleared.
     */
    private SubTitleStyleFragment target;

    /**
     * Views holding click listeners, kept so that unbind can remove those listeners.
     */
    private View boldClickView;
    private View hollowClickView;
    private View italicClickView;
    private View underlineClickView;
    private View verticalClickView;

    public SubTitleStyleFragment_ViewBinding(final SubTitleStyleFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.substyle_recycler, "field 'recyclerView'", RecyclerView.class);
        target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.substyle_ranger, "field 'rangeSeekBar'", RangeSeekBar.class);
        View view;
        // Each toggle is looked up once and serves both its field and its click listener. The
        // description names both uses, so a lookup failure reports either of them.
        view = Utils.findRequiredView(source, R.id.substyle_vertical, "field 'btnVertical' and method 'onClick'");
        target.btnVertical = Utils.castView(view, R.id.substyle_vertical, "field 'btnVertical'", ImageView.class);
        verticalClickView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
        // calling the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.substyle_underline, "field 'btnUnderline' and method 'onClick'");
        target.btnUnderline = Utils.castView(view, R.id.substyle_underline, "field 'btnUnderline'", ImageView.class);
        underlineClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.substyle_italic, "field 'btnItalic' and method 'onClick'");
        target.btnItalic = Utils.castView(view, R.id.substyle_italic, "field 'btnItalic'", ImageView.class);
        italicClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.substyle_hollow, "field 'btnHollow' and method 'onClick'");
        target.btnHollow = Utils.castView(view, R.id.substyle_hollow, "field 'btnHollow'", ImageView.class);
        hollowClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.substyle_bold, "field 'btnBold' and method 'onClick'");
        target.btnBold = Utils.castView(view, R.id.substyle_bold, "field 'btnBold'", ImageView.class);
        boldClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without click handling are only looked up and cast.
        target.btnDouble = Utils.findRequiredViewAsType(source, R.id.substyle_double, "field 'btnDouble'", ImageView.class);
        target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
        target.btnMulti = Utils.findRequiredViewAsType(source, R.id.substyle_multiline, "field 'btnMulti'", ImageView.class);
    }

    /**
     * Clears the target first so that a second call throws. It then nulls each view field and
     * removes the listeners, so the fragment stops referencing the old view tree.
     */
    @Override
    public void unbind() {
        SubTitleStyleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.rangeSeekBar = null;
        target.btnVertical = null;
        target.btnUnderline = null;
        target.btnItalic = null;
        target.btnHollow = null;
        target.btnBold = null;
        target.btnDouble = null;
        target.size = null;
        target.btnMulti = null;

        verticalClickView.setOnClickListener(null);
        verticalClickView = null;
        underlineClickView.setOnClickListener(null);
        underlineClickView = null;
        italicClickView.setOnClickListener(null);
        italicClickView = null;
        hollowClickView.setOnClickListener(null);
        hollowClickView = null;
        boldClickView.setOnClickListener(null);
        boldClickView = null;
    }
}
