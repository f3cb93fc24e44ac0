/*
 * Routes home-screen feature taps to dialogs, media pickers or feature screens, and turns the
 * picker results that come back into the objects those screens expect. startFunctionClick matches
 * a behavior's function type against TargetType values and either jumps directly or opens a picker
 * with a request code. The host passes its activity results to onActivityForResult, which matches
 * the same codes and hands the Intent to a handle method. The handle methods check media on an IO
 * thread with MediaInfo and a minimum duration, then jump on the main thread. Their subscriptions
 * share one CompositeDisposable that onDestory clears, and uploadMediaBeans is reused across
 * results.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.bean.event.ShowTemplateEvent;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.exception.ConvertFailedException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.ActivityOppositeSex;
import cn.valmevik.sayingwrod.ui.activity.AudioEditorActivity2;
import cn.valmevik.sayingwrod.ui.activity.AudioSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.BookConstellationListActivity;
import cn.valmevik.sayingwrod.ui.activity.BookTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.CameraRecordActivity;
import cn.valmevik.sayingwrod.ui.activity.ChangeHairstyleActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.ExtractionTextActivity;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.FormatConversionActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.InStepListActivity;
import cn.valmevik.sayingwrod.ui.activity.LineSearchActivity;
import cn.valmevik.sayingwrod.ui.activity.LipSyncMaterialActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.MoreFaceTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoCampareActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditListActivity;
import cn.valmevik.sayingwrod.ui.activity.ProhibitedWordDetectionActivity;
import cn.valmevik.sayingwrod.ui.activity.QRCodeCreateActivity;
import cn.valmevik.sayingwrod.ui.activity.RecordingActivity;
import cn.valmevik.sayingwrod.ui.activity.ScriptCopyActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SkyChangeActivity;
import cn.valmevik.sayingwrod.ui.activity.SpleeterActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SqureActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterListActivity;
import cn.valmevik.sayingwrod.ui.activity.TransferFlowersActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoAntiCarryingActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.WebTencentActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogChoose;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.GsonUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SegjniUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.MattingVideoObject;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SkyChangeObject;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;

import com.google.gson.reflect.TypeToken;
import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能入口跳转分发，以及选择结果的处理
 */
public class MainFunctionJumpDispatcher {

    /**
     * These codes are compared in the same chain as the request codes in onActivityForResult. They
     * must stay distinct from every value used there, such as 256–288, 512 and 513.
     */
    public final static int REQUEST_MAGIC_CODE = 1001;
    /**
     * Each of these codes leaves through openImg in startFunctionClick and returns to
     * onActivityForResult, where it selects the next screen. 1001 goes to SkyChangeActivity; 1002,
     * 1003 and 1007 go to PhotoCampareActivity with tag_type 2, 1 and 5; 1004 and 1006 go to
     * PhotoEditActivity with tag_type 1 and 2. For example, TARGET_IMAGE_COLORIZATION opens the
     * image picker with 1002, and the picked path then reaches PhotoCampareActivity under
     * tag_src_picture with tag_type 2.
     */
    public final static int REQUEST_COLOR_CODE = 1002;
    public final static int REQUEST_REPAIR_CODE = 1003;
    public final static int REQUEST_MOVE_CODE = 1004;
    public final static int REQUEST_HAIRSTYLE_CODE = 1005;
    public final static int REQUEST_AGE_CODE = 1006;
    public final static int REQUEST_IMG_HIGH_DER = 1007;


    /**
     * Host used only as the target of PermissionUtil11.checkPermission. The screens themselves are
     * started from the BaseView passed to each method, so the two can differ, for example when a
     * Fragment inside this activity triggers the jump.
     */
    private FragmentActivity activity;
    /**
     * Shared result list. handleVideoSelect and handleAudioSelect clear it and then add the one
     * new bean, so it never keeps a bean from an earlier pick. handleVideoSelect puts this list
     * object itself into the bundle under "video" rather than building a new list.
     */
    private ArrayList<UploadMediaBean> uploadMediaBeans = new ArrayList<>();
    private RxPermissions rxPermissions;
    /**
     * Collects every subscription registered through addDispose. That covers the segmentation
     * check and all four handle pipelines, so a single clear in onDestory cancels them.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * The container is created before any other method can run, so addDispose finds it in place.
     * The activity also seeds the RxPermissions instance kept in rxPermissions.
     */
    public MainFunctionJumpDispatcher(FragmentActivity activity) {
        compositeDisposable = new CompositeDisposable();
        this.activity = activity;
        this.rxPermissions = new RxPermissions(activity);
    }


    /**
     * Ignores a null disposable or container instead of throwing, so callers can pass the result
     * of subscribe straight in.
     */
    private void addDispose(@NonNull Disposable disposable) {
        if (disposable != null && compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * clear() disposes every held subscription but leaves the container usable, so a dispatcher
     * can still register new work afterwards. By contrast, dispose() would make every later
     * addition be disposed at once.
     */
    private void clearDispose() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();// 保证 Activity 结束时取消所有正在执行的订阅
        }
    }

    /**
     * CompositeDisposable.remove also disposes the subscription it removes. Here that happens only
     * while the subscription is still live, so one that has already finished stays in the
     * container.
     */
    private void removeDispose(@NonNull Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            if (compositeDisposable != null) {
                compositeDisposable.remove(disposable);
            }
        }
    }


    /**
     * The host should call this when its screen ends. It cancels pending validation work, so no
     * later callback shows loading or errors, or starts a screen, for a host that is gone.
     */
    public void onDestory() {
        clearDispose();
    }

    /**
     * 选择视频
     *
     * @param requestCode
     */
    public void openVideo(BaseView baseContext, int requestCode) {

        // A null BaseView returns before any permission prompt, so nothing at all is shown.
        if (null == baseContext) {
            return;
        }
        // Any exception thrown while requesting permissions is swallowed, leaving the user on the
        // current screen with no message.
        try {
            // The picker opens only when the permission callback reports isOk true. A refusal
            // simply ends here.
            PermissionUtil11.checkPermission(activity, isOk -> {
                if (isOk) {
                    Bundle mBundle = new Bundle();
                    // The picker receives the code under "requestCode" along with jump_direct
                    // true. The same code is given to LoginLogic.jump so the result comes back to
                    // onActivityForResult; for example, 261 from TARGET_SUBEDIT lands in its
                    // subtitle-edit branch.
                    mBundle.putInt("requestCode", requestCode);
                    mBundle.putBoolean("jump_direct",true);
                    LoginLogic.jump(baseContext, VideoSelectActivity.class, mBundle, true, requestCode);
                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        } catch (Exception e) {
        }
    }


    /**
     * 打开音乐列表
     *
     * @param requestCode
     */
    public void openMusic(BaseView baseContext, int requestCode) {
        // Uses the same permission gate as openVideo, but with no try block and no code in the
        // bundle. The picker gets only jump_direct, and the code travels through LoginLogic.jump
        // alone, as OPEN_SUBMUSIC_REQUEST does from TARGET_SUBMUSIC on its way to handleMusic.
        if(null==baseContext){
            return;
        }
        PermissionUtil11.checkPermission(activity, isOk -> {
            if (isOk) {
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("jump_direct",true);
                LoginLogic.jump(baseContext,SplitScreenSelectMusicActivity.class,mBundle,true, requestCode);
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * 选择图片
     * @param requestCode
     */
    public void openImg(BaseView baseContext, int requestCode) {
        // Defaults used by the matting, flow-photo and plain image paths: jump directly, no audit,
        // login required. The photo-effect branches of startFunctionClick use the long form
        // instead, so they can turn audit on and take the jump and login choices from the
        // behavior.
        openImg(baseContext, requestCode,true,false,true);
    }

    /**
     * 选择图片
     * @param requestCode
     * @param jumpDirect
     * @param needAudit
     * @param jumpNeedLogin
     */
    public void openImg(BaseView baseContext, int requestCode,boolean jumpDirect,boolean needAudit,boolean jumpNeedLogin) {
        // Builds the image picker bundle once storage permission is granted. It passes
        // jumpNeedLogin to LoginLogic.jump together with the request code, so the picker's result
        // returns to onActivityForResult under the same code.
        PermissionUtil11.checkPermission(activity, isOk -> {
            if (isOk) {
                Bundle mBundle = new Bundle();
                // Flow photo needs a still picture, so video and GIF entries are hidden in the
                // picker. Every other code leaves those keys unset and keeps the picker's own
                // defaults.
                if(requestCode== MainActivity.OPEN_FLOW_PHOTO){
                    mBundle.putBoolean("need_video",false);
                    mBundle.putBoolean("need_gif",false);
                }
                // The picker gets the code under "request_type", unlike openVideo, which uses
                // "requestCode".
                mBundle.putInt("request_type", requestCode);
                mBundle.putBoolean("jump_direct",jumpDirect);
                // need_audit is true only for calls from the photo-effect branches (age,
                // colorization, sky, old picture, face move and high definition), which pass true
                // explicitly; the short overload passes false.
                mBundle.putBoolean("need_audit",needAudit);
                LoginLogic.jump(baseContext, ImageSelectActivity.class, mBundle,jumpNeedLogin, requestCode);
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }


    /**
     * 智能抠像入口
     */
    public void openMattingClick(@NonNull BaseView baseview) {
        // A DialogFragment needs a FragmentManager, so only Activity and Fragment views get the
        // chooser; any other BaseView makes this call do nothing. Here the view object itself is
        // tested, whereas the other dialog methods test getMBaseContext().
        if (baseview instanceof FragmentActivity || baseview instanceof Fragment) {
            List<DialogChoose.ChooseItem> dialogItem = new ArrayList<>();
            // Items appear in this order: matting video, green screen, matting image.
            dialogItem.add(DialogChoose.ChooseItem.itemmattingvideo);
            dialogItem.add(DialogChoose.ChooseItem.itemmattinggreen);
            dialogItem.add(DialogChoose.ChooseItem.itemmattingimg);

            DialogChoose mSelectPicture = new DialogChoose.Builder().cancel(false).setOritation(LinearLayout.VERTICAL).noItemTitle(true).
                    cancelOutTouch(true).
                    listener((dialg, item) -> {
                        // dismissAllowingStateLoss avoids the exception a plain dismiss throws
                        // after the host has saved its state. It also removes the dialog before
                        // the loading view of createSegHandlerCheck appears.
                        dialg.dismissAllowingStateLoss();
                        createSegHandlerCheck(baseview, item);
                    }).item(dialogItem).build();

            // Fragment is tested first. A Fragment host uses getFragmentManager and an activity
            // uses its support manager, both under the tag dialog_choose.
            if (baseview instanceof Fragment) {
                mSelectPicture.show(((Fragment) baseview).getFragmentManager(), "dialog_choose");
            } else if (baseview instanceof FragmentActivity) {
                mSelectPicture.show(((FragmentActivity) baseview).getSupportFragmentManager(), "dialog_choose");
            }
        }
    }


    /**
     * Runs the model-preload decision on an IO thread. Then, on the main thread, it logs the
     * statistic and opens the picker matching the item: video matting and green screen go to
     * openVideo, and image matting goes to openImg. The three TARGET_MATTING_* types call this
     * directly with a fixed item, skipping the chooser.
     */
    public void createSegHandlerCheck(BaseView baseview, DialogChoose.ChooseItem item) {
        if (baseview != null) {

            addDispose(
                    Observable.create((ObservableOnSubscribe<DialogChoose.ChooseItem>) emitter -> {
                        // Only video and image matting can need the model up front. Green screen
                        // skips the config lookup and emits at once.
                        if (item == DialogChoose.ChooseItem.itemmattingvideo || item == DialogChoose.ChooseItem.itemmattingimg) {
                            // The device list comes from the system config cached as JSON under
                            // static_system_config. Any exception while reading or parsing it ends
                            // in the error handler below, which still opens the picker.
                            SystemConfig mSystemConfig =
                                    GsonUtils.fromJson(ACache.get(App.instance).getAsString("static_system_config"),
                                            new TypeToken<SystemConfig>() {
                                            }.getType());
                            // matting_model_inmain_phones is itself a JSON array of model names,
                            // so it is parsed a second time into a list of strings.
                            List<String> deviceList = GsonUtils.fromJson(
                                    mSystemConfig.getConfig_info().getMatting_model_inmain_phones(),
                                    new TypeToken<List<String>>() {
                                    }.getType());
                            if (deviceList != null) {
                                boolean isNeedCreateHandler = false;
                                for (int i = 0; i < deviceList.size(); i++) {
                                    // Matching is exact and case sensitive against Build.MODEL,
                                    // and the first hit stops the scan. For example, in a list of
                                    // two names where the second equals the device model, the flag
                                    // is set on the second pass.
                                    if (TextUtils.equals(deviceList.get(i), Build.MODEL)) {
                                        Logger.wtf("选中:%s,需要预加载模型", item.name());
                                        isNeedCreateHandler = true;
                                        break;
                                    }
                                }
                                // Creating the native handler is the slow step. That is why the
                                // whole check runs on Schedulers.io() and the loading animation is
                                // shown on subscribe.
                                if (isNeedCreateHandler) {
                                    //预加载抠像模型
                                    SegjniUtil.createHandler();
                                }
                            }
                            // The item is emitted on every path that does not throw, including a
                            // null list or no model match, so the picker opens whether or not the
                            // model was preloaded.
                            emitter.onNext(item);
                            emitter.onComplete();
                        } else {
                            Logger.wtf("选中:%s,不需要预加载模型", item.name());
                            emitter.onNext(item);
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(chooseItem -> {
                                // Each item logs its own statistic with the user's new and VIP
                                // flags before its picker opens. onActivityForResult maps the
                                // request codes chosen here to handleVideoSelect destinations 9
                                // and 10, and to handleImgSelect with 12.
                                if (chooseItem == DialogChoose.ChooseItem.itemmattingvideo) {
                                    StatUtil.onStat("12_1", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                                    openVideo(baseview, MainActivity.OPEN_MATTING_REQUEST);
                                } else if (chooseItem == DialogChoose.ChooseItem.itemmattinggreen) {
                                    StatUtil.onStat("12_2", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                                    openVideo(baseview, MainActivity.OPEN_MATTING_GREEN_REQUEST);
                                } else if (chooseItem == DialogChoose.ChooseItem.itemmattingimg) {
                                    StatUtil.onStat("12_3", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                                    openImg(baseview, MainActivity.OPEN_MATTING_IMG_REQUEST);
                                }
                            }, throwable -> {
                                // The error path hides the loading view and repeats the same
                                // choice using the original item, so a failed preload or config
                                // read still lets the user continue without the preloaded model.
                                // On success, the completion callback hides the loading view
                                // instead. The subscribe callback shows the lottie loader before
                                // the IO work begins.
                                baseview.loadingCompelete();
                                if (item == DialogChoose.ChooseItem.itemmattingvideo) {
                                    StatUtil.onStat("12_1", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                                    openVideo(baseview, MainActivity.OPEN_MATTING_REQUEST);
                                } else if (item == DialogChoose.ChooseItem.itemmattinggreen) {
                                    StatUtil.onStat("12_2", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                                    openVideo(baseview, MainActivity.OPEN_MATTING_GREEN_REQUEST);
                                } else if (item == DialogChoose.ChooseItem.itemmattingimg) {
                                    StatUtil.onStat("12_3", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                                    openImg(baseview, MainActivity.OPEN_MATTING_IMG_REQUEST);
                                }
                            }, () -> baseview.loadingCompelete(), subscription -> baseview.showLoadingLottie("智能抠像系统正在启动,首次进入需加载"))
            );
        }

    }

    /**
     * 开启录音
     *
     * @param requestCode
     */
    public void openRecord(BaseView baseView, int requestCode) {
        // Asks for audio recording permission as well as storage. It starts RecordingActivity only
        // when the view's context is a Fragment or Activity. The request code goes both into the
        // bundle under RECORD_KEY and to LoginLogic.jump.
        if (baseView != null) {
            PermissionUtil11.checkPermission(activity, isOk -> {
                if (isOk) {
                    Bundle bd = new Bundle();
                    bd.putInt("RECORD_KEY", requestCode);
                    if (baseView.getMBaseContext() instanceof Fragment ||
                            baseView.getMBaseContext() instanceof Activity) {
                        LoginLogic.jump(baseView.getMBaseContext(), RecordingActivity.class, bd, true, requestCode);
                    }
                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO});
        }
    }

    /**
     * Offers three audio sources for the free-hand feature, and recording uses code 11. The two
     * video choices use different request codes, which onActivityForResult routes to
     * handleVideoSelect with destination 11; they differ only in whether audio is extracted.
     */
    public void onFreeHandPageClick(BaseView baseView) {
        if (baseView != null) {
            if (baseView.getMBaseContext() instanceof Activity ||
                    baseView.getMBaseContext() instanceof Fragment) {
                //提供不同音源的选择：录音、视频提取音频、视频

                List<DialogChoose.ChooseItem> dialogItem = new ArrayList<>();
                dialogItem.add(DialogChoose.ChooseItem.itemrecord);
                dialogItem.add(DialogChoose.ChooseItem.freehandAudioInVideo);
                dialogItem.add(DialogChoose.ChooseItem.freehandAudioAndVideo);

                DialogChoose mSelectPicture = new DialogChoose.Builder().cancel(false).
                        cancelOutTouch(true).title(App.instance.getString(R.string.main_choose_audio)).
                        listener((dialg, item) -> {
                            dialg.dismissAllowingStateLoss();
                            if (item == DialogChoose.ChooseItem.itemrecord) {
                                StatUtil.onStat("6_sound");
                                openRecord(baseView, 11);
                            } else if (item == DialogChoose.ChooseItem.freehandAudioInVideo) {
                                StatUtil.onStat("6_extract");
                                openVideo(baseView, MainActivity.FREEHAND_VIDEO_EXTRACTED_AUDIO_REQUEST);
                            } else if (item == DialogChoose.ChooseItem.freehandAudioAndVideo) {
                                StatUtil.onStat("6_video");
                                openVideo(baseView, MainActivity.FREEHAND_VIDEO_UNEXTRACTED_AUDIO_REQUEST);
                            }

                        }).item(dialogItem).build();


                // Fragment is tested first here. The dialog tag is dialog_freehand_choose,
                // distinct from the dialog_choose used by the other choosers.
                if (baseView.getMBaseContext() instanceof Fragment) {
                    mSelectPicture.show(((Fragment) baseView.getMBaseContext()).getFragmentManager(), "dialog_freehand_choose");
                } else if (baseView.getMBaseContext() instanceof FragmentActivity) {
                    mSelectPicture.show(((FragmentActivity) baseView.getMBaseContext()).getSupportFragmentManager(), "dialog_freehand_choose");
                }
            }
        }
    }


    /**
     * 打开音频
     *
     * @param requestCode
     */
    public void openAudio(BaseView baseView, int requestCode) {
        // Works like openVideo but for the audio picker. The code is sent as request_type, and for
        // OPEN_AUDIO_REQUEST the result is read back by handleAudioSelect from the result_audio
        // extra.
        if (null == baseView) {
            return;
        }

        PermissionUtil11.checkPermission(activity, isok -> {
            if (isok) {
                Bundle bd = new Bundle();
                bd.putInt("request_type", requestCode);
                bd.putBoolean("jump_direct",true);
                LoginLogic.jump(baseView.getMBaseContext(), AudioSelectActivity.class, bd, true, requestCode);
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});

    }


    /**
     * Audio-source chooser used by TARGET_ANIM. It offers recording with code 2, an audio file, or
     * a video whose result goes to handleVideoSelect with destination 2, with audio extraction and
     * subtitle recognition on and immediate editing off.
     */
    public void onPageClick(BaseView baseView) {
        if (baseView != null) {
            if (baseView.getMBaseContext() instanceof Fragment ||
                    baseView.getMBaseContext() instanceof FragmentActivity) {
                List<DialogChoose.ChooseItem> dialogItem = new ArrayList<>();
                dialogItem.add(DialogChoose.ChooseItem.itemrecord);
                dialogItem.add(DialogChoose.ChooseItem.itemaudio);
                dialogItem.add(DialogChoose.ChooseItem.itemvideo);

                DialogChoose mSelectPicture = new DialogChoose.Builder().cancel(false).
                        cancelOutTouch(true).title(App.instance.getString(R.string.main_choose_audio)).
                        listener((dialg, item) -> {

                            dialg.dismissAllowingStateLoss();
                            if (item == DialogChoose.ChooseItem.itemrecord) {
                                StatUtil.onStat("dianjiluz");
                                openRecord(baseView, 2);
                            }
                            else if (item == DialogChoose.ChooseItem.itemvideo) {
                                StatUtil.onStat("xuanzeship");
                                openVideo(baseView, MainActivity.OPEN_VIDEO_REQUEST);
                            } else if (item == DialogChoose.ChooseItem.itemaudio) {
                                StatUtil.onStat("xuanzeyinp");
                                openAudio(baseView, MainActivity.OPEN_AUDIO_REQUEST);
                            }
                        }).item(dialogItem).build();

                // The guard above admits only a Fragment or FragmentActivity, so the else branch
                // always receives a Fragment. This method tests the activity first, the reverse of
                // onFreeHandPageClick.
                if (baseView.getMBaseContext() instanceof FragmentActivity) {
                    mSelectPicture.show(((FragmentActivity) baseView.getMBaseContext()).getSupportFragmentManager(), "dialog_choose");
                } else {
                    mSelectPicture.show(((Fragment) baseView.getMBaseContext()).getFragmentManager(), "dialog_choose");

                }
            }
        }
    }


    /**
     * 选择视频，选中后不直接跳转
     *
     * @param requestCode
     */
    public void openVideoNoJumpDirect(BaseView baseContext,int requestCode) {
        // Differs from openVideo only in sending jump_direct false and in passing
        // getMBaseContext(), rather than the view, to LoginLogic.jump. TARGET_SPLEETER uses it,
        // and its OPEN_SPLEETER result goes to handleImgSelect, which wraps the path in a
        // SpleeterBean.
        if (null == baseContext) {
            return;
        }
        try {
            PermissionUtil11.checkPermission(activity, isOk -> {
                if (isOk) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("requestCode", requestCode);
                    mBundle.putBoolean("jump_direct",false);
                    LoginLogic.jump(baseContext.getMBaseContext(), VideoSelectActivity.class, mBundle, true, requestCode);

                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        } catch (Exception e) {
        }
    }


    /**
     * 处理功能首页所有跳转
     * @param baseContext
     * @param modelBehavior
     * @return
     */
    public boolean startFunctionClick(BaseView baseContext, MainFunctionDispachModelBehavior modelBehavior) {
        // Branches are tried in order against TargetType values, and the first equal one runs. The
        // return value says only whether the type was recognised. A known type returns true even
        // when nothing opens, for example when permission is refused or the login target finds the
        // user already signed in. A null behavior or an unknown type returns false so the caller
        // can handle it.
        if (modelBehavior != null) {

            if (modelBehavior.getFunctionType() == TargetType.TARGET_SUBEDIT.getValue()) {//跳转去选择视频

                StatUtil.onStat("home_1", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // 261 is the literal code matched by the subtitle-edit branch of
                // onActivityForResult. That branch sends the video to handleVideoSelect with
                // destination 1 and editing started at once, so both places must change together.
                openVideo(baseContext, 261);


            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_SUBMUSIC.getValue()) {//跳转去选择音频

                StatUtil.onStat("home_9", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // handleMusic handles the song result with destination 8.
                openMusic(baseContext, MainActivity.OPEN_SUBMUSIC_REQUEST);

            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_MATTING.getValue()) {//跳转去自动扣像

                StatUtil.onStat("home_12");
                // The generic matting entry shows the three-way chooser. The next three types skip
                // it and go straight to createSegHandlerCheck with a fixed item.
                openMattingClick(baseContext);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_MATTING_VIDEO.getValue()) {
                createSegHandlerCheck(baseContext, DialogChoose.ChooseItem.itemmattingvideo);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_MATTING_IMAGE.getValue()) {

                createSegHandlerCheck(baseContext, DialogChoose.ChooseItem.itemmattingimg);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_MATTING_GREENSCENSE.getValue()) {
                createSegHandlerCheck(baseContext, DialogChoose.ChooseItem.itemmattinggreen);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_INSTEP.getValue()) {
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    // InStepListActivity opens without requiring login (false), through the
                    // Fragment or Activity overload that matches the context. A context of neither
                    // kind opens nothing.
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), InStepListActivity.class, false);
                } else if ((baseContext.getMBaseContext() instanceof Activity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), InStepListActivity.class, false);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_VIDEP_INSERT.getValue()) {
                StatUtil.onStat("home_16", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));

                // Allows up to 10 assets, mode 3, no GIFs. Insert and cut build the same config
                // apart from fromType and share request code 263, so both results reach
                // handleSelectAssets and VideoEditActivity; only the picker sees which feature
                // started them.
                SelectConfig config = new SelectConfig.Builder()
                        .mode(3)
                        .maxCount(10)
                        .hasGif(false)
                        .fromType(TargetType.TARGET_VIDEP_INSERT.getValue())
                        .jumpDirect(true)
                        .build();

                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_KEY_CONFIG", config);

                LoginLogic.jump(baseContext.getMBaseContext(), SelectActivity.class, bundle, true, 263);

            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_VIDEP_CUT.getValue()) {
                StatUtil.onStat("home_15", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));

                SelectConfig config = new SelectConfig.Builder()
                        .mode(3)
                        .maxCount(10)
                        .hasGif(false)
                        .fromType(TargetType.TARGET_VIDEP_CUT.getValue())
                        .jumpDirect(true)
                        .build();

                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_KEY_CONFIG", config);
                LoginLogic.jump(baseContext.getMBaseContext(), SelectActivity.class, bundle, true, 263);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_BOOK.getValue()) {
                StatUtil.onStat("home_4", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // A positive function id opens one template, sent as a decimal string under
                // extra_param_key. A zero or negative id opens the template list.
                if (modelBehavior.getFunctionId() > 0) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("extra_param_key", String.valueOf(modelBehavior.getFunctionId()));
                    LoginLogic.jump(baseContext.getMBaseContext(),BookTemplateActivity.class, mBundle,true);
                } else {
                    if (baseContext.getMBaseContext() instanceof Activity) {
                        LoginLogic.jump((Activity) baseContext.getMBaseContext(), BookTemplateActivity.class, true);
                    } else if (baseContext.getMBaseContext() instanceof Fragment) {
                        LoginLogic.jump((Fragment) baseContext.getMBaseContext(), BookTemplateActivity.class, true);
                    }
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_SQURE.getValue()) {
                StatUtil.onStat("home_13");
                if (baseContext.getMBaseContext() instanceof Activity) {
                    LoginLogic.jump((Activity) baseContext.getMBaseContext(),SqureActivity.class, false);
                } else if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), SqureActivity.class, false);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_ANIM.getValue()) {
                StatUtil.onStat("home_3", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));

                // The ANIM entry does not jump by itself; it shows the record, audio and video
                // chooser from onPageClick.
                onPageClick(baseContext);

            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_MULTISCREEN.getValue()) {
                StatUtil.onStat("home_10", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // Multi-screen results go to handleVideoSelect with destination 7 and every option
                // off.
                openVideo(baseContext, MainActivity.OPEN_MULTISCREEN_REQUEST);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_FREEHAND_VIDEO.getValue()) {

                StatUtil.onStat("home_6", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                onFreeHandPageClick(baseContext);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_KSONG.getValue()) {
                StatUtil.onStat("home_7", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));

                // K-song results are read as a list and validated together by
                // handleManyVideoSelect with destination 5. That is the only destination for which
                // that method jumps.
                openVideo(baseContext, MainActivity.OPEN_K_SONG_REQUEST);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_H5.getValue()) {
                // The function URL is handed to WebTencentActivity under extra_param_key, using
                // the overload without a login flag.
                Bundle mBundle = new Bundle();
                mBundle.putString("extra_param_key", modelBehavior.getFunctionUrl());
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), WebTencentActivity.class, mBundle);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), WebTencentActivity.class, mBundle);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_CHAT_VIDEO.getValue()) {
                StatUtil.onStat("home_17", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), ChatVideoActivity.class, true);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), ChatVideoActivity.class, true);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_MOMENT_VIDEO.getValue()) {
                StatUtil.onStat("home_18", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), ChatMomentsActivity.class, true);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), ChatMomentsActivity.class, true);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_SPLEETER.getValue()) {
                // No statistic is logged for this entry; openVideoNoJumpDirect shows where its
                // result goes.
                openVideoNoJumpDirect(baseContext,MainActivity.OPEN_SPLEETER);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_TELEPROMPTER.getValue()) {
                StatUtil.onStat("home_20", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), TeleprompterListActivity.class, true);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), TeleprompterListActivity.class, true);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_SCRIPTCOPY.getValue()) {
                StatUtil.onStat("home_23", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), ScriptCopyActivity.class, true);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), ScriptCopyActivity.class, true);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_LINESEARCH.getValue()) {
                StatUtil.onStat("home_21", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), LineSearchActivity.class, true);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), LineSearchActivity.class, true);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_TRIPTYCH_COVER.getValue()) {
                StatUtil.onStat("home_22", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), TriptychCoverActivity.class, true);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), TriptychCoverActivity.class, true);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_EXTRACTION_TEXT.getValue()) {
                StatUtil.onStat("home_24", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), ExtractionTextActivity.class, true);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), ExtractionTextActivity.class, true);
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_GLASSFREE3D.getValue()) {
                StatUtil.onStat("home_26", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // Its result goes to handleVideoSelect with destination 12, with no audio, no
                // immediate edit and no recognition.
                openVideo(baseContext, MainActivity.OPEN_GLASSFREE3D);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_NATIVE.getValue()) {
                try {
                    // Here functionUrl holds a fully qualified activity class name. If the class
                    // cannot be loaded or the jump throws, the stack trace is printed and the
                    // method still returns true.
                    Class clz = Class.forName(modelBehavior.getFunctionUrl());
                    LoginLogic.jump(baseContext.getMBaseContext(), clz);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_WORD_DETECTION.getValue()) {
                StatUtil.onStat("home_27", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                LoginLogic.jump(baseContext.getMBaseContext(), ProhibitedWordDetectionActivity.class, true);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_FLOW_PHOTO.getValue()) {
                StatUtil.onStat("home_25", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // OPEN_FLOW_PHOTO makes openImg hide videos and GIFs. On devices below Android
                // 6.0, handleImgSelect later refuses the result.
                openImg(baseContext, MainActivity.OPEN_FLOW_PHOTO);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_QRCODE_CREATE.getValue()) {
                StatUtil.onStat("home_29", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                LoginLogic.jump(baseContext.getMBaseContext(), QRCodeCreateActivity.class, true);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_TRANSFER_FLOWERS.getValue()) {
                StatUtil.onStat("home_28", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                LoginLogic.jump(baseContext.getMBaseContext(), TransferFlowersActivity.class, true);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_MAGIC3D.getValue()) {
                StatUtil.onStat("home_30", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // Allows one asset only, with no network source and text material enabled. The
                // result under REQUEST_MAGIC3D_VIDEO becomes the foreground of a
                // Magic3DVideoObject.
                SelectConfig config = new SelectConfig.Builder()
                        .mode(3)
                        .maxCount(1)
                        .hasGif(false)
                        .isNeedNetSource(false)
                        .fromType(TargetType.TARGET_MAGIC3D.getValue())
                        .needTextMaterial(true)
                        .jumpDirect(true)
                        .build();
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_KEY_CONFIG", config);
                LoginLogic.jump(baseContext.getMBaseContext(), SelectActivity.class, bundle, true, MainActivity.REQUEST_MAGIC3D_VIDEO);
            } else if (modelBehavior.getFunctionType() == TargetType.TARGET_AI_FACE.getValue()) {
                StatUtil.onStat("home_31", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // A positive id previews that face template directly through auto_fetch with type
                // 1; otherwise the general face-swapping screen opens.
                if (modelBehavior.getFunctionId() > 0) {
                    AIFaceSwappingTemplatePreviewActivity.AutoFetchParam p = new AIFaceSwappingTemplatePreviewActivity.AutoFetchParam();
                    p.faceid = modelBehavior.getFunctionId();
                    p.type = 1;//视频换脸
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("auto_fetch", p);
                    LoginLogic.jump(baseContext.getMBaseContext(), AIFaceSwappingTemplatePreviewActivity.class, bundle, true);
                } else {
                    LoginLogic.jump(baseContext.getMBaseContext(), AIFaceSwappingActivity.class, true);
                }
            }   else if (modelBehavior.getFunctionType() == TargetType.TARGET_FORMAT_CONV.getValue()) {
                StatUtil.onStat("home_33", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                LoginLogic.jump(baseContext.getMBaseContext(), FormatConversionActivity.class, true);
            }else if (modelBehavior.getFunctionType() == TargetType.TARGET_LIP_SYNC.getValue()) {
                StatUtil.onStat("home_32", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                LoginLogic.jump(baseContext.getMBaseContext(), LipSyncMaterialActivity.class, true);
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_IMG_AI_FACE.getValue()) {
                StatUtil.onStat("19_8");
                // Same shape as the video case, but with type 2 and image_face_fuse false.
                // TARGET_FACE_SYNT below builds the same objects with image_face_fuse true, which
                // is the only thing telling the two features apart.
                if (modelBehavior.getFunctionId() > 0) {
                    AIFaceSwappingTemplatePreviewActivity.AutoFetchParam p = new AIFaceSwappingTemplatePreviewActivity.AutoFetchParam();
                    p.faceid = modelBehavior.getFunctionId();
                    p.type = 2;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("auto_fetch", p);
                    bundle.putBoolean("image_face_fuse", false);
                    LoginLogic.jump(baseContext.getMBaseContext(), AIFaceSwappingTemplatePreviewActivity.class, bundle, true);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("image_face_fuse", false);
                    LoginLogic.jump(baseContext.getMBaseContext(), ImageFaceSwappingActivity.class, bundle, true);
                }
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_MULTI_AI_FACE.getValue()) {
                StatUtil.onStat("home_35", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                // Multi-face uses type 3 and its own preview screen. Without an id it reuses
                // AIFaceSwappingActivity with more_face true, through the jump overload without a
                // login flag.
                if (modelBehavior.getFunctionId() > 0) {
                    Bundle bundle = new Bundle();
                    AIFaceSwappingTemplatePreviewActivity.AutoFetchParam p = new AIFaceSwappingTemplatePreviewActivity.AutoFetchParam();
                    p.faceid = modelBehavior.getFunctionId();
                    p.type = 3;
                    bundle.putSerializable("auto_fetch", p);
                    LoginLogic.jump(baseContext.getMBaseContext(), MoreFaceTemplatePreviewActivity.class, bundle, true);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("more_face", true);
                    LoginLogic.jump(baseContext.getMBaseContext(), AIFaceSwappingActivity.class, bundle);
                }
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_CHANGE_HAIR.getValue()) {
                StatUtil.onStat("19_9");
                LoginLogic.jump(baseContext.getMBaseContext(), ChangeHairstyleActivity.class, true);
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_CHANGE_YEAR.getValue()) {
                StatUtil.onStat("19_3");
                // The photo-effect branches share one pattern: openImg with their own request code
                // and audit on. jumpDirect and jumpNeedLogin are taken from the behavior and both
                // default to true.
                openImg(baseContext, REQUEST_AGE_CODE,modelBehavior.jumpDirect(),true,modelBehavior.jumpNeedLogin());
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_FACE_SYNT.getValue()) {
                StatUtil.onStat("19_6");
                if (modelBehavior.getFunctionId() > 0) {
                    AIFaceSwappingTemplatePreviewActivity.AutoFetchParam p = new AIFaceSwappingTemplatePreviewActivity.AutoFetchParam();
                    p.faceid = modelBehavior.getFunctionId();
                    p.type = 2;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("auto_fetch", p);
                    bundle.putBoolean("image_face_fuse", true);
                    LoginLogic.jump(baseContext.getMBaseContext(), AIFaceSwappingTemplatePreviewActivity.class, bundle, true);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("image_face_fuse", true);
                    LoginLogic.jump(baseContext.getMBaseContext(), ImageFaceSwappingActivity.class, bundle, true);
                }
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_IMAGE_COLORIZATION.getValue()) {
                StatUtil.onStat("19_2");
                openImg(baseContext,REQUEST_COLOR_CODE, modelBehavior.jumpDirect(),true,modelBehavior.jumpNeedLogin());
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_OPPOSITE_SEX.getValue()) {
                StatUtil.onStat("19_7");
                LoginLogic.jump(baseContext.getMBaseContext(), ActivityOppositeSex.class, true);
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_MAGIC_SKY.getValue()) {
                StatUtil.onStat("19_5");
                openImg(baseContext, REQUEST_MAGIC_CODE, modelBehavior.jumpDirect(),true,modelBehavior.jumpNeedLogin());
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_OLD_PICTURE.getValue()) {
                StatUtil.onStat("19_1");
                openImg(baseContext, REQUEST_REPAIR_CODE, modelBehavior.jumpDirect(),true,modelBehavior.jumpNeedLogin());
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_FACE_MOVE.getValue()) {
                StatUtil.onStat("19_4");
                openImg(baseContext, REQUEST_MOVE_CODE, modelBehavior.jumpDirect(),true,modelBehavior.jumpNeedLogin());
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_IMG_RULE.getValue()) {
                StatUtil.onStat("home_19", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                LoginLogic.jump(baseContext.getMBaseContext(), PhotoEditListActivity.class, true);
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_ANTI_CARRYING.getValue()) {
                StatUtil.onStat("home_36", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), VideoAntiCarryingActivity.class, true);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), VideoAntiCarryingActivity.class, true);
                }
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_IMG_HIGH_DEFINITION.getValue()) {
                StatUtil.onStat("19_10", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                openImg(baseContext, REQUEST_IMG_HIGH_DER, modelBehavior.jumpDirect(),true,modelBehavior.jumpNeedLogin());
            }

            else if (modelBehavior.getFunctionType() == TargetType.TARGET_TEMPLATE.getValue()) {
                // A positive id opens that template's preview under templateid; otherwise the home
                // screen is asked to show templates.
                if(modelBehavior.getFunctionId()>0){
                    Bundle mBundle = new Bundle();
                    mBundle.putString("templateid", String.valueOf(modelBehavior.getFunctionId()));
                    LoginLogic.jump(baseContext.getMBaseContext(), VideoTemplatePreviewActivity.class, mBundle,true);
                }else {
                    // An activity host other than MainActivity first brings MainActivity forward
                    // with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above an existing
                    // MainActivity in the task. A MainActivity or Fragment host skips this step.
                    // The event is posted in either case, so the home screen can switch to its
                    // template view.
                    if(baseContext.getMBaseContext() instanceof Activity && !(baseContext.getMBaseContext() instanceof MainActivity)){
                        Activity activity = (Activity)baseContext.getMBaseContext();
                        Intent homeIntent = new Intent(activity, MainActivity.class);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(homeIntent);
                    }
                    EventBus.getDefault().post(new ShowTemplateEvent());
                }
            }
            else if (modelBehavior.getFunctionType() == TargetType.TARGET_VIDEO_RECORD.getValue()) {
                StatUtil.onStat("home_38", "newuser", String.valueOf(LoginLogic.isNew()), "vipuser", String.valueOf(LoginLogic.isVip()));
                if (baseContext.getMBaseContext() instanceof Fragment) {
                    LoginLogic.jump((Fragment) baseContext.getMBaseContext(), CameraRecordActivity.class, true);
                } else if ((baseContext.getMBaseContext() instanceof FragmentActivity)) {
                    LoginLogic.jump((FragmentActivity) baseContext.getMBaseContext(), CameraRecordActivity.class, true);
                }
            }

            else if (modelBehavior.getFunctionType() == TargetType.TARGET_CONSTELLATION.getValue()) {
                StatUtil.onStat("home_39", "newuser", String.valueOf(LoginLogic.isNew()),
                        "vipuser", String.valueOf(LoginLogic.isVip()));
                // This branch hands the view itself, not its context, to LoginLogic.jump, with a
                // null bundle and login required.
                LoginLogic.jump(baseContext, BookConstellationListActivity.class, null, true);
            }
            else if(modelBehavior.getFunctionType() == TargetType.TARGET_LOGIN.getValue()){
                // Opens the login dialog only for a signed-out user. A signed-in user gets
                // nothing, yet the branch still counts as handled.
                if (!LoginLogic.isLogin()) {
                    LoginLogic.jump(baseContext, LoginDialog.class);
                }
            }
            else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }




    /**
     * Each branch needs RESULT_OK and non-null data before doing anything. It returns true when it
     * hands the result on, while a cancelled pick, absent data or an unknown code returns false.
     * The matting and photo-effect branches start their next step but still reach the final return
     * false, so the caller sees false for them.
     */
    public boolean onActivityForResult(BaseView baseContext, int requestCode, int resultCode, Intent data) {
        if (requestCode == MainActivity.OPEN_VIDEO_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    // Destination 2, with audio extraction and subtitle recognition on and
                    // immediate editing off.
                    handleVideoSelect(baseContext,data, 2, true,false,true);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.FREEHAND_VIDEO_EXTRACTED_AUDIO_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    // The two free-hand codes share destination 11 and immediate editing. The
                    // extracted case asks for the audio; the unextracted one does not.
                    handleVideoSelect(baseContext,data, 11, true,true,true);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.FREEHAND_VIDEO_UNEXTRACTED_AUDIO_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    handleVideoSelect(baseContext,data, 11, false,true,true);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.OPEN_K_SONG_REQUEST) {//识别歌词回调
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    handleManyVideoSelect(baseContext,data, 5);
                    return true;
                }
            }
        } else if (requestCode == 261) {
            //选择视频 字幕编辑
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    // Subtitle editing: destination 1, no audio, edit at once, recognise
                    // subtitles.
                    handleVideoSelect(baseContext,data, 1, false,true, true);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.OPEN_SUBMUSIC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    handleMusic(baseContext, data, 8);
                    return true;
                }
            }
        } else if (requestCode == 264) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    // Destination 3 with every option off.
                    handleVideoSelect(baseContext,data, 3, false,false,false);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.OPEN_MULTISCREEN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    handleVideoSelect(baseContext,data, 7, false,false,false);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.OPEN_GLASSFREE3D) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    handleVideoSelect(baseContext,data, 12, false,false,false);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.OPEN_AUDIO_REQUEST) {//选择音频回传
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    handleAudioSelect(baseContext, data, 2);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.OPEN_MATTING_REQUEST) {//自动扣像点击回调
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    try {
                        // The matting branches read the CursorData here and call the
                        // eight-argument overload with the same 300000 and 3000 crop limits the
                        // Intent overload uses. The catch covers only this synchronous part;
                        // validation errors arrive later through the pipeline's own error handler.
                        CursorData  mCursorData = data.getParcelableExtra("result_media");
                        handleVideoSelect(baseContext,mCursorData, 9, true, false, false, 300000L, 3000L);
                    }catch (Exception e){
                        baseContext.showError("不支持的智能抠像视频");
                    }
                }
            }
        } else if (requestCode == MainActivity.OPEN_MATTING_GREEN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    try {
                        CursorData  mCursorData = data.getParcelableExtra("result_media");
                        // Green screen uses destination 10 and does not extract audio, unlike
                        // video matting's destination 9.
                        handleVideoSelect(baseContext, mCursorData, 10, false, false, false, 300000L, 3000L);
                    }catch (Exception e){
                        baseContext.showError("不支持的绿幕视频");
                    }
                }
            }
        } else if (requestCode == MainActivity.OPEN_MATTING_IMG_REQUEST) {//图片
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    // In handleImgSelect, code 12 opens MattingImageActivity.
                    handleImgSelect(baseContext, data, 12);
                }
            }
        } else if (requestCode == 263) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    handleSelectAssets(baseContext,data, 263);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.OPEN_OLD_IMG_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    handleImgSelect(baseContext, data, MainActivity.OPEN_OLD_IMG_REQUEST);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.OPEN_FLOW_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    handleImgSelect(baseContext, data, MainActivity.OPEN_FLOW_PHOTO);
                    return true;
                }
            }
        } else if (requestCode == MainActivity.REQUEST_MAGIC3D_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                // Needs a RESULT_ASSETS extra whose video list is not empty. Only the first path
                // is used, which matches the picker's maxCount of 1.
                if(data!=null&&data.hasExtra("RESULT_ASSETS")){
                    SubEditVideoObject assets = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
                    if (assets != null && !Utils.isEmptyList(assets.getVideoPath())) {
                        Magic3DVideoObject magic3DVideoObject = new Magic3DVideoObject();
                        magic3DVideoObject.setForceGround(new VideoBackground(assets.getVideoPath().get(0).getPath()));
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("extra_param_key", magic3DVideoObject);
                        LoginLogic.jump(baseContext.getMBaseContext(), Magic3DActivity.class, mBundle, true);
                        return true;
                    }
                }
            }
        } else if (requestCode == MainActivity.OPEN_SPLEETER) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    // The Spleeter pick is a video, but handleImgSelect needs only its path, which
                    // it wraps in a SpleeterBean.
                    handleImgSelect(baseContext, data, MainActivity.OPEN_SPLEETER);
                    return true;
                }
            }
        } else if (requestCode == REQUEST_MAGIC_CODE) {//换天空
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null&&data.hasExtra("result_media")){
                    // The photo-effect branches require a result_media extra and pass on only the
                    // file path of the single pick.
                    CursorData mItem =  data.getParcelableExtra("result_media");

                    String filePath =mItem.getPath();
                    SkyChangeObject skyChangeObject = new SkyChangeObject();
                    skyChangeObject.setFilePath(filePath);

                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("extra_param_key", skyChangeObject);
                    LoginLogic.jump(baseContext.getMBaseContext(), SkyChangeActivity.class, mBundle);
                }
            }
        }
        else if (requestCode == REQUEST_COLOR_CODE) {//智能上色
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null&&data.hasExtra("result_media")){
                    CursorData mItem =  data.getParcelableExtra("result_media");
                    String filePath =mItem.getPath();

                    Bundle mBundle = new Bundle();
                    // tag_type is read per target screen. Here 2 means colorization in
                    // PhotoCampareActivity, while the age branch sends 2 to PhotoEditActivity.
                    mBundle.putInt("tag_type", 2);
                    mBundle.putString("tag_src_picture", filePath);
                    LoginLogic.jump(baseContext.getMBaseContext(), PhotoCampareActivity.class, mBundle);
                }
            }
        }else if (requestCode == REQUEST_REPAIR_CODE) {//图片修复
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null&&data.hasExtra("result_media")){
                    CursorData mItem =  data.getParcelableExtra("result_media");
                    String filePath =mItem.getPath();
                    Bundle mBundle = new Bundle();
                    // Repair uses tag_type 1 on the same comparison screen.
                    mBundle.putInt("tag_type", 1);
                    mBundle.putString("tag_src_picture", filePath);
                    LoginLogic.jump(baseContext.getMBaseContext(), PhotoCampareActivity.class, mBundle);
                }
            }
        }else if (requestCode == REQUEST_MOVE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null&&data.hasExtra("result_media")){
                    CursorData mItem =  data.getParcelableExtra("result_media");
                    String filePath =mItem.getPath();
                    Bundle mBundle = new Bundle();
                    // Face move and age change share PhotoEditActivity and differ only in
                    // tag_type, 1 and 2.
                    mBundle.putString("tag_src_picture", filePath);
                    mBundle.putInt("tag_type", 1);
                    LoginLogic.jump(baseContext.getMBaseContext(), PhotoEditActivity.class, mBundle);
                }
            }
        }else if (requestCode == REQUEST_AGE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null&&data.hasExtra("result_media")){
                    CursorData mItem =  data.getParcelableExtra("result_media");
                    String filePath =mItem.getPath();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("tag_src_picture", filePath);
                    mBundle.putInt("tag_type", 2);
                    LoginLogic.jump(baseContext.getMBaseContext(), PhotoEditActivity.class, mBundle);
                }
            }
        } else if (requestCode == REQUEST_IMG_HIGH_DER) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null&&data.hasExtra("result_media")){
                    CursorData mItem =  data.getParcelableExtra("result_media");
                    String filePath =mItem.getPath();
                    Bundle mBundle = new Bundle();
                    // High definition is tag_type 5 on PhotoCampareActivity.
                    mBundle.putInt("tag_type", 5);
                    mBundle.putString("tag_src_picture", filePath);
                    LoginLogic.jump(baseContext.getMBaseContext(), PhotoCampareActivity.class, mBundle);
                }
            }
        }



        return false;
    }

    /**
     * 处理视频选择
     */
    public void handleVideoSelect(BaseView baseActivity, Intent data, int userWhere, boolean needGetAudio, boolean goEditNow, boolean needRecogion) {
        // Pulls the single picked item from result_media and applies the default crop window: a
        // 300000 ms maximum and a 3000 ms minimum. Without that extra the view shows 文件不存在 and no
        // work starts; a null view does nothing.
        if(baseActivity!=null){
            if (data.hasExtra("result_media")) {
                CursorData mCursorData =  data.getParcelableExtra("result_media");
                handleVideoSelect(baseActivity,mCursorData, userWhere, needGetAudio, goEditNow, needRecogion, 300000L, 3000L);
            } else {
                baseActivity.showError("文件不存在");
            }
        }

    }


    /**
     * 处理视频选择
     */
    public void handleVideoSelect(@NonNull BaseView baseActivity,
                                  CursorData media, int userWhere,
                                  boolean needGetAudio, boolean goEditNow,
                                  boolean needRecogion, long UploadMediaMaxTime, long UploadMediaMinTime) {

        // Checks the file on an IO thread and turns it into an UploadMediaBean carrying the flags
        // and crop limits. On the main thread it then opens VideoEditorActivity3 with that bean.
        // Every rejection is a ConvertFailedException whose message is shown to the user.
        if (baseActivity != null) {
                addDispose(Observable.just(media).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .compose(upstream -> upstream.flatMap((Function<CursorData, ObservableSource<UploadMediaBean>>) item -> {
                            if (item != null) {
                                // The path must be non-empty and exist on disk before MediaInfo
                                // probes it.
                                if(!TextUtils.isEmpty(item.getPath())&&FileUtil.isFileExists(item.getPath())){
                                    MediaInfo mFileInfo = new MediaInfo(item.getPath());
                                    boolean isSupportVideo = false;
                                    if (mFileInfo.prepare()) {
                                        // A video is accepted only if MediaInfo prepares it,
                                        // reports support and finds a positive video duration. The
                                        // picker's duration must also be positive, and the suffix
                                        // must be present and be neither avi nor mpg. For example,
                                        // a clip whose suffix reads avi is refused even if it
                                        // decodes.
                                        isSupportVideo =mFileInfo.isSupport()&&mFileInfo.vDuration>0
                                                &&item.getDuration()>0&&!TextUtils.isEmpty(mFileInfo.fileSuffix)&&!TextUtils.equals("avi",mFileInfo.fileSuffix)
                                                &&!TextUtils.equals("mpg",mFileInfo.fileSuffix);
                                    }
                                    // Released before any return, so the probe does not outlive
                                    // this check.
                                    mFileInfo.release();
                                    if (!isSupportVideo) {
                                        return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string.video_editor_no_support_video)));
                                    }

                                    String rawPath = item.getPath();
                                    long duration = item.getDuration() <= 0 ? FileUtil.getMediaDuration(rawPath) : item.getDuration();
                                    UploadMediaBean uploadMediaBean = new UploadMediaBean();
                                    uploadMediaBean.setNeedAudio(needGetAudio);
                                    uploadMediaBean.setNeedRecSubtitle(needRecogion);
                                    uploadMediaBean.setNeedEditDirect(goEditNow);
                                    // The bean stores the directory and file name separately, and
                                    // isExist then checks the file through the bean itself.
                                    uploadMediaBean.setMediaPath(FileUtil.getParentByPath(rawPath));
                                    uploadMediaBean.setMediaName(FileUtil.getFileName(rawPath));
                                    uploadMediaBean.setDestination(userWhere);
                                    uploadMediaBean.setMaxCropMill(UploadMediaMaxTime);
                                    uploadMediaBean.setMinCropMill(UploadMediaMinTime);
                                    uploadMediaBean.setFileDuration(duration);

                                    if (!uploadMediaBean.isExist()) {
                                        return Observable.error(new ConvertFailedException("文件不存在"));
                                    }

                                    // Shorter clips are refused. The message gives the minimum in
                                    // whole seconds by integer division, so a 2500 ms minimum
                                    // would read 2.
                                    if (uploadMediaBean.getFileDuration() >= Constant.MIN_MEDIA_DURATION) {
                                        // RxPresenter.createObservable wraps the finished bean as
                                        // the single value the main thread receives.
                                        return RxPresenter.createObservable(uploadMediaBean);
                                    } else {
                                        return Observable.error(new ConvertFailedException(String.format(Locale.CHINA,"选中文件不能小于%d秒",Constant.MIN_MEDIA_DURATION/1000L)));
                                    }
                                }else {
                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                }
                            } else {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }
                        }))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uploadmediabean -> {
                            // The shared list is emptied before the new bean is added, so the
                            // editor receives exactly one video. The jump requires login.
                            if(uploadmediabean!=null){
                                uploadMediaBeans.clear();
                                uploadMediaBeans.add(uploadmediabean);

                                Bundle mBundle =new Bundle();
                                mBundle.putSerializable("video", uploadMediaBeans);
                                LoginLogic.jump(baseActivity.getMBaseContext(), VideoEditorActivity3.class,mBundle,true);
                            }
                        }, throwable -> {
                            // Failure hides the loading view and shows the exception's message for
                            // known rejections, or a generic notice otherwise. On success the
                            // completion callback hides the loading view, and the subscribe
                            // callback shows 处理中... before the IO work starts.
                            baseActivity.loadingCompelete();
                            if (throwable instanceof ConvertFailedException) {
                                baseActivity.showError(throwable.getMessage());
                            } else {
                                baseActivity.showError("该文件暂时不可用");
                            }
                        }, () -> baseActivity.loadingCompelete(), dispose -> baseActivity.showLoading("处理中...")));

        }

    }


    /**
     * 处理多个视频的选择
     */
    public void handleManyVideoSelect(BaseView baseActivity, Intent data, int userWhere) {
        // Validates every picked video in one IO pass. The first file that does not exist, is
        // unsupported or is too short ends the whole batch with its error, so no partial list is
        // sent on.
        if(baseActivity!=null){
            addDispose(Observable.just(data).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(upstream -> upstream.flatMap(new Function<Intent, ObservableSource<ArrayList<UploadMediaBean>>>() {

                        @Override
                        public ObservableSource<ArrayList<UploadMediaBean>> apply(Intent data) throws Exception {
                            if (data != null) {
                                // The result here is a list under result_media, not the single
                                // item the other video paths read.
                                ArrayList<CursorData> mfiles0 =data.getParcelableArrayListExtra("result_media");
                                ArrayList<UploadMediaBean>  uploadmediaBeans = new ArrayList<>();
                                uploadmediaBeans.clear();
                                // An empty or absent list is reported as 文件不存在.
                                if (mfiles0 !=null&& mfiles0 .size() != 0) {
                                    for (CursorData item : mfiles0) {
                                        if(TextUtils.isEmpty(item.getPath()) || !FileUtil.isFileExists(item.getPath())){
                                            return Observable.error(new ConvertFailedException("文件不存在"));
                                        }
                                        MediaInfo mFileInfo = new MediaInfo(item.getPath());

                                        boolean isSupportVideo = false;
                                        if (mFileInfo.prepare()) {
                                            // Same acceptance rule as single selection, except
                                            // there is no separate empty-suffix test.
                                            isSupportVideo = mFileInfo.isSupport()&&mFileInfo.vDuration>0
                                                    &&item.getDuration()>0&&!TextUtils.equals("avi",mFileInfo.fileSuffix)
                                                    &&!TextUtils.equals("mpg",mFileInfo.fileSuffix);
                                        }
                                        mFileInfo.release();
                                        if (!isSupportVideo) {
                                            return Observable.error(new ConvertFailedException("不支持的视频"));
                                        }
                                        String rawPath = item.getPath();
                                        long duration = item.getDuration() <= 0 ? FileUtil.getMediaDuration(rawPath) : item.getDuration();
                                        UploadMediaBean uploadMediaBean = new UploadMediaBean();
                                        // Batch clips carry no audio, immediate-edit or
                                        // recognition flags, and each is cropped to the full file,
                                        // from 0 to its duration.
                                        uploadMediaBean.setNeedAudio(false);
                                        uploadMediaBean.setNeedEditDirect(false);
                                        uploadMediaBean.setNeedRecSubtitle(false);
                                        uploadMediaBean.setMediaPath(FileUtil.getParentByPath(rawPath));
                                        uploadMediaBean.setMediaName(FileUtil.getFileName(rawPath));
                                        uploadMediaBean.setDestination(userWhere);
                                        uploadMediaBean.setCropStartTime(0L);
                                        uploadMediaBean.setCropEndTime(duration);
                                        uploadMediaBean.setFileDuration(duration);
                                        if (!uploadMediaBean.isExist()) {
                                            return Observable.error(new ConvertFailedException("文件不存在"));
                                        }

                                        if (uploadMediaBean.getFileDuration() >= Constant.MIN_MEDIA_DURATION) {
                                            uploadmediaBeans.add(uploadMediaBean);
                                        } else {
                                            return Observable.error(new ConvertFailedException(String.format(Locale.CHINA,"选中文件不能小于%d秒", Constant.MIN_MEDIA_DURATION/1000L)));
                                        }
                                    }
                                } else {
                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                }
                                // Emitted once, only after every item has passed.
                                return RxPresenter.createObservable(uploadmediaBeans);
                            } else {
                                return Observable.error(new ConvertFailedException("文件不存在"));
                            }
                        }
                    })).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uploadmediabeans -> {
                        if (baseActivity != null) {

                            if (uploadmediabeans != null) {
                                Bundle mBundle = new Bundle();

                                // Only destination 5 opens the editor. For any other value the
                                // batch is validated and the loading view hidden, but no screen
                                // opens.
                                if (userWhere == 5) {
                                    mBundle.putSerializable("video", uploadmediabeans);
                                    LoginLogic.jump(baseActivity.getMBaseContext(), VideoEditorActivity3.class, mBundle,true);
                                }
                            }
                        }
                    }, throwable -> {
                        if (baseActivity != null) {
                            baseActivity.loadingCompelete();
                            if (throwable instanceof ConvertFailedException) {
                                baseActivity.showError(throwable.getMessage());
                            } else {
                                baseActivity.showError("该文件暂时不可用");
                            }
                        }

                    }, () -> {
                        if (baseActivity != null) {
                            baseActivity.loadingCompelete();
                        }
                    }, disposable -> {
                        if (baseActivity != null) {
                            baseActivity.showLoading("处理中...");
                        }
                    }));
        }
    }










    /**
     * 处理选择的歌曲
     */
    public void handleMusic(@NonNull BaseView mBaseContext, Intent data, int userWhere) {
        // Validates the chosen song on an IO thread and builds a MusicSubEditVideoObject with its
        // path, duration and destination. It then opens SubMusicActivity with that object. A
        // recommended song also gets a title overlay and lyrics trimmed to its crop window.
        if (mBaseContext != null) {
            addDispose(Observable.just(data).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(new ObservableTransformer<Intent, MusicSubEditVideoObject>() {
                        @Override
                        public ObservableSource<MusicSubEditVideoObject> apply(@NonNull Observable<Intent> upstream) {
                            return upstream.flatMap((Function<Intent, ObservableSource<MusicSubEditVideoObject>>) mdata -> {//推荐音乐、本地音乐、提取音乐
                                if (mdata!=null) {
                                    // from stays -1 when the extra is absent. Each of the four
                                    // known sources logs a different 9_music label, and other
                                    // values log nothing.
                                    int from=-1;
                                    if(mdata.getExtras()!=null&& mdata.getExtras().containsKey("request_from")){
                                             from= mdata.getExtras().getInt("request_from");
                                             if(from==10054){
                                                 StatUtil.onStat("9_music", "推荐");
                                             }
                                             else if(from==10056){
                                                 StatUtil.onStat("9_music", "链接");
                                             }
                                             else if(from==10057){
                                                 StatUtil.onStat("9_music", "提取");
                                             }
                                             else if(from==10058){
                                                 StatUtil.onStat("9_music", "本地");
                                             }
                                    }
                                    // The song must have a local path that exists. Anything else,
                                    // including a null song, is reported as 文件不存在.
                                    ScreenSongBean mDownloadSong = (ScreenSongBean) mdata.getSerializableExtra("musicData");
                                    if (mDownloadSong != null &&!TextUtils.isEmpty(mDownloadSong.getLocalPath())&&FileUtil.isFileExists(mDownloadSong.getLocalPath())) {
                                        String rawPath = mDownloadSong.getLocalPath();
                                        MediaInfo mFileInfo = new MediaInfo(rawPath);
                                        boolean isSupportVideo = false;
                                        if (mFileInfo.prepare()) {
                                            // Audio is accepted when MediaInfo prepares it,
                                            // reports support and finds a positive audio duration,
                                            // and the song's own duration is also positive.
                                            isSupportVideo =mFileInfo.isSupport()&&mFileInfo.aDuration>0
                                                    &&mDownloadSong.getDuration()>0;
                                        }
                                        mFileInfo.release();
                                        if (!isSupportVideo) {
                                            return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string.video_editor_no_support_audio)));
                                        }
                                        long duration = mDownloadSong.getDuration();
                                        if(duration<=0){
                                            duration = FileUtil.getMediaDuration(rawPath);
                                        }
                                        // The same minimum duration applies here as to video and
                                        // audio picks.
                                        if (duration >= Constant.MIN_MEDIA_DURATION) {
                                            MusicSubEditVideoObject subEditVideoObject = new MusicSubEditVideoObject();
                                            subEditVideoObject.setDuration(duration);
                                            subEditVideoObject.setFilePath(rawPath);
                                            subEditVideoObject.setTextTypeFace(new TextTypeFace(""));
                                            subEditVideoObject.setDestination(userWhere);
                                            // Only recommended songs, source 10054, get a title
                                            // and lyrics. Every other source is marked as not
                                            // recommended and carries neither.
                                            if(from==10054){
                                                // The title is the song name at 25 sp, spanning the
                                                // whole duration, in white with a red stroke of
                                                // width 6, at scale 1 and with no rotation. The
                                                // gradient is cleared so the flat colour applies.
                                                AddTitleEvent addTitleEvent= new AddTitleEvent("",
                                                        ScreenUtils.sp2px(25), 0, duration,duration,mDownloadSong.getName(),"");
                                                addTitleEvent.setColor(0xFFFFFFFF);
                                                addTitleEvent.setStrokeColor(0xFFFF0000);
                                                addTitleEvent.setGradientColors(null);
                                                addTitleEvent.setStrokeWidth(6);
                                                addTitleEvent.setmScael(1.0f);
                                                addTitleEvent.setDegree(0f);
                                                subEditVideoObject.getAddTitleEvents().add(addTitleEvent);

                                                // An uncropped song keeps its full lyric list as it
                                                // is.
                                                if(!mDownloadSong.isCropAudio()){//非剪切音频
                                                    subEditVideoObject.setSentenceList(mDownloadSong.getSentenceTexts());
                                                }else {
                                                    List<SentenceText> sentenceTextList=new ArrayList<>();
                                                    if(mDownloadSong.getSentenceTexts()!=null&&!mDownloadSong.getSentenceTexts().isEmpty()){
                                                        for (int i = 0; i < mDownloadSong.getSentenceTexts().size(); i++) {
                                                            // Keeps each sentence that overlaps the crop window:
                                                            // one crossing the start, one fully inside, or one
                                                            // crossing the end. With a window of 10000 to 40000,
                                                            // sentences 8000–12000, 15000–20000 and 38000–45000
                                                            // are kept, while 5000–9000 and 41000–44000 are
                                                            // dropped.
                                                            if(mDownloadSong.getSentenceTexts().get(i).getStartTime()<mDownloadSong.getCropStartTime()
                                                                    &&mDownloadSong.getSentenceTexts().get(i).getEndTime()>mDownloadSong.getCropStartTime()){//跨左边界的歌词
                                                                sentenceTextList.add(mDownloadSong.getSentenceTexts().get(i));
                                                            }else if(mDownloadSong.getSentenceTexts().get(i).getStartTime()>=mDownloadSong.getCropStartTime()
                                                                    &&mDownloadSong.getSentenceTexts().get(i).getEndTime()<=mDownloadSong.getCropEndTime( )){//中间的歌词
                                                                sentenceTextList.add(mDownloadSong.getSentenceTexts().get(i));
                                                            }else if(mDownloadSong.getSentenceTexts().get(i).getStartTime()<mDownloadSong.getCropEndTime()
                                                                    &&mDownloadSong.getSentenceTexts().get(i).getEndTime()>mDownloadSong.getCropEndTime()){//跨右边界的歌词
                                                                sentenceTextList.add(mDownloadSong.getSentenceTexts().get(i));
                                                            }
                                                        }
                                                        // The kept sentences are shifted so the crop start
                                                        // becomes zero. In the example, 8000–12000 becomes
                                                        // -2000–2000 and 38000–45000 becomes 28000–35000.
                                                        lyricOffset(sentenceTextList  , mDownloadSong.getCropStartTime());
                                                        if(!sentenceTextList.isEmpty()){
                                                            // Only the first start and the last end are clamped,
                                                            // into 0 and the song duration. With a duration of
                                                            // 30000 the example becomes 0–2000 and 28000–30000.
                                                            // This covers the boundary sentences when the list
                                                            // is in time order.
                                                            if(sentenceTextList.get(0).getStartTime()<0){
                                                                sentenceTextList.get(0).setStartTime(0L);
                                                            }
                                                            if(sentenceTextList.get(sentenceTextList.size()-1).getEndTime()>duration){
                                                                sentenceTextList.get(sentenceTextList.size()-1).setEndTime(duration);
                                                            }
                                                        }
                                                    }
                                                    subEditVideoObject.setSentenceList(sentenceTextList);
                                                }
                                                // Recommended songs also get the common caption
                                                // style and the recommended flag, both carried in
                                                // the object given to SubMusicActivity.
                                                subEditVideoObject.setCaptionStyleEnum(CaptionAttr.CAPTION_SUB_COMMOM);
                                                subEditVideoObject.setRecommendMusic(true);
                                            }else {
                                                subEditVideoObject.setRecommendMusic(false);
                                            }
                                            return RxPresenter.createObservable(subEditVideoObject);
                                        } else {
                                            return Observable.error(new ConvertFailedException(String.format(Locale.CHINA,"选中文件不能小于%d秒",Constant.MIN_MEDIA_DURATION/1000L)));
                                        }
                                    } else {
                                        return Observable.error(new ConvertFailedException("文件不存在"));
                                    }
                                } else {
                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                }
                            });
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subEditVideoObject -> {
                        // This pipeline's completion callback is empty, so the loading view is
                        // hidden here before the jump, as well as on error.
                        if (mBaseContext != null) {
                            mBaseContext.loadingCompelete();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extraVideoObject", subEditVideoObject);
                            LoginLogic.jump(mBaseContext.getMBaseContext(), SubMusicActivity.class,bundle,true);
                        }
                    }, throwable -> {
                        if (mBaseContext != null) {
                            mBaseContext.loadingCompelete();
                            if (throwable instanceof ConvertFailedException) {
                                mBaseContext.showError(throwable.getMessage());
                            } else {
                                mBaseContext.showError("该文件暂时不可用");
                            }
                        }
                    }, () -> {
                    },dispose -> {
                        // Shows the lottie loader, unlike the plain loader of the video and audio
                        // paths.
                        if (mBaseContext != null) {
                            mBaseContext.showLoadingLottie("处理中...");
                        }
                    }));

        }
    }



    /**
     * 歌词整体偏移量
     * @param sentenceTexts
     * @param offsetTime
     */
    private void lyricOffset(List<SentenceText> sentenceTexts, long offsetTime) {
        // Shifts each sentence back by offsetTime in place. A sentence whose start and end are
        // both 0 is left untouched. Any other is moved, even into negative times; for example,
        // 3000–6000 with an offset of 5000 becomes -2000–1000. Callers clamp the ends afterwards.
        if(sentenceTexts!=null&&!sentenceTexts.isEmpty()){
            for (int i = 0; i < sentenceTexts.size(); i++) {
                if(sentenceTexts.get(i).getStartTime()!=0L||sentenceTexts.get(i).getEndTime()!=0L){
                    sentenceTexts.get(i).setStartTime(sentenceTexts.get(i).getStartTime()-offsetTime);
                    sentenceTexts.get(i).setEndTime(sentenceTexts.get(i).getEndTime()-offsetTime);
                }

            }
        }

    }


    /**
     * 处理音频选择
     */
    public void handleAudioSelect(BaseView baseActivity, Intent data, int userWhere) {
        // Follows the single-video pattern but for audio. It reads result_audio, requires a
        // positive audio duration, records the album id and opens AudioEditorActivity2.
        if (baseActivity != null) {
            addDispose(Observable.just(data).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(new ObservableTransformer<Intent, UploadMediaBean>() {
                        @Override
                        public ObservableSource<UploadMediaBean> apply(@NonNull Observable<Intent> upstream) {
                            return upstream.flatMap((Function<Intent, ObservableSource<UploadMediaBean>>) mdata -> {

                                if (mdata != null) {
                                    CursorData mCursorData = mdata.getParcelableExtra("result_audio");
                                    if (mCursorData!=null&&!TextUtils.isEmpty(mCursorData.getPath())&&FileUtil.isFileExists(mCursorData.getPath())) {
                                        String rawPath = mCursorData.getPath();
                                        MediaInfo mFileInfo = new MediaInfo(rawPath);
                                        boolean isSupportVideo = false;
                                        if (mFileInfo.prepare()) {
                                            isSupportVideo = mFileInfo.isSupport()&&mFileInfo.aDuration>0
                                                    &&mCursorData.getDuration()>0;
                                        }
                                        mFileInfo.release();
                                        if (!isSupportVideo) {
                                            return Observable.error(new ConvertFailedException(App.instance.getResources().getString(R.string.video_editor_no_support_audio)));
                                        }
                                        long duration = mCursorData.getDuration();
                                        if (duration <= 0) {
                                            duration = FileUtil.getMediaDuration(rawPath);
                                        }
                                        UploadMediaBean uploadMediaBean = new UploadMediaBean();
                                        uploadMediaBean.setMediaPath(FileUtil.getParentByPath(rawPath));
                                        uploadMediaBean.setMediaName(FileUtil.getFileName(rawPath));
                                        uploadMediaBean.setDestination(userWhere);
                                        uploadMediaBean.setFileDuration(duration);
                                        // The album id from the picker is carried along with the
                                        // path, name, destination and duration. No crop limits or
                                        // flags are set for audio.
                                        uploadMediaBean.setAlbumID(mCursorData.getAlbumID());

                                        Logger.wtf("选中音频真实地址:%s,时长:%s,", rawPath, duration);
                                        if (!uploadMediaBean.isExist()) {
                                            return Observable.error(new ConvertFailedException("文件不存在"));
                                        }
                                        // Short files are refused with the same whole-seconds
                                        // message as the video paths.
                                        if (uploadMediaBean.getFileDuration() >= Constant.MIN_MEDIA_DURATION) {
                                            return RxPresenter.createObservable(uploadMediaBean);
                                        } else {
                                            return Observable.error(new ConvertFailedException(String.format(Locale.CHINA,"选中文件不能小于%d秒",Constant.MIN_MEDIA_DURATION/1000L)));
                                        }
                                    } else {
                                        return Observable.error(new ConvertFailedException("文件不存在"));
                                    }

                                } else {
                                    return Observable.error(new ConvertFailedException("文件不存在"));
                                }
                            });
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uploadmediabeans -> {
                        if (baseActivity != null) {
                            // The shared list is refilled as in handleVideoSelect, but the bundle
                            // receives the single bean under audio, not the list.
                            uploadMediaBeans.clear();
                            uploadMediaBeans.add(uploadmediabeans);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("audio", uploadmediabeans);
                            LoginLogic.jump(baseActivity.getMBaseContext(), AudioEditorActivity2.class, mBundle,true);
                        }
                    }, throwable -> {
                        if (baseActivity != null) {
                            baseActivity.loadingCompelete();
                            if (throwable instanceof ConvertFailedException) {
                                baseActivity.showError(throwable.getMessage());
                            } else {
                                baseActivity.showError( "该文件暂时不可用");
                            }
                        }

                    }, () -> {
                        if (baseActivity != null) {
                            baseActivity.loadingCompelete();
                        }
                    }, subscription -> {
                        if (baseActivity != null) {
                            baseActivity.showLoading( "处理中...");
                        }
                    }));

        }
    }


    /**
     * 处理图片选择结果：智能抠像图片、流动相册、人声分离
     *
     * @param data
     */
    public void handleImgSelect(BaseView baseContext, Intent data, int userIn) {
        // Dispatches by userIn: 12 goes to image matting, OPEN_FLOW_PHOTO to the flow photo editor
        // and OPEN_SPLEETER to Spleeter; any other code opens nothing. When result_media is
        // absent, a branch's getPath call throws and the catch shows 不支持的图片格式.
        if (baseContext != null) {
            try {
                CursorData  mCursorData = data.getParcelableExtra("result_media");
                if (userIn == 12) {
                    // The matting object is built with a null argument and receives only the file
                    // path and destination 12.
                    MattingVideoObject modelObject = new MattingVideoObject(null);
                    modelObject.setFilePath(mCursorData.getPath());
                    modelObject.setDestination(12);

                    Bundle bd = new Bundle();
                    bd.putSerializable("extra_key", modelObject);
                    LoginLogic.jump(baseContext.getMBaseContext(), MattingImageActivity.class, bd,true);
                } else if (userIn == MainActivity.OPEN_FLOW_PHOTO) {
                    // Below Android 6.0 (API 23), flow photo is refused with a centred toast and
                    // no jump.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ToastUtil.showToast("本功能不支持Android6.0以下的机型", Gravity.CENTER);
                        return;
                    }

                    FlowPhotoBean mFlowPhotoObject = new FlowPhotoBean();
                    mFlowPhotoObject.setFilePath(mCursorData.getPath());

                    Bundle mLade = new Bundle();
                    mLade.putSerializable("extraVideoObject", mFlowPhotoObject);
                    LoginLogic.jump(baseContext.getMBaseContext(), FlowPhotoActivity.class, mLade,true);
                }  else if (userIn == MainActivity.OPEN_SPLEETER) {
                    SpleeterBean mSub = new SpleeterBean();
                    mSub.setFilePath(mCursorData.getPath());

                    Bundle mLade = new Bundle();
                    mLade.putSerializable("extraVideoObject", mSub);
                    LoginLogic.jump(baseContext.getMBaseContext(), SpleeterActivity.class, mLade,true);
                }

            } catch (Exception e) {
                baseContext.showError("不支持的图片格式");
            }
        }
    }



    /**
     * 处理素材选择结果
     */
    public void handleSelectAssets(BaseView baseContext, Intent mData, int requestCode) {
        // Only code 263 is handled, and the picker's assets pass unchanged to VideoEditActivity
        // under extraVideoObject. If the extra is not a SubEditVideoObject, the cast throws and
        // the user sees 不支持的图片格式.
        if (baseContext != null) {
            if (requestCode == 263) {
                try {
                    SubEditVideoObject assets = (SubEditVideoObject) mData.getSerializableExtra("RESULT_ASSETS");
                    Bundle mlade =new Bundle();
                    mlade.putSerializable("extraVideoObject", assets);
                    LoginLogic.jump(baseContext.getMBaseContext(), VideoEditActivity.class, mlade);
                } catch (Exception e) {
                    baseContext.showError("不支持的图片格式");
                }
            }
        }
    }



    /**
     * Contract for a home-screen entry fed into startFunctionClick. getFunctionType is compared
     * with TargetType values. getFunctionUrl carries a web URL for H5 or a class name for NATIVE,
     * and a getFunctionId above zero picks one template or face.
     */
    public interface MainFunctionDispachModelBehavior {
        int getFunctionType();

        String getFunctionUrl();

        int getFunctionId();

        /**
         * jumpDirect and jumpNeedLogin are read only by the photo-effect branches, which forward
         * them to openImg; both default to true.
         */
        default boolean jumpDirect(){return true;}

        default boolean  jumpNeedLogin(){return true;}

        default boolean  jumpNeedVip(){return true;}

    }
}
