/*
 * Stand-in for the LanSo video SDK's LSOFileNotSupportException (the LanSo video SDK is not served
 * here): a file the SDK can't use.
 */
package com.lansosdk.box;

public class LSOFileNotSupportException extends Exception {

    public LSOFileNotSupportException(String message) {
        super(message);
    }
}
