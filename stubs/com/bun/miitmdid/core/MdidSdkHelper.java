// Stand-in for the MSA OAID SDK (not served here): its version, which NTAnalytics checks.
package com.bun.miitmdid.core;

public class MdidSdkHelper {

    public static final String SDK_VERSION = "2.5.1";
}
