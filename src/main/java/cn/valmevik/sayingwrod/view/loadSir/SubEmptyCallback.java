/*
 * The empty-state page for subtitles, with three buttons: add, search lyric and identify. Each
 * button sends its own view to the same reload listener, so the listener must check the view's id
 * to tell which action was chosen.
 */
package cn.valmevik.sayingwrod.view.loadSir;

import android.content.Context;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;

public class SubEmptyCallback extends Callback implements View.OnClickListener {
    @Override
    protected int onCreateView() {
        return R.layout.sub_emptyview;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        // All three ids must exist in sub_emptyview, or findViewById returns null and this call
        // throws.
        view.findViewById(R.id.sub_empty_add).setOnClickListener(this);
        view.findViewById(R.id.sub_empty_search_lyric).setOnClickListener(this);
        view.findViewById(R.id.sub_empty_indentify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch does the same thing. Only the clicked view passed to onReload tells the
        // actions apart, and nothing happens while no listener is set.
        if(v.getId()==R.id.sub_empty_add){
            if (onReloadListener!=null){
                onReloadListener.onReload(v);
            }
        }else if(v.getId() == R.id.sub_empty_search_lyric){
            if (onReloadListener!=null){
                onReloadListener.onReload(v);
            }
        }else if(v.getId() == R.id.sub_empty_indentify){
            if (onReloadListener!=null){
                onReloadListener.onReload(v);
            }
        }
    }

}
