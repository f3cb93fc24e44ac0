/*
 * Stand-in for the LanSo video SDK's internal MediaOutput (the LanSo video SDK is not served here):
 * an output setting, only named by a present file.
 */
package com.lansosdk.box;

class MediaOutput {
}
