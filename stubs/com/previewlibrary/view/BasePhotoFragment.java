// Stand-in for GPreview 2.x (not served here): one page of GPreviewActivity. It puts a picture view
// (imageView, the item's image loaded through Glide) under the page's own views and a play button
// (btnVideo, shown when the item has a video) over them; a tap on the picture closes the preview
// when the builder asked for it.
package com.previewlibrary.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.enitity.IThumbViewInfo;

public class BasePhotoFragment extends Fragment {

    private static final String KEY_ITEM = "item";
    private static final String KEY_SINGLE_FLING = "singleFling";

    /**
     * A plain ImageView, so pages get no pinch-zoom or drag-to-close, unlike the library's
     * zoomable photo view.
     */
    protected ImageView imageView;
    /**
     * No click listener is set on this button, so tapping it does nothing, while the library hands
     * the item's video to a player callback set on the builder.
     */
    protected ImageView btnVideo;

    public static BasePhotoFragment newInstance(String fragmentClass, IThumbViewInfo item, boolean singleFling) {
        BasePhotoFragment fragment;
        try {
            fragment = fragmentClass == null ? new BasePhotoFragment()
                    : (BasePhotoFragment) Class.forName(fragmentClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + fragmentClass, e);
        }
        Bundle args = new Bundle();
        args.putSerializable(KEY_ITEM, item);
        args.putBoolean(KEY_SINGLE_FLING, singleFling);
        fragment.setArguments(args);
        return fragment;
    }

    public IThumbViewInfo getBeanViewInfo() {
        return getArguments() == null ? null : (IThumbViewInfo) getArguments().getSerializable(KEY_ITEM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = new ImageView(view.getContext());
        btnVideo = new ImageView(view.getContext());
        btnVideo.setImageResource(android.R.drawable.ic_media_play);
        btnVideo.setBackgroundColor(Color.parseColor("#66000000"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.addView(imageView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            int size = (int) (56 * view.getResources().getDisplayMetrics().density);
            ViewGroup.LayoutParams params;
            if (group instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(size, size);
                relative.addRule(RelativeLayout.CENTER_IN_PARENT);
                params = relative;
            } else if (group instanceof FrameLayout) {
                params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            } else {
                params = new ViewGroup.LayoutParams(size, size);
            }
            group.addView(btnVideo, params);
        }
        IThumbViewInfo info = getBeanViewInfo();
        btnVideo.setVisibility(info != null && !TextUtils.isEmpty(info.getVideoUrl()) ? View.VISIBLE : View.GONE);
        if (info != null) {
            Glide.with(this).load(info.getUrl()).into(imageView);
        }
        if (getArguments() != null && getArguments().getBoolean(KEY_SINGLE_FLING)) {
            imageView.setOnClickListener(v -> {
                if (getActivity() instanceof GPreviewActivity) {
                    ((GPreviewActivity) getActivity()).transformOut();
                }
            });
        }
    }
}
