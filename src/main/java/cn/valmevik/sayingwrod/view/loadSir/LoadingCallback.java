/*
 * The loading page, with a helper that recolours its background only while this page is the
 * current one.
 */
package cn.valmevik.sayingwrod.view.loadSir;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;

public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.base_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returns true for every view, the same value as the other page callbacks in this package.
        return true;
    }

    public static void setEmptyBgColor(LoadService loadService, int color){
        try {
            // Any other current page makes this a no-op, and any exception thrown while looking up
            // the bg frame is caught and ignored.
            if (loadService!=null && loadService.getCurrentCallback()!=null && loadService.getCurrentCallback()== LoadingCallback.class){
                FrameLayout layout = loadService.getLoadLayout().findViewById(R.id.bg);
                if (layout!=null){
                    layout.setBackgroundColor(color);
                }
            }
        }catch (Exception e){

        }
    }
}
