/*
 * Stand-in for the LanSo video SDK's internal IAudioLayerInput (the LanSo video SDK is not served
 * here): an audio input of an audio layer.
 */
package com.lansosdk.box;

interface IAudioLayerInput {
}
