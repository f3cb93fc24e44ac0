package cn.valmevik.sayingwrod.mvp.presenter;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.face.Face;

import java.util.List;

/**
 * Handles detection on srcBitmap. The first face found becomes srcFace, and the bean, now holding
 * both faces, is emitted. If no face is found, the stream ends with an error.
 */
class AIFaceSwappingResultPresenter$15$2 implements OnSuccessListener<List<Face>> {
    final AIFaceSwappingResultPresenter$15 parent;
@Override
public void onSuccess(final List<Face> faces) {
        if (faces.isEmpty()) {
            parent.emitter.onError(new Throwable());
            parent.emitter.onComplete();
        }
        else {
            parent.morphBean.srcFace = faces.get(0);
            parent.emitter.onNext(parent.morphBean);
            parent.emitter.onComplete();
        }
    }

     AIFaceSwappingResultPresenter$15$2(final AIFaceSwappingResultPresenter$15 parent) {
        super();
        this.parent = parent;
    }
}
