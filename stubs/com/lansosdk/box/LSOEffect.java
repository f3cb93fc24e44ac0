/*
 * Stand-in for the LanSo video SDK's LSOEffect (the LanSo video SDK is not served here): an effect
 * (MV or picture) laid over a layer from a time, with its length and tag.
 */
package com.lansosdk.box;

public class LSOEffect {
    private final LSOAsset asset;
    private long startTimeOfComp;
    private long displayDurationUs;
    private String tag;

    LSOEffect(LSOAsset asset) {
        this.asset = asset;
        this.displayDurationUs = asset.getDurationUs();
    }

    public void setStartTimeOfComp(long timeUs) {
        startTimeOfComp = timeUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setDisplayDurationUs(long durationUs) {
        displayDurationUs = durationUs;
    }

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
