/*
 * Finishes a successful export. While the view is attached, it clears the presenter's `drawPad`,
 * deletes the downloaded source file when `isDownload` is true, moves the exported file into the
 * gallery, and reports the saved name to the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingResultContract;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.lansosdk.box.OnLanSongSDKCompletedListener;

class AIFaceSwappingResultExportCompletedListener implements OnLanSongSDKCompletedListener {
    final AIFaceSwappingResultPresenter presenter;
    final boolean isDownload;
    final String path;

@Override
public void onLanSongSDKCompleted(final String s) {
        if (presenter.isAttach()) {
            // Layers are removed before the pad is released.
            presenter.drawPad.removeAllLayer();
            presenter.drawPad.release();
            // `path` is deleted only when it is a downloaded copy. Otherwise the file at `path` is
            // kept.
            if (isDownload) {
                FileUtil.deleteFile(path);
            }
            // The name returned by the move is the one the view shows as saved.
            final String saveFileName = FileUtil.moveToGallary(s);
            presenter.getView().loadingCompelete();
            presenter.getView().saveSuccess(saveFileName);
        }
    }

     AIFaceSwappingResultExportCompletedListener(final AIFaceSwappingResultPresenter presenter, final boolean isDownload, final String path) {
        super();
        this.presenter = presenter;
        this.isDownload = isDownload;
        this.path = path;
    }
}
