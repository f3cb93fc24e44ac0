/*
 * Stand-in for the LanSo video SDK's OnAddAssetProgressListener (the LanSo video SDK is not served
 * here): hears the progress and the end of adding assets to an edit player.
 */
package com.lansosdk.box;

import java.util.List;

public interface OnAddAssetProgressListener {
    void onAddAssetProgress(int percent, int current, int total);

    void onAddAssetCompleted(List<LSOLayer> layers, boolean success);
}
