package cn.valmevik.sayingwrod.mvp.presenter;

import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.CameraFaceBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.DialogAiFaceImgEditContract;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter of the face photo edit dialog: lists the saved face photos and deletes the ones marked
 * for editing.
 */
public class DialogAiFaceImgEditPresenter extends RxPresenter<DialogAiFaceImgEditContract.View> implements DialogAiFaceImgEditContract.Presenter<DialogAiFaceImgEditContract.View> {

    /**
     * Image files of the face folder, newest first, none marked. Any error gives an empty list.
     */
    @Override
    public void getLocalCameraFace() {
        addDisposable(Observable.create((ObservableOnSubscribe<List<CameraFaceBean>>) emitter -> {
            List<CameraFaceBean> results = new ArrayList<>();
            File[] files = new File(FileUtil.getFaceMatterPath()).listFiles();
            if (files != null) {
                List<File> fileList = new ArrayList<>(Arrays.asList(files));
                fileList.sort((o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
                for (File target : fileList) {
                    if (target.isFile() && FileUtil.isImgDocument(target.getPath())) {
                        results.add(new CameraFaceBean(target.getPath()));
                    }
                }
            }
            emitter.onNext(results);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(list -> {
            if (isAttach()) {
                getView().onLocalCameraFaceSuccess(list);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().onLocalCameraFaceSuccess(new ArrayList<>());
            }
        }));
    }

    /**
     * Deletes the files of the entries marked needEdit and hands the deleted entries to the view. A
     * deleted photo that was the chosen face is no longer the chosen one.
     */
    @Override
    public void onDelete(List<CameraFaceBean> list) {
        if (list == null) {
            return;
        }
        final List<CameraFaceBean> marked = new ArrayList<>();
        for (CameraFaceBean bean : list) {
            if (bean != null && bean.isNeedEdit()) {
                marked.add(bean);
            }
        }
        addDisposable(Observable.create((ObservableOnSubscribe<List<CameraFaceBean>>) emitter -> {
            String curFace = SPUtil.getInstance().getAppPreferences().getString("ai_face_select_image", "");
            for (CameraFaceBean bean : marked) {
                FileUtil.deleteFile(bean.getPath());
                if (!TextUtils.isEmpty(curFace) && curFace.equals(bean.getPath())) {
                    SPUtil.getInstance().getAppPreferences().put("ai_face_select_image", "");
                }
            }
            emitter.onNext(marked);
            emitter.onComplete();
        }).compose(commonObserableScheduler()).subscribe(deleted -> {
            if (isAttach()) {
                getView().onDeleteSuccess(deleted);
            }
        }, throwable -> {
            if (isAttach()) {
                getView().showError(getErrorMsg(throwable));
            }
        }));
    }
}
