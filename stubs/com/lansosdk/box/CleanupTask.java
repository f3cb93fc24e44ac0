/*
 * Stand-in for the LanSo video SDK's internal CleanupTask (the LanSo video SDK is not served here):
 * deletes the video track file that an LSOVideoOption extracted.
 */
package com.lansosdk.box;

class CleanupTask implements Runnable {
    private final String path;

    CleanupTask(LSOVideoOption option) {
        this.path = option.videoPixelNULLPath;
    }

    @Override
    public void run() {
        FileUtils.deleteFile(path);
    }
}
