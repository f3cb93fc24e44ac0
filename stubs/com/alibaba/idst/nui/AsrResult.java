/*
 * Stand-in for the Alibaba NUI speech SDK's AsrResult (com.alibaba.idst.nui, not served here): a
 * recognition result as JSON text.
 */
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;
}
