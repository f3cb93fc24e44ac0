/*
 * Shows a grid of template materials, each with a rounded cover, a duration label for videos and
 * an import mark taken from the item's checked flag. Outside code sets the checked flags through
 * selectPath and unSelectPath. Both keep a parallel selectPath list in selection order, duplicates
 * included, and an item is unchecked only once no copy of its path remains there. Cover taps go
 * straight to the listener rather than through the adapter's own click callbacks.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.util.GlideRoundTransform;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoEditMaterialAdapter extends BaseQuickAdapter<VideoTemplateMaterial, BaseViewHolder> {

    private boolean isShowPrompt;
    private OnTemplateSelectedListener listener;

    /**
     * Read at tap time, so a listener set after rows are bound still receives their taps.
     */
    public void setListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Paths in the order they were selected; the same path may appear more than once.
     */
    private List<String> selectPath = new ArrayList<>();


    public VideoEditMaterialAdapter(List<VideoTemplateMaterial> datas) {
        super(R.layout.adapter_video_template_material, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTemplateMaterial item) {
        int radius = 5;
        RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(radius)).
                diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);
        if (item.isVideo()) {
            helper.setText(R.id.durationTv, TimeUtil.secToTime(item.getMediaDuration(), "mm:ss"));
            // setGone(true) makes the label visible; photos get it removed from layout below, so a
            // recycled video row never leaves a duration on a photo.
            helper.setGone(R.id.durationTv, true);
        } else {
            helper.setGone(R.id.durationTv, false);
        }
        ImageView imageView = helper.getView(R.id.mCoverIv);
        Glide.with(mContext).load(item.getPath()).apply(requestOptions).into(imageView);
        helper.setVisible(R.id.tv_import_flag, item.isChecked());

        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelected(item);
            }
        });
    }

    public void unSelectPath(String path, int position) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // position indexes selectPath, not the adapter data; an out-of-range position leaves both
        // the list and the check marks unchanged.
        if (position >= 0 && position < selectPath.size()) {
            selectPath.remove(position);
        } else {
            return;
        }
        // Example: selectPath [a, b, a] with unSelectPath("a", 2) leaves [a, b]; a is still
        // present, so the matching item stays checked. The scan runs from the end and unchecks at
        // most one item.
        for (int i = getData().size() - 1; i >= 0; i--) {
            VideoTemplateMaterial item = getData().get(i);
            if (item.isChecked() && item.getOriginPath().equals(path) && !isSelectPathExist(path)) {
                item.setChecked(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    private boolean isSelectPathExist(String path) {
        boolean isContain = false;
        for (int i = 0; i < selectPath.size(); i++) {
            if (path.equals(selectPath.get(i))) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Appends path even if it is already present, and checks only the first item in data order
     * whose origin path equals it.
     */
    public void selectPath(String path) {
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


    public interface OnTemplateSelectedListener {
        void onSelected(VideoTemplateMaterial item);
    }
}
