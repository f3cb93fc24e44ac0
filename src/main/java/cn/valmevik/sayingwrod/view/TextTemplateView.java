/*
 * A TemplateView that registers with the asset through setTextTemplateView instead of
 * setTemplateView; drawing and gestures are unchanged.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.valmevik.sayingwrod.bean.video.AssetsModel;

/**
 * 模板文字素材的编辑画布：与 TemplateView 相同，但由文字素材通过 textTemplateView 重绘。
 */
public class TextTemplateView extends TemplateView {

    public TextTemplateView(Context context) {
        super(context);
    }

    public TextTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from setAssetsModel in place of the parent's bind.
     */
    @Override
    protected void bind(AssetsModel model) {
        model.setTextTemplateView(this);
    }
}
