/*
 * Stand-in for the LanSo video SDK's internal AudioMergeTask (the LanSo video SDK is not served
 * here): makes the reversed audio track of a reversed video with the machine's ffmpeg (areverse).
 */
package com.lansosdk.box;

class AudioMergeTask implements Runnable {
    private final LSOVideoReverseRunnable owner;

    AudioMergeTask(LSOVideoReverseRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String out = FileUtils.createTempPath(".m4a");
        int code = new BoxVideoEditor().executeVideoEditor(new String[]{"-i", owner.mediaInfo.filePath, "-vn",
                "-af", "areverse", "-c:a", "aac", "-y", out});
        if (code == 0) {
            owner.audioPath = out;
        }
    }
}
