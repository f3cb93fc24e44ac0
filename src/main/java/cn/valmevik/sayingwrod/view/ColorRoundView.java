/*
 * Clips the whole text view, background and text, to a rounded rectangle whose corner radius is
 * half its shorter side, so the short ends become semicircles.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆角色块：背景（颜色或图片）被裁成两端为半圆的圆角矩形，可带文字，用作按钮或选中标记。
 */
public class ColorRoundView extends AppCompatTextView {

    public ColorRoundView(Context context) {
        this(context, null);
    }

    public ColorRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ColorRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius comes from the size when the outline is built, e.g. 200x60 gives
                // radius 30, a pill; a square view becomes a circle.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.min(view.getWidth(), view.getHeight()) / 2f);
            }
        });
        // An outline alone only shapes the shadow; clipping to it is what cuts the background and
        // text.
        setClipToOutline(true);
    }
}
