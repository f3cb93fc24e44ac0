/*
 * Returns the animation options for one phase, in, out or repeat, and marks the chosen one as
 * selected.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AnimFragmentContract;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

import java.util.List;

public class AnimFragmentPresenter extends RxPresenter<AnimFragmentContract.View> implements AnimFragmentContract.Presenter<AnimFragmentContract.View> {

    List<AnimAction> anims;

    /**
     * Stores the chosen group in anims and, when both a group and a selection exist, sets selected
     * only on the item identical to selected (compared with ==, not equals) and clears it on all
     * others. An unknown type returns null, and a null selected returns the group unmarked.
     */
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
                break;
            default:
                anims = null;
                break;
        }
        if (selected == null || anims == null) {
            return anims;
        }
        for (int i = 0; i < anims.size(); i++) {
            if (anims.get(i) == selected) {
                anims.get(i).setSelected(true);
            } else {
                anims.get(i).setSelected(false);
            }
        }
        return anims;
    }
}
