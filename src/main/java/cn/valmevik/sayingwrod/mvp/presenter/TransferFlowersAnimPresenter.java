/*
 * Downloads the file that TextStrokeUtil names to the path it supplies, and reports start, percent
 * progress, success or failure to the view. The task starts straight away through FileDownloader
 * and is not kept among the presenter's disposables. For that reason the progress, success and
 * error callbacks check isAttach before they touch the view.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.TransferFlowersAnimContract;
import cn.valmevik.sayingwrod.util.TextStrokeUtil;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersAnim;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Holds no state of its own; each downloadFile call starts a separate download task.
 */
public class TransferFlowersAnimPresenter extends RxPresenter<TransferFlowersAnimContract.View>
        implements TransferFlowersAnimContract.Presenter<TransferFlowersAnimContract.View> {

    /**
     * Downloads the file from TextStrokeUtil's link to its path. onDownloadStart calls the view
     * without an isAttach check, so the view must be attached at start.
     */
    public void downloadFile(final TransferFlowersAnim animAction) {
        getView().onDownloadStart();
        // Link and target path both come from the TextStrokeUtil singleton. The large-file
        // listener reports sizes as long values.
        FileDownloader.getImpl().create(TextStrokeUtil.getInstance().getLink())
                .setPath(TextStrokeUtil.getInstance().path())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes,
                                           long totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes,
                                            long totalBytes) {
                        // A zero or negative total would make the float division below give
                        // infinity or NaN, so no progress is sent in that case. The cast
                        // truncates, so 1023 of 2048 bytes gives 49.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // Percent of bytes received, e.g. 512 of 2048 gives 25.
                        int num = (int) ((soFarBytes * 1.0f / totalBytes) * 100);
                        if (isAttach()) {
                            getView().onDownloading(num);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes,
                                          long totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (isAttach()) {
                            // The caller's animation is handed back to the view only on success;
                            // the failure callback passes nothing.
                            getView().onDownloadSuccess(animAction);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Download errors reach the view without the exception or any message.
                        if (isAttach()) {
                            getView().onDownloadFail();

                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        // Only the base behaviour runs here. Pending, paused and warn do nothing,
                        // so the view hears of none of those states.
                        super.started(task);
                    }
                }).start();
    }
}
