package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import cn.valmevik.sayingwrod.App;

public class Tools {
    /** The screen's width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        return ScreenUtil.getScreenSize(context);
    }

    public static Resources getResources() {
        return App.instance.getResources();
    }
}
