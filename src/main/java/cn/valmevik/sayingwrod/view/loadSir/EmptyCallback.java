/*
 * The generic empty-state page, plus static helpers that restyle its background and message while
 * it is showing. Each helper first checks the LoadService's current callback so it only edits
 * views from this layout.
 */
package cn.valmevik.sayingwrod.view.loadSir;

import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;

public class EmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.state_empty;
    }

    public static void setEmptyBgColor(LoadService loadService, int color){
        try {
            // If another page is showing, the empty_layout lookup would miss or hit the wrong
            // view, so nothing changes. Any exception on the way is caught and ignored.
            if (loadService!=null && loadService.getCurrentCallback()!=null && loadService.getCurrentCallback()==EmptyCallback.class){
                LinearLayout layout = loadService.getLoadLayout().findViewById(R.id.empty_layout);
                if (layout!=null){
                    layout.setBackgroundColor(color);
                }
            }
        }catch (Exception e){

        }
    }

    public static void setEmptyText(LoadService loadService,String text){
        // -1 as an ARGB int is 0xFFFFFFFF, so this overload sets the message text to opaque white.
        setEmptyText(loadService, text,-1);
    }
    public static void setEmptyText(LoadService loadService,String text ,int textColor){
        try {
            if (loadService!=null && loadService.getCurrentCallback()!=null && loadService.getCurrentCallback()==EmptyCallback.class){
                TextView tv = loadService.getLoadLayout().findViewById(R.id.empty_tv);
                if (tv!=null){
                    // The colour is set before the text, and both change only when empty_tv exists
                    // in the current layout.
                    tv.setTextColor(textColor);
                    tv.setText(text);
                }
            }
        }catch (Exception e){

        }
    }
}
