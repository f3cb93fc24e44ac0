/*
 * Builds the animation options for one category and marks which of them is currently selected.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PipAnimFragmentContract;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

import java.util.List;

public class PipAnimFragmentPresenter extends RxPresenter<PipAnimFragmentContract.View> implements PipAnimFragmentContract.Presenter<PipAnimFragmentContract.View> {

    /**
     * Holds the list from the latest getAnims call; each call replaces it.
     */
    List<AnimAction> anims;

    public List<AnimAction> getAnims(Type type, AnimAction selected) {
        switch (type) {
            case in:
                anims = AnimAction.getInGroup();
                break;
            case out:
                anims = AnimAction.getOutGroup();
                break;
            case repeat:
                anims = AnimAction.getLoopGroup();
                // The repeat category removes anim_loop_5 from the loop group. The null check
                // avoids calling contains on a missing list.
                if (anims != null && anims.contains(AnimAction.anim_loop_5)) {
                    anims.remove(AnimAction.anim_loop_5);
                }
                break;
            case repeat_clone:
                anims = AnimAction.getCloneGroup();
                break;
            default:
                anims = null;
        }
        // Selection compares by identity: only the item that is the same object as selected gets
        // true, and all others get false. With a null selected, the existing flags are left
        // unchanged.
        if (selected != null && anims != null) {
            for (int i = 0; i < anims.size(); i++) {
                if (anims.get(i) == selected) {
                    anims.get(i).setSelected(true);
                } else {
                    anims.get(i).setSelected(false);
                }
            }
        }
        // Null when the type matches none of the cases.
        return anims;
    }
}
