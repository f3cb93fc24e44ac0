/*
 * Drives a sticker layer through up to three phases on a millisecond timeline: an entrance counted
 * from start, an exit ending at end, and a loop counted from start. setLayer captures the layer's
 * position, scale and rotation, and starts playing. run converts the frame time from microseconds
 * to milliseconds, then tries the exit, the entrance and the loop in that order, stopping at the
 * first handler that draws a frame. Each handler maps the time to a progress in [0,1) and sets
 * position, scale, rotation or alpha from the captured values. reset restores the captured state.
 */
package cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.mvp.presenter.Type;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimDrawpadAction;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.anim.AnimFactory;

import com.lansosdk.box.Layer;

/**
 * 自定义Layer动画类
 */
public class LayerChartletInAnim extends LayerAnimAction<Layer, LayerAnimDrawpadAction> {
    private static final String TAG = "LayerChartletInAnim";

    // 入场动画时长ms
    private long actionInDuration = 1500;
    // 出场动画时长ms
    private long actionOutDuration = 1500;
    // 循环动画时长ms
    private long actionLoopDuration = 1500;

    // 入场动画
    private AnimAction actionIn = AnimAction.def;
    // 出场动画
    private AnimAction actionOut = AnimAction.def;
    // 动画循环
    private AnimAction actionLoop = AnimAction.def;

    // 动画开始
    private long start = 0;
    // 动画结束
    private long end = 0;

    // 当前图层中心点Y
    private float orignalPositionY = 0f;
    // 当前图层中心点X
    private float orignalPositionX = 0f;
    // 当前动画实际缩放大小  比例
    private float orignalScale = 1.0f;
    // 当前图层角度
    private float orignalRotate = 0f;
    // 当前图层透明度
    private float orignalAlpha = 1.0f;

    /**
     * Shared by every loop case to ease its curves. AccelerateDecelerateInterpolator computes
     * cos((t+1)π)/2+0.5, so inputs past 1 swing back down, which anim_loop_2 uses by feeding
     * inputs up to 1.5.
     */
    private Interpolator bounceInterpolator = new AccelerateDecelerateInterpolator();



    /**
     * Durations are in milliseconds and are compared against the frame time divided by 1000. A
     * zero duration makes that phase's progress infinite or NaN, which fails the range checks, so
     * the phase draws nothing.
     */
    public void setActionInDuration(long actionInDuration) {
        this.actionInDuration = actionInDuration;
    }

    public void setActionLoopDuration(long actionLoopDuration) {
        this.actionLoopDuration = actionLoopDuration;
    }

    public void setActionOutDuration(long actionOutDuration) {
        this.actionOutDuration = actionOutDuration;
    }


    // 设置入场动画
    public void setActionIn(AnimAction actionIn) {
        this.actionIn = actionIn;
    }

    // 设置出场动画
    public void setActionOut(AnimAction actionOut) {
        this.actionOut = actionOut;
    }

    // 设置循环动画
    public void setActionLoop(AnimAction loopAction) {
        this.actionLoop = loopAction;
    }

    /**
     * start and end bound the layer's window on the same millisecond clock as run; the entrance
     * and the loop count from start, and the exit finishes at end.
     */
    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * Loads the action and duration for the in, out and repeat types from the factory. A null
     * factory keeps the current settings, which default to AnimAction.def, so run draws nothing.
     */
    public void init(AnimFactory factory) {
        if (factory != null) {
            setActionIn(factory.getAnimAction(Type.in));
            setActionInDuration(factory.getAnimDuration(Type.in));

            setActionOut(factory.getAnimAction(Type.out));
            setActionOutDuration(factory.getAnimDuration(Type.out));

            setActionLoop(factory.getAnimAction(Type.repeat));
            setActionLoopDuration(factory.getAnimDuration(Type.repeat));
        }
    }

    @Override
    public void run(Layer layer, long usTimes) {
        // The exit is tried first, so it wins when the windows overlap; e.g. with start 0, end
        // 2000 and both durations 1500, at 1000 ms the exit (progress 0.33) is drawn rather than
        // the entrance.
        if (playing) {
            long ms = usTimes / 1000;
            if (handleAnimOut(layer, ms)) {
                return;
            } else if (handleAnimIn(layer, ms)) {
                return;
            } else if (handleAnimLoop(layer, ms)) {
                return;
            }
        }
    }


    /**
     * 退出动画 支持左出右出 底部和顶部入 缩小放大入
     *
     * @param layer     图层
     * @param usTimes 时间
     * @return false 无退出动画
     */
    private boolean handleAnimOut(Layer layer, long usTimes) {
        // null or def means there is no exit effect. progress stays 1.0, outside the drawn range,
        // when the window is shorter than the exit duration, so in that case the exit is skipped
        // entirely.
        if (actionOut != null && actionOut != AnimAction.def) {
            float progress = 1.0f;

            if (end - start >= actionOutDuration) {
                // Counts from end minus the duration; e.g. start 0, end 5000 and duration 1500
                // give (4250 - 3500) / 1500 = 0.5 at 4250 ms.
                progress = (usTimes - (end - actionOutDuration)) * 1.0f / actionOutDuration;
            }
            if (progress >= 0f && progress < 1f && layer != null) {
                // Each case first puts back the captured values of the properties it does not
                // animate, undoing any earlier entrance or loop frame. An action without a case
                // falls through to return false.
                switch (actionOut) {

                    case zoom_out:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);

                        // Grows from 1x to 2x the captured scale; both axes use the width-derived
                        // scale applied to the layer's own width and height.
                        layer.setScaledValue(orignalScale * (progress + 1) * layer.getLayerWidth(), orignalScale * (progress + 1) * layer.getLayerHeight());
                        return true;
                    case zoom_in:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);

                        // Shrinks from the captured scale to zero.
                        layer.setScaledValue(orignalScale * (1 - progress) * layer.getLayerWidth(), orignalScale * (1 - progress) * layer.getLayerHeight());
                        return true;
                    case left_in:
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);

                        // Slides up to 500 px toward larger x; the other directional cases move
                        // 500 px in the same way along their own axis and sign.
                        layer.setPosition(orignalPositionX + progress * 500, orignalPositionY);
                        return true;

                    case bottom_in:
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);

                        layer.setPosition(orignalPositionX, orignalPositionY + progress * 500 * -1);
                        return true;
                    case right_in:
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);

                        layer.setPosition(orignalPositionX + progress * 500 * -1, orignalPositionY);
                        return true;

                    case top_in:
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);

                        layer.setPosition(orignalPositionX, orignalPositionY + progress * 500);
                        return true;

                    case rotate_in:
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setPosition(orignalPositionX, orignalPositionY);

                        layer.setScaledValue(orignalScale * (1 - progress) * layer.getLayerWidth(), orignalScale * (1 - progress) * layer.getLayerHeight());
                        // Shrinks to zero while spinning two full turns from the captured angle.
                        layer.setRotate(orignalRotate + progress * 720);
                        return true;

                    case alpha_in:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setRotate(orignalRotate);

                        layer.setScaledValue(orignalScale * (1 - progress) * layer.getLayerWidth(), orignalScale * (1 - progress) * layer.getLayerHeight());
                        // Fades alpha from 1 to 0 whatever the captured alpha is, while also
                        // shrinking to zero.
                        layer.setAlphaPercent(1 - progress);

                        return true;
                }
            }
        }
        return false;
    }


    /**
     * 循环动画
     * @param layer 图层
     * @param usTimes 时间
     * @return false 无循环动画
     */
    private boolean handleAnimLoop(Layer layer, long usTimes) {
        if (actionLoop != null && actionLoop != AnimAction.def) {
            // Progress repeats every loop duration, measured from start; e.g. start 1000 and
            // duration 1500 give 3750 % 1500 / 1500 = 0.5 at 4750 ms. Before start, float % keeps
            // the negative sign, so the check fails and nothing is drawn.
            float progress = ((usTimes - start) * 1.0f) % actionLoopDuration / actionLoopDuration;

            if (progress >= 0f && progress <= 1f) {

                switch (actionLoop) {
                    case anim_loop_1:
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        if (progress < 0.5f) {
                            // Rises to a -200 px y offset from the captured y over the first half
                            // and comes back over the second; e.g. at progress 0.25 the eased
                            // value is 0.5, giving -100 px.
                            float px = bounceInterpolator.getInterpolation(progress * 2) * -200;

                            layer.setPosition(orignalPositionX, orignalPositionY + px);

                        } else {
                            float px = bounceInterpolator.getInterpolation(1 - (progress - 0.5f) * 2) * -200;
                            layer.setPosition(orignalPositionX, orignalPositionY + px);
                        }
                        return true;

                    case anim_loop_2:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setAlphaPercent(orignalAlpha);
                        layer.setRotate(orignalRotate);
                        if (progress < 0.5f) {
                            // Feeding 0 to 1.5 into the interpolator gives a scale factor that
                            // goes 0, then 1 at progress 1/3, then 0.5 at progress 0.5; the second
                            // half mirrors this back to 0.
                            layer.setScaledValue(orignalScale * bounceInterpolator.getInterpolation(progress * 2 * 1.5f) * layer.getLayerWidth(), orignalScale * bounceInterpolator.getInterpolation(progress * 2 * 1.5f) * layer.getLayerHeight());

                        } else {
                            layer.setScaledValue(orignalScale * bounceInterpolator.getInterpolation((1 - (progress - 0.5f) * 2) * 1.5f) * layer.getLayerWidth(), orignalScale * bounceInterpolator.getInterpolation((1 - (progress - 0.5f) * 2) * 1.5f) * layer.getLayerHeight());

                        }
                        return true;

                    case anim_loop_3:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setRotate(orignalRotate);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        if (progress < 0.5f) {
                            // Alpha eases from 0 to 1 over the first half and from 1 back to 0
                            // over the second, ignoring the captured alpha.
                            layer.setAlphaPercent(bounceInterpolator.getInterpolation(progress * 2) * 1.0f);
                        } else {
                            layer.setAlphaPercent(1.0f - bounceInterpolator.getInterpolation((progress - 0.5f) * 2) * 1.0f);
                        }

                        return true;

                    case anim_loop_5:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        if (progress < 0.5f) {
                            // Swings from -45 to 45 degrees and back. These angles are absolute
                            // and are not added to the captured rotation.
                            layer.setRotate(bounceInterpolator.getInterpolation(progress * 2) * 90 - 45);
                        } else {
                            layer.setRotate(bounceInterpolator.getInterpolation((1 - progress) * 2) * 90 - 45);
                        }
                        return true;

                    case anim_loop_rotate:
                        layer.setPosition(orignalPositionX, orignalPositionY);
                        layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
                        layer.setAlphaPercent(orignalAlpha);
                        // One full absolute turn per loop period, starting at 0 degrees.
                        layer.setRotate(progress * 360);
                        return true;
                }
            }
        }
        return false;
    }


    // 入场动画
    private boolean handleAnimIn(Layer layer, long usTimes) {
        if (actionIn != null && actionIn != AnimAction.def) {
            // Counts from start; e.g. with duration 1500, 750 ms after start gives 0.5. Unlike the
            // exit cases, each case sets only its own property, so the others keep whatever was
            // last drawn.
            float progress = (usTimes - start) * 1.0f / actionInDuration;

            if (progress >= 0f && progress < 1f && layer != null) {
                switch (actionIn) {


                    case zoom_out:
                        layer.setScaledValue(orignalScale * progress * layer.getLayerWidth(), progress * orignalScale * layer.getLayerHeight());
                        return true;
                    case zoom_in:
                        // The scale factor falls linearly from 1.5 to 1; progress 0.5 gives 1.25.
                        float s = (float) (1 + (1 - progress) * 0.5);
                        layer.setScaledValue(orignalScale * s * layer.getLayerWidth(), s * orignalScale * layer.getLayerHeight());
                        return true;
                    case left_in:
                        // Starts 500 px toward smaller x and slides to the captured position; the
                        // other directional cases start 500 px off along their own axis and sign.
                        layer.setPosition(orignalPositionX + (1 - progress) * 500 * -1, orignalPositionY);
                        return true;

                    case bottom_in:
                        layer.setPosition(orignalPositionX, orignalPositionY + (1 - progress) * 500);
                        return true;
                    case right_in:
                        layer.setPosition(orignalPositionX + (1 - progress) * 500, orignalPositionY);
                        return true;

                    case top_in:
                        layer.setPosition(orignalPositionX, orignalPositionY + (1 - progress) * 500 * -1);
                        return true;
                    case rotate_in:
                        // Grows from zero to the captured scale while spinning two turns.
                        layer.setScaledValue(orignalScale * progress * layer.getLayerWidth(),orignalScale * progress * layer.getLayerHeight());
                        layer.setRotate(orignalRotate + progress * 720);
                        return true;
                    case alpha_in:
                        layer.setAlphaPercent(progress);
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * 切换图层 设定原始基本参数 角度  缩放
     */
    @Override
    public void setLayer(LayerAnimDrawpadAction caller, Layer layer, float padScale, boolean paused) {
        if (layer != null) {
            orignalPositionY = layer.getPositionY();
            orignalPositionX = layer.getPositionX();
            // The ratio of scaled width to the layer's own width, e.g. 300 / 200 = 1.5. Every case
            // reuses it as the factor for both axes.
            orignalScale = ((float) layer.getScaleWidth()) * 1.0f / layer.getLayerWidth();
            // Stores the angle mirrored; e.g. rotation 30 gives 330, and rotation 0 gives 360.
            orignalRotate = 360 - layer.getRotation() % 360;
            // Playing starts here, so run draws nothing until a layer has been captured.
            setPlaying(true);
        }

    }


    /**
     * 重置
     */
    @Override
    public void reset(LayerAnimDrawpadAction caller, Layer layer) {
        setPlaying(false);
        if (layer != null) {
            // Puts back the values captured by setLayer. orignalAlpha is never read from the
            // layer, so alpha returns to 1.0.
            layer.setScaledValue(orignalScale * layer.getLayerWidth(), orignalScale * layer.getLayerHeight());
            layer.setPosition(orignalPositionX, orignalPositionY);
            layer.setRotate(orignalRotate);
            layer.setAlphaPercent(orignalAlpha);
        }
    }
}
