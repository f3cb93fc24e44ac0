/*
 * Adds a translation-mode setter to text touch behaviour, and translation stays disabled unless
 * isTranEnable is overridden.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

public interface TransTextTouchBehavior<T> extends TextTouchBehavior<T> {
    void setTranEnum(TranslateEnum translateEnum);
    default boolean isTranEnable(){
        return  false;
    }

}
