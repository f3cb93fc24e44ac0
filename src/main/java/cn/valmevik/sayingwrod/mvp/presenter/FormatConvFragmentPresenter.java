/*
 * Lets a format-conversion screen pick a source file and convert it with FFmpeg. selectFile asks
 * for storage permissions and opens the picker activity matching the media type, with the result
 * returned to the view's fragment under FILE_SELECT_CODE. startConversion builds an FFmpeg command
 * for the chosen input and target extension, runs it in the background, and reports completion,
 * cancellation or failure to the view, which shows a loading state meanwhile.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import cn.valmevik.sayingwrod.ffmpeg.FFmpegUtil;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FormatConversionContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.fragment.FormatConversionFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FormatConvFragmentPresenter extends RxPresenter<FormatConversionContract.View>
        implements FormatConversionContract.Presenter<FormatConversionContract.View> {

    private RxPermissions rxPermissions;


    /**
     * Request code passed to every picker launch so the fragment can recognise the returned
     * selection.
     */
    public static final int FILE_SELECT_CODE = 1001;

    @Override
    public void attachView(FormatConversionContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(getView().getViewContext());
    }


    public void selectFile(int mediaType) {
        // Both write and read storage permissions are requested; a picker opens only when the
        // callback reports true, and a mediaType matching none of the three constants does
        // nothing.
        PermissionUtil11.checkPermission(getView().getViewContext(),
                (aBoolean) -> {
                    if (aBoolean) {
                        if (mediaType == FormatConversionFragment.MEDIA_TYPE_VIDEO) {
                            Bundle bundle = new Bundle();
                            // Only the video picker gets an extra, a show_all flag set to true;
                            // the image picker gets a null bundle.
                            bundle.putBoolean("show_all", true);
                            LoginLogic.jump(getView().getFragment(),  VideoSelectActivity.class, bundle, true, FILE_SELECT_CODE);
                        } else if (mediaType == FormatConversionFragment.MEDIA_TYPE_AUDIO) {
                            LoginLogic.jump(getView().getFragment(), SplitScreenSelectMusicActivity.class, FILE_SELECT_CODE, true);
                        } else if (mediaType == FormatConversionFragment.MEDIA_TYPE_IMAGE) {
                            LoginLogic.jump(getView().getFragment(), ImageSelectActivity.class, null, true, FILE_SELECT_CODE);

                        }
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    @Override
    public void startConversion(Context context, int mediaType, String info, String descType) {

        // Output goes to the gallery folder under a millisecond-timestamp name; for example,
        // descType "mp3" gives <gallery path>/<current millis>.mp3.
        String descPath = FileUtil.getGallaryPath() + File.separator + System.currentTimeMillis()
                +"." + descType;
        String[] commands;
        // Video and audio share the videoConversion command; any other type, such as images, uses
        // formatConversion.
        if(mediaType == FormatConversionFragment.MEDIA_TYPE_VIDEO || mediaType== FormatConversionFragment.MEDIA_TYPE_AUDIO){
            commands = FFmpegUtil.videoConversion(info, descPath);
        }else{
            commands = FFmpegUtil.formatConversion(info, descPath);
        }
        // The FFmpeg command runs on an io thread, and its callbacks are delivered on the Android
        // main thread, where the view can be updated.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        // Each callback checks isAttach because the view may be detached while
                        // FFmpeg runs; each of these outcomes also ends the loading state.
                        if (isAttach()) {
                            getView().onConversionCompleted(descPath);
                            getView().loadingCompelete();
                        }
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {

                    }

                    @Override
                    public void onCancel() {
                        if (isAttach()) {
                            getView().showError("已取消处理!");
                            getView().loadingCompelete();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (isAttach()) {
                            getView().showError("处理失败!");
                            getView().loadingCompelete();
                        }
                    }

                });

        // The loading indicator is shown only after the job has been subscribed, and only if a
        // view is attached.
        if(isAttach()){
            getView().showLoading("处理中...");
        }

    }
}
