/*
 * Drives a picture-in-picture layer's entrance, exit, looping and clone effects frame by frame by
 * rewriting the position, scale, rotation and alpha of a layer and of up to two sub layers it
 * spawns. setLayer records the layer's current transform as a baseline and starts playback. run is
 * then called each frame and applies at most one effect, checked in the order exit, entrance,
 * loop, clone, each from a 0-to-1 progress built from the start/end window and that effect's
 * duration. setAction keeps the loop and clone slots exclusive, and the sub layers are left
 * visible only by the clone effects. gesturePause and gestureResume suspend the effects while the
 * layer is handled, then adopt the new transform as the baseline.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation.pipeffect;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim.AnimFactory;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.box.VideoLayer;

/**
 * 画中画
 */

public class LayerPipAnim extends LayerAnimAction<Layer, LayerAnimDrawpadAction> {

    private static final String TAG = "LayerPipAnim";

    /**
     * Effect lengths, in the same units as start, end and the time run works with; a loop or clone
     * duration is one cycle, so a clone cycle defaults to 5000 units.
     */
    private long actionInDuration = 1500L;
    private long actionOutDuration = 1500L;
    private long actionLoopDuration = 1500L;
    private long actionCloneDuration = 5000L;

    /**
     * AnimAction.def in a slot means no effect; each handler checks for it, and for null, before
     * doing any work.
     */
    private AnimAction actionIn = AnimAction.def;
    private AnimAction actionOut = AnimAction.def;
    private AnimAction actionLoop = AnimAction.def;
    private AnimAction actionClone = AnimAction.def;

    /**
     * Time window of the layer; the entrance runs from start, and the exit fills the last
     * actionOutDuration units before end.
     */
    private long start = 0L,end = 0L;

    /**
     * Baseline transform that every effect offsets from and that reset and gesturePause restore.
     * Scale is a multiple of the layer's own size, and alpha is a 0-to-1 percent.
     */
    private float orignalPositionY = 0;
    private float orignalPositionX = 0;
    private float orignalScale = 1;
    private float orignalRotate = 0;
    private float orignalAlpha = 1;



    /**
     * Eases 0..1 into 0..1 slowly at both ends; the loop effects use it to shape each half of a
     * cycle.
     */
    private Interpolator bounceInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Clone copies, created lazily by getSubLayer1/getSubLayer2 and dropped by clearSublayers.
     */
    private SubLayer subLayer1 ;
    private SubLayer subLayer2 ;


    /**
     * 手势暂停，手势释放后，是否恢复动画
     */
    private boolean intentRunning;
    /**
     * The flag read here is the second gate in run besides playing. gesturePause clears it,
     * gestureResume sets it, and setPlaying ties it to the playing state.
     */
    public boolean isIntentRunning() {
        return intentRunning;
    }


    public void setIntentRunning(boolean val) {
        intentRunning = val;
    }


    /**
     * repeat maps to the loop slot and repeat_clone to the clone slot; any other type gets def.
     */
    public AnimAction getAction(Type type) {
        if (type == Type.in) {
            return actionIn;
        }else if(type == Type.out){
            return actionOut;
        }else if(type == Type.repeat){
            return actionLoop;
        }else if(type == Type.repeat_clone){
            return actionClone;
        }
        return AnimAction.def;
    }


    /**
     * Types without a slot fall back to AnimAction.getDefaultAnimRange rather than a stored value.
     */
    public long getActionDuration(Type type) {
        if(type==Type.in){
            return  actionInDuration;
        }else if(type==Type.out){
            return  actionOutDuration;
        }else if(type==Type.repeat){
            return  actionLoopDuration;
        }else if(type == Type.repeat_clone){
            return actionCloneDuration;
        }

        return AnimAction.getDefaultAnimRange(type);
    }

    /**
     * Setting a loop action clears the clone slot and the reverse, so after any call at most one
     * of the two holds a value other than def. Types outside the four are ignored.
     */
    public void setAction(Type type, AnimAction action) {
        if(type == Type.in){
            actionIn = action;
        }else if(type == Type.out){
            actionOut = action;
        }else if(type == Type.repeat){
            actionLoop = action;
            actionClone = AnimAction.def;
        }else if(type == Type.repeat_clone){
            actionClone = action;
            actionLoop = AnimAction.def;
        }
    }

    /**
     * Durations are stored as given; a zero loop or clone duration makes the modulo in those
     * handlers produce NaN, which fails their range checks.
     */
    public void setActionDuration(Type type, long value) {
        if(type == Type.in){
            actionInDuration = value;
        }else if(type == Type.out){
            actionOutDuration = value;
        }else if(type == Type.repeat){
            actionLoopDuration = value;
        }else if(type == Type.repeat_clone){
            actionCloneDuration = value;
        }
    }

    public void setStart(long val) {
        start = val;
    }

    public long getStart() {
        return start;
    }

    public void setEnd(long val) {
        end = val;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Copies each of the four actions and durations from the factory through setAction and
     * setActionDuration, in the order in, out, repeat, repeat_clone, so setAction's loop/clone
     * exclusion applies to the copied values. A null factory leaves everything as it was.
     */
    public void init(AnimFactory animFactory){
        if(animFactory != null){

            setAction(Type.in,animFactory.getAnimAction(Type.in));
            setActionDuration(Type.in,animFactory.getAnimDuration(Type.in));

            setAction(Type.out,animFactory.getAnimAction(Type.out));
            setActionDuration(Type.out,animFactory.getAnimDuration(Type.out));

            setAction(Type.repeat,animFactory.getAnimAction(Type.repeat));
            setActionDuration(Type.repeat,animFactory.getAnimDuration(Type.repeat));

            setAction(Type.repeat_clone,animFactory.getAnimAction(Type.repeat_clone));
            setActionDuration(Type.repeat_clone,animFactory.getAnimDuration(Type.repeat_clone));
        }
    }


    /**
     * Assigns the action fields directly instead of through setAction, so loop and clone are
     * copied exactly as the source holds them. The time window is copied too; the baseline
     * transform and sub layers are not.
     */
    public void init(LayerPipAnim layerPipAnim){
        if(layerPipAnim != null){
            this.actionIn = layerPipAnim.getAction(Type.in);
            this.actionOut = layerPipAnim.getAction(Type.out);
            this.actionLoop = layerPipAnim.getAction(Type.repeat);
            this.actionClone = layerPipAnim.getAction(Type.repeat_clone);

            this.setActionDuration(Type.in,layerPipAnim.getActionDuration(Type.in));
            this.setActionDuration(Type.out,layerPipAnim.getActionDuration(Type.out));
            this.setActionDuration(Type.repeat,layerPipAnim.getActionDuration(Type.repeat));
            this.setActionDuration(Type.repeat_clone,layerPipAnim.getActionDuration(Type.repeat_clone));

            this.setStart(layerPipAnim.getStart());
            this.setEnd(layerPipAnim.getEnd());
        }
    }



    /**
     * When useCustomProgress is true, run ignores its timeMs argument and uses the last value
     * given to updateProgress, without dividing by 1000.
     */
    private boolean useCustomProgress = false;
    private long current = 0L;

    public void setUseCustomProgress(boolean useCustomProgress) {
        this.useCustomProgress = useCustomProgress;
    }

    public void updateProgress(long current) {
        this.current = current;
    }

    /**
     * Sub layer visibilities saved by gesturePause and put back by gestureResume; gestureResume
     * without a prior pause hides both.
     */
    private int sublayer1IntenVisibility = View.INVISIBLE;
    private int sublayer2IntenVisibility = View.INVISIBLE;

    /**
     * Multiplies the 500-unit slide distances of the entrance, exit and anim_loop_1 effects;
     * setLayer sets it.
     */
    private float rectScale = 1f;

    /**
     * Per-frame entry point. Both playing and intentRunning must be true, or the layer is left
     * exactly as the last frame set it.
     */
    public void run(Layer element, long timeMs) {
        if(!playing || !intentRunning){
            return;
        }

        long lastTimeMs;
        // An engine time is divided by 1000 to reach the units of start, end and the durations;
        // e.g. 2500000 becomes 2500.
        if(useCustomProgress){
            lastTimeMs = current;
        }else{
            lastTimeMs = timeMs / 1000;
        }

        // Exit is tested first so that it wins over a loop or clone near end. Each non-clone
        // effect hides the sub layers because it moves only the main layer.
        if (handleAnimOut(element, lastTimeMs)) {
            hideSublayer();
            return;
        }

        if (handleAnimIn(element, lastTimeMs)) {
            hideSublayer();
            return;
        }

        if(handleAnimLoop(element, lastTimeMs)){
            hideSublayer();
            return;
        }

        // The clone path returns without hiding, because the clone handlers set the sub layers'
        // visibility themselves.
        if (handleAnimClone(element, lastTimeMs)) {
            return;
        }

        // Reached when no effect is active for this time, including before start and during gaps,
        // so leftover clones do not stay on screen.
        hideSublayer();
    }


    /**
     * Returns true only when an exit action is set, the window is at least actionOutDuration long,
     * the progress lies in [0, 1) and the layer is non-null. The exit reuses the entrance action
     * values and plays each one outward while fading alpha from the baseline to 0.
     */
    private boolean handleAnimOut(Layer background, long timeMs) {

        if (actionOut == null || actionOut == AnimAction.def) {
            return false;
        }
        // Stays -1, and so fails the range check, when the window is shorter than the exit. E.g.
        // start 0, end 5000, exit 1500, time 4250 gives (4250 - 3500) / 1500 = 0.5.
        float percent = -1f;
        if(end - start >= actionOutDuration){
            percent = (timeMs - (end - actionOutDuration)) * 1f /actionOutDuration;
        }


        if(percent < 0f || percent >= 1){
            return false;
        }

        if(background == null){
            return false;
        }

        switch (actionOut){
            case alpha_in:
                background.setRotate(orignalRotate);
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setAlphaPercent(orignalAlpha * (1-percent));
                return true;
            case rotate_in:
                background.setAlphaPercent(orignalAlpha * (1-percent));
                background.setPosition(orignalPositionX, orignalPositionY);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setRotate(orignalRotate + 720 * percent);
                return true;
            // top_in leaves toward +Y, right_in toward -X and bottom_in toward -Y, each by up to
            // 500 * rectScale.
            case top_in:
                float distance1 = 500f * rectScale;
                background.setAlphaPercent(orignalAlpha * (1-percent));
                background.setRotate(orignalRotate);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setPosition(orignalPositionX,  orignalPositionY + distance1 * percent);
                return true;
            case right_in:
                float distance2 = 500f * rectScale;
                background.setAlphaPercent(orignalAlpha * (1-percent));
                background.setRotate(orignalRotate);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setPosition(orignalPositionX +  distance2 * percent *(-1), orignalPositionY);
               return true;
            case bottom_in:
                float distance3 = 500f * rectScale;
                background.setAlphaPercent(orignalAlpha * (1-percent));
                background.setRotate(orignalRotate);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setPosition(orignalPositionX,  orignalPositionY + distance3 * percent * (-1));
                return true;
            // left_in leaves toward +X by a fixed 500 units, with no rectScale applied.
            case left_in:
                background.setAlphaPercent(orignalAlpha * (1-percent));
                background.setRotate(orignalRotate);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setPosition(orignalPositionX + 500f * percent,  orignalPositionY);
                return true;
            // zoom_in shrinks the scale from the baseline to 0; zoom_out grows it to twice the
            // baseline while fading.
            case zoom_in:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setAlphaPercent(orignalAlpha * (1-percent));
                background.setRotate(orignalRotate);
                background.setScaledValue(background.getLayerWidth() * orignalScale * (1-percent),background.getLayerHeight() * orignalScale * (1-percent));
                return true;
            case zoom_out:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setAlphaPercent(orignalAlpha * (1f - percent) );
                background.setRotate(orignalRotate);
                background.setScaledValue(background.getLayerWidth() * orignalScale * (1f + percent ),background.getLayerHeight() * orignalScale * (1f + percent ));
                return true;
            default:
                return false;
        }
    }


    /**
     * 移动动画
     * 放大缩小动画
     * 透明画动画
     * 旋转动画
     */

    private boolean handleAnimLoop(Layer background, long timeMs) {
        // No null check on the layer here, unlike the exit and entrance handlers.
        if (actionLoop == null || actionLoop == AnimAction.def) {
            return false;
        }

        // The loop starts only after the entrance, when one is set, so its cycle is counted from
        // start plus actionInDuration.
        long startTime = 0L;
        if(actionIn != AnimAction.def){
            startTime = actionInDuration;
        }

        // Java's float % keeps the sign of the dividend, so times before the loop begins give a
        // negative percent and return false. E.g. start 0, entrance 1500, loop 1500, time 3750
        // gives 2250 % 1500 / 1500 = 0.5.
        float percent = (timeMs - start - startTime) * 1f % actionLoopDuration / actionLoopDuration;
        if(percent < 0f || percent > 1){
            return false;
        }

        switch (actionLoop){
            // Rotation is set to percent * 360 outright, not added to the baseline rotation.
            case anim_loop_rotate:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setAlphaPercent(orignalAlpha);
                background.setRotate(percent * 360);
                return true;
            // Swings between -45 and +45 degrees: percent 0 gives -45, 0.5 gives +45, 1 gives -45
            // again, with easing at each end.
            case anim_loop_5:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setAlphaPercent(orignalAlpha);
                if(percent < 0.5f){
                    background.setRotate(bounceInterpolator.getInterpolation(percent * 2) * (90) - 45);
                }else{
                    background.setRotate(bounceInterpolator.getInterpolation((1-percent) * 2) * (90) - 45);
                }
                return true;
            // Alpha rises 0 to 1 over the first half of the cycle and falls back over the second,
            // as an absolute value rather than a multiple of the baseline alpha.
            case anim_loop_3:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setRotate(orignalRotate);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());

                if(percent < 0.5f){
                    background.setAlphaPercent(1.0f * bounceInterpolator.getInterpolation(percent * 2));
                }else{
                    background.setAlphaPercent(1 - (1.0f * bounceInterpolator.getInterpolation((percent - 0.5f) * 2)));
                }
                return true;
            // Pulses the scale from the baseline up to 1.4 times it at mid-cycle and back. E.g.
            // percent 0.75 gives argument 0.5, which eases to 0.5, so var = 1.2 * orignalScale.
            case anim_loop_2:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setAlphaPercent(orignalAlpha );
                background.setRotate(orignalRotate);
                if(percent < 0.5f){
                    float var =  orignalScale * (1 + (0.4f * bounceInterpolator.getInterpolation(percent * 2) ));
                    background.setScaledValue(background.getLayerWidth() * var,background.getLayerHeight() * var);
                }else{
                    float var =  orignalScale * (1 + (0.4f * bounceInterpolator.getInterpolation((1 - (percent - 0.5f) * 2) )));
                    background.setScaledValue(background.getLayerWidth() * var,background.getLayerHeight() * var);
                }
                return true;
            // Bobs toward -Y by up to 500 * rectScale at mid-cycle and returns to the baseline at
            // the end of the cycle.
            case anim_loop_1:
                float distance = 500f * rectScale;
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setAlphaPercent(orignalAlpha);
                background.setRotate(orignalRotate);
                if(percent < 0.5f){
                    float var = -(distance) * bounceInterpolator.getInterpolation(percent * 2f) ;
                    background.setPosition(orignalPositionX,  orignalPositionY + var);
                }else{
                    float var = -(distance) *  bounceInterpolator.getInterpolation( 1 - (percent - 0.5f) * 2);
                    background.setPosition(orignalPositionX, orignalPositionY + var);
                }
                return true;
            case def:
                return false;
            default:return false;
        }
    }

    /**
     * Returns true only for a set entrance action while (time - start) / actionInDuration lies in
     * [0, 1). Each case ends the entrance at the baseline transform.
     */
    private boolean handleAnimIn(Layer background, long timeMs) {
        if (actionIn == null||actionIn == AnimAction.def) {
            return false;
        }

        // E.g. start 1000, entrance 1500, time 1750 gives 0.5; times after start + 1500 fall
        // through to the loop or clone.
        float percent = (timeMs - start) *1.0f / actionInDuration ;
        if(percent < 0f || percent >= 1){
            return false;
        }

        if(background == null){
            return false;
        }

        switch (actionIn){
            // The second setAlphaPercent overrides the first, so alpha goes from 0 to 1 regardless
            // of the baseline alpha.
            case alpha_in:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setAlphaPercent(orignalAlpha);
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setAlphaPercent(percent );

                return true;
            case rotate_in:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setAlphaPercent(orignalAlpha);
                // Scale grows from 0 to the layer's own size, without the baseline scale, while
                // rotating through 720 degrees.
                background.setScaledValue(background.getLayerWidth() * percent ,background.getLayerHeight() * percent );
                background.setRotate(orignalRotate + 720 * percent);
                return true;
            // The four slide-ins start 500 * rectScale away from the baseline, above (-Y), right
            // (+X), below (+Y) and left (-X) respectively, and close that gap linearly.
            case top_in:
                float distance1 = 500f * rectScale;
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setAlphaPercent(orignalAlpha);
                background.setRotate(orignalRotate);
                background.setPosition(orignalPositionX, (orignalPositionY) +distance1*(1f-percent) * (-1f));
                return true;
            case right_in:
                float distance2 = 500f * rectScale;
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setAlphaPercent(orignalAlpha);
                background.setRotate(orignalRotate);
                background.setPosition((orignalPositionX) + distance2*(1f-percent), orignalPositionY);
                return true;
            case bottom_in:
                float distance3 = 500f * rectScale;
                background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                background.setAlphaPercent(orignalAlpha);
                background.setRotate(orignalRotate);
                background.setPosition(orignalPositionX, (orignalPositionY) + distance3*(1f-percent));
               return true;
            case left_in:
                float distance4 = 500f * rectScale;
                background.setScaledValue(this.orignalScale * background.getLayerWidth(), this.orignalScale * background.getLayerHeight());
                background.setAlphaPercent(orignalAlpha);
                background.setRotate(orignalRotate);
                background.setPosition((orignalPositionX) +distance4*(1f-percent) *(-1f), orignalPositionY);
                return true;
            // zoom_in shrinks from twice the baseline scale to the baseline; zoom_out grows from 0
            // to it.
            case zoom_in:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setAlphaPercent(orignalAlpha );
                background.setRotate(orignalRotate);
                background.setScaledValue(background.getLayerWidth() * orignalScale * (1f+(1f-percent)),background.getLayerHeight() * orignalScale * (1f+(1f-percent)));
                return true;
            case zoom_out:
                background.setPosition(orignalPositionX,orignalPositionY);
                background.setAlphaPercent(orignalAlpha );
                background.setRotate(orignalRotate);
                background.setScaledValue(this.orignalScale * percent * background.getLayerWidth(),this.orignalScale * percent * background.getLayerHeight());
                return true;
            default:
                return false;
        }
    }



    /**
     * Skips a sub layer that has not been created.
     */
    private void hideSublayer() {
        if(subLayer2 != null){
            subLayer2.setVisibility(View.INVISIBLE);
        }
        if(subLayer1 != null){
            subLayer1.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Returns false when no clone action is set, when the time is before the clone phase or when
     * the action is not one of the six clones. In those cases run hides the sub layers.
     */
    private boolean handleAnimClone(Layer background, long timeMs) {
        if (actionClone == null || actionClone == AnimAction.def) {
            return false;
        }

        long startTime = 0L;
        if(actionIn != AnimAction.def){
            startTime = actionInDuration;
        }
        // percent is the position within the current cycle, while percent1 keeps growing by 1 per
        // cycle for the scrolling effects. E.g. start 1000, entrance 1500, clone 5000, time 10000
        // gives 7500, so percent = 0.5 and percent1 = 1.5.
        float percent = (timeMs - start - startTime) * 1.0f % actionCloneDuration / actionCloneDuration;
        float percent1 = (timeMs - start - startTime) * 1.0f / actionCloneDuration;
        if(percent < 0f|| percent > 1){
            return false;
        }

        switch (actionClone){
            case anim_loop_clone1:
               return handleClone1(background,percent,percent1);
            case anim_loop_clone2:
              return handleClone2(background,percent,percent1,timeMs);
            case anim_loop_clone3:
              return handleClone3(background,percent,percent1);
            case anim_loop_clone4:
              return handleClone4(background,percent,percent1);
            case anim_loop_clone5:
                return  handleClone5(background,percent,percent1);
            case anim_loop_clone6:
                return handleClone6(background,percent,percent1,timeMs);
        }
        return false;
    }

    /**
     * Pulses the main layer's scale up to 1.3 times the baseline at mid-cycle while the two clones
     * fly out, sweep across and return in three phases. The clones mirror each other through the
     * baseline position.
     */
    private boolean handleClone1(Layer background, float percent,float percent1) {
        background.setPosition(orignalPositionX,orignalPositionY);
        background.setAlphaPercent(orignalAlpha);
        background.setRotate(orignalRotate);
        if(percent < 0.5f){
            float var = orignalScale * (1f + 0.3f * (percent / 0.5f));
            background.setScaledValue(background.getLayerWidth() * var,background.getLayerHeight() * var);
        }else {
            float var = orignalScale * (1f + 0.3f * ((1 - percent) / 0.5f));
            background.setScaledValue(background.getLayerWidth() * var,background.getLayerHeight() * var);
        }

        // getSubLayer1/getSubLayer2 reset the copies to INVISIBLE on every call, so they must be
        // made VISIBLE afterwards in this same frame.
        SubLayer twoSubLayer1 = getSubLayer1(background);
        SubLayer twoSubLayer2 = getSubLayer2(background);
        if(twoSubLayer1 == null || twoSubLayer2 == null){
            return false;
        }
        twoSubLayer1.setVisibility(View.VISIBLE);
        twoSubLayer1.setRotate(orignalRotate);
        twoSubLayer1.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
        twoSubLayer2.setVisibility(View.VISIBLE);
        twoSubLayer2.setRotate(orignalRotate);
        twoSubLayer2.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());

        // E.g. a 100x200 layer at scale 1 gives D = 240. In the first phase, percent 0.165 gives
        // percent2 = 0.5, distance 120, x = 60 and y = sqrt(60^2 + 120^2), about 134.2, so the
        // first clone sits at (+60, -134.2) from the baseline.
        float distance = Math.max( background.getLayerWidth(),background.getLayerHeight()) * orignalScale *1.2f;
        float var = 0.5f;
        // First third: the clones fade in from 0 while moving out from the baseline along a line.
        if(percent < 0.33f){
            float percent2 = percent / 0.33f;
            twoSubLayer1.setAlphaPercent(1 * percent2);
            distance = distance * percent2;
           float x = distance * var;
            float y = (float)Math.sqrt(Math.pow(x,2) + Math.pow(distance,2));
            twoSubLayer1.setPosition(orignalPositionX + x,orignalPositionY - y);

            twoSubLayer2.setAlphaPercent(1 * percent2);
            twoSubLayer2.setPosition(orignalPositionX - x,orignalPositionY + y);
        }else if(percent < 0.66f){
            twoSubLayer1.setAlphaPercent(orignalAlpha);
            float x = (1- (percent-0.33f) / 0.33f)*distance - var * distance;
            float y = (float)Math.sqrt(Math.pow(distance,2) + Math.pow(var * distance,2));
            twoSubLayer1.setPosition(orignalPositionX + x,orignalPositionY - y);

            twoSubLayer2.setAlphaPercent(orignalAlpha);
            twoSubLayer2.setPosition(orignalPositionX - x,orignalPositionY + y);
        }else{
            float percent2 = 1 - (percent - 0.66f) / 0.34f;
            twoSubLayer1.setAlphaPercent(1 * percent2);
            float distance2 = percent2 * distance;
            float x = distance2 * var;
            float y= (float) Math.sqrt(Math.pow(x,2) + Math.pow(distance2,2));

            twoSubLayer1.setPosition(orignalPositionX - x,orignalPositionY - y);

            twoSubLayer2.setAlphaPercent(1 * percent2);
            twoSubLayer2.setPosition(orignalPositionX + x,orignalPositionY + y);
        }

        return true;
    }

    /**
     * Uses only the first clone, hiding the second without creating it. The main layer and the
     * clone swing horizontally around the baseline X in opposite directions.
     */
    private boolean handleClone2(Layer background, float percent,float percent1,long timeMs) {
        SubLayer subLayer3 = getSubLayer1(background);
        SubLayer subLayer4 = subLayer2;
        if(subLayer4 != null){
            subLayer4.setVisibility(View.INVISIBLE);
        }
        if(subLayer3 == null){
            return false;
        }
        subLayer3.setVisibility(View.VISIBLE);

        // Built from the raw time, not from start, so the swing phase does not restart at start.
        // Since y = cos(a + PI) = -x, the two layers stay mirrored, each up to 0.5 * distance
        // away. One full swing takes 4 * PI, about 12.57, clone durations.
        float percent2 = timeMs * 1f / actionCloneDuration;
        float x = (float) Math.cos( 0.5f * percent2) * 0.5f;
        float y = (float)Math.cos(0.5f * percent2 + Math.PI) * 0.5f;

        // The distance uses 1.3 times the larger scaled side.
        float distance = Math.max( background.getLayerWidth(),background.getLayerHeight()) * orignalScale *1.3f;
        subLayer3.setRotate(orignalRotate);
        subLayer3.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
        subLayer3.setPosition(orignalPositionX + distance * x,orignalPositionY);
        subLayer3.setAlphaPercent(orignalAlpha);

        background.setRotate(orignalRotate);
        background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
        background.setAlphaPercent(orignalAlpha);
        background.setPosition(orignalPositionX + distance * y,orignalPositionY);

        return true;
    }

    /**
     * Keeps the main layer at its baseline while two clones spread left and right from it each
     * cycle, fading from the baseline alpha to 0.
     */
    private boolean handleClone3(Layer background, float percent,float percent1) {
        background.setRotate(orignalRotate);
        background.setScaledValue(orignalScale * background.getLayerWidth(), orignalScale * background.getLayerHeight());
        background.setAlphaPercent(orignalAlpha);
        background.setPosition(orignalPositionX,orignalPositionY);
        SubLayer subLayer5 = getSubLayer1(background);
        SubLayer subLayer6 = getSubLayer2(background);
        if(subLayer5 == null || subLayer6 == null){
            return false;
        }
        // E.g. a 100x200 layer at scale 1 gives max = 300. At percent 0.5 each clone sits 150
        // units to its side with half the baseline alpha.
        float max = Math.max(background.getLayerWidth(), background.getLayerHeight()) * orignalScale * 1.5f;
        float distance = max * percent;
        subLayer5.setVisibility(View.VISIBLE);
        subLayer5.setRotate(this.orignalRotate);
        subLayer5.setScaledValue(this.orignalScale * background.getLayerWidth(), this.orignalScale * background.getLayerHeight());
        subLayer5.setAlphaPercent(1.0f * orignalAlpha * (1.0f - percent));
        subLayer5.setPosition(orignalPositionX - distance, this.orignalPositionY);
        subLayer6.setVisibility(View.VISIBLE);
        subLayer6.setRotate(this.orignalRotate);
        subLayer6.setScaledValue(orignalScale * background.getLayerWidth(), orignalScale * background.getLayerHeight());
        subLayer6.setAlphaPercent(1.0f * orignalAlpha * (1.0f - percent));
        subLayer6.setPosition(orignalPositionX + distance, this.orignalPositionY);
        return true;
    }

    /**
     * Scrolls the main layer and two clones leftward across the pad. Each crosses one cycle length
     * of pad width plus scaled width, so the main layer enters fully from the right edge and
     * leaves fully past the left.
     */
    private boolean handleClone4(Layer background, float percent,float percent1) {
        background.setRotate(orignalRotate);
        background.setAlphaPercent(orignalAlpha);
        background.setPosition(orignalPositionX,orignalPositionY);
        SubLayer subLayer7 = getSubLayer1(background);
        SubLayer subLayer8 = getSubLayer2(background);
        if(subLayer7 == null){
            return false;
        }
        // The distance is measured from percent1, the unbounded count of cycles, so the scroll
        // continues across clone cycles instead of jumping.
        float various = orignalScale * background.getLayerWidth();
        float various2 = orignalScale * background.getLayerHeight();
        float distance = various + background.getPadWidth();
        float percent2 = percent1 * distance ;
        // The clones trail the main layer by half and by one scroll length. Java's % keeps a
        // negative sign before that much has scrolled, which places the clone further right,
        // beyond the pad. E.g. pad width 1000, scaled width 200, percent1 0.25 gives percent2 300,
        // main X 800, first clone X 1400 and second clone X 2000.
        float percent3 = (percent2 - ((background.getPadWidth() + various) * 0.5f)) % distance;
        float percent4 = (percent2 - ((background.getPadWidth() + various) * 1.0f)) % distance;

        background.setScaledValue(various,various2);
        // X runs from padWidth + w/2, with the layer just beyond the right edge, down to -w/2.
        background.setPosition((various * 0.5f) + background.getPadWidth() - (percent2 % distance),orignalPositionY);

        subLayer7.setVisibility(View.VISIBLE);
        subLayer7.setRotate(orignalRotate);
        subLayer7.setScaledValue(various, various2);
        subLayer7.setAlphaPercent(orignalAlpha);
        subLayer7.setPosition((various * 0.5f) + background.getPadWidth() - percent3, orignalPositionY);


        subLayer8.setVisibility(View.VISIBLE);
        subLayer8.setRotate(orignalRotate);
        subLayer8.setScaledValue(various, various2);
        subLayer8.setAlphaPercent(orignalAlpha);
        subLayer8.setPosition((various * 0.5f) + background.getPadWidth() - percent4, orignalPositionY);
        return true;
    }

    /**
     * Scrolls the main layer and one clone toward -Y, in columns at one third and two thirds of
     * the pad width, with the clone half a scroll length behind. The second sub layer is hidden
     * without being created.
     */
    private boolean handleClone5(Layer background, float percent,float percent1) {
        background.setRotate(orignalRotate);
        background.setAlphaPercent(orignalAlpha);
        background.setPosition(orignalPositionX,orignalPositionY);

        SubLayer subLayer9 = getSubLayer1(background);
        SubLayer subLayer10 = subLayer2;
        if(subLayer10 != null){
            subLayer10.setVisibility(View.INVISIBLE);
        }
        if(subLayer9 == null){
            return false;
        }
        // E.g. pad height 1920 and scaled height 480 give a cycle length of 2400. percent1 1.5
        // gives percent2 3600, main Y 1920 + 240 - 1200 = 960 and clone Y 2160.
        float various = orignalScale * background.getLayerWidth();
        float various2 = orignalScale * background.getLayerHeight();
        float distance = various2 + background.getPadHeight();
        float percent2 = percent1 * distance;
        float percent3 = (percent2 - ((background.getPadHeight() + various2) * 0.5f)) % distance;

        background.setScaledValue(various,various2);
        background.setPosition(background.getPadWidth() * 0.33f,background.getPadHeight()  + various2 * 0.5f - percent2 % distance);

        subLayer9.setVisibility(View.VISIBLE);
        subLayer9.setRotate(orignalRotate);
        subLayer9.setScaledValue(various, various2);
        subLayer9.setAlphaPercent(orignalAlpha);
        subLayer9.setPosition(background.getPadWidth() * 0.66f , background.getPadHeight() + (various2 * 0.5f) - percent3);
        return true;
    }

    /**
     * First half of each cycle: the main layer and two delayed clones slide diagonally across the
     * pad while fading in. Second half: the main layer sits at the pad center fading in while two
     * clones spread out from the baseline as in the first phase of handleClone1.
     */
    private boolean handleClone6(Layer background, float percent,float percent1,long timeMs) {
        if(background == null) {
            return false;
        }
        if(percent < 0.5){
            // With alpha = atan(padH / padW) and distance as the pad diagonal, cos(alpha) *
            // distance = padW and sin(alpha) * distance = padH. The position reduces to (padW * p,
            // padH * (1 - p)), from (0, padH) to (padW, 0). E.g. a 1080x1920 pad at p = 0.5 gives
            // (540, 960).
            float distance =  (float) Math.sqrt( Math.pow(background.getPadWidth(),2) +  Math.pow(background.getPadHeight(),2) ) ;
            float alpha = (float) Math.atan(background.getPadHeight() * 1.0f / background.getPadWidth());
            float percent2 ;
            percent2 = percent * 2;
            background.setPosition(background.getPadWidth() - (float)(Math.cos( alpha ) * distance * (1 - percent2)),(float)(Math.sin( alpha ) * distance * (1 - percent2)));
            background.setRotate(orignalRotate);
            background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
            background.setAlphaPercent(percent2 * orignalAlpha);

            SubLayer clone7 = getSubLayer1(background);
            SubLayer clone8 = getSubLayer2(background);
            if(clone7 != null && clone8 != null){
                float percent3;
                long time = 0L;
                if(actionIn != AnimAction.def){
                    time =actionInDuration;
                }
                // The clones repeat the same diagonal slide 600 and 1200 time units later. Each is
                // drawn only while its own delayed phase lies in [0, 0.5], doubled as the main
                // layer's is; otherwise it stays invisible from getSubLayer.
                percent3 = (timeMs - 600L - start - time)*1f % actionCloneDuration / actionCloneDuration;
                if(percent3 >= 0 && percent3 <= 0.5f){
                    percent3 *= 2;

                    clone7.setVisibility(View.VISIBLE);
                    clone7.setPosition(background.getPadWidth() - (float)(Math.cos( alpha ) * distance * (1 - percent3)),(float)(Math.sin( alpha ) * distance * (1 - percent3)));
                    clone7.setRotate(orignalRotate);
                    clone7.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                    clone7.setAlphaPercent(percent3 * orignalAlpha);
                }

                percent3 = (timeMs - 1200L - start - time)*1f % actionCloneDuration / actionCloneDuration;
                if(percent3 >= 0  && percent3 <= 0.5f){
                    percent3 *= 2;

                    clone8.setVisibility(View.VISIBLE);
                    clone8.setPosition(background.getPadWidth() - (float)(Math.cos( alpha ) * distance * (1 - percent3)),(float)(Math.sin( alpha ) * distance * (1 - percent3)));
                    clone8.setRotate(orignalRotate);
                    clone8.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());
                    clone8.setAlphaPercent(percent3 * orignalAlpha);
                }
            }
            return true;
        }else{
            // percent is shifted to 0..0.5 and doubled, so both the main layer's alpha and the
            // clones' spread run from 0 to full over this half.
            background.setPosition(background.getPadWidth() * 0.5f,background.getPadHeight() * 0.5f);
            background.setRotate(orignalRotate);
            percent = percent - 0.5f;
            background.setAlphaPercent(orignalAlpha * percent * 2);
            background.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());

            SubLayer clone9 = getSubLayer1(background);
            SubLayer clone10 = getSubLayer2(background);
            if(clone9 == null || clone10 == null){
                return true;
            }

            clone9.setVisibility(View.VISIBLE);
            clone9.setRotate(orignalRotate);
            clone9.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());

            clone10.setVisibility(View.VISIBLE);
            clone10.setRotate(orignalRotate);
            clone10.setScaledValue(orignalScale * background.getLayerWidth(),orignalScale * background.getLayerHeight());

            // The spread distance is 1.2 times the larger scaled side. Unlike the main layer, the
            // clones are placed around the baseline position, not the pad center.
            float max = Math.max( background.getLayerWidth(),background.getLayerHeight()) * orignalScale *1.2f;
            percent *= 2;
            clone9.setAlphaPercent(1 * percent);
            float distance = max * percent;
            float x = distance *  0.5f;
            float y = (float)Math.sqrt(Math.pow(x,2) +Math.pow(distance,2));
            clone9.setPosition(orignalPositionX + x,orignalPositionY - y);

            clone10.setAlphaPercent(1 * percent);
            clone10.setPosition(orignalPositionX - x,orignalPositionY + y);
        }
        return true;

    }


    /**
     * Creates the first clone on first use for the five supported layer types and returns null for
     * any other type. Every call hides it, so callers decide its visibility each frame.
     */
    private SubLayer getSubLayer1(Layer background) {
        if (subLayer1 == null) {
            if(background instanceof BitmapLayer){
                subLayer1 = ((BitmapLayer)background).addSubLayerUseMainFilter(true);
            }
            if(background instanceof GifLayer){
                subLayer1 = ((GifLayer)background).addSubLayerUseMainFilter(true);
            }
            if(background instanceof VideoLayer){
                subLayer1 = ((VideoLayer)background).addSubLayerUseMainFilter(true);
            }
            if(background instanceof VideoFrameLayer){
                subLayer1 = ((VideoFrameLayer)background).addSubLayerUseMainFilter(true);
            }
            // Only the CanvasLayer copy is mirrored, via setLayerMirror(false, true).
            if(background instanceof CanvasLayer){
                subLayer1 = ((CanvasLayer)background).addSubLayerUseMainFilter(true);
                subLayer1.setLayerMirror(false,true);
            }
        }

        if (subLayer1 != null) {
            subLayer1.setVisibility(View.INVISIBLE);
        }
        return subLayer1;
    }


    /**
     * Same lazy creation and reset to INVISIBLE as getSubLayer1, for the second clone field.
     */
    public SubLayer getSubLayer2(Layer background) {
        if (subLayer2 == null) {
            if(background instanceof BitmapLayer){
                subLayer2 = ((BitmapLayer)background).addSubLayerUseMainFilter(true);
            }
            if(background instanceof GifLayer){
                subLayer2 = ((GifLayer)background).addSubLayerUseMainFilter(true);
            }
            if(background instanceof VideoLayer){
                subLayer2 = ((VideoLayer)background).addSubLayerUseMainFilter(true);
            }
            if(background instanceof VideoFrameLayer){
                subLayer2 = ((VideoFrameLayer)background).addSubLayerUseMainFilter(true);
            }
            if(background instanceof CanvasLayer){
                subLayer2 = ((CanvasLayer)background).addSubLayerUseMainFilter(true);
                subLayer2.setLayerMirror(false,true);
            }
        }

        if (subLayer2 != null) {
            subLayer2.setVisibility(View.INVISIBLE);
        }
        return subLayer2;
    }

    /**
     * Removes every sub layer from the layer and nulls both fields, so the next getSubLayer call
     * creates new copies. A null layer matches no instanceof and only clears the fields.
     */
    public void clearSublayers(Layer pictureLayer) {
        if(pictureLayer instanceof BitmapLayer){
            ((BitmapLayer)pictureLayer).removeAllSubLayer();
        }
        if(pictureLayer instanceof GifLayer){
            ((GifLayer)pictureLayer).removeAllSubLayer();
        }
        if(pictureLayer instanceof VideoLayer){
            ((VideoLayer)pictureLayer).removeAllSubLayer();
        }
        if(pictureLayer instanceof VideoFrameLayer){
            ((VideoFrameLayer)pictureLayer).removeAllSubLayer();
        }
        if(pictureLayer instanceof CanvasLayer){
            ((CanvasLayer)pictureLayer).removeAllSubLayer();
        }
        subLayer1 = null;
        subLayer2 = null;
    }

    /**
     * Covers three layer types and does nothing at all for a null layer.
     */
    private void clearSublayer(Layer pictureLayer) {
        if (pictureLayer != null) {
            if(pictureLayer instanceof BitmapLayer){
                ((BitmapLayer)pictureLayer).removeAllSubLayer();
            }
            if(pictureLayer instanceof GifLayer){
                ((GifLayer)pictureLayer).removeAllSubLayer();
            }
            if(pictureLayer instanceof VideoLayer){
                ((VideoLayer)pictureLayer).removeAllSubLayer();
            }
            subLayer2 = null;
            subLayer1 = null;
        }
    }


    /**
     * Creates both clones up front, stores rectScale and records the layer's current transform as
     * the baseline before starting playback. A null layer changes nothing.
     */
    public void setLayer(LayerAnimDrawpadAction animDrawpadAction, Layer layer, float rectScale,boolean export) {
        if (layer != null) {

            getSubLayer1(layer);
            getSubLayer2(layer);
            this.rectScale = rectScale;

            orignalPositionY = layer.getPositionY();
            orignalPositionX = layer.getPositionX();
            // Scale is stored as a multiple of the layer's own width, e.g. a scaled width of 300
            // on a 200-wide layer gives 1.5.
            orignalScale = (1.0f * layer.getScaleWidth()) / layer.getLayerWidth();
            // A rotation of 90 becomes 270, and 0 becomes 360.
            orignalRotate = 360f - (layer.getRotation() % 360);
            orignalAlpha =  1.0f;
            setPlaying(true);
        }
    }

    /**
     * Also sets intentRunning, so starting playback clears a pending gesture pause and stopping it
     * blocks run through both flags.
     */
    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);
        setIntentRunning(playing);
    }

    /**
     * Stops playback and puts the layer back to the baseline transform; the clones' visibility is
     * not changed.
     */
    public void reset(LayerAnimDrawpadAction anim, Layer element) {
        setPlaying(false);
        if (element != null) {
            element.setScaledValue(orignalScale * element.getLayerWidth(),orignalScale * element.getLayerHeight());
            element.setPosition(orignalPositionX,orignalPositionY);
            element.setRotate(orignalRotate);
            element.setAlphaPercent(orignalAlpha);
        }
    }

    /**
     * 手势暂停
     * @param element
     * @param frameLayer
     */
    public void gesturePause(Layer element,Layer frameLayer) {
        // Stops run from animating, then saves and hides each existing clone's visibility so
        // gestureResume can bring it back.
        setIntentRunning(false);

        if(subLayer1 != null){
            sublayer1IntenVisibility = subLayer1.getVisibility();
            subLayer1.setVisibility(View.INVISIBLE);
        }
        if(subLayer2 != null){
            sublayer2IntenVisibility = subLayer2.getVisibility();
            subLayer2.setVisibility(View.INVISIBLE);
        }



        // The frame layer is sized from the element's dimensions, so both stay the same size on
        // screen.
        if (element != null) {
            element.setScaledValue(orignalScale * element.getLayerWidth(),orignalScale * element.getLayerHeight());
            element.setPosition(orignalPositionX,orignalPositionY);
            element.setRotate(orignalRotate);
            element.setAlphaPercent(orignalAlpha);


            if(frameLayer != null){
                frameLayer.setScaledValue(orignalScale * element.getLayerWidth(),orignalScale * element.getLayerHeight());
                frameLayer.setPosition(orignalPositionX,orignalPositionY);
                frameLayer.setRotate(orignalRotate);
                frameLayer.setAlphaPercent(orignalAlpha);
            }
        }
    }

    /**
     * 手势释放，显示元素
     * @param element
     * @param frameLayer
     * @param elementScale
     * @param elementRotate
     * @param x
     * @param y
     * @param elementAlpha
     */
    public void gestureResume(Layer element,Layer frameLayer , float elementScale,float elementRotate,float x,float y,float elementAlpha) {

        // Restores the visibilities saved by gesturePause; gestureResume without a prior pause
        // hides both clones.
        if(subLayer1 != null){
            subLayer1.setVisibility(sublayer1IntenVisibility);
        }
        if(subLayer2 != null){
            subLayer2.setVisibility(sublayer2IntenVisibility);
        }

        // Applies the transform from the gesture to the element and the frame layer; elementScale
        // is a multiple of the element's own size.
        if (element != null) {
            element.setScaledValue(element.getLayerWidth() * elementScale, element.getLayerHeight() * elementScale);
            element.setRotate(elementRotate);
            element.setPosition(x, y);
            element.setAlphaPercent(elementAlpha);

            // The gesture result becomes the new baseline, so later effect frames animate around
            // the new placement instead of the old one.
            this.orignalScale = elementScale;
            this.orignalRotate = elementRotate;
            this.orignalPositionX = x;
            this.orignalPositionY = y;
            this.orignalAlpha = elementAlpha;

            if(frameLayer != null){
                frameLayer.setScaledValue(element.getLayerWidth() * elementScale, elementScale * element.getLayerHeight());
                frameLayer.setRotate(elementRotate);
                frameLayer.setPosition(x, y);
                frameLayer.setAlphaPercent(elementAlpha);
            }
            // Animation resumes only when an element was given; run still also needs playing to be
            // true.
            setIntentRunning(true);
        }
    }
}
