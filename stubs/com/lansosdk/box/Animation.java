/*
 * Stand-in for the LanSo video SDK's Animation (the LanSo video SDK is not served here): an
 * animation that a layer runs each frame.
 */
package com.lansosdk.box;

public abstract class Animation {

    public abstract void run(Layer layer, long timeUs);
}
