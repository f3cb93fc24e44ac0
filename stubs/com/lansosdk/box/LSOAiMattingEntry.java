/*
 * Stand-in for the LanSo video SDK's LSOAiMattingEntry (the LanSo video SDK is not served here):
 * where the app hands in the AI matting engine that camera matting uses.
 */
package com.lansosdk.box;

public class LSOAiMattingEntry {
    private static ILSOAiMatting segment;

    public static void setSegment(ILSOAiMatting matting) {
        segment = matting;
    }

    static ILSOAiMatting getSegment() {
        return segment;
    }
}
