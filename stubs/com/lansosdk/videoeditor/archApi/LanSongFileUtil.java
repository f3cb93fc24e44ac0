/*
 * Stand-in for the LanSo video SDK's LanSongFileUtil (the LanSo video SDK is not served here): new
 * output paths in the SDK's folder, and file deletion.
 */
package com.lansosdk.videoeditor.archApi;

import com.lansosdk.box.LanSoEditorBox;

import java.io.File;

public class LanSongFileUtil {

    public static String newMp4PathInBox() {
        return newFilePathInBox(".mp4");
    }

    public static String newFilePathInBox(String suffix) {
        File dir = new File(LanSoEditorBox.getTempFileDir());
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + suffix).getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
