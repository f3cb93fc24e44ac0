/*
 * Presenter for a draft list screen: it loads, adds, updates and deletes draft records through a
 * DraftDBManager, and opens the editing screen that matches a draft's target. Each database
 * operation runs inside an Observable that is composed with commonObserableScheduler and
 * registered through addDisposable, and every view callback first checks isAttach so a detached
 * view is never touched. attachView must run before any other call, because it creates the manager
 * that all streams read; dettachView closes that manager. jumpTarget is synchronous: it chooses a
 * branch by TargetType, checks the stored object, records the draft in the DraftUtil singleton and
 * then jumps with a Bundle.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.os.Build;
import android.os.Bundle;

import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.db.DraftDBManager;
import cn.valmevik.sayingwrod.db.DraftUtil;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DraftBoxContract;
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
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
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

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Connects the draft box view contract to the local draft store. All view updates go through
 * getView() and are guarded by isAttach.
 */
public class DraftBoxPresenter extends RxPresenter<DraftBoxContract.View> implements DraftBoxContract.Presenter<DraftBoxContract.View> {

    private Gson gson;
    /**
     * Created in attachView and closed in dettachView. Until attachView runs it is null, so a
     * stream that reads it would throw inside Observable.create, and RxJava routes that exception
     * to the error callback.
     */
    private DraftDBManager manager;

    /**
     * super.attachView runs first so the view is registered before the helpers are built. Each
     * attach builds a new Gson and a new DraftDBManager.
     */
    @Override
    public void attachView(DraftBoxContract.View view) {
        super.attachView(view);
        gson = new Gson();
        manager = new DraftDBManager();
    }

    /**
     * The null check covers a detach that happens without a prior attach. The field is not
     * cleared, so it still refers to the closed manager afterwards.
     */
    @Override
    public void dettachView() {
        super.dettachView();
        if (manager != null) {
            manager.close();
        }
    }

    /**
     * On success the stream emits exactly one list. That list is the stored drafts or, when getAll
     * returns null or an empty list, a new empty ArrayList, so setDrafts never receives null on
     * this path. For example, with no rows the view gets setDrafts with an empty list and then
     * loadingCompelete.
     */
    @Override
    public void fetchDrafts() {
        // The query runs inside the stream, so its cost and any exception are handled by the
        // composed scheduler and the error callback rather than by the caller.
        addDisposable(Observable.create((ObservableOnSubscribe< List<DraftBean>>) e -> {
            List<DraftBean> tmp = manager.getAll();
            if (tmp != null && tmp.size() > 0) {
                e.onNext(tmp);
                e.onComplete();
            } else {
                e.onNext(new ArrayList<>());
                e.onComplete();
            }
        }).delay(500, TimeUnit.MILLISECONDS).compose(commonObserableScheduler()).subscribe(models -> {
            // onNext fires before onComplete, so the list is handed to the view before
            // loadingCompelete hides the loading state.
            if (isAttach()) {
                getView().setDrafts(models);
            }
        }, throwable -> {
            // Only the error path passes null to setDrafts, so the view has to handle null as the
            // failed-load case. loadingCompelete is called here because onComplete does not follow
            // an error.
            if (isAttach()) {
                getView().loadingCompelete();
                getView().setDrafts(null);
            }
        }, () -> {
            // This runs after the single onNext emission, about 500 ms after subscription because
            // of the delay.
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
            // The subscribe callback fires as soon as the subscription is made, so the loading
            // message appears before the delayed query finishes.
            if (isAttach()) {
                getView().showLoading("加载中...");
            }
        }));
    }

    /**
     * Deletes all given drafts in one manager call and, on success, hands the same list back to
     * the view through delBatchDone. The subscribe callback and completion callback are empty, so
     * this operation shows no loading state.
     */
    @Override
    public void delDraftList(List<DraftBean> models) {
        addDisposable(Observable.create((ObservableOnSubscribe< List<DraftBean>>) e -> {
            // Ids are collected in the same order as models. A null models list throws here, and
            // that exception reaches the error callback.
            List<Integer> ids=new ArrayList<>();
            for (DraftBean model:models){
                ids.add(model.getId());
            }
            // An empty models list becomes an empty Integer array, and the result then depends on
            // what delByIds returns for no ids.
            boolean isDel = manager.delByIds(ids.toArray(new Integer[]{}));
            // An item is emitted only when delByIds reports success. Otherwise the stream
            // ends with an error, which reaches the error callback.
            if (isDel) {
                e.onNext(models);
            } else {
                e.onError(new Exception("数据库操作失败"));
                return;
            }
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(list -> {
            // The emitted list is the models argument itself, so the view receives the exact
            // instances it passed in.
            if (isAttach()) {
                if (list!=null){
                    getView().delBatchDone(list);
                }else {
                    getView().showToast(String.format("删除%s", "失败"));
                }
            }
        }, throwable -> {
            // The message from the exception raised on a failed delete (or any thrown exception)
            // is appended to the error text.
            if (isAttach()) {
                getView().showError("删除失败:" + throwable.getMessage());
            }
        }, () -> {

        }, disposable -> {

        }));
    }


    /**
     * Inserts a placeholder draft whose name is a fixed prefix plus the current time formatted
     * with the given pattern. Unlike the other operations, this method is not part of the contract
     * interface.
     */
    public void addDraft() {

        addDisposable(Observable.create((ObservableOnSubscribe< Boolean>) e -> {
            // Only the name and time are set here. Any other fields keep whatever values DraftBean
            // gives them by default.
            DraftBean<String> model = new DraftBean();
            model.setName("测试:" +TimeUtil.secToTime(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
            model.setTime(System.currentTimeMillis());
            long id = manager.insertModel(model);
            // insertModel signals failure with -1. Any other returned id counts as success, so an
            // id of 0 still produces true.
            e.onNext(id == -1 ? false : true);
            e.onComplete();
        }).delay(1000, TimeUnit.MILLISECONDS).compose(commonObserableScheduler()).subscribe(aBoolean -> {
            if (isAttach()) {
                getView().showToast(String.format("添加%s", aBoolean ? "成功" : "失败"));
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("添加:" + throwable.getMessage());
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("添加中...");
            }
        }));
    }

    /**
     * A toast reports the outcome in both cases. delDone is called only when delById returns true,
     * so the view removes the item only after a confirmed delete.
     */
    @Override
    public void delDraft(DraftBean model) {
        addDisposable(Observable.create((ObservableOnSubscribe< Boolean>) e -> {
            boolean isDel = manager.delById(model.getId());
            // A false result is emitted as a normal value, not as an error. It therefore reaches
            // the success callback, not showError.
            e.onNext(isDel);
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(aBoolean -> {
            if (isAttach()) {
                getView().showToast(String.format("删除%s", aBoolean ? "成功" : "失败"));
                if (aBoolean) {
                    getView().delDone(model);
                }
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("删除失败:" + throwable.getMessage());
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("删除中...");
            }
        }));

    }

    /**
     * Only a toast reports the result. The view gets no callback carrying the updated model, so
     * any refresh of the list has to come from elsewhere.
     */
    @Override
    public void modifyDraft(DraftBean model) {
        addDisposable(Observable.create((ObservableOnSubscribe< Boolean>) e -> {
            // As with the single delete, a false return from updateModel is emitted as a value,
            // and only a thrown exception reaches the error callback.
            boolean isModify = manager.updateModel(model);
            e.onNext(isModify);
            e.onComplete();
        }).compose(commonObserableScheduler()).subscribe(aBoolean -> {
            if (isAttach()) {
                getView().showToast(String.format("修改%s", aBoolean ? "成功" : "失败"));
            }
        }, throwable -> {
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("修改:" + throwable.getMessage());
            }
        }, () -> {
            if (isAttach()) {
                getView().loadingCompelete();
            }
        }, disposable -> {
            if (isAttach()) {
                getView().showLoading("修改中...");
            }
        }));
    }

    /**
     * Runs on the calling thread and does nothing when the view is detached. On each success path,
     * the draft is stored in the DraftUtil singleton before the jump. On a failed check the
     * singleton is left untouched, so it still holds whichever draft was set last.
     */
    @Override
    public void jumpTarget(DraftBean<?> model) {

        // A null model is reported as a missing target and never reaches TargetType lookup.
        if (model == null) {
            if (isAttach()) {
                getView().showError("目标不存在");
            }
            return;
        }

        if (isAttach()) {

            // The stored target value is mapped to a TargetType. Targets without a case fall to
            // the default branch.
            switch (TargetType.getTargetType(model.getTarget())) {
                case TARGET_BOOK:

                    // The instanceof check also rejects null. For this target, the object's file
                    // path must exist on disk before the editor opens.
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof BookVideoObject) {
                        if (FileUtil.isFileExists(model.getSubVideoObject().getFilePath())) {
                            // The draft is stored only after both checks pass, immediately before
                            // the jump.
                            DraftUtil.getInstance().setDraftBean(model);
                            Bundle bundle = new Bundle();
                            // The Bundle key differs between targets ("extra_param_key",
                            // "extra_key", "videoObject", "extraVideoObject"), so keep each
                            // branch's key as it is when editing that branch.
                            bundle.putSerializable("extra_param_key", model.getSubVideoObject());
                            LoginLogic.jump(getView().getViewContext(), BookviewActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                case TARGET_ANIM:
                    // Same pattern as the book case, with a VideoObject check, the "extra_key"
                    // bundle key and PreviewActivity as the destination.
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof VideoObject) {
                        if (FileUtil.isFileExists(model.getSubVideoObject().getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(model);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_key", model.getSubVideoObject());
                            LoginLogic.jump(getView().getViewContext(), PreviewActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                case TARGET_MULTISCREEN:
                    // A multi-screen draft is passed under "videoObject", which no other branch
                    // uses.
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof MultiScreenVideoObject) {
                        if (FileUtil.isFileExists(model.getSubVideoObject().getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(model);
                            Bundle bundleMultiscreen = new Bundle();
                            bundleMultiscreen.putSerializable("videoObject", model.getSubVideoObject());
                            LoginLogic.jump(getView().getViewContext(), MultiScreenActivity.class, bundleMultiscreen, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                case TARGET_SUBEDIT:
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof SubEditVideoObject) {
                        if (FileUtil.isFileExists(model.getSubVideoObject().getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(model);
                            Bundle bundleSubEdit = new Bundle();
                            bundleSubEdit.putSerializable("extraVideoObject", model.getSubVideoObject());
                            LoginLogic.jump(getView().getViewContext(), SubTitleEditActivity.class, bundleSubEdit, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                case TARGET_SUBMUSIC:
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof MusicSubEditVideoObject) {
                        if (FileUtil.isFileExists(model.getSubVideoObject().getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(model);
                            Bundle bundleSubMusic = new Bundle();
                            bundleSubMusic.putSerializable("extraVideoObject", model.getSubVideoObject());
                            LoginLogic.jump(getView().getViewContext(), SubMusicActivity.class, bundleSubMusic, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                case TARGET_FREEHAND_VIDEO:
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof FreehandEditVideoObject) {
                        if (FileUtil.isFileExists(model.getSubVideoObject().getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(model);
                            Bundle bundleVideoFreehand = new Bundle();
                            bundleVideoFreehand.putSerializable("extraVideoObject", model.getSubVideoObject());
                            LoginLogic.jump(getView().getViewContext(), FreeHandForVideoActivity.class, bundleVideoFreehand, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                // Three targets share one branch: each needs a SubEditVideoObject and opens
                // VideoEditActivity. Unlike the subtitle-edit case, no file existence check is
                // made here.
                case TARGET_VIDEP_CUT:
                case TARGET_VIDEP_INSERT:
                case TARGET_VIDEP_BOOK:
                    // None of the branches from here through flow photo check that a file exists;
                    // only the object's type is checked.
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof SubEditVideoObject) {
                        DraftUtil.getInstance().setDraftBean(model);
                        Bundle bundleVideoEdit = new Bundle();
                        bundleVideoEdit.putSerializable("extraVideoObject", model.getSubVideoObject());
                        LoginLogic.jump(getView().getViewContext(), VideoEditActivity.class, bundleVideoEdit, true);
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                // The chat video and moments branches differ only in the expected object type and
                // the destination activity.
                case TARGET_CHAT_VIDEO:
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof ChatVideoObject) {
                        DraftUtil.getInstance().setDraftBean(model);
                        Bundle bundleVideoChat = new Bundle();
                        bundleVideoChat.putSerializable("extraVideoObject", model.getSubVideoObject());
                        LoginLogic.jump(getView().getViewContext(), ChatVideoActivity.class, bundleVideoChat, true);
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                case TARGET_MOMENT_VIDEO:
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof ChatMomentObject) {
                        DraftUtil.getInstance().setDraftBean(model);
                        Bundle bundleVideoChat = new Bundle();
                        bundleVideoChat.putSerializable("extraVideoObject", model.getSubVideoObject());
                        LoginLogic.jump(getView().getViewContext(), ChatMomentsActivity.class, bundleVideoChat, true);
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                case TARGET_SPLEETER:
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof SpleeterBean) {
                        DraftUtil.getInstance().setDraftBean(model);
                        Bundle spleeter = new Bundle();
                        spleeter.putSerializable("extraVideoObject", model.getSubVideoObject());
                        LoginLogic.jump(getView().getViewContext(), SpleeterActivity.class, spleeter, true);
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                case TARGET_FLOW_PHOTO:
                    // Flow photo needs API level 23 (Android 6.0) or higher. Below that, the user
                    // gets a ToastUtil message rather than the view's showError, and the return
                    // leaves the method before any draft is stored.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ToastUtil.showText(getView().getViewContext(), "本功能不支持Android6.0以下的机型");
                        return;
                    }
                    // The bundle variable reuses the name spleeter, but it carries the
                    // FlowPhotoBean to FlowPhotoActivity.
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof FlowPhotoBean) {
                        DraftUtil.getInstance().setDraftBean(model);
                        Bundle spleeter = new Bundle();
                        spleeter.putSerializable("extraVideoObject", model.getSubVideoObject());
                        LoginLogic.jump(getView().getViewContext(), FlowPhotoActivity.class, spleeter, true);
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                // Triptych cover and transfer flowers use the same checks and bundle key as the
                // book case; only the object type and destination differ.
                case TARGET_TRIPTYCH_COVER:
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof TriptychCoverObject) {
                        if (FileUtil.isFileExists(model.getSubVideoObject().getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(model);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_param_key", model.getSubVideoObject());
                            LoginLogic.jump(getView().getViewContext(), TriptychCoverActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                case TARGET_TRANSFER_FLOWERS:
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof TransferFlowersObject) {
                        if (FileUtil.isFileExists(model.getSubVideoObject().getFilePath())) {
                            DraftUtil.getInstance().setDraftBean(model);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_param_key", model.getSubVideoObject());
                            LoginLogic.jump(getView().getViewContext(), TransferFlowersActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                // Magic3D validates a different file than the other branches: the path of the
                // object returned by getForceGround, which must be non-null, instead of
                // getFilePath.
                case TARGET_MAGIC3D:
                    if (model.getSubVideoObject() != null && model.getSubVideoObject() instanceof Magic3DVideoObject) {
                        // When getForceGround returns null, the && stops evaluation before getPath
                        // is called, so a null foreground produces the missing-resource error.
                        if (((Magic3DVideoObject)model.getSubVideoObject()).getForceGround()!= null && FileUtil.isFileExists(((Magic3DVideoObject)model.getSubVideoObject()).getForceGround().getPath())) {
                            DraftUtil.getInstance().setDraftBean(model);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_param_key", model.getSubVideoObject());
                            LoginLogic.jump(getView().getViewContext(), Magic3DActivity.class, bundle, true);
                        } else {
                            getView().showError("资源不存在");
                        }
                    } else {
                        getView().showError("资源不存在");
                    }
                    break;
                // Target values that map to no listed case are reported with the same "target
                // missing" message used for a null model.
                default:
                    getView().showError("目标不存在");
                    break;
            }

        }

    }
}
