/*
 * Forwards the cutting stage of a SubMusicActivity export. Progress is scaled into the first half
 * of the export bar and posted to the UI thread. On completion, the activity's overlay views and
 * managers are handed to the execute proxy. On failure, the loading state ends and an error is
 * shown on the UI thread.
 */
package cn.valmevik.sayingwrod.ui.activity;

import cn.valmevik.sayingwrod.ui.model.MusicDrawpadExecuteProxy;

import java.util.ArrayList;
import java.util.List;

class SubMusicCuttingListener implements MusicDrawpadExecuteProxy.CuttingProgressListener {
    final SubMusicActivity activity;

    SubMusicCuttingListener(SubMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cuttingProgress(final int progress) {
        activity.runOnUiThread(() -> {
            // cutting covers the first half of the export progress
            float halfProgress = progress / 2.0F;
            // Halving and truncating maps cutting progress 100 to 50 and progress 1 to 0. A zero
            // result is skipped, so the bar is never reset to zero.
            int progress1 = (int) halfProgress;
            if (progress1 > 0) {
                activity.updateExportProgress(progress1);
            }
        });
    }

    @Override
    public void cuttingComplete(MusicDrawpadExecuteProxy executeProxy) {
        // Unlike the other two callbacks, this one is not posted to the UI thread; it runs on
        // whatever thread calls cuttingComplete.
        executeProxy.setPipAnim(activity.drawpadViewProxy.providePipAnim());
        executeProxy.setSubBehavior(activity.subView.getBehavior());
        executeProxy.setTranBehavior(activity.transView.getBehavior());
        // The title views and the 3D text views are merged into a single list before being passed
        // to the proxy.
        List textTouchViews = new ArrayList<>();
        textTouchViews.addAll(activity.titleManager.getTitleView());
        textTouchViews.addAll(activity.threeDTextManager.getThreeDTextView());
        executeProxy.setTextTouchViews(textTouchViews);
        executeProxy.setProgressBean(activity.progressView);
        executeProxy.setTimingView(activity.timingView);
        executeProxy.setDissovleView(activity.dissovleView);
        executeProxy.addNewChartlets(activity.chartletManager.getChartletStickers());
        executeProxy.add3Ds(activity.mv3DManager.getSingleTouchViews());
        //降落view
        executeProxy.setSnowDropView(activity.drawpadViewProxy.getSnowDropView());
    }

    @Override
    public void cuttingError(String errorMsg) {
        activity.runOnUiThread(() -> {
            activity.loadingCompelete();
            // The error is prefixed with a fixed Chinese label, followed by the message from the
            // cutting step.
            activity.showError("抠像失败:" + errorMsg);
        });
    }
}
