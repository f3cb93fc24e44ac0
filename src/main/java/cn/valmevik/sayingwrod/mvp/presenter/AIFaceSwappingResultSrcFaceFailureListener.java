/*
 * Ends the parent listener's chain when detection on `srcBitmap` fails, by sending a new, empty
 * `Throwable` to the parent's emitter. Because it uses `onError` rather than `tryOnError`, an
 * already disposed emitter passes the error to the RxJava global handler.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import com.google.android.gms.tasks.OnFailureListener;

class AIFaceSwappingResultSrcFaceFailureListener implements OnFailureListener {
    final AIFaceSwappingResultDstFaceListener parent;
@Override
public void onFailure(final Exception error) {
        parent.emitter.onError(new Throwable());
        parent.emitter.onComplete();
    }

     AIFaceSwappingResultSrcFaceFailureListener(final AIFaceSwappingResultDstFaceListener parent) {
        super();
        this.parent = parent;
    }
}
