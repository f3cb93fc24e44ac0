/*
 * Stand-in for the LanSo video SDK's OutputConfig (the LanSo video SDK is not served here): a frame
 * reader's output size.
 */
package com.lansosdk.box;

public class OutputConfig {
    public int width;
    public int height;
}
