/*
 * Stand-in for the LanSo video SDK's internal microphone check (the LanSo video SDK is not served
 * here): sets NO_AUDIO_PERMISSION in LanSoEditorBox when the app lacks RECORD_AUDIO.
 */
package com.lansosdk.box;

import android.Manifest;
import android.content.pm.PackageManager;

class PermissionCheckTask implements Runnable {

    @Override
    public void run() {
        if (LanSoEditorBox.context != null && LanSoEditorBox.context.checkCallingOrSelfPermission(
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            LanSoEditorBox.permissionFlags |= LanSoEditorBox.NO_AUDIO_PERMISSION;
        }
    }
}
