/*
 * Callback pair, each handed one String: onSucess for success, onError otherwise.
 */
package cn.nt.lib.analytics;

public interface ResponseCallBack {
    void onSucess(String res);

    void onError(String res);
}
