/*
 * Forwards touches on this view to an LSOEditPlayer while enabled, first moving each event into
 * the player's screen position. When disabled, or before a player is set, touches fall through to
 * the views beneath.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lansosdk.videoeditor.LSOEditPlayer;

/**
 * 盖在编辑播放器上的触摸层：开启时把手势转交给播放器（拖动、缩放、旋转图层），关闭时不拦截。
 */
public class LayerTouchView extends View {

    private LSOEditPlayer touchPlayer;
    private boolean touchEnable = true;
    private final int[] selfLocation = new int[2];
    private final int[] playerLocation = new int[2];

    public LayerTouchView(Context context) {
        super(context);
    }

    public LayerTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchPlayer(LSOEditPlayer touchPlayer) {
        this.touchPlayer = touchPlayer;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes nothing, so the rest of the gesture goes to other views.
        if (!touchEnable || touchPlayer == null) {
            return false;
        }
        // The player may sit elsewhere on screen; the event is moved into its coordinates.
        getLocationOnScreen(selfLocation);
        touchPlayer.getLocationOnScreen(playerLocation);
        // A copy is shifted so that the original event is left unchanged. The copy is recycled
        // once the player has handled it. For example, with this view at screen y 200 and the
        // player at y 100, the event moves 100 px down.
        MotionEvent playerEvent = MotionEvent.obtain(event);
        playerEvent.offsetLocation(selfLocation[0] - playerLocation[0], selfLocation[1] - playerLocation[1]);
        touchPlayer.dispatchTouchEvent(playerEvent);
        playerEvent.recycle();
        // Consuming ACTION_DOWN keeps the remaining events of the gesture coming to this view.
        return true;
    }
}
