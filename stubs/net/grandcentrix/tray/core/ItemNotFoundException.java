// Stand-in for Tray 0.12 (not served here): thrown by a getter without a default when the key has
// no value.
package net.grandcentrix.tray.core;

public class ItemNotFoundException extends Exception {

    public ItemNotFoundException(String message) {
        super(message);
    }
}
