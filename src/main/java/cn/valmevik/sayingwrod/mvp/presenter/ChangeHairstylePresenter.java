/*
 * Loads hairstyle templates for the view and sends a user photo to the server for face fusion,
 * returning the generated image. attachView must run first, because it obtains the Api that both
 * request methods use. getHairstyleList fetches templates, marks the one that matches the current
 * selection, and hands the list or an error to the view. onChangeHairstyle decodes, shrinks and
 * Base64-encodes the photo off the main thread, posts it with the project and model ids, and
 * delivers the result image on the main thread. Each chain goes through addDisposable and checks
 * isAttach before touching the view, so results that arrive after detach are dropped.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.AiFaceImageResultBean;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ChangeHairstyleContract;
import cn.valmevik.sayingwrod.util.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChangeHairstylePresenter extends RxPresenter<ChangeHairstyleContract.View> implements ChangeHairstyleContract.Presenter<ChangeHairstyleContract.View> {


    /**
     * Largest side allowed before the photo is rescaled. Width and height are both checked against
     * this one value, so the image is fitted within 500 by 500 bounds.
     */
    private static final int IMAGE_MAX_WIDTH = 500;
    /**
     * Size target handed to the Base64 compression: 200 * 1024 = 204800 bytes.
     */
    private static final int IMAGE_MAX_SIZE = 200 * 1024;
    /**
     * Set in attachView and used by every request here, so a request method called before
     * attachView hits a null field.
     */
    private Api mApi;


    @Override
    public void attachView(ChangeHairstyleContract.View mView) {
        super.attachView(mView);
        mApi = HttpManager.getInstance().provideApi();

    }

    /**
     * Requests the template list for the given sex and re-marks the selection, so the view's
     * current choice stays highlighted in the fresh list. It shows a page loading state on start
     * and a page error on failure or empty data.
     */
    @Override
    public void getHairstyleList(AIFaceTemplateBean aiFaceTemplateBeanCurSelect, int sex) {
        addDisposable(mApi.getTempResource(14, sex, 0)
                .flatMap(new Function<BaseResponse<List<AIFaceTemplateBean>>, ObservableSource<List<AIFaceTemplateBean>>>() {
                    @Override
                    public ObservableSource<List<AIFaceTemplateBean>> apply(BaseResponse<List<AIFaceTemplateBean>> listBaseResponse) throws Exception {
                        // A non-ok response becomes an ApiCodeException carrying the server status
                        // and message, which the error consumer turns into pageError text through
                        // getErrorMsg.
                        if (listBaseResponse.isOk()) {
                            List<AIFaceTemplateBean> result = listBaseResponse.getResult();
                            // Flags are rewritten only when there is a current selection and a
                            // non-empty list; otherwise they stay as received. Example: current id
                            // 7 and ids 5, 7, 9 give false, true, false.
                            if (aiFaceTemplateBeanCurSelect != null && result != null && result.size() > 0) {
                                for (AIFaceTemplateBean aiFaceTemplateBean : result) {
                                    aiFaceTemplateBean.setSelected(aiFaceTemplateBeanCurSelect.getId() == aiFaceTemplateBean.getId());
                                }
                            }
                            return createObservable(result);
                        } else {
                            return Observable.error(new ApiCodeException(listBaseResponse.getStatus(), listBaseResponse.getMsg()));
                        }
                    }
                })
                .compose(commonObserableScheduler())
                .subscribe(new Consumer<List<AIFaceTemplateBean>>() {
                               @Override
                               public void accept(List<AIFaceTemplateBean> aiChangeBackgroundBeans) throws Exception {
                                   if (isAttach()) {
                                       // An empty or null list reaches the view as a page error
                                       // with a fixed no-data message rather than as an empty
                                       // list.
                                       if (aiChangeBackgroundBeans != null && aiChangeBackgroundBeans.size() > 0) {
                                           getView().setHairstyleList(aiChangeBackgroundBeans);
                                       } else {
                                           getView().pageError("无数据");
                                       }

                                   }


                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isAttach()) {
                                    getView().pageError(getErrorMsg(throwable));
                                }
                            }
                        },
                        new Action() {
                            // Completion needs no action, because the view leaves the loading
                            // state through setHairstyleList or pageError.
                            @Override
                            public void run() throws Exception {

                            }

                        }, new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // Runs when the subscription starts, before the request goes out,
                                // so the loading page appears first.
                                if (isAttach()) {
                                    getView().showPageLoading();
                                }
                            }
                        }));
    }

    /**
     * The chain prepares the image on an IO thread, uploads it, unwraps the response, then reports
     * on the main thread. The loading animation starts on subscribe and is closed by either the
     * error callback or the completion callback.
     */
    @Override
    public void onChangeHairstyle(String imagePath, String ProjectId, String ModelId) {
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Decoding corrects the photo's orientation, so the uploaded image is upright. A
                // missing or undecodable file stops the chain with an image_no_exist error before
                // any network call.
                Bitmap bitmap = BitmapUtil.decodeBitmapCorrectOri(imagePath);
                if (!BitmapUtil.isBitmapEnable(bitmap)) {
                    e.onError(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_no_exist)));
                    return;
                }
                // Example: a 1200 x 800 photo exceeds 500 on width, so it is rescaled toward 500 x
                // 500 bounds; a 400 x 300 photo is sent as decoded.
                if (bitmap.getWidth() > IMAGE_MAX_WIDTH || bitmap.getHeight() > IMAGE_MAX_WIDTH) {
                    bitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_WIDTH, true);
                }
                String baseImage = BitmapUtil.compressToBase64(bitmap, IMAGE_MAX_SIZE, true);
                // An empty encoding means compression failed, so the chain ends with an
                // image_deal_with_fail error instead of sending an empty image.
                if (!TextUtils.isEmpty(baseImage)) {
                    e.onNext(baseImage);
                    e.onComplete();
                } else {
                    e.onError(new ApiCodeException("-1", App.instance.getResources().getString(R.string.image_deal_with_fail)));
                }
            }
        })
                .concatMap(new Function<String, ObservableSource<BaseResponse<AiFaceImageResultBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<AiFaceImageResultBean>> apply(String baseImage) throws Exception {

                        // The emitter sends at most one string, so at most one upload request is
                        // made per call.
                        return mApi.createImageFaceFusio(baseImage, ProjectId, ModelId);
                    }
                })
                .concatMap(new Function<BaseResponse<AiFaceImageResultBean>, ObservableSource<AiFaceImageResultBean>>() {
                    @Override
                    public ObservableSource<AiFaceImageResultBean> apply(BaseResponse<AiFaceImageResultBean> aiFaceImageBaseResponse) throws Exception {

                        // A failed status and an ok status with a null result both become an
                        // ApiCodeException with the server status and message, so a missing result
                        // is reported as an error, not as success.
                        if (aiFaceImageBaseResponse.isOk()) {
                            if (aiFaceImageBaseResponse.getResult() != null) {
                                return createObservable(aiFaceImageBaseResponse.getResult());
                            } else {
                                return Observable.error(new ApiCodeException(aiFaceImageBaseResponse.getStatus(), aiFaceImageBaseResponse.getMsg()));

                            }
                        } else {
                            return Observable.error(new ApiCodeException(aiFaceImageBaseResponse.getStatus(), aiFaceImageBaseResponse.getMsg()));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AiFaceImageResultBean>() {
                               @Override
                               public void accept(AiFaceImageResultBean aiFaceImageResultBean) throws Exception {
                                   if (isAttach()) {
                                       // A result without an image string is shown as a fixed
                                       // generation-failed error. The completion callback that
                                       // follows still closes the loading animation.
                                       if (aiFaceImageResultBean != null && !TextUtils.isEmpty(aiFaceImageResultBean.getImage())) {
                                           getView().onChangeHairstyleSuccess(aiFaceImageResultBean.getImage());
                                       } else {
                                           getView().showError("生成失败：生成后的图片文件不存在");
                                       }

                                   }


                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors do not trigger onComplete, so the loading animation is
                                // closed here before the message is shown.
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                    getView().showError(getErrorMsg(throwable));
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                }
                            }

                        }, new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // The creating text is read from resources at subscribe time and
                                // shown as a loading animation until an error or completion
                                // arrives.
                                if (isAttach()) {
                                    getView().showLoadingLottie(App.instance.getResources().getString(R.string.creating));
                                }
                            }
                        }));
    }
}
