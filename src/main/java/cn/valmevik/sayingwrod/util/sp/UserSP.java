/*
 * Declares a Tray preference module for cached user data, named "user" at version 1 by default;
 * the other constructors let a caller pick module name, version or storage type.
 */
package cn.valmevik.sayingwrod.util.sp;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;

/**
 * 用户数据缓存
 */
public class UserSP extends TrayPreferences {
    public UserSP(Context context,String module, int version, TrayStorage.Type type){
        super(context, module, version, type);
    }
    public UserSP(Context context,String name, int version){
        super(context, name, version);
    }
    public UserSP(Context context) {
        super(context,"user", 1);
    }
}
