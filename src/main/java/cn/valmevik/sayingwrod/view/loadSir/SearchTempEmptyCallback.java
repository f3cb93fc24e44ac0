/*
 * The empty-state page for video-template search, which shows only its layout and wires up no
 * buttons.
 */
package cn.valmevik.sayingwrod.view.loadSir;

import android.content.Context;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;

public class SearchTempEmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_search_videotemplate_empty;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        // Only the base setup runs, because this layout has no clickable parts that need
        // listeners.
        super.onViewCreate(context, view);
    }
}
