/*
 * An AppCompatEditText with only the three standard view constructors, so it behaves like its
 * parent and can be declared in layouts.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 抠图页的文字输入框。
 */
public class ED extends AppCompatEditText {

    public ED(Context context) {
        super(context);
    }

    public ED(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ED(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
