/*
 * One-method listener; OaidInitCallback extends it, sending onSuccess on to onComplete.
 */
package cn.nt.lib.analytics;

public interface OaidInitListener {
    void onSuccess();
}
