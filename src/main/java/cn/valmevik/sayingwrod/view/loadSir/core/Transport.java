/*
 * Defines a single callback that receives a Context and a View to act on.
 */
package cn.valmevik.sayingwrod.view.loadSir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
