/*
 * Stand-in for the Alibaba NUI speech SDK's KwsResult (com.alibaba.idst.nui, not served here): a
 * keyword-spotting result, which the app only passes along.
 */
package com.alibaba.idst.nui;

public class KwsResult {
}
