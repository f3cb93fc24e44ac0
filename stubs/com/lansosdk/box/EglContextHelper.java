/*
 * Stand-in for the LanSo video SDK's internal EglContextHelper (the LanSo video SDK is not served
 * here): an offscreen EGL context. No GL context is made here.
 */
package com.lansosdk.box;

class EglContextHelper {

    void createSurface(int width, int height) {
    }

    void makeCurrent() {
    }

    void release() {
    }
}
