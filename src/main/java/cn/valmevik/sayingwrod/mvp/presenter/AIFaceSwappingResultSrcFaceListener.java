/*
 * Final step of the two-image detection. If the source image contains a face, it stores the first
 * one in `morphBean.srcFace` and emits the bean, which by now holds both `dstFace` and `srcFace`,
 * then completes. With no face, the stream fails with a new, empty `Throwable`.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.face.Face;

import java.util.List;

class AIFaceSwappingResultSrcFaceListener implements OnSuccessListener<List<Face>> {
    final AIFaceSwappingResultDstFaceListener parent;
@Override
public void onSuccess(final List<Face> faces) {
        if (faces.isEmpty()) {
            parent.emitter.onError(new Throwable());
            parent.emitter.onComplete();
        }
        else {
            // Takes the first face, the same choice made for `dstFace`.
            parent.morphBean.srcFace = faces.get(0);
            parent.emitter.onNext(parent.morphBean);
            parent.emitter.onComplete();
        }
    }

     AIFaceSwappingResultSrcFaceListener(final AIFaceSwappingResultDstFaceListener parent) {
        super();
        this.parent = parent;
    }
}
