/*
 * Checks whether a photo matches a face in a video by sending both to the server as base64.
 * faceCompare decodes and shrinks the photo, then either encodes the whole video file or grabs its
 * first frame, and calls the matching compare endpoint on an io thread. The outcome reaches the
 * view on the main thread, as compareComplete or as an error followed by compareFail. attachView
 * must run first because it sets the api used by the request.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.LivenessCompareBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.NotSupportedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.FaceCompareContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 人脸比对presenter
 */
public class FaceComparePresenter extends RxPresenter<FaceCompareContract.View> implements FaceCompareContract.Presenter<FaceCompareContract.View>{
    private Api api;
    /**
     * Byte cap for the encoded photo: 200*1024 = 204,800.
     */
    private static final int IMAGE_MAX_SIZE = 200*1024;  //图片的最大限制
    /**
     * Byte cap for the encoded first video frame: 500*1024 = 512,000.
     */
    private static final int IMAGE_MAX_SIZE_COMPARE = 500*1024;  //视频帧的图片的最大限制


    /**
     * A photo with either side above 500 pixels is scaled toward 500 before encoding, so 1200x800
     * is shrunk and 400x300 is kept.
     */
    private static final int IMAGE_MAX_WIDTH = 500;   //图片的上限尺寸



    @Override
    public void attachView(FaceCompareContract.View view) {
        super.attachView(view);
        this.api = HttpManager.getInstance().provideApi();
    }

    /**
     * 照片和视频的人脸比对
     * @param photoPath
     * @param isUploadVideo 是否上传整个视频，否则取视频首帧比对
     * @param videoPath
     */
    public void faceCompare(String photoPath,boolean isUploadVideo, String videoPath){
        // The emitted value is videoPath, so s below is the video. The photo is read from the
        // captured photoPath.
        addDisposable(Observable.just(videoPath).compose(new ObservableTransformer<String, BaseResponse<LivenessCompareBean>>() {
            @Override
            public ObservableSource<BaseResponse<LivenessCompareBean>> apply(Observable<String> upstream) {
                return upstream.flatMap(new Function<String, Observable<BaseResponse<LivenessCompareBean>>>() {
                    @Override
                    public Observable<BaseResponse<LivenessCompareBean>> apply(String s) throws Exception {
                        //先获取出需要上传的图片
                        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                        // Photo problems are thrown, while video problems are returned as
                        // Observable.error. Both end in the error consumer.
                        if (bitmap == null){  //文件不存在
                            throw new NotSupportedException("图片不存在");
                        }
                        //大于最宽的压缩
                        if (bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH){

                            bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap,IMAGE_MAX_WIDTH,IMAGE_MAX_WIDTH,true);
                        }
                        String base64 = BitmapUtil.compressToBase64(bitmap,IMAGE_MAX_SIZE,true);
                        if (base64 == null){
                            throw new NotSupportedException ("图片处理失败");

                        }

                        // isUploadVideo picks the endpoint. livenessCompare receives the whole
                        // video file as base64, and livenessImgCompare receives only the frame at
                        // time 0.
                        if (isUploadVideo) {
                            //再获取出需要上传的视频
                            String videoBase64 = FileUtil.getFileBase64(s);

                            if (videoBase64 == null) {
                                return Observable.error(new NotSupportedException("视频处理失败"));
                            }

                            return api.livenessCompare(base64, videoBase64);
                        } else {
                            //拿到视频的开始帧的base64值
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            Bitmap bitmap1;
                            // The retriever is released in finally, so it is freed even when
                            // setDataSource throws. Such an exception leaves flatMap and ends in
                            // the error consumer.
                            try {
                                retriever.setDataSource(s);
                                bitmap1 = retriever.getFrameAtTime(0);
                            } finally {
                                retriever.release();
                            }
                            // The frame is checked with isBitmapEnable before encoding, and an
                            // unusable frame ends the stream with an error.
                            if (BitmapUtil.isBitmapEnable(bitmap1)) {
                                String videoFrameBase64 = BitmapUtil.compressToBase64(bitmap1, IMAGE_MAX_SIZE_COMPARE, true);

                                if (TextUtils.isEmpty(videoFrameBase64)) {
                                    return Observable.error(new NotSupportedException("视频处理失败2"));
                                }

                                return api.livenessImgCompare(base64, videoFrameBase64);
                            } else {
                                return Observable.error(new NotSupportedException("视频不存在或不可用"));
                            }

                        }
                    }
                });

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<LivenessCompareBean>>() {
                    @Override
                    public void accept(BaseResponse<LivenessCompareBean> result) throws Exception {
                        if (isAttach()) {
                            getView().loadingCompelete();
                            // Success needs both the outer response and its result to report ok.
                            // Otherwise the server message is shown and compareFail is called.
                            if (result.isOk() && result.getResult().isOk()) {
                                getView().compareComplete();
                            } else {
                                getView().showError("检测失败：" + result.getMsg());
                                getView().compareFail();
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors also end in compareFail, so the view gets compareFail on both
                        // failure paths when it is attached.
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError(getErrorMsg(throwable));
                            getView().compareFail();
                        }

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Loading is shown on subscribe. Only the success and error consumers hide
                        // it, and the completion action does nothing.
                        if (isAttach()) {
                            getView().showLoadingLottie("对比中...");
                        }

                    }
                }));
    }
}
