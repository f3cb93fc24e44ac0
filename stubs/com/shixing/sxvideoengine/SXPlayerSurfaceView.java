/*
 * Stand-in for the SX video engine's SXPlayerSurfaceView (com.shixing.sxvideoengine, not served
 * here): a plain view that makes the stand-in SXTemplatePlayer for a template; it draws nothing.
 */
package com.shixing.sxvideoengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SXPlayerSurfaceView extends View {
    private SXTemplatePlayer.PlayStateListener playCallback;

    public SXPlayerSurfaceView(Context context) {
        super(context);
    }

    public SXPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayCallback(SXTemplatePlayer.PlayStateListener playCallback) {
        this.playCallback = playCallback;
    }

    public SXTemplatePlayer setTemplate(SXTemplate template) {
        return new SXTemplatePlayer(playCallback);
    }

    /** The template is shown at its own size. */
    public float getScale() {
        return 1f;
    }
}
