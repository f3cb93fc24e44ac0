/*
 * Passes the subtitle recognizer's callbacks on to the video editing activity: it shows errors and
 * progress there, and turns the recognized sentences into text tracks on the timeline. It keeps
 * only the activity reference and returns that activity as the recognizer's context.
 */
package cn.valmevik.sayingwrod.ui.activity;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.ui.dialog.DialogToReputationOnlyVip;
import cn.valmevik.sayingwrod.util.IdentifySubtitleManager;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.util.List;

class VideoEditSubtitleListener implements IdentifySubtitleManager.IdentifySubtitleListener {
    final VideoEditActivity activity;

    VideoEditSubtitleListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void identifyError(boolean isVipError, String error) {
        // Errors flagged as VIP-only open a dialog titled with the error text; all other errors go
        // to the activity's normal error display.
        if (isVipError) {
            DialogToReputationOnlyVip dialogToReputationOnlyVip = new DialogToReputationOnlyVip();
            dialogToReputationOnlyVip.setStrTitle(error);
            dialogToReputationOnlyVip.show(this.activity.getSupportFragmentManager(), "dialog_error");
            return;
        }
        this.activity.showError(error);
    }

    @Override
    public void identifyHardError(String error) {
        this.activity.exportErrorJump(error);
    }

    @Override
    public void identifyLoading(String msg) {
        this.activity.showLoadingLottie(msg);
    }

    @Override
    public void identifyLoadingComplete() {
        this.activity.loadingCompelete();
    }

    @Override
    public void identifyComplete(List<SentenceText> sentenceTexts) {
        // One "text" track item is added even when the list is empty. Each sentence is then added
        // as a title, with the total duration in milliseconds divided by 1000, and shown as a text
        // track using the event the title manager marks as current right after that add.
        this.activity.addTrackItemView("text");
        for (SentenceText sentenceText : sentenceTexts) {
            this.activity.titleManager.addTitle(sentenceText.getContent(), sentenceText.getStartTime(), sentenceText.getEndTime(), this.activity.viewProxy.getmTotalDurationMs() / 1000, true);
            this.activity.addTextTrack(this.activity.titleManager.getCurrentTitleEvent(), false);
        }
    }

    @Override
    public FragmentActivity getContext() {
        return this.activity;
    }
}
