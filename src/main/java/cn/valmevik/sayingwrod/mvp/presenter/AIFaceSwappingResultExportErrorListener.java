/*
 * Handles an export error by releasing the presenter's `drawPad` and passing the source path and
 * download flag to `presenter.onErrorCopyFileToCamera`. The constructor takes `path` before
 * `isDownload`, which is the reverse of the completion listener's order.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import com.lansosdk.box.OnLanSongSDKErrorListener;

class AIFaceSwappingResultExportErrorListener implements OnLanSongSDKErrorListener {
    final AIFaceSwappingResultPresenter presenter;
    final boolean isDownload;
    final String path;
@Override
public void onLanSongSDKError(final int errorCode) {
        if (presenter.isAttach()) {
            presenter.drawPad.release();
            presenter.onErrorCopyFileToCamera(path, isDownload);
        }
    }

     AIFaceSwappingResultExportErrorListener(final AIFaceSwappingResultPresenter presenter, final String path, final boolean isDownload) {
        super();
        this.presenter = presenter;
        this.path = path;
        this.isDownload = isDownload;
    }
}
