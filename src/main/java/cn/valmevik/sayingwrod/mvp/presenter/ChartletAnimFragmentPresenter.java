/*
 * Supplies the animation choices for one category and marks which one is current. getAnims fills
 * the anims field from the AnimAction group for the given type, drops anim_loop_5 from the repeat
 * group, and returns the same list it stores.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.AnimFragmentContract;
import cn.valmevik.sayingwrod.mvp.contract.ChartletAnimFragmentContract;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

import java.util.List;

public class ChartletAnimFragmentPresenter extends RxPresenter<ChartletAnimFragmentContract.View>
        implements AnimFragmentContract.Presenter<ChartletAnimFragmentContract.View> {

    List<AnimAction> anims;

    @Override
    public List<AnimAction> getAnims(Type type, AnimAction current) {
        switch (type) {
            case in:
                anims = AnimAction.getInGroup();
                break;
            case out:
                anims = AnimAction.getOutGroup();
                break;
            case repeat:
                anims = AnimAction.getLoopGroup();
                // The repeat group is returned without anim_loop_5; the contains check means
                // remove runs only when that entry is present.
                if (anims != null) {
                    if (anims.contains(AnimAction.anim_loop_5)) {
                        anims.remove(AnimAction.anim_loop_5);
                    }
                }

                break;
            case repeat_clone:
                anims = AnimAction.getCloneGroup();
                break;
            default:
                anims = null;
                break;
        }
        // With a current action, the entry identical to it by reference is selected and every
        // other entry is cleared. With a null current, flags stay as the group supplied them. An
        // unknown type returns null.
        if (current != null && anims != null) {
            for (int i = 0; i < anims.size(); i++) {
                if (anims.get(i) == current) {
                    anims.get(i).setSelected(true);
                } else {
                    anims.get(i).setSelected(false);
                }
            }
        }
        return anims;
    }

}
