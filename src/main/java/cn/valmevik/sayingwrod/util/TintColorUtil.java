/*
 * Recolors drawables held by image views and text-based views with a single color, always through
 * the ColorStateList overload, which wraps the drawable with DrawableCompat and sets its tint
 * list. The view overloads call mutate() first so the tint stays on this drawable rather than
 * spreading to others loaded from the same resource. They then put the tinted result back on the
 * view.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.graphics.drawable.DrawableCompat;

public class TintColorUtil {

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // The wrapped drawable may be a different object from the input, so callers must use the
        // returned one.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, @ColorRes int colorRes) {
        return tintDrawable(drawable.mutate(),
                ColorStateList.valueOf(context.getResources().getColor(colorRes)));
    }
    /**
     * Behaves like the ImageView tintDrawable overload below, except that context is not checked
     * for null first; a view with no drawable is left as it is.
     */
    public static void tintDrawableClear(Context context, ImageView imageview, @ColorRes int colorRes) {
        Drawable drawable = imageview.getDrawable();
        if (drawable != null) {
            imageview.setImageDrawable(tintDrawable(drawable.mutate(),
                    ColorStateList.valueOf(context.getResources().getColor(colorRes))));
        }
    }
    public static void tintDrawable(Context context, ImageView imageview, @ColorRes int colorRes) {
        if(context == null) return;
        Drawable drawable = imageview.getDrawable();
        if (drawable != null) {
            imageview.setImageDrawable(tintDrawable(drawable.mutate(),
                    ColorStateList.valueOf(context.getResources().getColor(colorRes))));
        }
    }

    public static void tintDrawable(Context context, Button button, @ColorRes int colorRes) {
        // Only index 0 of getCompoundDrawables, the left drawable, is tinted.
        Drawable drawable = button.getCompoundDrawables()[0];
        if (drawable != null) {
            drawable = tintDrawable(drawable.mutate(),
                    ColorStateList.valueOf(context.getResources().getColor(colorRes)));
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first; the same call also clears the top, right and bottom drawables.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            button.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public static void tintDrawable(Context context, EditText editText, @ColorRes int colorRes) {
        Drawable drawable = editText.getCompoundDrawables()[0];
        if (drawable != null) {
            drawable = tintDrawable(drawable.mutate(),
                    ColorStateList.valueOf(context.getResources().getColor(colorRes)));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public static void tintDrawable(Context context, TextView textView, @ColorRes int colorRes) {
        final Drawable drawable = textView.getCompoundDrawables()[0];
        if (drawable != null) {
            Drawable tintDrawable = tintDrawable(drawable.mutate(),
                    ColorStateList.valueOf(context.getResources().getColor(colorRes)));
            tintDrawable.setBounds(0, 0, tintDrawable.getMinimumWidth(), tintDrawable.getMinimumHeight());
            textView.setCompoundDrawables(tintDrawable, null, null, null);
        }
    }

    /**
     * Takes a resolved color int rather than a resource id, so no Context is needed.
     */
    public static void tintDrawable(ImageView imageview, @ColorInt int color) {
        Drawable drawable = imageview.getDrawable();
        if (drawable != null) {
            imageview.setImageDrawable(tintDrawable(drawable.mutate(),
                    ColorStateList.valueOf(color)));
        }
    }
}
