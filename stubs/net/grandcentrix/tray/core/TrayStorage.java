// Stand-in for Tray 0.12 (not served here): the storage kind a TrayPreferences module names (both
// kinds are kept the same way here, in the app's SharedPreferences).
package net.grandcentrix.tray.core;

public interface TrayStorage {

    enum Type {
        USER, DEVICE
    }
}
