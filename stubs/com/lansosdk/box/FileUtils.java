/*
 * Stand-in for the LanSo video SDK's internal FileUtils (the LanSo video SDK is not served here):
 * the SDK's folder for its output and temporary files (the app's cache when LanSoEditorBox has a
 * context, else the system temporary folder).
 */
package com.lansosdk.box;

import java.io.File;

class FileUtils {
    private static String tempDir;

    static String getTempFileDir() {
        String dir = tempDir;
        if (dir == null) {
            File base = LanSoEditorBox.context != null ? LanSoEditorBox.context.getCacheDir()
                    : new File(System.getProperty("java.io.tmpdir"));
            dir = new File(base, "lansongBox").getAbsolutePath();
        }
        new File(dir).mkdirs();
        return dir;
    }

    static void setTempFileDir(String path) {
        tempDir = path;
    }

    static String createTempMp4Path() {
        return createTempPath(".mp4");
    }

    static String createTempPath(String suffix) {
        return new File(getTempFileDir(), System.nanoTime() + suffix).getAbsolutePath();
    }

    static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    static void deleteDefaultDirFiles() {
        File[] files = new File(getTempFileDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
