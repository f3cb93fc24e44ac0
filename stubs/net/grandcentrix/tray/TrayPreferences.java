// Stand-in for Tray 0.12 (not served here): a module of key-value preferences, kept in the app's
// SharedPreferences file "tray_<module>". As in Tray, every value is stored as text and read back
// as the type asked for, so a number put as int can be read as long.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;
import net.grandcentrix.tray.core.TrayStorage;

public class TrayPreferences {

    private final SharedPreferences mPreferences;

    public TrayPreferences(Context context, String module, int version) {
        this(context, module, version, TrayStorage.Type.USER);
    }

    public TrayPreferences(Context context, String module, int version, TrayStorage.Type type) {
        // The version and type are ignored here; Tray uses the version to call onCreate or
        // onUpgrade on the module, and keeps USER and DEVICE data apart.
        mPreferences = context.getApplicationContext().getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
    }

    public boolean put(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public int getInt(String key) throws ItemNotFoundException {
        String value = mPreferences.getString(key, null);
        if (value == null) {
            throw new ItemNotFoundException("no value for " + key);
        }
        return Integer.parseInt(value);
    }

    public int getInt(String key, int defaultValue) {
        String value = mPreferences.getString(key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public long getLong(String key, long defaultValue) {
        String value = mPreferences.getString(key, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public float getFloat(String key, float defaultValue) {
        String value = mPreferences.getString(key, null);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = mPreferences.getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public boolean clear() {
        return mPreferences.edit().clear().commit();
    }
}
