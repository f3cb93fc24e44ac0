/*
 * Backs the "mine" screen. It fetches the user profile and a function list from the remote API,
 * loads and deletes locally stored drafts, reopens a draft in the screen that matches its target
 * type, and reads a contact string from the cached system config. attachView must run before any
 * other call, because it creates both the Api handle and the DraftDBManager that the other methods
 * use; dettachView closes the manager. Each request is an RxJava chain passed through
 * commonObserableScheduler and registered with addDisposable, and its outcome reaches the screen
 * through MainMineContract.View callbacks.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.FunctionBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.db.DraftDBManager;
import cn.valmevik.sayingwrod.db.DraftUtil;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.MainMineContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.PreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.BookviewActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.FreeHandForVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.ui.activity.MultiScreenActivity;
import cn.valmevik.sayingwrod.ui.activity.SpleeterActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.activity.TransferFlowersActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.GsonUtils;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.view.bean.BookVideoObject;
import cn.valmevik.sayingwrod.view.bean.ChatMomentObject;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;
import cn.valmevik.sayingwrod.view.bean.FreehandEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.MultiScreenVideoObject;
import cn.valmevik.sayingwrod.view.bean.MusicSubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TransferFlowersObject;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for MainMineContract; its two fields stay null until attachView has run, so every
 * public method has attachView as a precondition.
 */
public class MainMinePresenter extends RxPresenter<MainMineContract.View> implements MainMineContract.Presenter<MainMineContract.View>{
    /**
     * Remote API handle taken from the HttpManager singleton in attachView; used by fetchUserInfo
     * and getUserListConfig.
     */
    private Api api;
    /**
     * Draft store read and written inside the Observable.create bodies of fetchDrafts and
     * delDraft; a new one is created on each attach and closed on detach.
     */
    private DraftDBManager manager;

    @Override
    public void attachView(MainMineContract.View view) {
        // Each attach replaces both fields, so a presenter reattached after dettachView works with
        // a new DraftDBManager rather than the one already closed.
        super.attachView(view);
        api = HttpManager.getInstance().provideApi();
        manager = new DraftDBManager();
    }

    @Override
    public void dettachView() {
        super.dettachView();
        // The null check lets dettachView run even if attachView never did, so manager was never
        // created.
        if (manager != null) {
            manager.close();
        }
    }

    @Override
    public void fetchUserInfo() {
        // Status "1" counts as success; on success the profile is saved through LoginLogic and
        // then shown, and any other status shows the server's message. Failures are mapped to text
        // in a fixed order: network error gives the common network string, API error gives the
        // exception's own message, and anything else gives the common unknown-error string.
        addDisposable(api.getUserInfo()
                .compose(commonObserableScheduler())
                .subscribe(userBeanBaseResponse ->{
                    if(userBeanBaseResponse.getStatus().equals("1")){
                        // The profile is stored through LoginLogic before the view is updated, so
                        // the saved login data matches what is shown.
                        LoginLogic.saveLoginData(userBeanBaseResponse.getResult());
                        getView().initUserInfo(userBeanBaseResponse.getResult());
                    }else {
                        if(isAttach()){
                            getView().showError(userBeanBaseResponse.getMsg());
                        }
                    }
                },throwable -> {
                    // isNetError is tested before isApiError, so a throwable that matches both is
                    // reported as a network error.
                    if(isAttach()){
                        if(isNetError(throwable)){
                            getView().showError(App.instance.getResources().getString(R.string.commom_net_error));
                        }else if(isApiError(throwable)){
                            getView().showError(throwable.getMessage());
                        }else{
                            getView().showError(App.instance.getResources().getString(R.string.commom_unknow_error));
                        }
                    }
                },() -> isAttach(),disposable -> isAttach()));
    }

    /***
     * 获取功能列表
     */
    public void getUserListConfig() {
        // concatMap reorders the response's function list before it reaches the scheduler and the
        // view. For example, with items [A, xiaoManAd, B, xiaoManAd2], a non-VIP user gets [A, B,
        // xiaoManAd, xiaoManAd2] and a VIP user gets [A, B]. Relative order inside each group is
        // kept, because both groups are filled in one forward pass.
        addDisposable(api.getUserListConfig().concatMap(new Function<BaseResponse<List<FunctionBean>>, ObservableSource<BaseResponse<List<FunctionBean>>>>() {
            @Override
            public ObservableSource<BaseResponse<List<FunctionBean>>> apply(BaseResponse<List<FunctionBean>> listBaseResponse) throws Exception {

                // Reordering happens only for an OK response with a non-empty result; any other
                // response passes through unchanged and is judged by its status in the consumer
                // below.
                if (listBaseResponse.isOk() && !Utils.isEmptyList(listBaseResponse.getResult())) {
                    //重新排序：非广告数据在前，广告数据（仅非VIP）在后
                    List<FunctionBean> list = new ArrayList<FunctionBean>();//存储非广告的数据
                    List<FunctionBean> listAD = new ArrayList<FunctionBean>();//存储广告的数据
                    for (int f = 0; f <listBaseResponse.getResult().size(); f++) {
                        // Only the two exact function names "xiaoManAd" and "xiaoManAd2" count as
                        // ad entries; TextUtils.equals also handles a null function name without
                        // throwing.
                        if (TextUtils.equals(listBaseResponse.getResult().get(f).getFunctionName(), "xiaoManAd") || TextUtils.equals(listBaseResponse.getResult().get(f).getFunctionName(), "xiaoManAd2")) {
                            // Ad entries are dropped entirely for VIP users, not just moved to the
                            // end.
                            if (LoginLogic.isVip() == false)
                                listAD.add(listBaseResponse.getResult().get(f));
                        } else
                            list.add(listBaseResponse.getResult().get(f));
                    }
                    // The list returned by getResult is cleared and refilled in place rather than
                    // replaced, so that list must be mutable; the response object keeps the same
                    // list reference it had before.
                    listBaseResponse.getResult().clear();
                    listBaseResponse.getResult().addAll(list);
                    // The ad group is appended after the non-ad group, so ads always end up last.
                    if (!Utils.isEmptyList(listAD))
                        listBaseResponse.getResult().addAll(listAD);
                }
                // The response, possibly reordered, is wrapped again through createObservable so
                // the rest of the chain sees the same BaseResponse type.
                return createObservable(listBaseResponse);
            }
        })
                .compose(this.<BaseResponse<List<FunctionBean>>>commonObserableScheduler())
                .subscribe(new Consumer<BaseResponse<List<FunctionBean>>>() {
                               @Override
                               public void accept(BaseResponse<List<FunctionBean>> stringBaseResponse) throws Exception {
                                   // Three outcomes: status "1" with a result goes to
                                   // getUserListConfigSuccess, status "1" with a null result shows
                                   // the common empty string, and any other status shows the
                                   // server's message.
                                   if (TextUtils.equals(stringBaseResponse.getStatus(), "1")) {
                                       if (stringBaseResponse.getResult() != null) {
                                           if (isAttach())
                                               getView().getUserListConfigSuccess(stringBaseResponse.getResult());
                                       } else {
                                           if (isAttach())
                                               getView().showError(App.instance.getString(R.string.commom_empty));
                                       }
                                   } else {
                                       if (isAttach())
                                           getView().showError(stringBaseResponse.getMsg());
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // getErrorMsg turns the throwable into display text; only the
                                // error path shows it, and loadingCompelete is not called on this
                                // path.
                                if (isAttach()) getView().showError(getErrorMsg(throwable));
                            }
                        }
                        , new Action() {
                            @Override
                            public void run() throws Exception {
                                // The loading state is cleared only when the stream completes
                                // normally.
                                if (isAttach()) {
                                    getView().loadingCompelete();
                                }
                            }
                        }
                        , new Consumer<Disposable>() {
                            // The subscription callback does nothing, so this request shows no
                            // loading indicator when it starts.
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                            }
                        }));

    }

    @Override
    public void fetchDrafts() {
        // Reads drafts from manager.getTop(20), at most twenty in whatever order getTop returns
        // them. A null or empty result becomes a new empty list, so the view always receives a
        // non-null list on success; RxJava 2 would reject a null onNext value. The 500 ms delay
        // holds the emission before commonObserableScheduler is applied.
        addDisposable(Observable.create(new ObservableOnSubscribe<List<DraftBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DraftBean>> e) throws Exception {
                List<DraftBean> draftBeans = manager.getTop(20);// 获取前20个草稿
                if (draftBeans == null || draftBeans.size() <= 0) {
                    e.onNext(new ArrayList<DraftBean>());
                    e.onComplete();
                } else {
                    e.onNext(draftBeans);
                    e.onComplete();
                }
            }
        }).delay(500, TimeUnit.MILLISECONDS)
                .compose(this.<List<DraftBean>>commonObserableScheduler())
                .subscribe(draftBeans -> {
                    // On success the view gets a list, possibly empty; on failure it gets null, so
                    // setDrafts must treat null as "could not load" rather than "no drafts".
                    if (isAttach())
                        getView().setDrafts((List) draftBeans);
                }, throwable -> {
                    if (isAttach())
                        getView().setDrafts(null);
                }, () -> isAttach(), disposable -> isAttach()));
    }


    /***
     * 删除草稿
     * @param bean
     */
    @Override
    public void delDraft(DraftBean bean) {
        // Deletes the draft by its id through manager.delById, then reports the result. Call
        // sequence: subscribing shows the "删除中..." loading state, the emitted flag triggers a
        // toast and maybe delDone, and completion or error clears the loading state.
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Boolean state = manager.delById(bean.getId());
                e.onNext(state);
                e.onComplete();
            }
        })
                .compose(this.<Boolean>commonObserableScheduler())
                .subscribe(aBoolean -> {
                    if(isAttach()){
                        // The toast reads "删除成功" for true and "删除失败" for false.
                        getView().showToast(String.format("删除%s",aBoolean ? "成功" : "失败"));
                        // delDone runs only when the store reports the row as deleted, so the view
                        // removes only drafts that are really gone.
                        if (aBoolean){
                            getView().delDone(bean);
                        }
                    }
                },throwable -> {
                    // On an exception the loading state is cleared first, then the error is shown
                    // with the throwable's message after the "删除失败:" prefix.
                    if(isAttach()) {
                        getView().loadingCompelete();
                        getView().showError("删除失败:" + throwable.getMessage());
                    }
                },() ->{
                    if(isAttach()) {
                        getView().loadingCompelete();
                    }
                },disposable ->{
                    // Runs when the subscription starts, before the database call, so the loading
                    // text is visible for the whole deletion.
                    if(isAttach()) {
                        getView().showLoading("删除中...");
                    }
                }));
    }

    /***
     * 跳转
     * @param bean
     */
    @Override
    public void jumpTarget(DraftBean<?> bean) {
        // Reopens a draft: TargetType.getTargetType maps the draft's target to a case. Each case
        // checks that the payload from getSubVideoObject has the expected class, and for
        // file-backed payloads that its file exists. It then stores the whole draft in the
        // DraftUtil singleton, puts the payload in a Bundle, and calls LoginLogic.jump with the
        // fragment, the activity class and true. If any check fails, "资源不存在" is shown. A null bean
        // shows "目标不存在", and a detached view makes the call a no-op.
        if (bean != null ){
            if(isAttach()){
                switch (TargetType.getTargetType(bean.getTarget())){
                    case TARGET_ANIM:
                        // TARGET_ANIM reads getFilePath on the payload without a cast and uses the
                        // Bundle key "extra_key", which differs from every other case.
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof VideoObject && FileUtil.isFileExists(bean.getSubVideoObject().getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_key", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), PreviewActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    break;

                    case TARGET_BOOK:
                        // Book drafts use the Bundle key "extra_param_key", as do the triptych,
                        // transfer-flowers and Magic3D cases; the multi-screen case uses
                        // "videoObject" and the rest use "extraVideoObject", so each key stays
                        // paired with its activity.
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof BookVideoObject &&FileUtil.isFileExists(((BookVideoObject) bean.getSubVideoObject()).getFilePath() ) ) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_param_key", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), BookviewActivity.class, bundle, true);

                        } else {
                            getView().showError("资源不存在");
                        }
                    break;

                    case TARGET_MULTISCREEN:
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof MultiScreenVideoObject && FileUtil.isFileExists(((MultiScreenVideoObject) bean.getSubVideoObject()).getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("videoObject", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), MultiScreenActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    break;

                    case TARGET_SUBEDIT:
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof SubEditVideoObject && FileUtil.isFileExists(((SubEditVideoObject) bean.getSubVideoObject()).getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extraVideoObject", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), SubTitleEditActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    break;

                    case TARGET_SUBMUSIC:
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof MusicSubEditVideoObject && FileUtil.isFileExists(((MusicSubEditVideoObject) bean.getSubVideoObject()).getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extraVideoObject", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), SubMusicActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    break;

                    case TARGET_FREEHAND_VIDEO:
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof FreehandEditVideoObject && FileUtil.isFileExists(((FreehandEditVideoObject) bean.getSubVideoObject()).getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extraVideoObject", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), FreeHandForVideoActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    break;

                    // Three target types share one branch: each needs a SubEditVideoObject payload
                    // whose file exists, and each opens VideoEditActivity.
                    case TARGET_VIDEP_CUT:
                    case TARGET_VIDEP_INSERT:
                    case TARGET_VIDEP_BOOK:
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof SubEditVideoObject && FileUtil.isFileExists(((SubEditVideoObject) bean.getSubVideoObject()).getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extraVideoObject", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), VideoEditActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    break;

                    case TARGET_CHAT_VIDEO:
                        // Chat video, moments, spleeter and flow-photo drafts are checked only for
                        // payload type, with no file-existence test.
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof ChatVideoObject ) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extraVideoObject", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), ChatVideoActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    break;

                    case TARGET_MOMENT_VIDEO:
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof ChatMomentObject) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extraVideoObject", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), ChatMomentsActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    break;
                    case TARGET_SPLEETER:
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof SpleeterBean) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extraVideoObject", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), SpleeterActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                        break;
                    case TARGET_FLOW_PHOTO:
                        // Flow-photo drafts need API level 23 (Android 6.0) or higher; on older
                        // devices a toast explains this and the method returns before the draft is
                        // stored or any screen opens.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            ToastUtil.showText(getView().getFragment().getContext(), "本功能不支持Android6.0以下的机型");
                            return;
                        }
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof FlowPhotoBean ) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extraVideoObject", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), FlowPhotoActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                        break;
                    case TARGET_TRIPTYCH_COVER:
                        // The triptych check reads getFilePath on the payload without a cast, like
                        // TARGET_ANIM.
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof TriptychCoverObject && FileUtil.isFileExists(bean.getSubVideoObject().getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_param_key", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), TriptychCoverActivity.class, bundle, true);

                        } else {
                            getView().showError("资源不存在");
                        }
                        break;
                    case TARGET_TRANSFER_FLOWERS:
                        // Transfer-flowers drafts need a TransferFlowersObject payload whose file
                        // exists; its Bundle key matches the book and triptych cases.
                        if (bean.getSubVideoObject() != null && bean.getSubVideoObject() instanceof TransferFlowersObject &&FileUtil.isFileExists(((TransferFlowersObject) bean.getSubVideoObject()).getFilePath() ) ) {
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_param_key", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), TransferFlowersActivity.class, bundle, true);

                        } else {
                            getView().showError("资源不存在");
                        }
                    break;
                    case TARGET_MAGIC3D:
                        // The && chain short-circuits, so getForceGround is tested for null before
                        // its path is read. A Magic3D draft opens only if that object's file
                        // exists, not a file path on the payload itself.
                        if (bean.getSubVideoObject() != null
                                && bean.getSubVideoObject() instanceof Magic3DVideoObject
                                && ((Magic3DVideoObject) bean.getSubVideoObject()).getForceGround() != null
                                && FileUtil.isFileExists(((Magic3DVideoObject) bean.getSubVideoObject()).getForceGround().getPath()) ){
                            DraftUtil.getInstance().setDraftBean(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_param_key", bean.getSubVideoObject());
                            LoginLogic.jump(getView().getFragment(), Magic3DActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    break;
                    default:
                        // Reached when getTargetType returns a type with no case here; the same
                        // message as for a null bean is shown.
                        getView().showError("目标不存在");
                        break;
                }
            }
        } else {
            if(isAttach()){
                getView().showError("目标不存在");
            }
        }
    }

    /***
     * 获取客服群微信信息
     */
    @Override
    public void getContactWxInfo() {
        addDisposable(Observable.<String>create(e -> {
            // Parses the JSON cached under "static_system_config" in ACache into SystemConfig and
            // takes contact_wx_comm, trimmed. Any exception thrown while reading or parsing is
            // delivered by Observable.create to onError, the same path as the empty case.
            String contacWxInfo = GsonUtils.fromJson(ACache.get(App.instance).getAsString("static_system_config"), SystemConfig.class).getConfig_info().getContact_wx_comm().trim();
                 // Trimming comes first, so a value of only whitespace also counts as empty and
                 // goes to the error branch.
                 if(!TextUtils.isEmpty(contacWxInfo)){
                     e.onNext(contacWxInfo);
                     e.onComplete();
                 }else {
                     // The NullPointerException here only signals "no contact info"; the error
                     // consumer at the end ignores every error, so in that case the view is simply
                     // left unchanged.
                     e.onError(new NullPointerException("无客服群信息"));
                 }
        }).compose(this.<String>commonObserableScheduler())
                .subscribe(s -> {
                    // The contact string reaches the view only on success and only while the view
                    // is attached.
                    if(isAttach()){
                        getView().updateContactWxInfo(s);
                    }
                },throwable -> {
                }));
    }
}
