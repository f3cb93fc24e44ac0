/*
 * Renders a QR bitmap for the result screen and saves it to the gallery. onCreateQRCode encodes
 * the text as a square image half the screen width wide and hands it to the view. onSave writes
 * the bitmap to a PNG in the picture cache, inserts it into the MediaStore and then deletes the
 * cached copy. Both run through commonObserableScheduler, show loading on subscribe, close it on
 * completion or error, and skip view calls once the view has detached.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.QRCodeCreateResultContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.QRCodeUtils;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileNotFoundException;

public class QRCodeCreateResultPresenter extends RxPresenter<QRCodeCreateResultContract.View> implements QRCodeCreateResultContract.Presenter<QRCodeCreateResultContract.View> {

    /**
     * 生成二维码
     *
     * @param text 内容
     */
    @Override
    public void onCreateQRCode(String text) {
        addDisposable(Observable.create((ObservableEmitter<Bitmap> subscriber) -> {
            // Half the screen width, truncated to an int, is used for both sides; a
            // 1080-pixel-wide screen gives a 540 by 540 bitmap.
            int width = (int) (ScreenUtil.getScreenWidth(getView().getViewContext()) / 2f);
            Bitmap bitmap = QRCodeUtils.generateQRCodeBitmap(text, width, width, false);
            if (bitmap != null) {
                subscriber.onNext(bitmap);
                subscriber.onComplete();
            } else {
                // A null bitmap from QRCodeUtils is routed to the error branch, so the view gets
                // onCreateQRCodeFail and loading closes.
                subscriber.onError(new NullPointerException("bitmap is null"));
            }
        })
                .compose(commonObserableScheduler())
                .subscribe(bitmap -> {
                    if (isAttach()) {
                        if (bitmap != null) {
                            getView().onCreateQRCodeResult(bitmap);
                        } else {
                            getView().onCreateQRCodeFail();
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().onCreateQRCodeFail();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, subscription -> {
                    if (isAttach()) {
                        getView().showLoading(getView().getViewContext().getString(R.string.qrcode_in_the_create));
                    }
                }));
    }

    /**
     * 保存二维码
     *
     * @param bitmap 图片
     */
    @Override
    public void onSave(Bitmap bitmap) {
        // Computed outside the emitter so the same name serves as the cache file name and as the
        // gallery title.
        String fileName = "qrcode_" + System.currentTimeMillis();
        addDisposable(Observable.create((ObservableEmitter<String> subscriber) -> {
            String target = FileUtil.getPicCachePath() + "/" + fileName + ".png";
            //将bitmap存入本地中
            File file = new File(target);
            // Removes any file already at the target path before writing a new one there.
            if (file.exists()) {
                file.delete();
            }
            // If saveBitmap returns false, the error branch shows the save-failure message.
            if (BitmapUtil.saveBitmap(bitmap, target)) {
                subscriber.onNext(target);
                subscriber.onComplete();
            } else {
                subscriber.onError(new NullPointerException("bitmap to file fail"));
            }
        })
                .compose(commonObserableScheduler())
                .subscribe(filePath -> {
                    if (isAttach()) {
                        if (!TextUtils.isEmpty(filePath)) {
                            // The gallery insert must come before the delete below, because
                            // insertImage reads the cached file.
                            updateGallery(filePath, fileName);
                            getView().showError(getView().getViewContext().getString(R.string.qrcode_save_to_album));
                            getView().onSaveSuccess();
                            // Only the cache copy is deleted; the gallery keeps its own copy made
                            // by insertImage.
                            FileUtil.deleteFile(filePath);
                        } else {
                            getView().showError(getView().getViewContext().getString(R.string.qrcode_save_fail));
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().showError(getView().getViewContext().getString(R.string.qrcode_save_fail));
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, subscription -> {
                    if (isAttach()) {
                        getView().showLoading(getView().getViewContext().getString(R.string.qrcode_in_the_save));
                    }
                }));
    }

    /**
     * 保存到相册
     */
    private void updateGallery(String path, String name) {
        File file = new File(path);
        try {
            // A missing file is only printed, and SystemUtil.updateGallery is still called with
            // the same path.
            MediaStore.Images.Media.insertImage(App.instance.getContentResolver(), file.getAbsolutePath(), name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        SystemUtil.updateGallery(path);
    }

}
