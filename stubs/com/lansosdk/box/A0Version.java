/*
 * Stand-in for the LanSo video SDK's internal A0Version (the LanSo video SDK is not served here):
 * the version text of this stand-in.
 */
package com.lansosdk.box;

class A0Version {
    static final String version = "stand-in";
}
