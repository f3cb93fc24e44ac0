package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The template editor's image sticker: a mirrorable sticker that can be cut to a mask and framed.
 */
public class StickerMaskableView extends StickerMaskIconbleView {

    public StickerMaskableView(Context context) {
        this(context, null);
    }

    public StickerMaskableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerMaskableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
