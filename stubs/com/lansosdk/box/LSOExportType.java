/*
 * Stand-in for the LanSo video SDK's LSOExportType (the LanSo video SDK is not served here): the
 * output size of an export.
 */
package com.lansosdk.box;

public enum LSOExportType {
    TYPE_540P, TYPE_720P, TYPE_1080P
}
