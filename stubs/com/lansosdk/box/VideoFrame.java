/*
 * Stand-in for the LanSo video SDK's internal VideoFrame (the LanSo video SDK is not served here):
 * a decoded frame's size.
 */
package com.lansosdk.box;

class VideoFrame {
    int width;
    int height;
}
