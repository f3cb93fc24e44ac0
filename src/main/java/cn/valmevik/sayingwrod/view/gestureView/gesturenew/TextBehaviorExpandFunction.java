package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

/**
 * Which edit functions a text effect supports; the editor offers only those that return true.
 * Style functions are supported unless an effect says otherwise; vertical layout only where an
 * effect says so.
 */
public interface TextBehaviorExpandFunction {
    // 字号
    default boolean expandSize() {
        return true;
    }

    // 提词指示器
    default boolean expandIndicator() {
        return true;
    }

    // 单行
    default boolean expandSingleLine() {
        return true;
    }

    // 多行
    default boolean expandMultiLine() {
        return true;
    }

    // 双行
    default boolean expandDoubleLines() {
        return true;
    }

    // 竖排
    default boolean expandVertical() {
        return false;
    }

    // 多行焦点
    default boolean expandMultiFocus() {
        return true;
    }

    default boolean expandBold() {
        return true;
    }

    default boolean expandItalic() {
        return true;
    }

    default boolean expandUnderline() {
        return true;
    }

    // 动画下划线
    default boolean expandAnimatedUnderline() {
        return true;
    }

    // 镂空
    default boolean expanedHollow() {
        return true;
    }

    default boolean expandTextColor() {
        return true;
    }

    // 炫彩
    default boolean expandDazzling() {
        return true;
    }

    // 荧光
    default boolean expandFlur() {
        return true;
    }

    // 渐变色
    default boolean expandGradientColor() {
        return true;
    }

    // 多彩
    default boolean expandColorful() {
        return true;
    }

    default boolean expandStroke() {
        return true;
    }

    default boolean expandShadow() {
        return true;
    }
}
