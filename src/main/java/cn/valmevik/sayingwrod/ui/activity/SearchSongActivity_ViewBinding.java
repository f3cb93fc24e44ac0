/*
 * Wires SearchSongActivity's annotated fields to views found under a root view. It attaches
 * listeners that forward clicks and touches to the activity's onClick and onTouch, and fills the
 * title string from resources. The one-argument constructor searches the window's decor view, so
 * the content view must already be set. unbind clears every bound field and detaches the
 * listeners, and it may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.NoScrollViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class SearchSongActivity_ViewBinding implements Unbinder {
    private SearchSongActivity target;

    /**
     * These three views are kept because they carry listeners, so unbind can detach them.
     */
    private View view2131233040;
    private View view2131233039;
    private View view2131233041;

    public SearchSongActivity_ViewBinding(SearchSongActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchSongActivity_ViewBinding(final SearchSongActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.search_song_appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.search_song_toolbar, "field 'toolbar'", Toolbar.class);
        // The input view gets both a click listener and a touch listener, both forwarding to the
        // activity.
        view = Utils.findRequiredView(source, R.id.search_song_top_edit, "field 'input', method 'onClick', and method 'onTouch'");
        target.input = Utils.castView(view, R.id.search_song_top_edit, "field 'input'", AppCompatEditText.class);
        view2131233040 = view;
        // The debouncing listener drops clicks that come in quick succession, so rapid taps reach
        // onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // The activity's onTouch result is returned directly, so the activity decides
                // whether the touch is consumed.
                return target.onTouch(p0, p1);
            }
        });
        target.searchContainer = Utils.findRequiredViewAsType(source, R.id.search_song_search_container, "field 'searchContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.search_song_top_cancel, "field 'cancel' and method 'onClick'");
        target.cancel = Utils.castView(view, R.id.search_song_top_cancel, "field 'cancel'", AppCompatTextView.class);
        view2131233039 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.vp = Utils.findRequiredViewAsType(source, R.id.search_song_vp, "field 'vp'", NoScrollViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.search_song_tablayout, "field 'tabLayout'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.search_song_top_editclear, "field 'clearInput' and method 'onClick'");
        target.clearInput = Utils.castView(view, R.id.search_song_top_editclear, "field 'clearInput'", AppCompatImageView.class);
        view2131233041 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title is read through the source view's context rather than through the activity.
        target.title = source.getContext().getResources().getString(R.string.search_song_title);
    }

    @Override
    public void unbind() {
        SearchSongActivity target = this.target;
        // A second call to unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBarLayout = null;
        target.toolbar = null;
        target.input = null;
        target.searchContainer = null;
        target.cancel = null;
        target.vp = null;
        target.tabLayout = null;
        target.clearInput = null;

        // Removing the listeners stops these views from holding references to the activity after
        // unbind.
        view2131233040.setOnClickListener(null);
        view2131233040.setOnTouchListener(null);
        view2131233040 = null;
        view2131233039.setOnClickListener(null);
        view2131233039 = null;
        view2131233041.setOnClickListener(null);
        view2131233041 = null;
    }
}
