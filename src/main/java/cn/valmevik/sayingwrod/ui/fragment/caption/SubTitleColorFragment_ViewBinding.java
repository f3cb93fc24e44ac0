/*
 * Fills the fragment's annotated view and string fields from an inflated layout; unbind later
 * clears the view references, and a second call to it throws.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class SubTitleColorFragment_ViewBinding implements Unbinder {
    private SubTitleColorFragment target;

    public SubTitleColorFragment_ViewBinding(SubTitleColorFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has another type, and the message names the
        // field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.subtextcolor_recycler, "field 'recyclerView'", RecyclerView.class);
        target.alphaRanger = Utils.findRequiredViewAsType(source, R.id.subtextcolor_alpha_ranger, "field 'alphaRanger'", AppCompatSeekBar.class);
        target.rangerLL = Utils.findRequiredViewAsType(source, R.id.ranger_ll, "field 'rangerLL'", LinearLayout.class);
        target.alphaRangerHint = Utils.findRequiredViewAsType(source, R.id.subtextcolor_alpha_ranger_hint, "field 'alphaRangerHint'", AppCompatTextView.class);
        target.recyclerTemp = Utils.findRequiredViewAsType(source, R.id.subtextcolor_recycler_temp, "field 'recyclerTemp'", RecyclerView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.subtextcolor_tab, "field 'tabLayout'", TabLayout.class);

        // Strings are read once from the resources of the view's context; unbind leaves them set,
        // because it clears only the views.
        Resources res = source.getContext().getResources();
        target.strText = res.getString(R.string.preview_oneshot_text);
        target.strTextColorful = res.getString(R.string.preview_oneshot_text_colorful);
        target.strTextGradual = res.getString(R.string.preview_oneshot_text_gradual);
        target.strTextGradualHoriz = res.getString(R.string.preview_oneshot_text_gradual_horiz);
        target.strStroke = res.getString(R.string.preview_oneshot_stroke);
        target.strShadow = res.getString(R.string.preview_oneshot_shadow);
        target.strBg = res.getString(R.string.preview_oneshot_bg);
        target.strAlpha = res.getString(R.string.preview_oneshot_alpha);
    }

    

    @Override
    public void unbind() {
        SubTitleColorFragment target = this.target;
        // Because target is nulled on the first call, any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.alphaRanger = null;
        target.rangerLL = null;
        target.alphaRangerHint = null;
        target.recyclerTemp = null;
        target.tabLayout = null;

    }
}
