/*
 * Stand-in for the SX video engine's SXRenderListener (com.shixing.sxvideoengine, not served here):
 * what a render or compositor reports.
 */
package com.shixing.sxvideoengine;

public interface SXRenderListener {
    void onStart();

    void onUpdate(int progress);

    void onFinish(boolean success, String msg);

    void onCancel();
}
