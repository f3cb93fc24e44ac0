/*
 * Stand-in for the LanSo video SDK's internal ShapeType (the LanSo video SDK is not served here):
 * the kinds of drawn geometry.
 */
package com.lansosdk.box.draw;

enum ShapeType {
    FULL_RECTANGLE
}
