/*
 * The empty-state page for dubbing, whose add button is passed on to the reload listener
 * registered on the Callback.
 */
package cn.valmevik.sayingwrod.view.loadSir;

import android.content.Context;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;

public class DubEmptyCallback extends Callback implements View.OnClickListener {
    @Override
    protected int onCreateView() {
        return R.layout.dub_emptyview;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        view.findViewById(R.id.add_sub).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.add_sub){
            // onReloadListener is inherited and may be unset, so a click does nothing until a
            // listener exists.
            if (onReloadListener!=null){
                onReloadListener.onReload(v);
            }
        }
    }
}
