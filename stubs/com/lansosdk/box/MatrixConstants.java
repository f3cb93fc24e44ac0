/*
 * Stand-in for the LanSo video SDK's internal MatrixConstants (the LanSo video SDK is not served
 * here): the kinds of geometry a MatrixHolder holds.
 */
package com.lansosdk.box;

enum MatrixConstants {
    DEFAULT
}
