/*
 * Null-tolerant helpers that switch View visibility between VISIBLE, INVISIBLE and GONE, hide all
 * but chosen children of a group, and hit-test a screen point against a view. Most setters return
 * quietly on a null view; isShown and autoHideChildViews do not check for null.
 */
package cn.valmevik.sayingwrod.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    public static void setVisible(View v, boolean visible) {
        if (v == null) {
            return;
        }
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setInVisible(View v, boolean visible) {
        if (v == null) {
            return;
        }
        // true gives INVISIBLE, which keeps the view's layout space, and false gives GONE; neither
        // value makes the view visible.
        v.setVisibility(visible ? View.INVISIBLE : View.GONE);
    }

    public static boolean isShown(View v) {
        // Unlike isVisible, this throws NullPointerException on a null view.
        return v.getVisibility() == View.VISIBLE;
    }

    public static void visible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }


    public static void gone(View view) {

        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public static void invisible(View view) {

        if (view == null) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    public final static void showWidget(View aView) {
        if (aView == null) {
            return;
        }
        if (aView.getVisibility() == View.GONE || aView.getVisibility() == View.INVISIBLE) {
            aView.setVisibility(View.VISIBLE);
        }

    }

    public final static void hideWidget(View aView) {
        if (aView == null) {
            return;
        }
        // Only a VISIBLE view is changed, so an INVISIBLE view stays INVISIBLE rather than
        // becoming GONE.
        if (isVisible(aView)) {
            aView.setVisibility(View.GONE);
        }
    }

    public static boolean isVisible(View av) {
        if (av == null) {
            return false;
        }
        return av.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示 vGroup 并隐藏其所有子 View，只显示 id 在 ids 中的子 View
     */
    public static void autoHideChildViews(Activity mActivity, ViewGroup vGroup, int... ids) {

        visible(vGroup);

        int childCount = vGroup.getChildCount();

        // Every direct child is hidden first, then each child whose id is in ids is shown again;
        // ids that match no direct child are ignored, and duplicate ids are harmless.
        for (int k = 0; k < childCount; k++) {
            gone(vGroup.getChildAt(k));
        }
        if (ids.length > 0) {
            for (int k = 0; k < ids.length; k++) {
                for (int j = 0; j < childCount; j++) {
                    View view = vGroup.getChildAt(j);
                    if (view.getId() == ids[k]) {
                        // The view shown is the matching child itself.
                        visible(view);
                    }
                }
            }
        }

    }

    public static boolean isTouchPointInView(View targetView, int x, int y) {
        if (targetView == null) {
            return false;
        }
        // Bounds come from the view's on-screen position and measured size, so x and y must be
        // screen coordinates. Edges count as inside: a 50x40 view at (100, 200) contains (150,
        // 240).
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + targetView.getMeasuredWidth();
        int bottom = top + targetView.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }
}
