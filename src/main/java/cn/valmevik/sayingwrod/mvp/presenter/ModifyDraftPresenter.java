/*
 * Saves an edited draft and closes the editing screen on success. modifyDraft runs
 * DraftDBManager's update inside an Rx chain, shows a success or failure toast, and on success
 * returns the draft to the caller as the Activity result under "draft_key" with RESULT_OK before
 * finishing. attachView creates the database manager, and close releases it.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.app.Activity;
import android.content.Intent;

import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.db.DraftDBManager;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.ModifyDraftContract;

import io.reactivex.Observable;

public class ModifyDraftPresenter extends RxPresenter<ModifyDraftContract.View> implements ModifyDraftContract.Presenter<ModifyDraftContract.View> {

    private DraftDBManager manager;

    @Override
    public void attachView(ModifyDraftContract.View view) {
        super.attachView(view);
        manager = new DraftDBManager();
    }

    @Override
    public void modifyDraft(DraftBean draftBean) {
        // updateModel runs on the io scheduler; results are delivered on the main thread.
        Observable<Boolean> observable_update = Observable.create(e -> {
            // The chain emits exactly one value, the update's outcome, then completes.
            boolean isSuc = manager.updateModel(draftBean);
            e.onNext(isSuc);
            e.onComplete();
        });
        addDisposable(observable_update.compose(commonObserableScheduler()).subscribe(aBoolean -> {
            if (isAttach()) {
                getView().showToast(String.format("修改%s", aBoolean ? "成功" : "失败"));
                // Only a successful update sets the result and finishes; on failure the screen
                // stays open with the failure toast.
                if(aBoolean){
                    Intent intent = new Intent();
                    intent.putExtra("draft_key", draftBean);
                    getView().getViewContext().setResult(Activity.RESULT_OK, intent);
                    getView().getViewContext().finish();
                }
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
     * The null check lets close be called even if attachView never created the manager.
     */
    public void close() {
        if(manager != null){
            manager.close();
        }
    }
}
