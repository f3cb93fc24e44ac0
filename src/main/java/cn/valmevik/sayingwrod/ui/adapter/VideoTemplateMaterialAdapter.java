/*
 * Shows a grid of local media items that the user can pick into a fixed number of numbered slots.
 * Cover taps are forwarded to a listener, and the caller then calls selectPath or unSelectPath
 * with a slot index. These methods keep two parallel slot arrays in step with each item's checked
 * flag and refresh the affected rows. When the adapter is limited to pictures, selectPath rejects
 * any path not ending in png, jpg or jpeg.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.Gravity;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

public class VideoTemplateMaterialAdapter extends BaseQuickAdapter<VideoTemplateMaterial, BaseViewHolder> {

    private int materialMaxCount;

    private boolean onlyPictureType;

    public VideoTemplateMaterialAdapter(List<VideoTemplateMaterial> data, int materialMaxCount, boolean onlyPictureType) {
        super(R.layout.adapter_video_template_material, data);
        this.materialMaxCount = materialMaxCount;
        this.onlyPictureType = onlyPictureType;
        // Both slot arrays are sized to materialMaxCount, so valid slot indexes run from 0 to
        // materialMaxCount - 1.
        mSelectPaths = new String[materialMaxCount];
        mSelectedData = new VideoTemplateMaterial[materialMaxCount];
    }

    public void setListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    private OnTemplateSelectedListener listener;

    @Override
    protected void convert(BaseViewHolder helper, VideoTemplateMaterial item) {
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);
        if (item.isVideo()) {
            helper.setText(R.id.durationTv, TimeUtil.secToTime(item.getMediaDuration(), "mm:ss"));
            helper.setGone(R.id.durationTv, true);
        } else {
            helper.setGone(R.id.durationTv, false);
        }

        ImageView iv = helper.getView(R.id.mCoverIv);
        Glide.with(App.instance).load(item.getPath()).apply(options).into(iv);

        // The import badge follows each item's checked flag, which selectPath and unSelectPath
        // set.
        helper.setVisible(R.id.tv_import_flag, item.isChecked());

        // Tapping the cover does not select anything by itself; it only hands the item to the
        // listener, which decides the slot and path.
        iv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelected(item);
            }
        });
    }

    /**
     * 获取已选中的素材数据
     *
     * @return ;
     */
    public List<VideoTemplateMaterial> getSelectedData() {
        // Returns a fixed-size list backed by the slot array. It always has materialMaxCount
        // entries, with null for empty slots, and it reflects later changes to the slots.
        return Arrays.asList(mSelectedData);
    }

    /**
     * 取消选中指定的路径
     *
     * @param path
     */
    public void unSelectPath(int lastPosition, String path) {
        // Unchecks each checked item whose origin path matches, but only while that path still
        // sits in some slot. It clears the slot given by lastPosition, not necessarily the slot
        // where the path was found.
        for (VideoTemplateMaterial item : getData()) {
            if (item.isChecked() && path.equals(item.getOriginPath()) && isSelectPathExist(path)) {
                item.setChecked(false);
                mSelectedData[lastPosition] = null;
                mSelectPaths[lastPosition] = "";
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Scans every slot for an exact path match. Empty slots hold null or "", which never equal a
     * path.
     */
    private boolean isSelectPathExist(String path) {
        try {
            for (int i = 0; i < materialMaxCount; i++) {
                if (path.equals(mSelectPaths[i])) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private String[] mSelectPaths;
    private VideoTemplateMaterial[] mSelectedData;

    /**
     * 选择指定的路径
     *
     * @param path ;
     */
    public void selectPath(int lastPosition, String path) {
        // Takes the text after the last dot, so "a/b.JPG" gives "JPG", which is accepted. A path
        // with no dot yields the whole path as its suffix.
        String suffix = path.substring(path.lastIndexOf(".") + 1);
        if (!onlyPictureType || suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("jpeg") || suffix.equalsIgnoreCase("jpg")) {
            mSelectPaths[lastPosition] = path;
            for (int i = 0; i < getData().size(); i++) {
                VideoTemplateMaterial item = getData().get(i);
                // Only the first item with a matching origin path is checked and stored in the
                // slot. If no item matches, the slot keeps the path but its data entry is left
                // unchanged.
                if (path.equals(item.getOriginPath())) {
                    item.setChecked(true);
                    mSelectedData[lastPosition] = item;
                    notifyItemChanged(i);
                    break;
                }
            }
        } else {
            ToastUtil.showToast("只能选择图片哟~", Gravity.CENTER);
        }
    }

    public interface OnTemplateSelectedListener {
        void onSelected(VideoTemplateMaterial item);
    }
}
