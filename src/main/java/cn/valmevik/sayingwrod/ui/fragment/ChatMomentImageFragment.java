/*
 * Keeps the media chosen as a moment's content, either up to nine images or one video, in
 * mediaList and shows it in a five-column grid. init, or the arguments read in initView, seed
 * mediaList. The select button and the "edit" grid item open LocalMediaSelectActivity asking only
 * for the remaining slots, and addData merges its result. The first path alone decides whether the
 * content counts as video, and switching between video and images drops the old list. Each
 * refrshData call toggles the empty-state views, reports the list to the host when it implements
 * OnMediaSelectChangeListener, and refills the grid.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.LocalMediaSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.ChatMomentSelectImageAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatMomentImageFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    public static final int MAX_VIDEO_NUMBER = 1;
    public static final int MAX_IMAGE_NUMBER = 9;
    public static final String TAG_DATA = "tag_data";
    public static final int REQUEST_IMAGE = 1;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    Unbinder unbinder;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.btn_select)
    Button btnSelect;
    private ChatMomentSelectImageAdapter adapter;
    /**
     * Source of truth for the chosen paths; the adapter holds a copy that may end in the "edit"
     * item.
     */
    private List<String> mediaList = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.fragment_moment_image;
    }

    @Override
    protected void inject() {
    }

    /**
     * Once the adapter exists, pathList is copied into mediaList and the grid is refreshed.
     */
    public void init(ArrayList<String> pathList) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putSerializable(TAG_DATA, pathList);
        // The adapter exists only after initView; before then, initView picks the list up from the
        // arguments instead.
        if (adapter != null) {
            initData(pathList != null ? pathList : new ArrayList<>());
            refrshData(mediaList);
        }
    }

    /**
     * Replaces mediaList's contents in place, keeping the same list instance.
     */
    protected void initData(List<String> pathList) {
        mediaList.clear();
        mediaList.addAll(pathList);
    }

    @Override
    protected void initView() {
        adapter = new ChatMomentSelectImageAdapter(new ArrayList<>());
        // 5 is the span count: five columns, stacked vertically.
        rvData.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        rvData.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            List pathList = (List) bundle.getSerializable(TAG_DATA);
            if (pathList != null) {
                initData(pathList);
                refrshData(pathList);
            }
        }
    }

    @OnClick({R.id.btn_select})
    void onClick(View v) {
        // Also reached from onItemChildClick with a null view; v is never read.
        if (adapter == null) return;
        Bundle bundle = new Bundle();
        // Video mode follows the first grid entry; an empty grid counts as images.
        if (isCurrenContentVideo(adapter.getData())) {
            // Asks only for the free slots: with one video held, 1 - 1 = 0; in the image branch,
            // three images held give 9 - 3 = 6.
            bundle.putInt("max_select_number", MAX_VIDEO_NUMBER - mediaList.size());
            bundle.putInt("MAX_DURATION", 15);
        } else {
            bundle.putBoolean("HAS_GIF", true);
            bundle.putInt("max_select_number", MAX_IMAGE_NUMBER - mediaList.size());
        }
        LoginLogic.jump(this, LocalMediaSelectActivity.class, bundle, true, REQUEST_IMAGE);
    }

    private boolean isCurrenContentVideo(List<String> pathList) {
        if (pathList == null || pathList.size() == 0)
            return false;
        String firstPath = pathList.get(0);
        return FileUtil.isVideoDocument(firstPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            List<String> pathList = (List<String>) data.getSerializableExtra("RESULT_ASSETS");
            // Video content is refused while the host reports a video background: a toast is shown
            // and mediaList stays unchanged. The cast requires a ChatMomentsActivity host.
            if (!Utils.isEmptyList(pathList) && FileUtil.isVideoDocument(pathList.get(0))) {
                if (((ChatMomentsActivity) getContext()).isBackgroundIsVideo()) {
                    ToastUtil.showText(getContext(), "内容和背景无法同时设置视频");
                    return;
                }
            }
            addData(pathList);
        }
    }

    private void addData(List<String> newData) {
        boolean isVideo = isCurrenContentVideo(newData);
        // XOR is true when the kinds differ, so switching from images to video or back discards
        // the old list. For example, three images followed by a picked video leave just the video.
        if (isCurrenContentVideo(mediaList) ^ isVideo) {
            this.mediaList.clear();
        }
        if (isVideo) {
            // Only the first path of a video result is used, and only when no video is held yet.
            if (mediaList.size() < MAX_VIDEO_NUMBER) {
                mediaList.add(newData.get(0));
            }
            refrshData(mediaList);
        } else {
            // Adds until the limit is reached: with 7 images held and 5 new, only the first 2 are
            // added, giving 9.
            for (int i = 0; i < newData.size() && mediaList.size() < MAX_IMAGE_NUMBER; i++) {
                mediaList.add(newData.get(i));
            }
            refrshData(mediaList);
        }
    }

    private void refrshData(List<String> pathList) {
        // Null becomes an empty list so the steps below can index it.
        if (Utils.isEmptyList(pathList)) {
            pathList = new ArrayList<>();
        }
        // tvDes is null before binding; the visibility toggles are then skipped, but the listener
        // and adapter steps still run.
        if (tvDes != null) {

            if (Utils.isEmptyList(pathList)) {
                tvDes.setVisibility(View.VISIBLE);
                btnSelect.setVisibility(View.VISIBLE);
                rvData.setVisibility(View.GONE);
            } else {
                tvDes.setVisibility(View.GONE);
                btnSelect.setVisibility(View.GONE);
                rvData.setVisibility(View.VISIBLE);
            }
        }
        List<String> imageList = new ArrayList<>();
        List<String> newImageList = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            imageList.add(pathList.get(i));
            // newImageList goes to the host without the placeholder, while imageList may gain
            // "edit".
            newImageList.add(pathList.get(i));
        }
        if (getContext() instanceof OnMediaSelectChangeListener) {
            ((OnMediaSelectChangeListener) getContext()).onMediaSelectChange(newImageList);
        }
        // "edit" is the placeholder item that opens the media picker
        if (isCurrenContentVideo(imageList)) {
            // One video gives no placeholder, since 1 is not below 1. Four images give five grid
            // items with "edit" last; nine images give none.
            if (imageList.size() < MAX_VIDEO_NUMBER) {
                imageList.add("edit");
            }
        } else {
            if (imageList.size() < MAX_IMAGE_NUMBER) {
                imageList.add("edit");
            }
        }
        if (adapter != null)
            adapter.setNewData(imageList);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // The grid can hold one item more than mediaList, the trailing "edit". Its
                // position is not below mediaList.size(), so nothing is removed and the grid just
                // redraws.
                if (mediaList.size() > position) {
                    mediaList.remove(position);
                }
                refrshData(mediaList);
                break;
            case R.id.iv_thumb:
                // Only the placeholder opens the picker; taps on real thumbnails do nothing here.
                if (adapter.getItem(position).toString().equals("edit")) {
                    onClick(null);
                }
                break;
            default:
                break;
        }
    }

    public interface OnMediaSelectChangeListener {
        void onMediaSelectChange(List<String> dataList);
    }

}
