/*
 * Stand-in for the LanSo video SDK's internal GlFrameBuffer (the LanSo video SDK is not served
 * here): a draw state passed to FboFilter. The renderer is not rebuilt: it draws nothing.
 */
package com.lansosdk.box;

class GlFrameBuffer {
}
