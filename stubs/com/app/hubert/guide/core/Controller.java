// Stand-in for NewbieGuide (not served here), as the code calls it: shows the pages of a guide one
// after another over the activity's content (a dim mask with holes at the highlights, the page's
// layout, the relative guides) and removes it at the end or on remove().
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;

import java.util.List;

public class Controller {

    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final Boolean everywhereCancelable;
    private final List<GuidePage> pages;
    private GuideLayout current;
    private int index = -1;

    public Controller(Activity activity, String label, boolean alwaysShow, Boolean everywhereCancelable, List<GuidePage> pages) {
        this.activity = activity;
        this.label = label;
        this.alwaysShow = alwaysShow;
        this.everywhereCancelable = everywhereCancelable;
        this.pages = pages;
    }

    public Controller show() {
        if (current != null || pages.isEmpty() || activity == null || activity.isFinishing()) {
            return this;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        // This stub keeps a true/false flag per label, so a labelled guide shows at most once.
        // NewbieGuide keeps a show count per label and compares it with the builder's
        // setShowCounts, which defaults to one.
        if (label != null && !alwaysShow && prefs.getBoolean(label, false)) {
            return this;
        }
        if (label != null) {
            prefs.edit().putBoolean(label, true).apply();
        }
        showPage(0);
        return this;
    }

    /**
     * No listener hears of the removal in this stub, unlike NewbieGuide, whose remove tells an
     * OnGuideChangedListener through onRemoved.
     */
    public void remove() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }

    /**
     * This is private in this stub. NewbieGuide's Controller offers a public showPage and a
     * showPreviewPage so callers can step between pages themselves.
     */
    private void showPage(int pageIndex) {
        remove();
        index = pageIndex;
        if (pageIndex >= pages.size()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        current = new GuideLayout(activity, pages.get(pageIndex));
        content.addView(current, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current.post(current::placeGuides);
    }

    private void nextPage() {
        showPage(index + 1);
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {

        private final GuidePage page;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Activity activity, GuidePage page) {
            super(activity);
            this.page = page;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (page.getLayoutResId() != 0) {
                View layout = LayoutInflater.from(activity).inflate(page.getLayoutResId(), this, false);
                addView(layout);
                for (int id : page.getClickToDismissIds()) {
                    View button = layout.findViewById(id);
                    if (button != null) {
                        button.setOnClickListener(v -> nextPage());
                    }
                }
                if (page.getOnLayoutInflatedListener() != null) {
                    page.getOnLayoutInflatedListener().onLayoutInflated(layout, Controller.this);
                }
            }
        }

        void placeGuides() {
            for (HighLight highLight : page.getHighLights()) {
                HighlightOptions options = highLight.getOptions();
                RectF area = highLight.getRectF(this);
                if (options.relativeGuide != null) {
                    options.relativeGuide.getGuideLayout(this, area, Controller.this);
                }
                if (options.onHighlightCallBack != null) {
                    options.onHighlightCallBack.onHighlight(this, highLight.getView(), Controller.this, highLight, area);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.parseColor("#B2000000"));
            for (HighLight highLight : page.getHighLights()) {
                if (highLight.getOptions().ignoreDrawHighLightMask) {
                    continue;
                }
                RectF area = highLight.getRectF(this);
                if (highLight.getShape() == HighLight.Shape.CIRCLE) {
                    float radius = highLight.getRound() > 0 ? highLight.getRound()
                            : Math.max(area.width(), area.height()) / 2f;
                    canvas.drawCircle(area.centerX(), area.centerY(), radius, clearPaint);
                } else {
                    canvas.drawRoundRect(area, highLight.getRound(), highLight.getRound(), clearPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            HighLight touched = null;
            for (HighLight highLight : page.getHighLights()) {
                if (highLight.getRectF(this).contains(event.getX(), event.getY())) {
                    touched = highLight;
                }
            }
            if (touched != null && touched.isPassThrough()) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (touched != null && touched.getOptions().onClickListener != null) {
                    touched.getOptions().onClickListener.onClick(touched.getView());
                } else if (page.isEverywhereCancelable(everywhereCancelable)) {
                    nextPage();
                }
            }
            return true;
        }
    }
}
