/*
 * Presenter for the play step of an in-step video flow. Besides the base view handling, it lets
 * callers register background tasks through the inherited disposable tracking. It also offers a
 * file move built as a byte copy followed by deletion of the source, which reports success or
 * failure as a boolean instead of throwing.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.InStepPlayContract;

import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InStepPlayPresenter extends AutoSaveVideoObjectPresenter<InStepPlayContract.View> implements InStepPlayContract.Presenter<InStepPlayContract.View> {
    @Override
    public void attachView(InStepPlayContract.View view) {
        super.attachView(view);
    }

    /**
     * Hands the caller's subscription to the inherited addDisposable so the base presenter tracks
     * it alongside its own.
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * Moves srcPath to dstPath. It returns false without touching either path when the source is
     * missing, is a directory or cannot be read. An existing dstPath is overwritten.
     */
    public boolean copyFile(String srcPath, String dstPath) {
        try {
            File source = new File(srcPath);
            if (!source.exists()) {
                return false;
            }
            if (!source.isFile()) {
                return false;
            }
            if (!source.canRead()) {
                return false;
            }
            FileInputStream in = new FileInputStream(srcPath);
            // The nested try/finally blocks close the output before the input, and close both even
            // when a read or write throws.
            try {
                FileOutputStream out = new FileOutputStream(dstPath);
                try {
                    // Copies in 1024-byte chunks and writes only the ch bytes actually read. For
                    // example, a 2500-byte file is written as 1024, 1024 and then 452 bytes.
                    byte[] buffer = new byte[1024];
                    int ch = 0;
                    while ((ch = in.read(buffer)) != -1) {
                        out.write(buffer, 0, ch);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

            // The source is deleted only after the copy finished without an exception, so a failed
            // copy leaves the original in place.
            LanSongFileUtil.deleteFile(srcPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
