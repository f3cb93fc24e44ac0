/*
 * A contract for one animation phase that holds an action and a duration; in the implementations
 * here, onViewAnimRender returns true only when it drew that frame.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim;

import cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect.ChartletViewAnimBehavior;
import cn.valmevik.sayingwrod.view.bean.AnimAction;

public interface IAnimBehavior {

    void setAction(AnimAction action);

    AnimAction getAction();

    void setActionDuration(long duration);

    long getActionDuration();

    boolean onViewAnimRender(ChartletViewAnimBehavior view, long pathDuration, long last, long current);

}
