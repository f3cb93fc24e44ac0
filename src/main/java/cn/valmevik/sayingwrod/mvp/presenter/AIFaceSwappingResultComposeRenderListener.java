/*
 * Connects the video engine's render callbacks to the result view and to an Rx emitter. Start and
 * progress go to the view. On finish it hides the loading state, reports the output path if
 * rendering succeeded, and then emits the success flag and completes the stream.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.mvp.contract.AIFaceSwappingResultContract;

import com.shixing.sxvideoengine.SXRenderListener;

import io.reactivex.ObservableEmitter;

class AIFaceSwappingResultComposeRenderListener implements SXRenderListener {
    final AIFaceSwappingResultPresenter presenter;
    final String outputPath;
    final ObservableEmitter emitter;
@Override
public void onStart() {
        if(presenter.isAttach()) presenter.getView().onCompoundStart();
    }
@Override
public void onUpdate(int progress) {
        if(presenter.isAttach()) presenter.getView().uploadProgress(progress);
    }
@Override
public void onFinish(boolean success, String msg) {
    	// The emitter is signalled only while the view is attached. If the view is detached, this
    	// listener never emits or completes.
    	if(presenter.isAttach()) {
            presenter.getView().loadingCompelete();
            if(success) presenter.getView().onCompoundComplete(outputPath);
            // A failed render is emitted as `false`, not as an error, so subscribers must check
            // the value.
            emitter.onNext(success);
            emitter.onComplete();
        }
    }
@Override
public void onCancel() {

    }

     AIFaceSwappingResultComposeRenderListener(final AIFaceSwappingResultPresenter presenter, final String outputPath, final ObservableEmitter emitter) {
        super();
        this.presenter = presenter;
        this.outputPath = outputPath;
        this.emitter = emitter;
    }
}
