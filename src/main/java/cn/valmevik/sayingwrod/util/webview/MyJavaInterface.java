/*
 * Connects a JavaScript page in a WebView to the native app. The page calls the
 * @JavascriptInterface methods to open native screens and chooser dialogs, start payments, save
 * images, share, show reward ads, and read login data. Results go back to the page as
 * "javascript:" URLs built from the H5_ templates and loaded through the WebViewCallback. All
 * instances share the host activity, the callback, and one CompositeDisposable that holds the Rx
 * payment and save pipelines. The host must forward onActivityResult and call onDestory. Bridge
 * calls arrive on a WebView background thread, so UI work is posted with runOnUiThread.
 */
package cn.valmevik.sayingwrod.util.webview;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.alipay.PayResultV1;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.AIFaceTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.bean.event.WebViewFunctionTargetEvent;
import cn.valmevik.sayingwrod.bean.web.WebAIFaceBradgeBean;
import cn.valmevik.sayingwrod.bean.web.WebClientFunctionBragerBean;
import cn.valmevik.sayingwrod.bean.web.WebClientStyleBean;
import cn.valmevik.sayingwrod.bean.web.WebShareBradgeBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.http.bean.WXPayData;
import cn.valmevik.sayingwrod.http.exception.PayException;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.NTAdManager;
import cn.valmevik.sayingwrod.ui.SimpleActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.BookTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.InStepListActivity;
import cn.valmevik.sayingwrod.ui.activity.TransferFlowersActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogChoose;
import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;
import cn.valmevik.sayingwrod.ui.model.MainJumpLogicModel;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Rom;
import cn.valmevik.sayingwrod.util.ShareUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance belongs to one host activity and its page. The activity field may be null, and
 * methods check it before they navigate or show UI.
 */
public class MyJavaInterface {

    /**获取app参数*/
    public static final String H5_FUNCTUIN_GETAPPPARAM_INJECT = "javascript:getAppParams('%s')";
    /**页面恢复注入*/
    public static final String H5_FUNCTUIN_ONPAGERESUME_INJECT = "javascript:onPageResume()";
    /**保存图片成功的回调*/
    public static final String H5_FUNCTUIN_ONSAVEPICTURSUCCESS_INJECT = "javascript:onSaveSuccess('%s')";
    /**保存图片失败的回调*/
    public static final String H5_FUNCTUIN_ONSAVEPICTUREERROR_INJECT = "javascript:onSaveError('%s')";
    /**广告完成的回调（注意UI线程调用）*/
    public static final String H5_FUNCTUIN_ADCOMPLETE_INJECT = "javascript:adComplete()";
    /**分享的回调*/
    public static final String H5_FUNCTUIN_SHARE_START_INJECT = "javascript:onShareStart('%s')";
    /**
     * The share result, error and cancel templates below are filled with share_media.name(), so
     * the page gets the platform enum name as a single-quoted string argument.
     */
    public static final String H5_FUNCTUIN_SHARE_RESULT_INJECT = "javascript:onShareResult('%s')";
    public static final String H5_FUNCTUIN_SHARE_ERROR_INJECT = "javascript:onShareError('%s')";
    public static final String H5_FUNCTUIN_SHARE_CANCEL_INJECT = "javascript:onShareCancel('%s')";

    /**
     * Used for navigation, dialogs, posting to the UI thread and payment SDK calls. Several bridge
     * methods return early or report an error when it is null.
     */
    BaseActivity activity;
    /**
     * Receives every JS callback through loadUrl. Each call site checks it for null first.
     */
    WebViewCallback webView;
    /**
     * Set by the NTAdManager show listener in showAd. While it is true, further showAd calls
     * return at once, so a second ad request cannot start on top of a showing ad.
     */
    boolean isAdShowing = false;

    /**
     * The dispatcher that lifecycle forwarding reaches: onDestory and onActivityResult both go to
     * this instance. jumpClientFunction builds a separate dispatcher for each call.
     */
    private MainFunctionJumpDispatcher functionJumpDispatcher;

    /**
     * The dispatcher and the disposable container are created here, so both exist before the page
     * can call any bridge method.
     */
    public MyJavaInterface(BaseActivity activity, WebViewCallback webView){
        this.activity = activity;
        this.webView = webView;
        functionJumpDispatcher = new MainFunctionJumpDispatcher(activity);
        //实例化disposable容器
        compositeDisposable = new CompositeDisposable();
        //移除粘性事件-避免当前界面一被跳转为了打开功能
        try {
            // Failures are swallowed so construction always completes, even if EventBus throws.
            EventBus.getDefault().removeStickyEvent(WebViewFunctionTargetEvent.class);
        }catch (Exception e){

        }
    }

    /**
     * 配置app参数
     * @param webView 目标webview
     */
    public void fetchAppParams(WebView webView){
        if(webView != null){
            webView.loadUrl(String.format(H5_FUNCTUIN_GETAPPPARAM_INJECT,new Gson().toJson(
                    new AppParam(true, LoginLogic.getLoginData())
            ).replace("\\", "\\\\")));
        }
    }
    /**
     * Same injection for the com.tencent.smtt.sdk WebView type, which does not share a type with
     * android.webkit.WebView and so needs its own overload.
     */
    public void fetchAppParams(com.tencent.smtt.sdk.WebView webView){
        if(webView != null){
            webView.loadUrl(String.format(H5_FUNCTUIN_GETAPPPARAM_INJECT,new Gson().toJson(
                    new AppParam(true, LoginLogic.getLoginData())
            ).replace("\\", "\\\\")));
        }
    }

    /**
     * 添加一个disposable到容器内
     * @param disposable
     */
    private void addDispose(Disposable disposable){
        // Anything added here is disposed by onDestory, so payment and save pipelines stop calling
        // back after the host is destroyed.
        if(disposable != null){
            if(compositeDisposable != null)
                compositeDisposable.add(disposable);
        }
    }

    /**
     * CompositeDisposable.clear disposes the members but keeps the container usable, so later adds
     * still work.
     */
    private void clearDispose(){
        if(compositeDisposable != null){
            compositeDisposable.clear();
        }
    }

    /**
     * In RxJava 2, CompositeDisposable.remove also disposes the removed item. Already-disposed
     * items are skipped because they need no removal.
     */
    private void removeDispose(Disposable disposable){
        if(disposable != null && !disposable.isDisposed()){
            if(compositeDisposable != null)
                compositeDisposable.remove(disposable);
        }
    }


    //生命周期管理disposible容器
    private CompositeDisposable compositeDisposable;

    /**
     * The host must call this on destroy. It clears rather than disposes the container, so a
     * bridge call that arrives afterwards can still subscribe.
     */
    public void onDestory(){
        if(functionJumpDispatcher != null){
            functionJumpDispatcher.onDestory();
        }
        if(compositeDisposable != null)
            compositeDisposable.clear();
    }

    /**
     * Returns true only when the dispatcher consumed the result. On false, or when the dispatcher
     * is null, the host should handle the result itself.
     */
    public boolean onActivityResult(int reqCode,int resultCode,Intent intent){
        if(functionJumpDispatcher != null){
            return functionJumpDispatcher.onActivityForResult(activity,reqCode,resultCode,intent);
        }
        return false;
    }

    /**
     * webview客户端界面配置
     * @param clientStyle
     */
    @JavascriptInterface
    public void configClientStyle(String clientStyle){
        // Empty input is ignored. Parsing happens on the bridge thread and only applying the style
        // goes to the UI thread. Any failure is logged and nothing is reported to the page.
        if(!TextUtils.isEmpty(clientStyle)) {
            try {
                WebClientStyleBean styleBean = new Gson().fromJson(clientStyle, WebClientStyleBean.class);
                if (styleBean != null && webView != null && SystemUtil.isActivityEnable(activity)) {
                    // toggleClientStyle changes native views, so it must run on the main thread.
                    // The return skips nothing after it and only ends the method early.
                    activity.runOnUiThread(()-> webView.toggleClientStyle(styleBean));
                    return;
                }
            } catch (Exception e) {
                Logger.wtf("配置原生页面样式失败:%s",e.getMessage());
            }
        }
    }

    /**
     * 结束自身
     */
    @JavascriptInterface
    public void finish(){
        // Does nothing when the activity reference is null.
        if(activity != null) activity.finish();
    }

    /**
     * app的Activity跳转-登录鉴权
     * @param activityName
     */
    @JavascriptInterface
    public boolean jumpAndroidPage(String activityName,boolean needSignIn){
        // The page receives LoginLogic.jump's boolean result synchronously as the bridge call's
        // return value.
        return LoginLogic.jump(activity,activityName,needSignIn);
    }

    /**
     * webview跳转客户端功能
     * @param jumpData 跳转信息（和skin样式匹配）
     */
    @JavascriptInterface
    public void jumpClientFunction(String jumpData){
        //判断页面是否存活
        if(SystemUtil.isActivityEnable(activity)){
            // Parsing, dispatch and every error toast run on the UI thread because the dispatcher
            // may open screens or dialogs. Nothing is posted if the activity is no longer alive.
            activity.runOnUiThread(()->{
                //判断数据和界面
                try {
                    if(!TextUtils.isEmpty(jumpData)){
                        // Gson returns null for the JSON literal null, which leads to the
                        // format-error toast below rather than an exception.
                        WebClientFunctionBragerBean brager = new Gson().fromJson(jumpData,WebClientFunctionBragerBean.class);
                        if(brager != null){
                            //构建分发器
                            MainFunctionJumpDispatcher dispatcher = new MainFunctionJumpDispatcher(activity);
                            //分发执行
                             if(!dispatcher.startFunctionClick(activity,brager)){
                                 // Reached when the dispatcher returns false for the function
                                 // type. No sticky event is posted in that case.
                                 showToast("不支持的功能id:"+brager.getFunctionType());
                             }else{
                                 //发送分享的信息
                                 if(!TextUtils.isEmpty(brager.exportShareH5))
                                     EventBus.getDefault().postSticky(new WebViewFunctionTargetEvent(brager.exportShareH5,
                                             brager.needCheckLogin,brager.needCheckVip));
                             }
                        }else{
                            // Data parsed to null.
                            showToast(App.instance.getString(R.string.commom_data_format_error));
                        }
                    }else{
                        // Empty or null jumpData.
                        showToast(App.instance.getString(R.string.commom_data_empty));
                    }
                }catch (Exception e){
                    // Covers malformed JSON and any exception thrown by the dispatcher itself.
                    showToast(App.instance.getString(R.string.commom_data_error));
                }
            });
        }
    }

    public static final String TARGET_FUNCTION_JUMP_H5 = "target_function_jump_h5";

    /**
     * 跳转功能的页面
     */
    @JavascriptInterface
    public void jumpFunctionPage(int targetType){
           // Compares the int from the page against each TargetType's getValue. The matched branch
           // opens a MainJumpLogicModel screen with a fixed request code, calls LoginLogic.jump
           // with sign-in required, or shows a chooser dialog. Any unmatched value shows a toast.
           // The codes are not explained here, so keep them unchanged when editing.
           if(activity != null){
               // The page must send the enum's numeric value. Sending the enum name or ordinal
               // falls through to the unsupported toast.
               if(targetType == TargetType.TARGET_SUBEDIT.getValue()){
                   //视频剪辑
                   MainJumpLogicModel.getInstance().openVideo(activity,261);
               }else if(targetType == TargetType.TARGET_SUBMUSIC.getValue()){
                   //音乐剪辑
                   MainJumpLogicModel.getInstance().openMusic(activity, 262);
               }else if(targetType == TargetType.TARGET_CHAT_VIDEO.getValue()){
                   //聊天视频
                   LoginLogic.jump(activity, ChatVideoActivity.class, true);
               }else if(targetType == TargetType.TARGET_OLD_PICTURE.getValue()){
                   //旧照片变新
                   MainJumpLogicModel.getInstance().openVideo(activity,277);
               }else if(targetType == TargetType.TARGET_SPLEETER.getValue()){
                   //分离人声伴奏
                   MainJumpLogicModel.getInstance().openVideo(activity,280);
               }else if(targetType == TargetType.TARGET_FLOW_PHOTO.getValue()){
                   // Uses openVideo with its own request code, separate from the other video
                   // targets.
                   MainJumpLogicModel.getInstance().openVideo(activity,278);
               }else if(targetType == TargetType.TARGET_MATTING.getValue()){
                   //抠图
                   openMattingDialog();
               }else if(targetType == TargetType.TARGET_TEMPLATE.getValue()){
                   //视频模板
                   LoginLogic.jump(activity, VideoTemplateActivity.class, true);
               }else if(targetType == TargetType.TARGET_ANIM.getValue()){
                   //视频配字-动画字幕
                   openAnimSubDialog();
               }else if(targetType == TargetType.TARGET_BOOK.getValue()){
                   // Requires sign-in, like the other LoginLogic.jump branches here.
                   LoginLogic.jump(activity, BookTemplateActivity.class, true);
               }else if(targetType == TargetType.TARGET_MULTISCREEN.getValue()){
                   //多屏模板编辑
                   MainJumpLogicModel.getInstance().openVideo(activity,273);
               }else if(targetType == TargetType.TARGET_MOMENT_VIDEO.getValue()){
                   //微信朋友圈视频
                   LoginLogic.jump(activity, ChatMomentsActivity.class, true);
               }else if(targetType == TargetType.TARGET_FREEHAND_VIDEO.getValue()){
                   //手写视频
                   openFreehanDialog();
               }else if(targetType == TargetType.TARGET_INSTEP.getValue()){
                   //混剪视频
                   LoginLogic.jump(activity, InStepListActivity.class, true);
               }else if(targetType == TargetType.TARGET_MATTING_GREENSCENSE.getValue()){
                   //绿幕视频
                   MainJumpLogicModel.getInstance().openVideo(activity,275);
               }else if(targetType == TargetType.TARGET_MATTING_VIDEO.getValue()){
                   //移除视频背景
                   MainJumpLogicModel.getInstance().openVideo(activity,274);
               }else if(targetType == TargetType.TARGET_MATTING_IMAGE.getValue()){
                   //移除照片背景
                   MainJumpLogicModel.getInstance().openImg(activity,276);
               }else if(targetType == TargetType.TARGET_KSONG.getValue()){
                   //K歌
                   MainJumpLogicModel.getInstance().openVideo(activity,265);
               }else if(targetType == TargetType.TARGET_TRIPTYCH_COVER.getValue()){
                   //朋友圈大片封面
                   LoginLogic.jump(activity, TriptychCoverActivity.class,true);
               }else if(targetType == TargetType.TARGET_TRANSFER_FLOWERS.getValue()){
                   //转花
                   LoginLogic.jump(activity, TransferFlowersActivity.class,true);
               }else if(targetType == TargetType.TARGET_AI_FACE.getValue()){
                   //AI换脸<视频>
                   LoginLogic.jump(activity, AIFaceSwappingActivity.class,true);
               }else if(targetType == TargetType.TARGET_AI_FACE_DOUYIN.getValue()){
                   //AI换脸-抖音
                   Bundle bundle = new Bundle();
                   // The same boolean extra that jumpAiFaceTemplate puts in its bundle.
                   bundle.putBoolean("save_douyin",true);
                   // The four-argument jump overload passes the bundle along to the target
                   // activity.
                   LoginLogic.jump(activity, AIFaceSwappingActivity.class,bundle,true);
               }else if(targetType == TargetType.TARGET_AI_FACE_IMG_DOUYIN.getValue()){
                   //AI换脸-图片-抖音
                   Bundle bundle = new Bundle();
                   // The image variant sends image_face_fuse as false together with the same
                   // saving flag.
                   bundle.putBoolean("image_face_fuse",false);
                   bundle.putBoolean("save_douyin",true);
                   LoginLogic.jump(activity, ImageFaceSwappingActivity.class,bundle,true);
               }
               else{
                   // Shown for any targetType that matches none of the branches above.
                   showToast("暂不支持的类型");
               }
           }
    }

    /**
     * Offers recording or one of two video modes. Each choice opens a screen with its own request
     * code.
     */
    private void openFreehanDialog(){
        if(activity != null){
            List<DialogChoose.ChooseItem> items = new ArrayList<>();
            items.add(DialogChoose.ChooseItem.itemrecord);
            items.add(DialogChoose.ChooseItem.freehandAudioInVideo);
            items.add(DialogChoose.ChooseItem.freehandAudioAndVideo);
            // Shown through the activity's support FragmentManager, so a non-null activity is
            // required at this point.
            new DialogChoose.Builder()
                    .cancel(false)
                    .cancelOutTouch(true)
                    .title(App.instance.getString(R.string.main_choose_audio))
                    .listener((dialg,item)->{
                        // dismissAllowingStateLoss does not throw if the host has already saved
                        // its state, and a tap can arrive after that.
                        dialg.dismissAllowingStateLoss();
                        // The listener runs later than the outer check, so the activity is checked
                        // again here.
                        if(activity == null)
                            return;
                        // Recording uses code 11, while the two video items use 512 and 513.
                        if(item == DialogChoose.ChooseItem.itemrecord){
                            //录音
                            MainJumpLogicModel.getInstance().openRecord(activity,11);
                        }else if(item == DialogChoose.ChooseItem.freehandAudioInVideo){
                            MainJumpLogicModel.getInstance().openVideo(activity, 512);
                        }else if(item == DialogChoose.ChooseItem.freehandAudioAndVideo){
                            MainJumpLogicModel.getInstance().openVideo(activity, 513);
                        }
                    }).item(items)
                    .build().show(activity.getSupportFragmentManager(),"dialog_freehand_choose");
        }
    }

    /**
     * Has no null check of its own. Its only caller in this file, jumpFunctionPage, has already
     * checked the activity.
     */
    private void openAnimSubDialog(){
        List<DialogChoose.ChooseItem> items = new ArrayList<>();
        items.add(DialogChoose.ChooseItem.itemrecord);
        items.add(DialogChoose.ChooseItem.itemaudio);
        items.add(DialogChoose.ChooseItem.itemvideo);
        new DialogChoose.Builder()
                .cancel(false)
                .cancelOutTouch(true)
                .title(App.instance.getString(R.string.main_choose_audio))
                .listener((dialg,item)->{
                    // Dismisses before opening anything, so the chooser never stays above the
                    // opened screen.
                    dialg.dismissAllowingStateLoss();
                    if(item == DialogChoose.ChooseItem.itemrecord){
                        //录音
                        MainJumpLogicModel.getInstance().openRecord(activity,2);
                    }else if(item == DialogChoose.ChooseItem.itemvideo){
                        MainJumpLogicModel.getInstance().openVideo(activity, 256);
                    }else if(item == DialogChoose.ChooseItem.itemaudio){
                        MainJumpLogicModel.getInstance().openAudio(activity, 257);
                    }
                }).item(items)
                .build().show(activity.getSupportFragmentManager(),"dialog_choose");
    }

    /**
     * 打开抠图dialog
     */
    private void openMattingDialog(){
        // Uses codes 274, 275 and 276, the same ones jumpFunctionPage uses for the
        // video-background, green-screen and image-background targets. Both entry points therefore
        // open the same screens.
        List<DialogChoose.ChooseItem> items = new ArrayList<>();
        items.add(DialogChoose.ChooseItem.itemmattingvideo);
        items.add(DialogChoose.ChooseItem.itemmattinggreen);
        items.add(DialogChoose.ChooseItem.itemmattingimg);
        // Lays the items out vertically without item titles. The other two choosers use the
        // builder's default orientation and a title.
        new DialogChoose.Builder()
                .cancel(false)
                .setOritation(LinearLayout.VERTICAL)
                .noItemTitle(true)
                .cancelOutTouch(true)
                .listener((dialg,item)->{
                    dialg.dismissAllowingStateLoss();
                    if(item == DialogChoose.ChooseItem.itemmattingvideo){
                        MainJumpLogicModel.getInstance().openVideo(activity, 274);
                    }else if(item == DialogChoose.ChooseItem.itemmattinggreen){
                        MainJumpLogicModel.getInstance().openVideo(activity, 275);
                    }else if(item == DialogChoose.ChooseItem.itemmattingimg){
                        MainJumpLogicModel.getInstance().openImg(activity, 276);
                    }
                }).item(items)
                .build().show(activity.getSupportFragmentManager(),"dialog_choose");
    }

    /**
     * 支付宝付款
     * @param data 开通会员的json对象
     */
    @JavascriptInterface
    public void openAliPay(String data){
        // PayTask.pay blocks until the payment UI returns, so the whole flatMap runs on the io
        // scheduler. The returned string is parsed by PayResultV1, and only status "9000" becomes
        // a success emission. Every other status, listed or not, becomes a PayException carrying
        // the cleaned memo.
        Observable<Boolean> observable = Observable.just(data)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(s->{

                    // 创建支付宝支付任务
                    PayTask alipay = new PayTask(activity);

                    // 获取支付结果
                    String result = alipay.pay(s, true);
                    PayResultV1 payResult = new PayResultV1(result);
                    // 获取支付结果码
                    String resultStatus = payResult.getResultStatus();
                    // 获取支付结果信息-注意，支付宝的错误信息结尾有一个.
                    String memo = payResult.getMemo();
                    // Strips one trailing ASCII or full-width period. A memo of "用户取消。" becomes
                    // "用户取消".
                    if(memo.endsWith(".") || memo.endsWith("。")){
                        memo = memo.substring(0,memo.length()-1);
                    }
                    // Checked after trimming, so a memo that was only "." also gets the default
                    // text.
                    if(TextUtils.isEmpty(memo)){
                        memo = "支付失败";
                    }
                    // 仅resultStatus为9000时为支付成功
                    switch (resultStatus){
                        case "9000":{
                            return RxPresenter.createObservable(true);
                        }
                        case "4000" : {
                            return Observable.error(new PayException(memo));
                        }
                        case "4001" : {
                            return Observable.error(new PayException(memo));
                        }
                        case "6001" : {
                            return Observable.error(new PayException(memo));
                        }
                        case "6002" : {
                            return Observable.error(new PayException(memo));
                        }
                        default:
                            return Observable.error(new PayException(memo));
                    }

                }));
        // Callbacks run on the main thread because they touch the WebView and show toasts. The
        // subscription joins the container, so onDestory stops it.
        addDispose(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        o -> {
                            //成功
                            if(webView != null)
                                webView.loadUrl(H5_FUNCTUIN_ONPAGERESUME_INJECT);//通知页面恢复
                        },
                        e -> {
                            // Errors that arrive after the activity is gone are dropped silently.
                            if(SystemUtil.isActivityEnable(activity)){
                                //失败
                                if(e instanceof PayException){
                                    if(!TextUtils.isEmpty(e.getMessage())){
                                        // A PayException with a message is both broadcast on
                                        // EventBus and shown. A PayException with an empty message
                                        // uses a fixed text for both.
                                        EventBus.getDefault().post(new PayEvent(1,e.getMessage(),4,"webview","webview"));
                                        showToast(e.getMessage());
                                    }else{
                                        EventBus.getDefault().post(new PayEvent(1,"调起支付宝失败",4,"webview","webview"));
                                        showToast("调起支付宝失败");
                                    }
                                }else{
                                    // Any other exception only shows a toast and posts no
                                    // PayEvent.
                                    showToast("支付失败");
                                }

                            }
                        },
                        () -> {

                        },
                        d -> {

                        }
                )
        );
    }

    @JavascriptInterface
    public void openWxPay(String data){
        // Parses WXPayData, creates the WeChat SDK API with its appid, and copies the order fields
        // into a PayReq. sendReq's boolean only says whether the request was handed to the client.
        // This method gets no payment outcome.
        Observable<Boolean> observable = Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(upstream -> upstream.flatMap(s->{

                    WXPayData wxPayData = new Gson().fromJson(s,WXPayData.class);
                    // 创建微信api
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(App.instance, wxPayData.getAppid());

                    // 判断微信版本是否支持支付
                    if (msgApi.getWXAppSupportAPI() > 570425345) {
                        PayReq request = new PayReq();
                        request.appId = wxPayData.getAppid();
                        request.partnerId = wxPayData.getPartnerid();
                        request.prepayId= wxPayData.getPrepayid();
                        request.nonceStr= wxPayData.getNoncestr();
                        request.timeStamp= wxPayData.getTimestamp();
                        request.packageValue = wxPayData.getPackagename();
                        request.sign= wxPayData.getSign();
                        // extData is a fixed placeholder and never comes from the page.
                        request.extData = "app data"; // optional
                        boolean result = msgApi.sendReq(request);
                        return Observable.create(e -> {
                            e.onNext(result);
                            e.onComplete();
                        });
                    }else{
                        return Observable.error(new PayException(App.instance.getString(R.string.wx_support_error)));
                    }
                }));
        // Success with true shows nothing. False, or any error, shows the same fixed toast, so the
        // wx_support_error text is not shown to the user.
        addDispose(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        o -> {
                            //成功
                            if(!(boolean)o){
                                showToast("调起微信支付失败");
                            }
                        },
                        e -> {
                            //失败
                            showToast("调起微信支付失败");
                        }
                )
        );
    }

    private RxPermissions rxPermissions;

    /**
     * 保存一张图片
     * @param url
     */
    @JavascriptInterface
    public void savePicture(String url,String msgSuccess,String msgError){
        // Checks storage permissions on the UI thread, then downloads on io and saves on the main
        // thread. When the permission result is false, the listener does nothing and no callback
        // reaches the page.
        if(activity != null){
            activity.runOnUiThread(()->{
                if(rxPermissions == null)
                    rxPermissions = new RxPermissions(activity);
                PermissionUtil11.checkPermission(activity, aBoolean -> {
                    if(aBoolean){
                        addDispose(RxPresenter.createObservable(aBoolean)
                                .subscribeOn(Schedulers.io())
                                .compose(upstream -> upstream.flatMap(aBoolean1 -> {
                                    if(aBoolean1){
                                        // downloadOnly(...).get() blocks until Glide has the
                                        // original-size file in its cache, which is why this runs
                                        // on io. A download failure throws here and reaches the
                                        // throwable branch.
                                        File file = Glide.with(App.instance).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                        // Named from the current millisecond, for example
                                        // 123_capture_photo.png. Two saves in the same millisecond
                                        // would use the same name.
                                        File saveFile = new File(FileUtil.getGallaryPath()+File.separator+System.currentTimeMillis()+"_capture_photo.png");
                                        FileUtil.copyFile(file,saveFile);
                                        if(FileUtil.isFileExists(saveFile)){
                                            // The cache copy is deleted only after the gallery
                                            // copy is confirmed, so a failed copy leaves the
                                            // cached download in place.
                                            FileUtil.deleteFile(file);//删除缓存图片
                                            return Observable.create((ObservableEmitter<File> e) -> {
                                                e.onNext(saveFile);
                                                e.onComplete();
                                            });
                                        }else{
                                            return Observable.error(new NullPointerException("下载失败"));
                                        }
                                    }else
                                        return Observable.error(new NullPointerException("未获取文件权限，请开启文件读取权限后再重试"));
                                })).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        file -> {
                                            //保存成功
                                            if(!TextUtils.isEmpty(msgSuccess)){
                                                ToastUtil.showToast(msgSuccess,Gravity.CENTER);
                                            }
                                            //刷新相册并回调h5
                                            if(file != null && file.exists()){
                                                // Tells the system gallery about the new file before
                                                // the page is told it succeeded.
                                                SystemUtil.updateGallery(file.getAbsolutePath());
                                                if(webView != null)
                                                    webView.loadUrl(String.format(H5_FUNCTUIN_ONSAVEPICTURSUCCESS_INJECT,file.getAbsolutePath()));
                                            }else{
                                                //未保存成功
                                                if(!TextUtils.isEmpty(msgError)){
                                                    ToastUtil.showToast(msgError,Gravity.CENTER);
                                                }
                                                if(webView != null)
                                                    webView.loadUrl(String.format(H5_FUNCTUIN_ONSAVEPICTUREERROR_INJECT,"图片保存失败"));
                                            }
                                        },
                                        throwable -> {
                                            //保存失败
                                            if(!TextUtils.isEmpty(msgError)){
                                                ToastUtil.showToast(msgError,Gravity.CENTER);
                                            }
                                            if(webView != null)
                                                webView.loadUrl(String.format(H5_FUNCTUIN_ONSAVEPICTUREERROR_INJECT,throwable.getMessage()));
                                        }
                                ));
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            });
        }else{
            // Without an activity, neither a permission request nor a download can start, so the
            // failure is reported immediately with a fixed reason.
            if(!TextUtils.isEmpty(msgError)){
                ToastUtil.showToast(msgError,Gravity.CENTER);
            }
            if(webView != null)
                webView.loadUrl(String.format(H5_FUNCTUIN_ONSAVEPICTUREERROR_INJECT,"上下文context不存在"));
        }
    }

    /**
     * 显示一个toast
     * @param text
     */
    @JavascriptInterface
    public void showToast(String text){
        // Also used internally by the other bridge methods to report errors. Toasts are always
        // centered.
        ToastUtil.showToast(text,Gravity.CENTER);
    }

    /**
     * 显示广告弹窗
     */
    @JavascriptInterface
    public void showAd(){
        // Loads adComplete into the page after playback. The loading animation starts only when
        // the host is a SimpleActivity. Any exception while requesting becomes a toast with its
        // message.
        try{
            if(isAdShowing)
                return;
            NTAdManager adManager = new NTAdManager();
            // The listener keeps isAdShowing in step with the ad's visibility, which makes the
            // guard above work.
            adManager.setSignInShowListener((show -> isAdShowing = show));
            adManager.signInShowExcitationVideo(activity, (id -> {
                //广告播放后回调
                if(webView != null){
                    webView.loadUrl(H5_FUNCTUIN_ADCOMPLETE_INJECT);
                }
                return false;
            }));
            if(activity instanceof SimpleActivity)
                ((SimpleActivity)activity).showLoadingLottie("加载中...");
        }catch (Exception e){
            showToast("显示广告失败:"+e.getMessage());
        }

    }

    /**
     * 获取uuid
     * @return
     */
    @JavascriptInterface
    public String getUUID(){
        // Returned to JS synchronously as a string.
        return LoginLogic.getUUID();
    }

    /**
     * 获取登录的token
     * @return
     */
    @JavascriptInterface
    public String getToken(){
        // Returned to JS synchronously as a string.
        return LoginLogic.getToken();
    }

    /**
     * 获取用户信息的json字符串
     * @return
     */
    @JavascriptInterface
    public String getUserInfo(){
        // Returns the login data as JSON. When no user is logged in or serialization throws, it
        // returns an empty string, so the page must treat "" as not logged in.
        try{
            UserBean bean = LoginLogic.getLoginData();
            if(bean != null){
                return new Gson().toJson(bean);
            }
            return "";
        }catch (Exception e){
            return "";
        }
    }

    @JavascriptInterface
    public boolean openToast(String subId){
        // Returns false only when showing the toast throws.
        try{
            ToastUtil.showToast(subId,Gravity.CENTER);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 复制id到剪贴板并借助系统打开微信
     * @param subId
     * @return
     */
    @JavascriptInterface
    public boolean openWx(String subId){
        // Copying is skipped for empty ids, and its failures are swallowed, so the app launch
        // below is still attempted. The return value comes only from SystemUtil.openWx.
        try{
            if(!TextUtils.isEmpty(subId)){
                ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                // A null label is passed, so the clip carries only the plain text.
                ClipData clip = ClipData.newPlainText(null, subId);
                clipboard.setPrimaryClip(clip);//将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                ToastUtil.showToast(String.format("已为您复制'%s'到粘贴板",subId),Gravity.CENTER);
            }
        }catch (Exception e){}
        return SystemUtil.openWx(activity);
    }

    /**
     * 直接跳转通知权限
     * @return
     */
    @JavascriptInterface
    public boolean jumpNotifyPermissionSetting(){
        // True means no exception was thrown. It does not confirm that the settings screen opened.
        try{
            Rom.gotoNotificationSetting(activity);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    @JavascriptInterface
    public boolean jumpPermissionSetting(){
        try{
            // Exceptions map to false. Otherwise Rom's own result is returned.
            return Rom.jumpPermissionSetting();
        }catch (Exception e){
            return false;
        }
    }

    @JavascriptInterface
    public boolean isNotifyPermissionOn(){
        // Reads the current system state on each call. Nothing is cached.
        return SystemUtil.checkNotificationEnable(App.instance);
    }

    /**
     * 按指定平台展开分享
     * @param type
     * @param shareTitle
     * @param shareDesc
     * @param shareUrl
     * @param shareImg
     * @return
     */
    @JavascriptInterface
    public boolean openShareWithType(String type,String shareTitle,String shareDesc,String shareUrl,String shareImg){
        // The boolean is ShareUtil's own result. Each share event is forwarded to the page with
        // the platform name, and each loadUrl is wrapped in its own try so a failure cannot reach
        // the share SDK's callback.
        return ShareUtil.openShareLink(type,activity,shareTitle,shareDesc,shareUrl, shareImg, new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                try{
                    if(webView != null)
                        webView.loadUrl(String.format(H5_FUNCTUIN_SHARE_START_INJECT,share_media.name()));
                }catch (Exception e){}
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
               try{
                   if(webView != null)
                       webView.loadUrl(String.format(H5_FUNCTUIN_SHARE_RESULT_INJECT,share_media.name()));
               }catch (Exception e){}
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                try{
                    if(webView != null)
                        webView.loadUrl(String.format(H5_FUNCTUIN_SHARE_ERROR_INJECT,share_media.name()));
                }catch (Exception e){}
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                try{
                    if(webView != null)
                        webView.loadUrl(String.format(H5_FUNCTUIN_SHARE_CANCEL_INJECT,share_media.name()));
                }catch (Exception e){}
            }
        });
    }

    @JavascriptInterface
    public boolean openShare(String data){
        try{
            // Empty or null data makes Gson return null. Reading bean's fields then throws, the
            // catch below handles it, and the method returns false.
            WebShareBradgeBean bean = new Gson().fromJson(data,new TypeToken<WebShareBradgeBean>(){}.getType());
            // Uses the overload without a platform type, unlike openShareWithType. The listener
            // forwarding is identical.
            return ShareUtil.openShareLink(activity,bean.shareTitle,bean.shareDesc,bean.shareLink, bean.shareImage, new UMShareListener() {

                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    try{
                        if(webView != null)
                            webView.loadUrl(String.format(H5_FUNCTUIN_SHARE_START_INJECT,share_media.name()));
                    }catch (Exception e){}
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    try{
                        if(webView != null)
                            webView.loadUrl(String.format(H5_FUNCTUIN_SHARE_RESULT_INJECT,share_media.name()));
                    }catch (Exception e){}
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    try{
                        if(webView != null)
                            webView.loadUrl(String.format(H5_FUNCTUIN_SHARE_ERROR_INJECT,share_media.name()));
                    }catch (Exception e){}
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    try{
                        if(webView != null)
                            webView.loadUrl(String.format(H5_FUNCTUIN_SHARE_CANCEL_INJECT,share_media.name()));
                    }catch (Exception e){}
                }
            });
        }catch (Exception e){
            showToast("解析参数错误:"+e.getMessage());
            return false;
        }
    }

     /**
      * Serialized by fetchAppParams. The field names isApp and userInfo become the JSON keys, and
      * Gson leaves out userInfo when no user is logged in.
      */
     public static class AppParam implements Serializable{

         public boolean isApp = true;
         public UserBean userInfo;

         public AppParam(boolean isApp,UserBean user){
             this.isApp = isApp;
             this.userInfo = user;
         }
     }

    /**
     * 跳转ai换脸模板预览
     */
    @JavascriptInterface
    public void jumpAiFaceTemplate(String data){
        // Empty data is ignored without any message. Parse errors and a null parse result both end
        // in the toast below.
        try{
            if(!TextUtils.isEmpty(data)){

                WebAIFaceBradgeBean bean = new Gson().fromJson(data,new TypeToken<WebAIFaceBradgeBean>(){}.getType());
                Bundle bundle = new Bundle();
                bundle.putBoolean("save_douyin",true);
                // Posted as sticky before the jump so the preview screen can still read the
                // template data when it registers after it starts.
                EventBus.getDefault().postSticky(new AIFaceTemplatePreviewEvent(bean.templateData,bean.index,false));
                LoginLogic.jump(activity, AIFaceSwappingTemplatePreviewActivity.class,bundle,true);
            }
        }catch (Exception e){
            showToast("解析模板错误:"+e.getMessage());
        }
    }
}
