/*
 * Animatable that can also pause, besides starting and stopping.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.drawable.Animatable;

public interface TickerAnimated extends Animatable {
        void pause();
}
