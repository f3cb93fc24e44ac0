/*
 * Stand-in for the LanSo video SDK's internal SegmentResultNotifier (the LanSo video SDK is not
 * served here): hands a SegmentTask's result to its listener, on the UI thread.
 */
package com.lansosdk.box;

class SegmentResultNotifier implements Runnable {
    private final SegmentTask task;

    SegmentResultNotifier(SegmentTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onSegmentBitmap(task.resultBitmap);
    }
}
