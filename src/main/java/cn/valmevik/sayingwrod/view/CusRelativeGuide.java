package cn.valmevik.sayingwrod.view;

import com.app.hubert.guide.model.RelativeGuide;

/**
 * 新手引导里放在高亮区域旁（gravity 方向、相距 padding 像素）的引导布局；
 * 调用方可覆盖 onLayoutInflated 调整其中的视图。
 */
public class CusRelativeGuide extends RelativeGuide {

    public CusRelativeGuide(int layout, int gravity, int padding) {
        super(layout, gravity, padding);
    }
}
