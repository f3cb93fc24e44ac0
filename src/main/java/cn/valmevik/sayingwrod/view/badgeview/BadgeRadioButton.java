package cn.valmevik.sayingwrod.view.badgeview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Tab radio button of the bottom bars (main tabs, chat moments and flow photo menus).
 */
public class BadgeRadioButton extends AppCompatRadioButton {

    public BadgeRadioButton(Context context) {
        super(context);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
