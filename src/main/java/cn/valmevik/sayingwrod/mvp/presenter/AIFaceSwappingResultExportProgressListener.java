/*
 * Forwards export progress to the view. When `isDownload` is true, the percent is first rescaled
 * by `NumberUtil.getStepPercent` with step arguments 1 and 2. Otherwise it is passed through
 * unchanged.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingResultContract;
import cn.valmevik.sayingwrod.util.NumberUtil;

import com.lansosdk.box.OnLanSongSDKProgressListener;

class AIFaceSwappingResultExportProgressListener implements OnLanSongSDKProgressListener {
    final AIFaceSwappingResultPresenter presenter;
    final boolean isDownload;
    @Override
    public void onLanSongSDKProgress(final long time, final int percent) {
        // Reports of 0 percent, and any reports after the view detaches, are dropped.
        if (presenter.isAttach() && percent > 0) {
            if (isDownload) {
                presenter.getView().uploadProgress(NumberUtil.getStepPercent(percent, 100, 1, 2));
            }
            else {
                presenter.getView().uploadProgress(percent);
            }
        }
    }
     AIFaceSwappingResultExportProgressListener(final AIFaceSwappingResultPresenter presenter, final boolean isDownload) {
        super();
        this.presenter = presenter;
        this.isDownload = isDownload;
    }
}
