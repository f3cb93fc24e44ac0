/*
 * Animates one sticker layer frame by frame, using a set of entry, exit, repeat and clone-repeat
 * effects, each with its own duration in milliseconds. setLayer records the layer's starting
 * transform as a baseline and starts playback. After that, run is called with each frame's time
 * and tries the exit effect first, then entry, then repeat, then clone-repeat; the first one that
 * applies sets the frame's position, scale, rotation and alpha from the baseline. The clone
 * effects also drive two extra sublayers, which are created lazily and share the main layer's
 * filter. reset, gesturePause and gestureResume bring the layer back to its baseline or move that
 * baseline.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.ChartletControlableEvent;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim.AnimFactory;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.box.VideoLayer;

/**
 * The type parameters bind the base action to Layer and LayerAnimDrawpadAction, and run, setLayer,
 * setPlaying and reset override its hooks.
 */
public class LayerChartletAnim extends LayerAnimAction<Layer, LayerAnimDrawpadAction> {

    private static final String TAG = "LayerChartletAnim";

    /**
     * run changes nothing unless this flag and the inherited playing flag are both true.
     * setPlaying sets the two together, while gesturePause clears only this one so that
     * gestureResume can turn animation back on.
     */
    public boolean isIntentRunning() {
        return intentRunning;
    }

    public void setIntentRunning(boolean intentRunning) {
        this.intentRunning = intentRunning;
    }

    private boolean intentRunning; //尽然意图结束,要再次运行,那么他需要为true;否则为false

    /**
     * Durations are in milliseconds, because run turns the frame time into milliseconds before
     * comparing it with them. The clone cycle defaults to a longer 5000 ms, so its multi-phase
     * motion spreads over more frames.
     */
    private long actionInDuration = 1500L;
    private long actionOutDuration = 1500L;
    private long actionLoopDuration = 1500L;
    private long actionCloneDuration = 5000L;
    /**
     * AnimAction.def means "no effect": every handler checks for it first and returns false, so
     * run moves on to the next kind of effect.
     */
    private AnimAction actionIn = AnimAction.def;
    private AnimAction actionOut = AnimAction.def;
    private AnimAction actionLoop = AnimAction.def;
    private AnimAction actionClone = AnimAction.def;

    //原始的位置
    private float orignalPositionY = 0.0f;
    private float orignalPositionX = 0.0f;
    //原始的缩放
    private float orignalScale = 1.0f;
    //原始的翻转角度
    private float orignalRotate = 0f;
    /**
     * Baseline alpha. setLayer forces it to 1 and gestureResume replaces it with the alpha passed
     * in, so effects always fade relative to the most recent gesture state.
     */
    private float orignalAlpha = 1.0f;

    /**
     * Used only by the repeat effects. It maps 0 to 0, 0.5 to 0.5 and 1 to 1, moving slowly near
     * both ends and fastest in the middle, which softens each half-swing.
     */
    private Interpolator bounceInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Supplies the start and end times that every handler measures against. When it is null, both
     * times count as 0.
     */
    private ChartletControlableEvent chartletControlableEvent;

    /**
     * Cached clone copies of the layer, created on first use by getSubLayer1 and getSubLayer2 and
     * set back to null by clearSublayers.
     */
    private SubLayer subLayer1;
    private SubLayer subLayer2;

    /**
     * Picks the stored action for a phase. Any Type other than the four handled here gives
     * AnimAction.def.
     */
    public AnimAction getAction(Type type) {
        if (type == Type.in) return actionIn;
        if (type == Type.out) return actionOut;
        if (type == Type.repeat) return actionLoop;
        if (type == Type.repeat_clone) return actionClone;
        return AnimAction.def;
    }

    /**
     * Same mapping as getAction, but for durations. Unknown types fall back to 1500 ms.
     */
    public long getActionDuration(Type type) {
        if (type == Type.in) return actionInDuration;
        if (type == Type.out) return actionOutDuration;
        if (type == Type.repeat) return actionLoopDuration;
        if (type == Type.repeat_clone) return actionCloneDuration;
        return 1500L;
    }

    /**
     * repeat and repeat_clone exclude each other: setting either one to a real effect resets the
     * other to def. Setting one to def leaves the other unchanged. Because of this, the order of
     * calls matters: if both are set to real effects, the later call wins.
     */
    public void setAction(Type type, AnimAction action) {
        if (type == Type.in) actionIn = action;
        else if (type == Type.out) actionOut = action;
        else if (type == Type.repeat) {
            actionLoop = action;
            if (action != AnimAction.def) actionClone = AnimAction.def;

        } else if (type == Type.repeat_clone) {
            actionClone = action;
            if (action != AnimAction.def) actionLoop = AnimAction.def;
        }
    }

    /**
     * Stores the value without checking it. A duration of zero or less makes the rate divisions in
     * the handlers give infinite, NaN or negative values, and the range checks then skip the
     * effect.
     */
    public void setActionDuration(Type type, long duration) {
        if (type == Type.in) actionInDuration = duration;
        else if (type == Type.out) actionOutDuration = duration;
        else if (type == Type.repeat) actionLoopDuration = duration;
        else if (type == Type.repeat_clone) actionCloneDuration = duration;
    }

    public void setEvent(ChartletControlableEvent event) {
        chartletControlableEvent = event;
    }

    public ChartletControlableEvent getEvent() {
        return chartletControlableEvent;
    }

    /**
     * Copies all four actions and durations from the factory. repeat_clone is applied after
     * repeat, so if the factory returns real effects for both, only the clone effect survives the
     * exclusivity rule in setAction. A null factory leaves everything unchanged.
     */
    public void init(AnimFactory animFactory) {
        if (animFactory != null) {
            setAction(Type.in, animFactory.getAnimAction(Type.in));
            setActionDuration(Type.in, animFactory.getAnimDuration(Type.in));

            setAction(Type.out, animFactory.getAnimAction(Type.out));
            setActionDuration(Type.out, animFactory.getAnimDuration(Type.out));

            setAction(Type.repeat, animFactory.getAnimAction(Type.repeat));
            setActionDuration(Type.repeat, animFactory.getAnimDuration(Type.repeat));

            setAction(Type.repeat_clone, animFactory.getAnimAction(Type.repeat_clone));
            setActionDuration(Type.repeat_clone,  animFactory.getAnimDuration(Type.repeat_clone));
        }
    }

    /**
     * Copies another instance's actions, durations and event, but not its baseline transform or
     * sublayers. All actions are set before any duration, so the repeat and clone exclusivity is
     * resolved the same way as in the factory init.
     */
    public void init(LayerChartletAnim pipAnim) {
        if (pipAnim != null) {
            setAction(Type.in, pipAnim.getAction(Type.in));
            setAction(Type.out, pipAnim.getAction(Type.out));
            setAction(Type.repeat, pipAnim.getAction(Type.repeat));
            setAction(Type.repeat_clone, pipAnim.getAction(Type.repeat_clone));

            setActionDuration(Type.in, pipAnim.getActionDuration(Type.in));
            setActionDuration(Type.out, pipAnim.getActionDuration(Type.out));
            setActionDuration(Type.repeat, pipAnim.getActionDuration(Type.repeat));
            setActionDuration(Type.repeat_clone, pipAnim.getActionDuration(Type.repeat_clone));

            setEvent(pipAnim.getEvent());
        }
    }

    /**
     * When true, run takes its clock from chartletListener, or from updateProgress if no listener
     * is set, instead of from the frame's presentation time.
     */
    private boolean useCustomProgress = false;

    public void setUseCustomProgress(boolean value) {
        useCustomProgress = value;
    }

    /**
     * Time in milliseconds stored by updateProgress. run reads it only when useCustomProgress is
     * on and no listener is set.
     */
    private long current;

    public void updateProgress(long value) {
        current = value;
    }

    public void setChartletListener(ChartletListener chartletListener) {
        this.chartletListener = chartletListener;
    }

    private ChartletListener chartletListener;

    /**
     * Callback that reports the current playback time in milliseconds whenever custom progress is
     * on.
     */
    public interface ChartletListener {
        long getCurrentMills();
    }

    /**
     * Called once per rendered frame. It picks a time source, then tries the four kinds of effect
     * in a fixed order.
     */
    @Override
    public void run(final Layer layer, long presentationTimeUs) {
        if (playing && intentRunning) {
            long currentTimeMills;
            // Presentation time comes in microseconds and is divided by 1000. For example,
            // 2,500,000 µs becomes 2500 ms, which puts it on the same scale as the durations and
            // the event times.
            if(useCustomProgress && chartletListener != null) {
                currentTimeMills = chartletListener.getCurrentMills();
            }else if (useCustomProgress) {
                currentTimeMills = current;
            } else {
                currentTimeMills = presentationTimeUs / 1000;
            }
            // The order sets priority: the exit window overrides entry, and entry overrides the
            // repeat phases. Only a clone effect that handles the frame leaves the sublayers
            // alone. Every other outcome hides them, so clones never linger on screen once a
            // different phase takes over.
            if (handleAnimOut(layer, currentTimeMills)) {
                hideSublayer();
            } else if (handleAnimIn(layer, currentTimeMills)) {
                hideSublayer();
            } else if (handleAnimLoop(layer, currentTimeMills)) {
                hideSublayer();
            } else if (handleAnimClone(layer, currentTimeMills)) {
            } else {
                //如果一个动画都没有,那么就隐藏子图层.
                hideSublayer();
            }
        }
    }

    //分别处理4种case.
    private boolean handleAnimOut(final Layer layer, long presentationTimeUs) {
        // Receives the millisecond time from run. The exit effect occupies the last
        // actionOutDuration milliseconds before the event's end time.
        if (actionOut != null && actionOut != AnimAction.def) {
            float rate = -1.0F;
            long startTime = chartletControlableEvent != null ? chartletControlableEvent.getStartTime() : 0;
            long endTime = chartletControlableEvent != null ? chartletControlableEvent.getEndTime() : 0;
            // The exit effect runs only if the event is at least as long as the exit duration.
            // Example: start 0, end 10000 and duration 1500 put the window at 8500 to 10000, so t
            // = 9250 gives rate 0.5. Otherwise rate stays at -1 and the range check below fails.
            if (endTime - startTime >= actionOutDuration) {
                float durationTime = (float) (presentationTimeUs - (endTime - actionOutDuration));
                rate = durationTime * 1.0F / (float) actionOutDuration;
            }
            // rate must be in [0,1), so times before the exit window or after the end fall through
            // to the entry handler. A null layer is skipped here.
            if (rate >= 0.0F && rate < 1.0F && layer != null) {
                switch (actionOut) {
                    // Exit zoom_out grows the layer from its baseline scale to twice that scale
                    // while alpha fades to 0. At rate 0.5 the scale is 1.5 times the baseline and
                    // alpha is half the baseline.
                    case zoom_out: {
                        float scale = 0;
                        float tempScale = orignalScale * rate;
                        scale = orignalScale + tempScale;
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha * (1 - rate));
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(scale * layer.getLayerWidth(), scale * layer.getLayerHeight());
                    }
                    return true;
                    // Exit zoom_in shrinks the scale linearly from the baseline to 0, fading out
                    // at the same time.
                    case zoom_in: {
                        float scale = 0;
                        scale = (1 - rate) * orignalScale;
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha * (1 - rate));
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(scale * layer.getLayerWidth(), scale * layer.getLayerHeight());
                    }
                    return true;
                    // Every exit case fades alpha from the baseline to 0. This case moves the
                    // layer toward increasing X by up to rectScale times 500; with rectScale 1 it
                    // has moved 250 at rate 0.5.
                    case left_in: {
                        layer.setAlphaPercent(orignalAlpha * (1 - rate));
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setPosition(orignalPositionX + rectScale * 500.0f * rate, orignalPositionY);
                    }
                    return true;
                    // Moves toward increasing Y by up to rectScale times 500, with scale and
                    // rotation held at the baseline.
                    case top_in: {
                        float disY = rectScale * 500.0f;
                        layer.setAlphaPercent(orignalAlpha * (1 - rate));
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setPosition(orignalPositionX, orignalPositionY + disY * rate);

                    }
                    return true;
                    // The distance is negated, so the layer moves toward decreasing X by up to
                    // rectScale times 500.
                    case right_in: {
                        float disX = rectScale * 500.0f * -1.0f;
                        layer.setAlphaPercent(orignalAlpha * (1 - rate));
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setPosition(orignalPositionX + disX * rate, orignalPositionY);
                    }
                    return true;
                    // Moves toward decreasing Y by up to rectScale times 500.
                    case bottom_in: {
                        float disY = rectScale * 500.0f * -1.0f;
                        layer.setAlphaPercent(orignalAlpha * (1 - rate));
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setPosition(orignalPositionX, orignalPositionY + disY * rate);
                    }
                    return true;
                    // Spins two full turns (720 degrees) on top of the baseline rotation while
                    // fading. At rate 0.25 it has turned 180 degrees.
                    case rotate_in: {
                        layer.setAlphaPercent(orignalAlpha * (1 - rate));
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setRotate(360 * 2 * rate + orignalRotate);
                    }
                    return true;
                    // Changes only alpha; position, scale and rotation stay at the baseline.
                    case alpha_in: {
                        layer.setRotate(orignalRotate);
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha * (1 - rate));
                    }
                    return true;
                }
            }
        }
        // Returned both when no exit effect is set and when the time is outside the exit window,
        // so run goes on to try the entry effect.
        return false;
    }

    /**
     * Clone effects loop in cycles of actionCloneDuration that begin after the entry effect, if
     * one is set. rate is the position inside the current cycle, and total is the number of cycles
     * elapsed, which the scrolling effects use.
     */
    private boolean handleAnimClone(Layer layer, long presentationTimeUs) {
        if (actionClone != null && actionClone != AnimAction.def) {
            long startTime = chartletControlableEvent != null ? chartletControlableEvent.getStartTime() : 0;
            // Example: start 1000, entry 1500, cycle 5000 and t = 4750 give deltaTime 2250, rate
            // 0.45 and total 0.45. Before the cycles begin, deltaTime is negative; Java's
            // remainder keeps the sign, so rate is negative and the check below rejects it.
            float deltaTime = (presentationTimeUs - startTime - (actionIn != AnimAction.def ? actionInDuration : 0)) * 1.0F;
            float rate = deltaTime % actionCloneDuration / (float) actionCloneDuration;
            float total = deltaTime / (float) actionCloneDuration;
            if (rate >= 0.0F && rate <= 1.0F) {
                switch (actionClone) {
                    case anim_loop_clone1:
                        return handleClone1(layer, rate, total);
                    case anim_loop_clone2:
                        return handleClone2(layer, rate, total, presentationTimeUs);
                    case anim_loop_clone3:
                        return handleClone3(layer, rate, total);
                    case anim_loop_clone4:
                        return handleClone4(layer, rate, total);
                    case anim_loop_clone5:
                        return handleClone5(layer, rate, total);
                    case anim_loop_clone6:
                        return handleClone6(layer, rate, total, presentationTimeUs, startTime);
                }
            }
        }
        return false;
    }

    /**
     * Effect with two halves. In the first half of each cycle the layer slides diagonally across
     * the drawing area while fading in, followed by both sublayers. In the second half the layer
     * sits at the center of the area while the sublayers spread diagonally away from the baseline
     * position.
     */
    private boolean handleClone6(Layer layer, float rate, float total, long presentationTimeUs, long startTime) {
        if(layer != null) {
            if(rate < 0.5) {
                // value is the diagonal of the area and angle is its slope. cos(angle) times value
                // equals the area's width and sin(angle) times value equals its height, so the
                // layer moves from (0, padHeight) at r = 0 to (padWidth, 0) at r = 1.
                float value = (float) Math.sqrt(Math.pow(layer.getPadWidth(), 2) + Math.pow(layer.getPadHeight(), 2));
                float angle = (float) Math.atan(layer.getPadHeight() * 1.0f / layer.getPadWidth());
                rate = rate * 2f;
                layer.setPosition(layer.getPadWidth() - (float) (Math.cos(angle) * value * (1 - rate)),
                        (float) (Math.sin(angle) * value * (1 - rate)));
                layer.setRotate(orignalRotate);
                layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                layer.setAlphaPercent(orignalAlpha * rate);
                SubLayer sublayer1 = getSubLayer1(layer);
                SubLayer sublayer2 = getSubLayer2(layer);
                if (sublayer1 != null && sublayer2 != null) {
                    // Sublayer 1 lags the main layer by 600 ms and sublayer 2 by 1200 ms on the
                    // same diagonal path. Each lag is turned into its own cycle rate, measured
                    // from the same cycle start.
                    long duration1 = (actionIn != AnimAction.def ? actionInDuration : 0);
                    float deltaTime1 = (presentationTimeUs - 600L - startTime - duration1) * 1.0F;
                    float rate1 = deltaTime1 % actionCloneDuration / (float) actionCloneDuration;
                    // Until the lag has passed, the delayed time is negative and so is rate1. The
                    // sublayer then keeps the INVISIBLE state that getSubLayer1 just gave it.
                    if(rate1 >= 0.0F && rate1 <= 1.0F) {
                        float r1 = rate1 * 2f;
                        sublayer1.setVisibility(View.VISIBLE);
                        sublayer1.setPosition(layer.getPadWidth() - (float) (Math.cos(angle) * value * (1 - r1)),
                                (float) (Math.sin(angle) * value * (1 - r1)));
                        sublayer1.setRotate(orignalRotate);
                        sublayer1.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        sublayer1.setAlphaPercent(orignalAlpha * r1);
                    }
                    float deltaTime2 = (presentationTimeUs - 1200L - startTime - duration1) * 1.0F;
                    float rate2 = deltaTime2 % actionCloneDuration / (float) actionCloneDuration;
                    if(rate2 >= 0.0F && rate2 <= 1.0F) {
                        float r = rate2 * 2f;
                        sublayer2.setVisibility(View.VISIBLE);
                        sublayer2.setPosition(layer.getPadWidth() - (float) (Math.cos(angle) * value * (1 - r)),
                                (float) (Math.sin(angle) * value * (1 - r)));
                        sublayer2.setRotate(orignalRotate);
                        sublayer2.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        sublayer2.setAlphaPercent(orignalAlpha * r);
                    }

                }
                return true;
            }else {
                // Second half: delta runs from 0 to 1 as rate goes from 0.5 to 1, and the main
                // layer fades in again at the center of the drawing area.
                layer.setPosition(layer.getPadWidth() * 0.5f, layer.getPadHeight() * 0.5f);
                layer.setRotate(orignalRotate);
                layer.setAlphaPercent(orignalAlpha * (rate - 0.5f) * 2);
                layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                SubLayer sublayer1 = getSubLayer1(layer);
                SubLayer sublayer2 = getSubLayer2(layer);
                if(sublayer1 != null && sublayer2 != null) {
                    sublayer1.setVisibility(View.VISIBLE);
                    sublayer1.setRotate(orignalRotate);
                    sublayer1.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                    sublayer2.setVisibility(View.VISIBLE);
                    sublayer2.setRotate(orignalRotate);
                    sublayer2.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());

                    // Example: a 200x100 layer at scale 1 gives disY 240. At delta 0.25, tempY is
                    // 120, tempX is 60 and changeX is about 134.2, so the sublayers sit at (+60,
                    // -134.2) and (-60, +134.2) from the baseline, at alpha 0.5.
                    float disY = Math.max(layer.getLayerWidth(), layer.getLayerHeight()) * orignalScale * 1.2f;
                    float delta = rate - 0.5f;
                    sublayer1.setAlphaPercent(delta * 2);
                    float tempY = disY * delta * 2;
                    float tempX = tempY * 0.5f;
                    float changeX = (float) Math.sqrt(Math.pow(tempX, 2) + Math.pow(tempY, 2));
                    sublayer1.setPosition(orignalPositionX + tempX, orignalPositionY - changeX);
                    sublayer2.setAlphaPercent(delta * 2);
                    sublayer2.setPosition(orignalPositionX - tempX, orignalPositionY + changeX);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Vertical scroll. The main layer moves upward in a column at 33% of the width and sublayer 1
     * in a column at 66%, half a cycle apart. Sublayer 2 is hidden. Returns false if the layer
     * type cannot create a sublayer.
     */
    private boolean handleClone5(Layer layer, float rate, float total) {
        layer.setRotate(orignalRotate);
        layer.setAlphaPercent(orignalAlpha);
        layer.setPosition(orignalPositionX, orignalPositionY);
        SubLayer sublayer1 = getSubLayer1(layer);
        if (subLayer2 != null)
            subLayer2.setVisibility(View.INVISIBLE);
        if (sublayer1 != null) {
            float scaleX = 0;
            float scaleY = 0;
            scaleX = orignalScale * layer.getLayerWidth();
            scaleY = orignalScale * layer.getLayerHeight();
            // One cycle covers the area's height plus one layer height, so the layer enters fully
            // from below and leaves fully past the top.
            float disY = layer.getPadHeight() + scaleY;
            float changeY = disY * total;
            // Example: area height 1000 and layer height 200 give disY 1200. At total 0.25,
            // changeY is 300: the main layer is at y 800, while tempY is -300 (the remainder keeps
            // the sign) and puts sublayer 1 at y 1400, still below the area. At total 0.75
            // sublayer 1 is at y 800.
            float tempY = (changeY - (layer.getPadHeight() + scaleY) * 0.5f) % disY;
            layer.setScaledValue(scaleX, scaleY);
            layer.setPosition(layer.getPadWidth() * 0.33f, layer.getPadHeight() + 0.5f * scaleY - changeY % disY);

            Layer subLayer1 = (Layer) sublayer1;
            subLayer1.setVisibility(View.VISIBLE);
            subLayer1.setRotate(orignalRotate);
            subLayer1.setScaledValue(scaleX, scaleY);
            subLayer1.setAlphaPercent(orignalAlpha);
            subLayer1.setPosition(layer.getPadWidth() * 0.66f, layer.getPadHeight() + 0.5f * scaleY - tempY);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Horizontal scroll. The main layer and both sublayers move toward decreasing X at the
     * baseline Y. Each covers the area's width plus one layer width per cycle, which wraps it
     * around. Sublayer 1 is offset by half a cycle and sublayer 2 by a full cycle.
     */
    private boolean handleClone4(Layer layer, float rate, float total) {
        layer.setRotate(orignalRotate);
        layer.setAlphaPercent(orignalAlpha);
        layer.setPosition(orignalPositionX, orignalPositionY);
        SubLayer sublayer1 = getSubLayer1(layer);
        SubLayer sublayer2 = getSubLayer2(layer);
        if (sublayer1 != null) {
            float scaleX = 0;
            float scaleY = 0;
            scaleX = orignalScale * layer.getLayerWidth();
            scaleY = orignalScale * layer.getLayerHeight();
            // Example: area width 1080 and layer width 120 give disX 1200. At total 0.5 the main
            // layer is at x 540 and tempX is 0, which puts sublayer 1 at x 1140, just past the
            // right edge.
            float disX = layer.getPadWidth() + scaleX;
            float changeX = disX * total;
            float tempX = (changeX - (layer.getPadWidth() + scaleX) * 0.5f) % disX;
            // For the first cycle, changeX minus disX is negative, so sublayer 2 stays beyond the
            // right edge. From the second cycle on, its remainder equals changeX % disX.
            float tempX2 = (changeX - (layer.getPadWidth() + scaleX) * 1.0f) % disX;
            layer.setScaledValue(scaleX, scaleY);
            layer.setPosition(layer.getPadWidth() + 0.5f * scaleX - changeX % disX, orignalPositionY);
            Layer subLayer1 = (Layer) sublayer1;
            subLayer1.setVisibility(View.VISIBLE);
            subLayer1.setRotate(orignalRotate);
            subLayer1.setScaledValue(scaleX, scaleY);
            subLayer1.setAlphaPercent(orignalAlpha);
            subLayer1.setPosition(layer.getPadWidth() + 0.5f * scaleX - tempX, orignalPositionY);

            Layer subLayer2 = (Layer) sublayer2;
            subLayer2.setVisibility(View.VISIBLE);
            subLayer2.setRotate(orignalRotate);
            subLayer2.setScaledValue(scaleX, scaleY);
            subLayer2.setAlphaPercent(orignalAlpha);
            subLayer2.setPosition(layer.getPadWidth() + 0.5f * scaleX - tempX2, orignalPositionY);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two copies sway side to side in opposite directions around the baseline X. Sublayer 2 is
     * hidden, and false is returned without sublayer 1.
     */
    private boolean handleClone2(Layer layer, float rate, float total, long presentationTimeUs) {
        SubLayer sublayer1 = getSubLayer1(layer);
        if (subLayer2 != null)
            subLayer2.setVisibility(View.INVISIBLE);
        if (sublayer1 != null) {
            ((Layer) sublayer1).setVisibility(View.VISIBLE);
            // This phase comes from the raw frame time, not from the cycle rate, so it ignores the
            // event start. The cosine argument advances by 2π every 4π cycle lengths, which is
            // about 62832 ms with the default 5000 ms.
            float rate1 = presentationTimeUs * 1.0f / actionCloneDuration;
            float tempX = (float) (Math.cos(0.5f * rate1) * 0.5f);
            // Adding π negates the cosine, so tempX2 is always -tempX and the two copies mirror
            // each other, each moving up to half of disX from the baseline.
            float tempX2 = (float) (Math.cos(0.5f * rate1 + Math.PI) * 0.5f);
            float disX = Math.max(layer.getLayerWidth(), layer.getLayerHeight()) * orignalScale * 1.3f;
            sublayer1.setRotate(orignalRotate);
            sublayer1.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
            sublayer1.setPosition(orignalPositionX + tempX * disX, orignalPositionY);
            sublayer1.setAlphaPercent(orignalAlpha);
            layer.setRotate(orignalRotate);
            layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
            layer.setAlphaPercent(orignalAlpha);
            layer.setPosition(orignalPositionX + tempX2 * disX, orignalPositionY);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The main layer holds its baseline while both sublayers slide outward to the left and right
     * and fade. They restart from the center each cycle. Both sublayers are required.
     */
    private boolean handleClone3(Layer layer, float rate, float total) {
        layer.setRotate(orignalRotate);
        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
        layer.setAlphaPercent(orignalAlpha);
        layer.setPosition(orignalPositionX, orignalPositionY);
        SubLayer sublayer1 = getSubLayer1(layer);
        SubLayer sublayer2 = getSubLayer2(layer);
        if (sublayer1 != null && sublayer2 != null) {
            // Example: a largest scaled side of 200 at rate 0.5 gives disX 150, so the sublayers
            // sit 150 to either side at half the baseline alpha.
            float disX = Math.max(layer.getLayerWidth(), layer.getLayerHeight()) * orignalScale * 1.5f * rate;

            ((Layer) sublayer1).setVisibility(View.VISIBLE);
            sublayer1.setRotate(orignalRotate);
            sublayer1.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
            sublayer1.setAlphaPercent(orignalAlpha * (1 - rate));
            sublayer1.setPosition(orignalPositionX - disX, orignalPositionY);
            ((Layer) sublayer2).setVisibility(View.VISIBLE);
            sublayer2.setRotate(orignalRotate);
            sublayer2.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
            sublayer2.setAlphaPercent(orignalAlpha * (1 - rate));
            sublayer2.setPosition(orignalPositionX + disX, orignalPositionY);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The main layer pulses in scale while both sublayers trace mirrored loops around it over
     * three phases of the cycle.
     */
    private boolean handleClone1(Layer layer, float rate, float total) {
        layer.setPosition(orignalPositionX, orignalPositionY);
        layer.setAlphaPercent(orignalAlpha);
        layer.setRotate(orignalRotate);
        if (rate < 0.5f) {
            // Scale rises from the baseline to 1.3 times it at rate 0.5, then falls back. At rate
            // 0.25 it is 1.15 times the baseline.
            float scale = 0.3f * orignalScale * (rate / 0.5f) + orignalScale;
            layer.setScaledValue(scale * layer.getLayerWidth(), scale * layer.getLayerHeight());
        } else {
            float scale = 0.3f * orignalScale * ((1 - rate) / 0.5f) + orignalScale;
            layer.setScaledValue(scale * layer.getLayerWidth(), scale * layer.getLayerHeight());
        }

        //设置子Sublayer.
        SubLayer sublayer1 = getSubLayer1(layer);
        SubLayer sublayer2 = getSubLayer2(layer);
        if (sublayer1 != null && sublayer2 != null) {
            Layer subLayer1 = (Layer) sublayer1;
            subLayer1.setVisibility(View.VISIBLE);
            subLayer1.setRotate(orignalRotate);
            subLayer1.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
            Layer subLayer2 = (Layer) sublayer2;
            subLayer2.setVisibility(View.VISIBLE);
            subLayer2.setRotate(orignalRotate);
            subLayer2.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
            // Sets the loop's size. Example: a 200x100 layer at scale 1 gives disY 240.
            float disY = Math.max(layer.getLayerWidth(), layer.getLayerHeight()) * orignalScale * 1.2f;
            // First third: the sublayers fade in and move out diagonally. changeX is tempY times
            // about 1.118, so with disY 240, sublayer 1 ends the phase at (+120, -268.3) from the
            // baseline.
            if (rate < 0.33f) {
                float delta = rate / 0.33f;

                sublayer1.setAlphaPercent(1 * delta);
                float tempY = disY * delta;
                float tempX = tempY * 0.5f;
                float changeX = (float) Math.sqrt(Math.pow(tempX, 2) + Math.pow(tempY, 2));
                sublayer1.setPosition(orignalPositionX + tempX, orignalPositionY - changeX);
                sublayer2.setAlphaPercent(1 * delta);
                sublayer2.setPosition(orignalPositionX - tempX, orignalPositionY + changeX);
            } else if (rate < 0.66f) {
                sublayer1.setAlphaPercent(orignalAlpha);
                float delta = (rate - 0.33f) / 0.33f;
                float tempY = (1 - delta) * disY;
                float tempX = disY * 0.5f;
                float changeX = (float) Math.sqrt(Math.pow(disY, 2) + Math.pow(tempX, 2));
                sublayer1.setPosition(orignalPositionX + tempY - tempX, orignalPositionY - changeX);
                sublayer2.setAlphaPercent(orignalAlpha);
                sublayer2.setPosition(orignalPositionX - (tempY - tempX), orignalPositionY + changeX);
            } else {
                // The last third covers 0.34 of the cycle. It starts where the middle phase ended
                // and brings both sublayers back to the baseline at rate 1 while they fade to 0.
                float tempDelta = (rate - 0.66f) / 0.34f;
                float tempY = (1 - tempDelta) * disY;
                float tempX = tempY * 0.5f;
                sublayer1.setAlphaPercent(1 - tempDelta);
                float changeX = (float) Math.sqrt(Math.pow(tempX, 2) + Math.pow(tempY, 2));
                sublayer1.setPosition(orignalPositionX - tempX, orignalPositionY - changeX);
                sublayer2.setAlphaPercent(1 - tempDelta);
                sublayer2.setPosition(orignalPositionX + tempX, orignalPositionY + changeX);
            }
            return true;
        } else
            return false;

    }

    /**
     * Creates the sublayer on the first call, but only for the four layer types listed; any other
     * type leaves it null, and the clone handlers that need it return false.
     */
    private SubLayer getSubLayer1(Layer layer) {
        if (subLayer1 == null) {
            if (layer instanceof BitmapLayer) {
                subLayer1 = ((BitmapLayer) layer).addSubLayerUseMainFilter(true);
            }
            if (layer instanceof GifLayer) {
                subLayer1 = ((GifLayer) layer).addSubLayerUseMainFilter(true);
            }
            if (layer instanceof VideoLayer) {
                subLayer1 = ((VideoLayer) layer).addSubLayerUseMainFilter(true);
            }
            if (layer instanceof VideoFrameLayer) {
                subLayer1 = ((VideoFrameLayer) layer).addSubLayerUseMainFilter(true);
            }
        }
        // The sublayer is hidden on every call. Callers must therefore set it VISIBLE again on
        // each frame where it should appear, which is what the clone handlers do right after
        // fetching it.
        if (subLayer1 != null)
            subLayer1.setVisibility(View.INVISIBLE);
        return subLayer1;
    }

    /**
     * Works like getSubLayer1 for the second clone, including hiding it on every call.
     */
    public SubLayer getSubLayer2(Layer layer) {
        if (subLayer2 == null) {
            if (layer instanceof BitmapLayer) {
                subLayer2 = ((BitmapLayer) layer).addSubLayerUseMainFilter(true);
            }
            if (layer instanceof GifLayer) {
                subLayer2 = ((GifLayer) layer).addSubLayerUseMainFilter(true);
            }
            if (layer instanceof VideoLayer) {
                subLayer2 = ((VideoLayer) layer).addSubLayerUseMainFilter(true);
            }
            if (layer instanceof VideoFrameLayer) {
                subLayer2 = ((VideoFrameLayer) layer).addSubLayerUseMainFilter(true);
            }
        }
        if (subLayer2 != null)
            subLayer2.setVisibility(View.INVISIBLE);
        return subLayer2;
    }


    /**
     * Removes all sublayers from the four supported layer types and drops the cached references,
     * so the next getSubLayer call creates fresh ones. The fields are reset even when the layer is
     * null or of another type.
     */
    public void clearSublayers(Layer layer) {
        if (layer instanceof BitmapLayer) {
            ((BitmapLayer) layer).removeAllSubLayer();
        }
        if (layer instanceof GifLayer) {
            ((GifLayer) layer).removeAllSubLayer();
        }
        if (layer instanceof VideoLayer) {
            ((VideoLayer) layer).removeAllSubLayer();
        }
        if (layer instanceof VideoFrameLayer) {
            ((VideoFrameLayer) layer).removeAllSubLayer();
        }
        subLayer1 = null;
        subLayer2 = null;
    }

    /**
     * Repeat effects cycle every actionLoopDuration milliseconds, starting after the entry effect
     * if one is set. Each case returns true, which tells run to hide the sublayers.
     */
    private boolean handleAnimLoop(final Layer layer, long presentationTimeUs) {
        if (actionLoop != null && actionLoop != AnimAction.def) {
            long startTime = chartletControlableEvent != null ? chartletControlableEvent.getStartTime() : 0;
            float deltaTime = (presentationTimeUs - startTime - (actionIn != AnimAction.def ? actionInDuration : 0)) * 1.0F;
            // Example: start 1000, entry 1500, loop 1500 and t = 3250 give deltaTime 750 and rate
            // 0.5. The remainder keeps rate below 1, and it is negative before the loop begins.
            float rate = deltaTime % (float) actionLoopDuration / (float) actionLoopDuration;
            if (rate >= 0.0F && rate <= 1.0F) {
                switch (actionLoop) {
                    // Hops: the layer moves toward decreasing Y by up to rectScale times 500 and
                    // back. With rectScale 1, rate 0.25 gives an eased input of 0.5 and an offset
                    // of -250; the peak, -500, comes at rate 0.5.
                    case anim_loop_1:
                        float disY = rectScale * 500.0f;
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        if (rate < 0.5F) {
                            float tempY = -disY * bounceInterpolator.getInterpolation(rate * 2.0F);
                            layer.setPosition(orignalPositionX, orignalPositionY + tempY);
                        } else {
                            float t = (rate - 0.5F) * 2.0F;
                            float tempY = -disY * bounceInterpolator.getInterpolation(1.0F - t);
                            layer.setPosition(orignalPositionX, orignalPositionY + tempY);
                        }
                        return true;
                    // Pulses scale to 1.4 times the baseline at rate 0.5 and back, eased on both
                    // halves.
                    case anim_loop_2:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        if (rate < 0.5F) {
                            float scale = orignalScale * (1.0F + 0.4F * bounceInterpolator.getInterpolation(rate * 2.0F));
                            layer.setScaledValue(scale * layer.getLayerWidth(), scale * layer.getLayerHeight());
                        } else {
                            float t = (rate - 0.5F) * 2.0F;
                            float scale = orignalScale * (1.0F + 0.4F * bounceInterpolator.getInterpolation(1.0F - t));
                            layer.setScaledValue(scale * layer.getLayerWidth(), scale * layer.getLayerHeight());
                        }
                        return true;
                    // Alpha rises from 0 to 1 and falls back, measured from full opacity rather
                    // than the baseline alpha.
                    case anim_loop_3:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        if (rate < 0.5F) {
                            layer.setAlphaPercent(1.0F * bounceInterpolator.getInterpolation(rate * 2.0F));
                        } else {
                            float t = (rate - 0.5F) * 2.0F;
                            layer.setAlphaPercent(1.0f - 1.0F * bounceInterpolator.getInterpolation(t));
                        }
                        return true;
                    // Swings between -45 and +45 degrees: rate 0 gives -45, 0.25 gives 0, 0.5
                    // gives 45 and 1 gives -45 again. The baseline rotation is not added.
                    case anim_loop_5:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        if (rate < 0.5F)
                            layer.setRotate(90.0f * bounceInterpolator.getInterpolation(rate * 2.0F) - 45.0f);
                        else {
                            float t = (1 - rate) * 2.0F;
                            layer.setRotate(90.0f * bounceInterpolator.getInterpolation(t) - 45.0f);
                        }
                        return true;
                    // Turns through a full circle each cycle, starting at 0 degrees rather than at
                    // the baseline rotation.
                    case anim_loop_rotate:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(360 * rate);
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * The entry effect covers the first actionInDuration milliseconds after the event start. Each
     * case moves from an offset state to the baseline as rate goes from 0 to 1.
     */
    private boolean handleAnimIn(final Layer layer, long presentationTimeUs) {
        if (actionIn != null && actionIn != AnimAction.def) {
            long startTime = chartletControlableEvent != null ? chartletControlableEvent.getStartTime() : 0;
            float deltaTime = (float) (presentationTimeUs - startTime);
            // Example: start 1000, duration 1500 and t = 1750 give rate 0.5. Before the start rate
            // is negative, and from start plus duration onward it is at least 1; both fall through
            // to the repeat handler.
            float rate = deltaTime * 1.0F / (float) actionInDuration;
            if (rate >= 0.0F && rate < 1.0F && layer != null) {
                switch (actionIn) {
                    // Entry zoom_out grows the layer from nothing to the baseline scale. At rate
                    // 0.5 it has half the baseline scale.
                    case zoom_out: {
                        float scale = 0;
                        scale = rate * orignalScale;
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(scale * layer.getLayerWidth(), scale * layer.getLayerHeight());
                    }
                    return true;
                    // Entry zoom_in starts at twice the baseline scale and shrinks down to it.
                    case zoom_in: {
                        float scale = 0;
                        scale = orignalScale + (1 - rate) * orignalScale;
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(scale * layer.getLayerWidth(), scale * layer.getLayerHeight());
                    }
                    return true;
                    // Starts rectScale times 500 toward decreasing X and slides to the baseline.
                    // With rectScale 1 and rate 0.5, it is 250 short of the baseline.
                    case left_in: {
                        float disX = rectScale * 500.0f;
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        layer.setPosition(orignalPositionX + disX * (1 - rate) * -1, orignalPositionY);
                    }
                    return true;
                    // Starts offset toward decreasing Y. right_in and bottom_in below start offset
                    // toward increasing X and Y.
                    case top_in: {
                        float disY = rectScale * 500.0f;
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        layer.setPosition(orignalPositionX, orignalPositionY + disY * (1 - rate) * -1);
                    }
                    return true;
                    case right_in: {
                        float disX = rectScale * 500.0f;
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        layer.setPosition(orignalPositionX + disX * (1 - rate), orignalPositionY);
                    }
                    return true;
                    case bottom_in: {
                        float disY = rectScale * 500.0f;
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        layer.setPosition(orignalPositionX, orignalPositionY + disY * (1 - rate));
                    }
                    return true;
                    // Size grows as rate times the layer's own width and height, and the layer
                    // spins 720 degrees on top of the baseline rotation.
                    case rotate_in: {
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setScaledValue(rate * layer.getLayerWidth(), rate * layer.getLayerHeight());
                        layer.setRotate(360 * 2 * rate + orignalRotate);
                    }
                    return true;
                    // The second setAlphaPercent call overrides the first, so alpha rises from 0
                    // to 1 over the entry.
                    case alpha_in: {
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(rate);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Hides both cached sublayers without creating them; any that were never created are skipped.
     */
    private void hideSublayer() {
        if (subLayer2 != null)
            subLayer2.setVisibility(View.INVISIBLE);
        if (subLayer1 != null)
            subLayer1.setVisibility(View.INVISIBLE);
    }

    //移除所有子图层
    private void clearSublayer(Layer layer) {
        // Unlike clearSublayers, this has no VideoFrameLayer branch, and it leaves the cached
        // references untouched when the layer is null.
        if (layer != null) {
            if (layer instanceof BitmapLayer) {
                ((BitmapLayer) layer).removeAllSubLayer();
            }
            if (layer instanceof GifLayer) {
                ((GifLayer) layer).removeAllSubLayer();
            }
            if (layer instanceof VideoLayer) {
                ((VideoLayer) layer).removeAllSubLayer();
            }
            subLayer1 = null;
            subLayer2 = null;
        }
    }

    /**
     * Creates both sublayers up front (hidden) and records the baseline transform that every
     * effect starts from, then starts playback. A null layer leaves all state unchanged.
     */
    @Override
    public void setLayer(LayerAnimDrawpadAction drawPad, Layer layer, float rectScale, boolean isExport) {
        if (layer != null) {
            getSubLayer1(layer);
            getSubLayer2(layer);
            this.rectScale = rectScale;
            orignalPositionY = layer.getPositionY();
            orignalPositionX = layer.getPositionX();
            // The baseline scale is a factor, the scaled width divided by the layer width. Effects
            // multiply it back by the layer size.
            orignalScale = layer.getScaleWidth() * 1.0f / layer.getLayerWidth();
            // Turns the layer's rotation into the opposite sense: 30 degrees becomes 330, and 0
            // becomes 360.
            orignalRotate = 360 - layer.getRotation() % 360;
            orignalAlpha = 1f;
            setPlaying(true);
        }
    }


    /**
     * Multiplies the 500-unit slide distance used by the entry, exit and hop effects; 0.5 halves
     * every such distance.
     */
    private float rectScale = 1.0f;

    /**
     * Keeps intentRunning equal to playing, because run needs both before it animates anything.
     */
    @Override
    public void setPlaying(boolean value) {
        super.setPlaying(value);
        setIntentRunning(value);
    }

    /**
     * Stops animation and puts the layer back at its baseline. The sublayers' visibility is not
     * changed.
     */
    @Override
    public void reset(LayerAnimDrawpadAction drawPad, Layer layer) {
        setPlaying(false);
        if (layer != null) {
            layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
            layer.setPosition(orignalPositionX, orignalPositionY);
            layer.setRotate(orignalRotate);
            layer.setAlphaPercent(orignalAlpha);
        }
    }

    /**
     * Suspends animation during a gesture but leaves the inherited playing flag set. It records
     * each sublayer's visibility, hides the sublayers, and snaps the layer, and the optional
     * second layer, back to the baseline.
     */
    public void gesturePause(Layer layer, Layer betaLbsPipLayer) {
        setIntentRunning(false);
        if (subLayer1 != null) {
            // The saved state lets gestureResume show again only the sublayers that were visible
            // before the pause.
            sublayer1IntenVisibility = subLayer1.getVisibility();
            subLayer1.setVisibility(View.INVISIBLE);
        }
        if (subLayer2 != null) {
            sublayer2IntenVisibility = subLayer2.getVisibility();
            subLayer2.setVisibility(View.INVISIBLE);
        }
        if (layer != null) {
            layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
            layer.setPosition(orignalPositionX, orignalPositionY);
            layer.setRotate(orignalRotate);
            layer.setAlphaPercent(orignalAlpha);
            if (null != betaLbsPipLayer) {
                betaLbsPipLayer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                betaLbsPipLayer.setPosition(orignalPositionX, orignalPositionY);
                betaLbsPipLayer.setRotate(orignalRotate);
                betaLbsPipLayer.setAlphaPercent(orignalAlpha);
            }
        }
    }

    /**
     * Restores the sublayer visibility saved by gesturePause. If no pause came first, the defaults
     * hide them. It then applies the gesture's final transform to the layer and the optional
     * second layer.
     */
    public void gestureResume(Layer layer, Layer layer1, float scaleWidth, float rotation, float positionX,
                              float positionY, float alpha) {
        if (subLayer1 != null) {
            subLayer1.setVisibility(sublayer1IntenVisibility);
        }
        if (subLayer2 != null) {
            subLayer2.setVisibility(sublayer2IntenVisibility);
        }
        if (layer != null) {
            layer.setScaledValue(scaleWidth * layer.getLayerWidth(), scaleWidth * layer.getLayerHeight());
            layer.setRotate(rotation);
            layer.setPosition(positionX, positionY);
            layer.setAlphaPercent(alpha);
            // The gesture result becomes the new baseline, so later effects animate around where
            // the user left the layer. scaleWidth is a factor of the layer size.
            orignalScale = scaleWidth;
            orignalRotate = rotation;
            orignalPositionX = positionX;
            orignalPositionY = positionY;
            orignalAlpha = alpha;
            if (null != layer1) {
                layer1.setScaledValue(scaleWidth * layer.getLayerWidth(), scaleWidth * layer.getLayerHeight());
                layer1.setRotate(rotation);
                layer1.setPosition(positionX, positionY);
                layer1.setAlphaPercent(alpha);
            }
            // Animation resumes only when a layer is given; with a null layer, intentRunning stays
            // false.
            setIntentRunning(true);
        }
    }

    /**
     * Visibility captured by gesturePause. Both start as INVISIBLE.
     */
    private int sublayer1IntenVisibility = View.INVISIBLE;
    private int sublayer2IntenVisibility = View.INVISIBLE;
}
