/*
 * Ends a face-detection stream when ML Kit fails. It sends a new, empty `Throwable` instead of the
 * original exception, so the cause does not reach subscribers.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.ObservableEmitter;

class AIFaceSwappingResultFaceDetectFailureListener implements OnFailureListener {
    final AIFaceSwappingResultPresenter presenter;
    final ObservableEmitter emitter;
@Override
public void onFailure(final Exception error) {
        // If the emitter is already disposed or terminated, `tryOnError` returns false instead of
        // routing the error to the RxJava global handler. The following `onComplete` is ignored
        // once an error has been delivered.
        emitter.tryOnError(new Throwable());
        emitter.onComplete();
    }

     AIFaceSwappingResultFaceDetectFailureListener(final AIFaceSwappingResultPresenter presenter, final ObservableEmitter emitter) {
        super();
        this.presenter = presenter;
        this.emitter = emitter;
    }
}
