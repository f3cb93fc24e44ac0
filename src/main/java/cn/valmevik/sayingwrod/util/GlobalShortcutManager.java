/*
 * Manages the app's dynamic launcher shortcuts through a singleton holding the system
 * ShortcutManager, which is obtained only on Android 7.1 (API 25) and above. Each public method
 * repeats the version check itself and logs failures instead of throwing. A ShortcutAction
 * constant's name() serves as the shortcut id. handleShortcutAction reads the same name back from
 * a Bundle under SHORTCUT_ACTION and shows the matching dialog. For a click to be recognised,
 * callers building the Intent passed to addShortcut must put that name under SHORTCUT_ACTION.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogShortcutLeave;
import cn.valmevik.sayingwrod.ui.dialog.DialogShortcutVip;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GlobalShortcutManager {
    /**
     * Bundle key whose String value is expected to equal a ShortcutAction name().
     */
    public static final String SHORTCUT_ACTION = "shortcut_action";
    private ShortcutManager manager;
    private static GlobalShortcutManager instance;

    /**
     * Created on the first call, then reused, so every caller shares one manager reference.
     */
    public static GlobalShortcutManager getInstance() {
        if (instance == null) {
            instance = new GlobalShortcutManager();
        }
        return instance;
    }

    private GlobalShortcutManager() {
        // Below API 25 manager stays null. This is why every method checks SDK_INT again before
        // touching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            manager = App.instance.getSystemService(ShortcutManager.class);
        }
    }

    /**
     * 移除所有shortcut
     */
    public void removeAllShortcut() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                manager.removeAllDynamicShortcuts();
                Logger.wtf("移除所有shortcut成功");
            } else {
                Logger.wtf("移除所有shortcut失败,只有7.1以上的手机具备此特性");
            }
        } catch (Exception e) {
            Logger.wtf("移除shortcut失败:%s", e.getMessage());
        }
    }

    /**
     * 移除指定ID的shortcut
     */
    public void removeShortcutByID(String id) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // A null or empty id is skipped without any log line.
                if (!TextUtils.isEmpty(id)) {
                    List<String> remvoeShortcuts = new ArrayList<>();
                    remvoeShortcuts.add(id);
                    manager.removeDynamicShortcuts(remvoeShortcuts);
                    Logger.wtf("移除[%s]shortcut成功", id);
                }
            } else {
                Logger.wtf("移除[%s]shortcut失败,只有7.1以上的手机具备此特性", id);
            }
        } catch (Exception e) {
            Logger.wtf("移除shortcut失败:%s", e.getMessage());
        }
    }

    /**
     * 设置shortcut
     *
     * @param intent        跳转目标
     * @param shortcutLabel shortcut名
     * @param myShortcutId  指定shortcutID
     * @param iconRes       图标
     */
    public void addShortcut(Intent intent, String shortcutLabel, ShortcutAction myShortcutId,
                            int iconRes) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                if (intent != null) {
                    // The enum name() becomes the id. Adding the same action again replaces the
                    // existing dynamic shortcut with that id rather than creating a second one.
                    ShortcutInfo info = new ShortcutInfo.Builder(App.instance, myShortcutId.name())
                        .setShortLabel(shortcutLabel)
                        .setLongLabel(shortcutLabel)
                        .setIcon(Icon.createWithResource(App.instance, iconRes))
                        .setIntent(intent)
                        .build();
                    // setDynamicShortcuts replaces the whole dynamic list, while
                    // addDynamicShortcuts adds to or updates it. The first branch is used only
                    // when getDynamicShortcuts returns null. Either call returns false when the
                    // system rate-limits the app.
                    List<ShortcutInfo> shortcuts = manager.getDynamicShortcuts();
                    if (shortcuts == null) {
                        boolean isSuccess = manager.setDynamicShortcuts(Arrays.asList(info));
                        Logger.wtf("设置shortcut:%s", isSuccess ? "成功" : "失败");
                    } else {
                        boolean isSuccess = manager.addDynamicShortcuts(Arrays.asList(info));
                        Logger.wtf("添加shortcut:%s", isSuccess ? "成功" : "失败");
                    }
                } else {
                    Logger.wtf("跳转目标不能为null");
                }
            } else {
                Logger.wtf("只有7.1以上的手机才支持shortcut特性");
            }
        } catch (Exception e) {
            Logger.wtf("设置shortcut失败:%s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * action holds MainActivity's class name and icon a mipmap id. handleShortcutAction matches on
     * name(), not on action.
     */
    public enum ShortcutAction {
        FREE_MEMBER(MainActivity.class.getName(), R.mipmap.icon_shortcut_freemember),
        UNINSTALL_LEAVE(MainActivity.class.getName(), R.mipmap.icon_shortcut_uninstall_leave);

        private String action;
        private int icon;

        ShortcutAction(String action, int iconResID) {
            this.action = action;
            this.icon = iconResID;
        }

        public int getIcon() {
            return icon;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * 处理shortcut点击事件
     */
    public boolean handleShortcutAction(FragmentActivity activity, Bundle bundle) {
        try {
            if (activity != null
                && bundle != null
                && bundle.containsKey(SHORTCUT_ACTION)
            ) {
                // Strings matching neither constant fall through and no dialog is shown.
                String action = bundle.getString(SHORTCUT_ACTION);
                if (!TextUtils.isEmpty(action)) {
                    if (android.text.TextUtils.equals(action, ShortcutAction.FREE_MEMBER.name())) {
                        new DialogShortcutVip()
                            .show(activity.getSupportFragmentManager(), "dialog_shortcut_vip");
                    } else if (android.text.TextUtils
                        .equals(action, ShortcutAction.UNINSTALL_LEAVE.name())) {
                        new DialogShortcutLeave()
                            .show(activity.getSupportFragmentManager(), "dialog_shortcut_leave");
                    }
                }
            }
        } catch (Exception e) {
            Logger.wtf("处理shortcut事件失败:%s", e.getMessage());
        }
        // false is returned on every path, even after a dialog is shown, so the result does not
        // tell callers whether the action was handled.
        return false;
    }

}
