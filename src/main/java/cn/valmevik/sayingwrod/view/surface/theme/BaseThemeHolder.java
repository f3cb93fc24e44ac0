/*
 * Maps each chat theme mode to its look: avatar corner radius, left and right bubble images, text
 * colors, background color, and avatar-to-content spacing. The static lookups return resource ids
 * or packed ARGB colors, and modes not named in a switch fall to its default branch. Only
 * getHeadClipPath and getDimension use an instance. They need the Context and scale given to the
 * two-argument constructor, because they turn a dimen resource into pixels and multiply it by the
 * scale.
 */
package cn.valmevik.sayingwrod.view.surface.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;

public class BaseThemeHolder {

    private Context context;
    private int defaultTextColor = Color.parseColor("#333333");
    /**
     * Multiplies every dimension resolved through getDimension, so theme geometry can be drawn at
     * a size other than the screen's.
     */
    private float scale;


    /**
     * Leaves context null, so an instance built this way must not call getDimension or
     * getHeadClipPath, because both dereference it.
     */
    public BaseThemeHolder() {
    }

    public BaseThemeHolder(Context context,float scale) {
        this.context = context;
        this.scale = scale;
    }

    /**
     * Builds a rounded-rectangle path for clipping the avatar. The corner radius comes from the
     * mode's dimen resource, resolved to pixels and scaled. If the dimen resolves to 54 px and
     * scale is 0.5, both radii are 27 px.
     */
    public Path getHeadClipPath(RectF headRectF, FlowPhotoBean.ThemeMode themeMode){
        Path path = new Path();
        float radius = getDimension(getHeadRound(themeMode));
        path.addRoundRect(headRectF, radius,radius, Path.Direction.CCW);
        return path;
    }



    /**
     * Returns a dimen resource id, not pixels, so callers must pass it through getDimension. DING,
     * WEIXIN and any other mode share the smaller resource.
     */
    public static int getHeadRound(FlowPhotoBean.ThemeMode themeMode) {
        switch (themeMode) {
            case DOUYING:
            case TAOBAO:
            case QQ:
            case WEIBO:
                return R.dimen.dp_18;
            case DING:
            case WEIXIN:
            default:
                return R.dimen.dp_6;

        }
    }


    /**
     * Returns mipmap resource ids. A mode without its own bubble image gets the DOUYING one.
     */
    public static int getDefaultLeftBubble(FlowPhotoBean.ThemeMode themeMode) {
        switch (themeMode) {
            case DING:
                return R.mipmap.icon_bubble_ding_left;
            case DOUYING:
                return R.mipmap.icon_bubble_douying_left;
            case WEIXIN:
                return R.mipmap.bg_left_chat;
            case TAOBAO:
                return R.mipmap.icon_bubble_taobao_left;
            case QQ:
                return R.mipmap.icon_bubble_qq_left;
            case WEIBO:
                return R.mipmap.icon_bubble_weibo_left;
            default:
                return R.mipmap.icon_bubble_douying_left;
        }
    }

    public static int getDefaultRightBubble(FlowPhotoBean.ThemeMode themeMode) {
        switch (themeMode) {
            case DING:
                return R.mipmap.icon_bubble_ding_right;
            case DOUYING:
                return R.mipmap.icon_bubble_douying_right;
            case WEIXIN:
                return R.mipmap.bg_right_chat;
            case TAOBAO:
                return R.mipmap.icon_bubble_taobao_right;
            case QQ:
                return R.mipmap.icon_bubble_qq_right;
            case WEIBO:
                return R.mipmap.icon_bubble_weibo_right;
            default:
                return R.mipmap.icon_bubble_douying_right;
        }
    }


    /**
     * Every branch returns the same color, so the mode does not change the result.
     */
    public static int getDefaultLeftColor(FlowPhotoBean.ThemeMode themeMode) {
        switch (themeMode) {
            case DING:
            case DOUYING:
            case WEIXIN:
            case TAOBAO:
            case QQ:
            case WEIBO:
            default:
                return Color.parseColor("#333333");
        }
    }

    /**
     * DOUYING, QQ and WEIBO get white right-side text. TAOBAO falls to the default and gets the
     * dark color.
     */
    public static int getdefaultRightColor(FlowPhotoBean.ThemeMode themeMode) {
        switch (themeMode) {
            case DING:
            case WEIXIN:
                return Color.parseColor("#333333");
            case DOUYING:
            case QQ:
            case WEIBO:
                return Color.WHITE;
            default:
                return Color.parseColor("#333333");
        }
    }


    /**
     * Unlike getHeadRound, this returns a packed color int ready for painting, not a resource id.
     */
    public static int getDefaultBackgoundColor(FlowPhotoBean.ThemeMode themeMode) {
        switch (themeMode) {
            case DING:
                return Color.parseColor("#F1F2F3");
            case DOUYING:
                return Color.parseColor("#F8F8F7");
            case WEIXIN:
                return Color.parseColor("#ECEDEE");
            case TAOBAO:
                return Color.parseColor("#EEEEEE");
            case QQ:
                return Color.parseColor("#EAECF7");
            case WEIBO:
            default:
                return Color.parseColor("#EEEEEE");
        }
    }

    /**
     * The named modes return dimen resource ids meant to be resolved with getDimension.
     */
    public static int getHeadAndContentDistance(FlowPhotoBean.ThemeMode themeMode) {
        switch (themeMode) {
            case DING:
            case WEIXIN:
                return R.dimen.dp_6;
            case DOUYING:
            case TAOBAO:
                return R.dimen.dp_10;
            case QQ:
            case WEIBO:
                return R.dimen.dp_3;
            default:
                return Color.parseColor("#EEEEEE");
        }
    }


    /**
     * getDimension already returns pixels for the device density, and the scale is then applied on
     * top.
     */
    protected float getDimension(int resId) {
        return context.getResources().getDimension(resId) * scale;
    }

}
