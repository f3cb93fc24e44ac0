/*
 * Holds an animation start time given at construction and a fixed default duration of 3000.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

public class Effect19 {


    public final int DEFAULT_ANIMATION_DURATION = 3000;

    public int animationStartTime;

    public Effect19(int startTime){
        this.animationStartTime = startTime;
    }


}
