package cn.valmevik.sayingwrod.mvp.presenter;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A failure on the second detection ends the stream with a plain Throwable. The original exception
 * is dropped.
 */
class AIFaceSwappingResultPresenter$15$1 implements OnFailureListener {
    final AIFaceSwappingResultPresenter$15 parent;
@Override
public void onFailure(final Exception error) {
        parent.emitter.onError(new Throwable());
        parent.emitter.onComplete();
    }

     AIFaceSwappingResultPresenter$15$1(final AIFaceSwappingResultPresenter$15 parent) {
        super();
        this.parent = parent;
    }
}
