/*
 * Returns the loop group of special backgrounds with the given one marked as selected.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SubSpecialContract;
import cn.valmevik.sayingwrod.view.bean.template.SpecialBackgroundEnum;

import java.util.List;

public class SubSpecialPresenter extends RxPresenter<SubSpecialContract.View> implements
    SubSpecialContract.Presenter<SubSpecialContract.View> {
  List<SpecialBackgroundEnum> anims;

  /**
   * The flags live on the enum constants themselves, so they persist between calls. A null
   * selected leaves them as the previous call set them.
   */
  public List<SpecialBackgroundEnum> getAnims(SpecialBackgroundEnum selected) {
    anims = SpecialBackgroundEnum.getLoopGroup();

    if (selected != null && anims != null) {
      for (int i = 0; i < anims.size(); i++) {
        if (anims.get(i) == selected) {
          anims.get(i).setSelected(true);
        } else {
          anims.get(i).setSelected(false);
        }
      }
    }
    return anims;
  }
}
