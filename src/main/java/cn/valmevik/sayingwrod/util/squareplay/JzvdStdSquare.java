package cn.valmevik.sayingwrod.util.squareplay;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The square feed's video player: JiaoZi's standard player, played by AutoPlayUtils as the feed
 * scrolls.
 */
public class JzvdStdSquare extends JzvdStd {

    public JzvdStdSquare(Context context) {
        super(context);
    }

    public JzvdStdSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
