/*
 * Finds the view that a loading-state layout will replace and detaches it from its parent. For an
 * Activity the target is the first child of the content frame; for a View it is the view itself.
 * The returned TargetContext records the Context, the parent and the child index, so the
 * replacement can go back into the same place.
 */
package cn.valmevik.sayingwrod.view.loadSir;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.view.loadSir.core.TargetContext;

public class LoadSirUtil {

    public static TargetContext getTargetContext(Object target) {
        final ViewGroup parentView;
        final Context context;

        if (target instanceof Activity) {
            final Activity activity = (Activity) target;
            parentView = activity.findViewById(android.R.id.content);
            context = activity;
        } else if (target instanceof View) {
            View view = (View) target;
            // A detached view has no parent, so parentView stays null and no removal takes place
            // later.
            parentView = (ViewGroup) view.getParent();
            context = view.getContext();
        } else {
            throw new IllegalArgumentException(
                    "The target must be within Activity, Fragment, View.");
        }

        // With a null parent this is zero, so the search below is skipped and index stays 0.
        final int childCount = parentView == null ? 0 : parentView.getChildCount();
        int index = 0;
        View oldContent = null;

        if (target instanceof View) {
            final View view = (View) target;
            // The target view itself is the content; index stays 0 if it is not a child of the parent.
            oldContent = view;
            for (int i = 0; i < childCount; i++) {
                if (parentView.getChildAt(i) == view) {
                    // For example, a view that is the third child of its parent gives index 2.
                    index = i;
                    break;
                }
            }
        } else {
            // An Activity keeps its layout as the first child of android.R.id.content, so index is
            // always 0 here.
            oldContent = parentView != null ? parentView.getChildAt(0) : null;
        }

        // Registration fails with an exception when there is no content to replace, for example an
        // Activity whose setContentView has not been called yet.
        if (oldContent == null) {
            throw new IllegalArgumentException(String.format(
                    "enexpected error when register LoadSir in %s",
                    target.getClass().getSimpleName()));
        }

        if (parentView != null) {
            // The old content is detached here, so the caller owns it and must add it back into a
            // layout.
            parentView.removeView(oldContent);
        }
        return new TargetContext(context, parentView, oldContent, index);
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null from myLooper, which never equals the main Looper, so
        // the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }



}
