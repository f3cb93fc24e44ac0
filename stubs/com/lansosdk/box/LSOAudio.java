/*
 * Stand-in for the LanSo video SDK's LSOAudio (the LanSo video SDK is not served here): an audio of
 * a composition, its cut range and its start in the player.
 */
package com.lansosdk.box;

public class LSOAudio {
    private long cutStartUs;
    private long cutEndUs;
    private long startTimeFromPlayer;

    public long getCutStartUs() {
        return cutStartUs;
    }

    public long getCutEndUs() {
        return cutEndUs;
    }

    public long getStartTimeFromPlayer() {
        return startTimeFromPlayer;
    }

    public void setStartTimeFromPlayer(long timeUs) {
        startTimeFromPlayer = timeUs;
    }
}
