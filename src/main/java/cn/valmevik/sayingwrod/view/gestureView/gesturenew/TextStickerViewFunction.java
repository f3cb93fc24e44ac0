/*
 * Default placement rules for a text sticker: centre limited, with an offset of 0.5, and not
 * pinned to the top.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

public interface TextStickerViewFunction {
    // 是否需要限制中心
     default boolean needLimiteCenter() {
        return true;
    }

    // 限制中心偏移多少距离
     default float limiteCenterOffset() {
        return 0.5f;
    }

    // 是否需要将贴纸限制在顶部
    default boolean needCenterTop(){
         return false;
     }
}
