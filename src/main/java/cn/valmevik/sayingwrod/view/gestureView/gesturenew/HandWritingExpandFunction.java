/*
 * Declares setters that pass a handwriting effect, its path and its configuration to an
 * implementing behavior.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HandWritingConfigBean;

public interface HandWritingExpandFunction {
    void setHandWritingEffect(HandWritingBean bean);

    void setHandWritingPath(HandWritingBean bean);

    void setHandWritingConfig(HandWritingConfigBean configBean);
}
