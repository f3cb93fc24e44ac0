/*
 * Reports screen size, converts between dp, sp and pixels, and queries or hides the navigation
 * bar. Size comes from the WindowManager's real display size. Density values come from the
 * system-wide Resources, so no Context is needed for unit conversion. The export helpers form a
 * chain: getCurentExportRatio turns a requested long-side length into a scale factor. The two
 * getEnternal methods apply that factor to a preset side and pass it through NumberUtil.nearestTo
 * with 16. The public getExportWidth and getExportHeight compare the area of that pair against a
 * fixed threshold.
 */
package cn.valmevik.sayingwrod.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

/**
 * 屏幕分辨率Util类
 */

public class ScreenUtil {
	/**
	 * Uses getRealSize, which counts the system bar areas too. A null context or a missing
	 * WindowManager gives (0, 0) instead of throwing, so callers must treat zero as unknown.
	 */
	public static Point getScreenSize(Context context) {
		if (context == null) {
			return new Point(0, 0);
		}
		Point screenSize = new Point();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			windowManager.getDefaultDisplay().getRealSize(screenSize);
		} else {
			return new Point(0, 0);
		}
		return screenSize;
	}
	public static int getScreenHeight(Context context) {
		return getScreenSize(context).y;
	}
	public static int getScreenWidth(Context context) {
		return getScreenSize(context).x;
	}

	/**
	 * 获取屏幕密度
	 */
	public static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}
	/**
	 * 获得设备的字体缩放密度
	 */
	private static float getScaledDensity() { return Resources.getSystem().getDisplayMetrics().scaledDensity; }
	/**
	 * 获取dp转px
	 *
	 * @param dp
	 * @return
	 */
	public static int dp2px(float dp) {
		// Adding 0.5 before the int cast rounds halves up for positive input. For example, density
		// 2.75 and 10dp gives 27.5 + 0.5 = 28.0, so 28 px.
		return (int) (dp * getDensity() + 0.5f);
	}
	/**
	 * 获取px单位值
	 * @param px
	 * @return
	 */
	public static float px2dp(int px) {
		// No rounding is done; the float quotient is returned as is. For example, 28 px at density
		// 2.75 gives about 10.18.
		return px/getDensity();
	}

	public static int sp2px(float spValue) {// sp转像素
		// scaledDensity also carries the user's font size setting, so the same value can give more
		// or fewer pixels than dp2px would.
		final float fontScale = getScaledDensity();
		return (int) (spValue * fontScale + 0.5f);
	}


	/**
	 * 判断是否存在NavigationBar
	 * @param activity
	 * @return
	 */
	public static boolean checkDeviceHasNavigationBar(Activity activity) {

		Resources rs = activity.getResources();
		// Looks up the framework boolean by name. An id of 0 means the resource does not exist,
		// and that is reported as no navigation bar.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return rs.getBoolean(id);
		}
		return false;
	}

	/**
	 * 获取虚拟功能键高度
	 * @param activity
	 * @return
	 */
	public static int getNavigationBarHeight(Activity activity) {
		// Returns 0 without looking up the dimension when the config flag says there is no bar.
		if (!checkDeviceHasNavigationBar(activity)) {
			return 0;
		}
		int result = 0;
		Resources resources = activity.getResources();
		// Looks up the framework dimension by name; if it is absent, result stays 0.
		int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
		if (resourceId > 0) {
			result = resources.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 隐藏底部虚拟按键
	 * @param activity
	 */
	@SuppressLint("NewApi")
	public static void hideBottomMenu(Activity activity) {
		// There are three API bands. Above Honeycomb but below KitKat, the code only hides the
		// bar, and it comes back on the next touch. KitKat and later add IMMERSIVE_STICKY, so the
		// bar shows only briefly after a swipe. Honeycomb and earlier do nothing.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = activity.getWindow().getDecorView();
			if (v != null)
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View decorView = activity.getWindow().getDecorView();
			if (decorView != null) {
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				decorView.setSystemUiVisibility(uiOptions);
			}
		}
	}

	/**
	 * Scales a width by the factor from getCurentExportRatio. The clear preset uses the 720
	 * default, and other presets use their own width. The truncated int is then passed to
	 * NumberUtil.nearestTo with 16. For example, clear with ratio 1280 gives 1280 / 1280 = 1, so
	 * 720.
	 */
	@SuppressLint("NewApi")
	/**
	 * 返回导出宽度，取16的倍数
	 * @param ratio 导出比例
	 * @param resolutionEnum 分辨率枚举类型
	 * @return
	 */
	private static float getEnternalExportWidth(float ratio, ScreenRatioEnum resolutionEnum){
		return NumberUtil.nearestTo((int) ((resolutionEnum == ScreenRatioEnum.clear)?
				getCurentExportRatio(ratio, resolutionEnum) * VIDEO_ORIGNAL_WIDTH :
				getCurentExportRatio(ratio, resolutionEnum) * resolutionEnum.getWidth()), 16);
	}
	/**
	 *
	 * @param ratio 导出比例
	 * @param resolutionEnum 分辨率枚举类型
	 * @return
	 */
	private static float getEnternalExportHeight(float ratio, ScreenRatioEnum resolutionEnum){
		// Same as the width path, but with the 1280 default height or the preset's height. For
		// example, clear with ratio 1080 gives 1080 / 1280 × 1280 = 1080 before snapping.
		return  NumberUtil.nearestTo((int)((resolutionEnum == ScreenRatioEnum.clear)?
						getCurentExportRatio(ratio, resolutionEnum) * VIDEO_ORIGNAL_HEIGHT :
						getCurentExportRatio(ratio, resolutionEnum) * resolutionEnum.getHeight())
				,16);
	}

    /**
     *
     * @param ratio 导出比例
     * @param resolutionEnum 分辨率枚举类型
     * @return
     */
    private static float getCurentExportRatio(float ratio, ScreenRatioEnum resolutionEnum){
        // Divides the requested length by the longer preset side, or by 1280 when the preset is
        // null or clear. For example, ratio 1080 for clear gives 0.84375, so the width becomes
        // 607.5 and is truncated to 607.
        return ratio/((resolutionEnum != null && resolutionEnum != ScreenRatioEnum.clear)?
                Math.max(resolutionEnum.getWidth(), resolutionEnum.getHeight()): Math.max(VIDEO_ORIGNAL_HEIGHT, VIDEO_ORIGNAL_WIDTH));
    }



	/**
	 * This 720 × 1280 portrait size serves the clear preset and supplies the fallback long side.
	 */
	private static final float VIDEO_ORIGNAL_WIDTH = 720F;
	private static final float VIDEO_ORIGNAL_HEIGHT = 1280F;


	/**
	 * Computes both sides at Constant.CURRENT_EXPORT_RATIO. If their product exceeds 2088960, the
	 * width is recomputed with 1280 as the long side instead, then snapped again with 16.
	 */
	public static float getExportWidth(ScreenRatioEnum videoResolutionEnum){
	    float exportWidth = getEnternalExportWidth(Constant.CURRENT_EXPORT_RATIO , videoResolutionEnum);
        float exportHeight = getEnternalExportHeight(Constant.CURRENT_EXPORT_RATIO , videoResolutionEnum);
        return NumberUtil.nearestTo((int)((exportWidth * exportHeight > 2088960)?
                getEnternalExportWidth( VIDEO_ORIGNAL_HEIGHT, videoResolutionEnum) : exportWidth), 16);
	}

	/**
	 * Mirror of getExportWidth for the height. Both methods must share the same threshold and
	 * fallback, or the exported width and height would come from different scales.
	 */
	public static float getExportHeight(ScreenRatioEnum resolutionEnum){
        float exportWidth = getEnternalExportWidth( Constant.CURRENT_EXPORT_RATIO , resolutionEnum);
        float exportHeight = getEnternalExportHeight(Constant.CURRENT_EXPORT_RATIO , resolutionEnum);
        return NumberUtil.nearestTo((int)((exportWidth * exportHeight
                > 2088960)? getEnternalExportHeight(VIDEO_ORIGNAL_HEIGHT, resolutionEnum):exportHeight), 16);
	}




}
