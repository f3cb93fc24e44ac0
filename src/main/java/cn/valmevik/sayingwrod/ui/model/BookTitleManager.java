/*
 * Manages the title text views of a book video, reusing VideoTitleManager and changing how a view
 * is selected and how a title's enum change affects drawing width.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.widget.RelativeLayout;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseSubTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;

public class BookTitleManager extends VideoTitleManager {

    public BookTitleManager(SubEditVideoObject object, TitleAction action, RelativeLayout layout) {
        super(object, action, layout);
    }

    @Override
    public void getcurrentView(int position) {
        // Touch is reset on all views first, then only the chosen view shows its frame and accepts
        // touch. A bad position is swallowed after that reset has already happened.
        try {
            setAllViewTouchEnable();
            titleView.get(position).setFrameShow(true);
            titleView.get(position).setCanTouch(true);
            titleView.get(position).update();
        } catch (Exception ignore) {
        }
    }

    public void enableAllView() {
        for (int i = 0; titleView != null && i < titleView.size(); i++) {
            titleView.get(i).setCanTouch(true);
        }
    }

    @Override
    public void changeEnum(TextStickerView<BaseSubTextTouchBehaviorNew> tv, AddTitleEvent event) {
        // After the superclass applies the change, unlimited draw width is switched off whenever
        // the view has a behavior.
        super.changeEnum(tv, event);
        if (tv.getBehavior() != null) {
            tv.getBehavior().setUnlimitedDrawWidth(false);
        }
    }

}
