/*
 * Declares one setter that hands a multi-focus setting to an implementer.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import cn.valmevik.sayingwrod.view.bean.template.MultiFocus;

public interface MultiFocusExpandFunction {
    void setMultiFocus(MultiFocus filterEnum);
}
