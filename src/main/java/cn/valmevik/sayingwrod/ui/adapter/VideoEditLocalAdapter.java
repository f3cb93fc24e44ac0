/*
 * Shows local media materials for a picker and keeps two selection records: selectPath, a list of
 * path strings that may repeat, and selectMaterials, an ordered list of items. Video cells show
 * their duration and a fixed prompt when checked, and image cells show their one-based order
 * number. Cell clicks go only to the listener, and the caller then updates the state through
 * selectPath, unSelectPath, addSelectItem, removeSelectItem and refreshItem.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.util.GlideRoundTransform;
import cn.valmevik.sayingwrod.util.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoEditLocalAdapter extends BaseQuickAdapter<VideoTemplateMaterial, BaseViewHolder> {

    private OnTemplateSelectedListener listener;
    /**
     * The same path can be added more than once; unSelectPath unchecks an item only after its last
     * copy is gone.
     */
    private List<String> selectPath = new ArrayList<>();
    /**
     * The order of this list sets the numbers shown on checked images once refreshItem runs.
     */
    private List<VideoTemplateMaterial> selectMaterials = new ArrayList<>();
    private boolean isShowPrompt;

    public void setListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    public VideoEditLocalAdapter(List<VideoTemplateMaterial> data) {

        super(R.layout.adapter_video_local_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTemplateMaterial item) {
        GlideRoundTransform glideRoundTransform = new GlideRoundTransform(5);
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.book_adapter_placeholder);
        TextView promptView = helper.getView(R.id.tv_prompt);
        if (item.isVideo()) {
            helper.setText(R.id.durationTv, TimeUtil.secToTime(item.getMediaDuration(), "mm:ss"));
            // BaseViewHolder.setGone with true makes the view visible, so only videos show the
            // duration.
            helper.setGone(R.id.durationTv, true);
            if (item.isChecked()) {
                // A checked video shows a fixed two-line prompt at 14sp in place of a number.
                promptView.setText("\u89c6\u9891\u4ec5\u652f\u6301\n\u6dfb\u52a0\u4e00\u4e2a");
                promptView.setTextSize(14);
                promptView.setVisibility(View.VISIBLE);
            } else {
                promptView.setVisibility(View.GONE);
            }
        } else {
            helper.setGone(R.id.durationTv, false);
            if (item.isChecked()) {
                // A checked image shows its checkedIndex at 36sp. That index is assigned by
                // refreshItem, starting at 1.
                promptView.setText(item.getCheckedIndex() + "");
                promptView.setTextSize(36);
                promptView.setVisibility(View.VISIBLE);
            } else {
                promptView.setVisibility(View.GONE);
            }
        }
        ImageView mCoverIv = helper.getView(R.id.mCoverIv);
        Glide.with(mContext).load(item.getPath()).apply(requestOptions).into(mCoverIv);
        // A new listener is made on each bind so the click reports the item bound to this row now.
        mCoverIv.setOnClickListener(new OnItemClickListener(item));
    }

    /**
     * Removes the selected path at the given position and unchecks the matching item
     * once the path is no longer selected.
     *
     * @param path
     */
    public void unSelectPath(String path, int currentSelectPathPosition) {
        // Removes by index, not by value, so currentSelectPathPosition must be a valid index into
        // selectPath. The search then runs from the end and unchecks the first checked item with
        // that origin path, but only when no other copy remains. For example, with [a, b, a],
        // unSelectPath(a, 0) leaves [b, a] and unchecks nothing.
        selectPath.remove(currentSelectPathPosition);
        for (int i = getData().size() - 1; i >= 0; i--) {
            VideoTemplateMaterial item = getData().get(i);
            if (item.isChecked() && item.getOriginPath().equals(path) && !isSelectPathExist(path)) {
                item.setChecked(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public int getSelectSize() {
        return selectMaterials.size();
    }

    /**
     * Adds without a duplicate check; numbering changes only once refreshItem is called.
     */
    public void addSelectItem(VideoTemplateMaterial item) {
        selectMaterials.add(item);
    }

    /**
     * Removes the first element equal to the item.
     */
    public void removeSelectItem(VideoTemplateMaterial item) {
        selectMaterials.remove(item);
    }

    public List<VideoTemplateMaterial> getSelectMaterials() {
        return selectMaterials;
    }

    /**
     * Renumbers the selected items 1..n in list order, then rebinds every row. For example, after
     * the second of three is removed, the remaining two show 1 and 2.
     */
    public void refreshItem() {
        for (int i = 0; i < selectMaterials.size(); i++) {
            selectMaterials.get(i).setCheckedIndex(i + 1);
        }
        notifyDataSetChanged();
    }

    /**
     * A plain linear scan using equals, so a null path throws here.
     */
    private boolean isSelectPathExist(String path) {
        boolean isExist = false;
        for (int i = 0; i < selectPath.size(); i++) {
            String temp = selectPath.get(i);
            if (path.equals(temp)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Records the selected path and checks the first item with that origin path.
     *
     * @param path
     */
    public void selectPath(String path) {
        // Records the path even when no item matches it, then checks only the first item from the
        // start whose origin path is equal to it.
        selectPath.add(path);
        for (int i = 0; i < getData().size(); i++) {
            VideoTemplateMaterial item = getData().get(i);
            if (path.equals(item.getOriginPath())) {
                item.setChecked(true);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Holds the item from bind time and forwards it unchanged; it changes no selection state
     * itself.
     */
    private class OnItemClickListener implements View.OnClickListener {

        VideoTemplateMaterial item;

        public OnItemClickListener(VideoTemplateMaterial item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                listener.onSelected(item);
            }
        }
    }

    public interface OnTemplateSelectedListener {

        void onSelected(VideoTemplateMaterial item);
    }
}
