/*
 * Keeps the signed-in user's data in a static cache backed by JSON in the user preferences store,
 * and routes screen launches through a login gate. The launch helpers end in one of four methods
 * that build an Intent, copy any bundle into it, and swap the target for LoginDialog when login is
 * required but isLogin() is false. The status getters read through getLoginData(), which loads the
 * stored JSON once and then answers from the cached userBean. saveLoginData and clearLoginData
 * update that cache and post VipStateChangeEvent when VIP status flips. vipExpireTask and
 * loginSuccess combine these with app preferences and analytics.
 */
package cn.valmevik.sayingwrod.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.NTAnalyUtil;
import cn.valmevik.sayingwrod.bean.event.VipExpireEvent;
import cn.valmevik.sayingwrod.bean.event.VipStateChangeEvent;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.google.gson.Gson;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录逻辑
 */
public class LoginLogic {

    /**
     * Preference key under which the user's data is stored as Gson JSON text.
     */
    private static final String USER_INFO_KEY = "user_info";
    /**
     * In-memory copy of the user, shared by every method here; null means either not yet read from
     * storage or logged out, and getLoginData refills it from storage on its next call.
     */
    private static UserBean userBean;

    /**
     * Loads the target by name and returns false when the class can't be loaded or the launch
     * throws, true otherwise. The cast is unchecked, so a wrong class shows up only as an
     * exception from the launch, which is caught as well.
     */
    public static boolean jump(Activity activity, String className, boolean needLogin) {
        try {
            Class<?> toClass = Class.forName(className);
            jump(activity, (Class<? extends Activity>) toClass, needLogin);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Requires login by default, as does the bundle overload below.
     */
    public static void jump(Activity activity, Class<? extends Activity> toClass) {
        LoginLogic.jump(activity, toClass, null, true);
    }

    public static void jump(Activity activity, Class<? extends Activity> toClass, Bundle bundle) {
        LoginLogic.jump(activity, toClass, bundle, true, -10086);
    }

    public static void jump(Activity activity, Class<? extends Activity> toClass, boolean needLogin) {
        jump(activity, toClass, null, needLogin, -10086);
    }

    public static void jump(Activity activity, Class<? extends Activity> toClass, Bundle bundle, boolean needLogin) {
        jump(activity, toClass, bundle, needLogin, -10086);
    }

    public static void jump(Activity activity, Class<? extends Activity> toClass, int requestCode, boolean needLogin) {
        jump(activity, toClass, null, needLogin, requestCode);
    }

    /**
     * -10086 is the sentinel for "no result wanted": with it the target starts through
     * startActivity, with any other value through startActivityForResult. Example: needLogin true,
     * logged out, requestCode 5: LoginDialog is started with startActivity, so no result for code
     * 5 comes back to the caller.
     */
    public static void jump(Activity activity, Class<? extends Activity> toClass, Bundle bundle, boolean needLogin, int requestCode) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Class<? extends Activity> jumpClass = toClass;
        // The bundle stays attached, so LoginDialog receives the extras meant for the original
        // target.
        if (needLogin && !LoginLogic.isLogin()) {
            jumpClass = LoginDialog.class;
            requestCode = -10086;
        }
        intent.setClass(activity, jumpClass);
        if (requestCode == -10086) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Context variant: there is no request code, so a login redirect is a plain start, and the
     * flag is OR-ed into the intent's flags.
     */
    public static void jumpFlag(Context context, Class<? extends Activity> toClass, Bundle bundle, boolean needLogin, int flag) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Class<? extends Activity> jumpClass = toClass;
        if (needLogin && !LoginLogic.isLogin()) {
            jumpClass = LoginDialog.class;
        }
        intent.addFlags(flag);
        intent.setClass(context, jumpClass);
        context.startActivity(intent);
    }

    public static void jump(Fragment fragment, Class<? extends Activity> toClass, int requestCode, boolean needLogin) {
        jump(fragment, toClass, null, needLogin, requestCode);
    }

    public static void jump(Fragment fragment, Class<? extends Activity> toClass, boolean needLogin) {
        jump(fragment, toClass, null, needLogin, -10086);
    }

    /**
     * Unlike the matching Activity overloads, the two-argument and bundle-only Fragment overloads
     * do not require login.
     */
    public static void jump(Fragment fragment, Class<? extends Activity> toClass) {
        jump(fragment, toClass, null);
    }

    public static void jump(Fragment fragment, Class<? extends Activity> toClass, Bundle bundle) {
        jump(fragment, toClass, bundle, false, -10086);
    }

    public static void jump(Fragment fragment, Class<? extends Activity> toClass, Bundle bundle, boolean needLogin) {
        jump(fragment, toClass, bundle, needLogin, -10086);
    }

    /**
     * Same flow as the Activity builder, but the launch goes through the fragment, so a result is
     * delivered to the fragment's onActivityResult; the fragment's context is the intent's source.
     */
    public static void jump(Fragment fragment, Class<? extends Activity> toClass, Bundle bundle, boolean needLogin, int requestCode) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Class<? extends Activity> jumpClass = toClass;
        if (needLogin && !LoginLogic.isLogin()) {
            jumpClass = LoginDialog.class;
            requestCode = -10086;
        }
        intent.setClass(fragment.getContext(), jumpClass);
        if (requestCode == -10086) {
            fragment.startActivity(intent);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Only FragmentActivity and Fragment are handled; any other object, including a plain
     * Activity, does nothing. The null bundle resolves to jump(Activity, Class, Bundle) for
     * activities, which requires login, and to jump(Fragment, Class, Bundle) for fragments, which
     * does not.
     */
    public static void jump(Object ctx, Class<? extends Activity> toClass) {
        if (ctx instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) ctx;
            jump(activity, toClass, null);
        } else if (ctx instanceof Fragment) {
            Fragment fragment = (Fragment) ctx;
            jump(fragment, toClass, null);
        }
    }

    public static void jump(Object ctx, Class<? extends Activity> toClass, boolean needLogin) {
        jump(ctx, toClass, null, needLogin, -10086);
    }

    public static void jump(Object ctx, Class<? extends Activity> toClass, Bundle bundle, boolean needLogin) {
        jump(ctx, toClass, bundle, needLogin, -10086);
    }

    /**
     * Login not required.
     */
    public static void jump(Object activity, Class<? extends Activity> toClass, Bundle bundle) {
        LoginLogic.jump(activity, toClass, bundle, false, -10086);
    }

    /**
     * Fragment is tested first; an object that is neither a Fragment nor an Activity is ignored.
     */
    public static void jump(Object ctx, Class<? extends Activity> toClass, Bundle bundle, boolean needLogin, int requestCode) {
        if (ctx instanceof Fragment) {
            Fragment fragment = (Fragment) ctx;
            jump(fragment, toClass, bundle, needLogin, requestCode);
        } else if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            jump(activity, toClass, bundle, needLogin, requestCode);
        }
    }

    /**
     * setFlags replaces any flags already on the intent, where jumpFlag ORs them in; on this fresh
     * intent both give the same flags.
     */
    public static void jumpWithFlag(Activity activity, Class<? extends Activity> toClass, Bundle bundle, boolean needLogin, int flag) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Class<? extends Activity> jumpClass = toClass;
        if (needLogin && !LoginLogic.isLogin()) {
            jumpClass = LoginDialog.class;
        }
        intent.setFlags(flag);
        intent.setClass(activity, jumpClass);
        activity.startActivity(intent);
    }

    /**
     * 判断是否登陆
     *
     * @return true：登陆 false：未登陆
     */
    public static boolean isLogin() {
        // Login is decided only by whether a UserBean can be obtained; any exception counts as
        // logged out.
        boolean state = false;
        try {
            UserBean userBean = getLoginData();
            if (userBean != null) {
                state = true;
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * 获取登陆数据
     */
    public static UserBean getLoginData() {
        try {
            if (userBean != null) {
                return userBean;
            }
            // Read only while the cache is empty. Gson returns null for an empty string, so with
            // nothing stored the cache stays null and the next call reads storage again.
            String userString = SPUtil.getInstance().getUserSP().getString(USER_INFO_KEY, "");
            userBean = new Gson().fromJson(userString, UserBean.class);
            return userBean;
        } catch (Exception e) {
            // If parsing or storage throws, the cache was null at this point, so null is returned.
            return userBean;
        }
    }

    /**
     * 保存登陆数据
     *
     * @param result 同步的用户数据
     */
    public static boolean saveLoginData(UserBean result) {
        try {
            // Compares the cached bean, not a fresh read from storage, with the new one; a change
            // in either direction posts the event. Example: cached is_vip 0, new is_vip 1, so the
            // event is posted carrying the new bean.
            boolean isVip = isVip(userBean);
            boolean isNewVip = isVip(result);
            userBean = result;
            if (isVip != isNewVip) {
                EventBus.getDefault().post(new VipStateChangeEvent(userBean));
            }
            Gson gson = new Gson();
            // Returns what the store's put reports. Any exception thrown in this block yields
            // false; if it comes after the assignment above, the cache already holds the new bean.
            return SPUtil.getInstance().getUserSP().put(USER_INFO_KEY, gson.toJson(userBean));
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * 清除登陆数据
     *
     * @return 数据是否清除成功
     */
    public static boolean clearLoginData() {
        // Logging out a VIP is a VIP-to-non-VIP change, so the event is posted before the cache is
        // dropped; a non-VIP logout posts nothing.
        if (isVip(userBean)) {
            EventBus.getDefault().post(new VipStateChangeEvent(userBean));
        }
        userBean = null;
        return SPUtil.getInstance().getUserSP().clear();
    }

    /**
     * Empty string when logged out or when reading the field throws; getToken and getUserID follow
     * the same pattern.
     */
    public static String getUUID() {
        if (isLogin()) {
            try {
                UserBean data = getLoginData();
                return Objects.requireNonNull(data).getUuid();
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 获取登陆令牌
     */
    public static String getToken() {
        if (isLogin()) {
            try {
                UserBean data = getLoginData();
                return Objects.requireNonNull(data).getToken();
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 获取userId
     */
    public static String getUserID() {
        if (isLogin()) {
            try {
                UserBean data = getLoginData();
                // The id is turned into text by string concatenation.
                return Objects.requireNonNull(data).getId() + "";
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }


    /**
     * 是否为Vip
     *
     * @return true:会员 false:非会员
     */
    public static boolean isVip() {
        // VIP means logged in and either is_vip equals 1 or the enterprise flag is set; any
        // exception gives false.
        boolean result;
        try {
            result = isLogin() && (getLoginData().getIs_vip() == 1 || getLoginData().getIs_enterprise());
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 是否为Vip
     *
     * @return true:会员 false:非会员
     */
    public static boolean isVip(UserBean userBean) {
        boolean result;
        try {
            // Same rule applied to the given bean without checking login state; a null bean gives
            // false through the caught NullPointerException.
            result = Objects.requireNonNull(userBean).getIs_vip() == 1 || userBean.getIs_enterprise();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 是否为永久Vip
     *
     * @return true:永久会员 false:非永久会员
     */
    public static boolean isPermanentVip() {
        boolean result;
        try {
            // Enterprise accounts count as permanent; others need a VIP end time at or after the
            // fixed cutoff, a value in seconds, as in vipExpireTask, where it is multiplied by
            // 1000.
            result = isVip() && getLoginData() != null && (isEnterprise() || getLoginData().getVip_end_time() >= 4102416000L); // 2100-01-01 00:00:00 (UTC+8)
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 是否是新用户
     */
    public static boolean isNew() {
        boolean result = true;
        try {
            // Logged out gives false by short-circuit. Only NullPointerException is caught, and
            // then the initial true is returned; other exceptions reach the caller. isNewPayUser
            // behaves the same way.
            result = isLogin() && getLoginData().isNewUser();
        } catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * 是否是新付费用户
     */
    public static boolean isNewPayUser() {
        boolean result = true;
        try {
            result = isLogin() && getLoginData().isNewPayUser();
        } catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * 是否是企业
     */
    public static boolean isEnterprise() {
        boolean result;
        try {
            result = isLogin() && getLoginData().getIs_enterprise();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 非会员用户是否有剩余次数
     */
    public static boolean nomorUserHasLeftTimes() {
        boolean result = false;
        try {
            // Unlike isVip, the enterprise flag is not considered: a logged-in user qualifies by
            // is_vip equal to 1 or a left_times count above zero.
            result = isLogin() && (getLoginData().getIs_vip() == 1 ||
                    getLoginData().getLeft_times() > 0);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * vip到期检测提醒任务
     */
    public static void vipExpireTask() {
        try {
            UserBean userBean = getLoginData();
            if (userBean != null && isVip()) {
                // Days left as a fraction: the end time in seconds is turned into milliseconds,
                // now is subtracted, and the result is divided by 86,400,000 ms per day. Example:
                // an end time 3.5 days ahead gives 3.5.
                float diffDay = ((userBean.getVip_end_time() * 1000F) - System.currentTimeMillis()) / (1000F * 60 * 60 * 24);
                if (diffDay <= 7) {
                    // vip_expire_cache holds the band last reminded (7, 3 or 1), so each band
                    // posts at most once while it stays current, and entering a new band posts
                    // again. A value of exactly 7.0 passes the outer check but matches no band.
                    int sendedTime = SPUtil.getInstance().getAppPreferences().getInt("vip_expire_cache", -1);
                    if (diffDay < 7 && diffDay >= 3) {
                        if (sendedTime != 7) {
                            SPUtil.getInstance().getAppPreferences().put("vip_expire_cache", 7);
                            // Example: 3.5 falls in the band from 3 up to 7, so 7 is stored and
                            // the event carries (int) 3.5 = 3.
                            EventBus.getDefault().post(new VipExpireEvent((int) diffDay));
                        }
                    } else if (diffDay < 3 && diffDay >= 1) {
                        if (sendedTime != 3) {
                            SPUtil.getInstance().getAppPreferences().put("vip_expire_cache", 3);
                            EventBus.getDefault().post(new VipExpireEvent((int) diffDay));
                        }
                    } else if (diffDay < 1) {
                        if (sendedTime != 1) {
                            SPUtil.getInstance().getAppPreferences().put("vip_expire_cache", 1);
                            EventBus.getDefault().post(new VipExpireEvent((int) diffDay));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 登录成功返回
     */
    public static void loginSuccess(UserBean result) {
        // Saving first makes the isVip() call below read the new user.
        LoginLogic.saveLoginData(result);
        NTAnalyUtil.setUserId(result.getId() + "");
        NTAnalyUtil.setVip(LoginLogic.isVip() ? 1 : 0);
        SPUtil.getInstance().getAppPreferences().put("IS_FIRST_LOGIN", false);
    }

}
