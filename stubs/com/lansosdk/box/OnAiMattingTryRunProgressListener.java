/*
 * Stand-in for the LanSo video SDK's OnAiMattingTryRunProgressListener (the LanSo video SDK is not
 * served here): hears the trial run of the AI matting model.
 */
package com.lansosdk.box;

public interface OnAiMattingTryRunProgressListener {
    void onProgressPercent(int percent);

    void onCompleted();
}
