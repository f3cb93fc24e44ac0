/*
 * Stand-in for the LanSo video SDK's LSOObject (the LanSo video SDK is not served here): an object
 * of the SDK that is released.
 */
package com.lansosdk.box;

public abstract class LSOObject {

    public abstract void release();
}
