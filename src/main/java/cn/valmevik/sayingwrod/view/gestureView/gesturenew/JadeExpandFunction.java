/*
 * Declares one setter that hands a jade subtitle bean to an implementer.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;

public interface JadeExpandFunction {
    void setJade(JadeSubtitleBean filterEnum);
}
