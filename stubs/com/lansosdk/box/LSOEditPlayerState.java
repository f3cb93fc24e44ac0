/*
 * Part of the stand-in for the LanSo video SDK (the LanSo video SDK is not served here): what an
 * edit player's layers ask of their player.
 */
package com.lansosdk.box;

public interface LSOEditPlayerState {

    int compWidth();

    int compHeight();

    /** A layer's length changed. */
    void durationChanged();
}
