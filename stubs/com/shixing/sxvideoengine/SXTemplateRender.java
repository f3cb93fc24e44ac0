/*
 * Stand-in for the SX video engine's SXTemplateRender (com.shixing.sxvideoengine, not served here):
 * start() renders the template (its config's length and sources, see VideoWriter.render) with the
 * audio on its own thread and reports onStart, onUpdate and onFinish on the main thread.
 */
package com.shixing.sxvideoengine;

import android.os.Handler;
import android.os.Looper;

public class SXTemplateRender {
    private final SXTemplate template;
    private final String audioPath;
    private final String outPath;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SXRenderListener listener;

    public SXTemplateRender(SXTemplate template, String audioPath, String outPath) {
        this.template = template;
        this.audioPath = audioPath;
        this.outPath = outPath;
    }

    public void setRenderListener(SXRenderListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(() -> {
            post(() -> listener.onStart());
            int code = VideoWriter.render(template, audioPath, outPath);
            post(() -> {
                if (code == 0) {
                    listener.onUpdate(100);
                }
                listener.onFinish(code == 0, code == 0 ? outPath : "render error " + code);
            });
        }).start();
    }

    private void post(Runnable r) {
        if (listener != null) {
            handler.post(r);
        }
    }
}
