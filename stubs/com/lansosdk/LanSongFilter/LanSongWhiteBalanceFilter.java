/*
 * Stand-in for the LanSo video SDK's LanSongWhiteBalanceFilter (the LanSo video SDK is not served
 * here): white balance, 2000 to 8000 K. The renderer is not rebuilt: its values are kept and no GL
 * runs outside a drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

public class LanSongWhiteBalanceFilter extends LanSongFilter {
    public float minTemperatureValue = 2000f;
    public float maxTemperatureValue = 8000f;
    public float defaultTemperatureValue = 5000f;
    private float temperature = 5000f;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
