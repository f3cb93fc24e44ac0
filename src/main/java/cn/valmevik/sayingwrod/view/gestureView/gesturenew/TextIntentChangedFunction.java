/*
 * A flag that implementers store through functionChanged and return from isFunctionChanged.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

public interface TextIntentChangedFunction {
    // 字体、颜色等其他功能是否被修改过
    void functionChanged(boolean isFunctionChange);

    boolean isFunctionChanged();
}
