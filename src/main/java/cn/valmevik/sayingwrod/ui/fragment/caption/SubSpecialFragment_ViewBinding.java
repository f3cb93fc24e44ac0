/*
 * Connects SubSpecialFragment to its layout and resources: the constructor finds the required
 * recycler and seek bar by id and reads three strings into the fragment's fields. unbind clears
 * the two view fields but leaves the strings, and a second call throws IllegalStateException
 * because target is already null.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class SubSpecialFragment_ViewBinding implements Unbinder {
    private SubSpecialFragment target;

    public SubSpecialFragment_ViewBinding(SubSpecialFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.anim_recycler, "field 'recyclerView'", RecyclerView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.anim_ranger, "field 'seekBar'", IndicatorSeekBar.class);
        // The strings come from the context of the bound view, so they follow that context's
        // locale and configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.strIn = res.getString(R.string.anim_speed_in);
        target.strOut = res.getString(R.string.anim_speed_out);
        target.strRepeat = res.getString(R.string.anim_speed_repeat);
    }

    @Override
    public void unbind() {
        SubSpecialFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.seekBar = null;
    }
}
