// Stand-in for GPreview 2.x (not served here): a full-screen pager of the preview items, one
// BasePhotoFragment page each, with an "n/total" indicator; transformOut() closes it.
package com.previewlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends FragmentActivity {

    /**
     * Only the list, start index, page class and tap-to-close extras are read; the indicator-type
     * and zoom extras are ignored, so a number indicator is used where the library also offers
     * dots and a zoom from the thumbnail.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<IThumbViewInfo> items = (List<IThumbViewInfo>) getIntent().getSerializableExtra(GPreviewBuilder.KEY_LIST);
        final List<IThumbViewInfo> list = items == null ? new ArrayList<>() : items;
        final String fragmentClass = getIntent().getStringExtra(GPreviewBuilder.KEY_FRAGMENT);
        final boolean singleFling = getIntent().getBooleanExtra(GPreviewBuilder.KEY_SINGLE_FLING, false);
        int position = getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = margin * 2;
        root.addView(indicator, params);
        indicator.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int index) {
                return BasePhotoFragment.newInstance(fragmentClass, list.get(index), singleFling);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                indicator.setText((index + 1) + "/" + list.size());
            }
        });
        int start = Math.max(0, Math.min(position, list.size() - 1));
        pager.setCurrentItem(start, false);
        indicator.setText((start + 1) + "/" + list.size());
    }

    /**
     * Closes at once with no transition, where the library first zooms the current picture back
     * toward its thumbnail.
     */
    public void transformOut() {
        finish();
        overridePendingTransition(0, 0);
    }
}
