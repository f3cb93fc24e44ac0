/*
 * Lists downloadable video materials with a cover, the author's avatar and name, a download marker
 * and an import mark taken from each item's select flag. select and unSelect keep these flags in
 * step with selectPaths, a list of local paths in selection order that may hold duplicates. An
 * item is unselected only once no copy of its path remains.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoMatterAdapter extends BaseQuickAdapter<VideoMatterItem, BaseViewHolder> {

    private List<String> selectPaths = new ArrayList<>();

    public VideoMatterAdapter(List<VideoMatterItem> datas) {
        super(R.layout.adapter_video_matter, datas);

    }

    @Override
    protected void convert(BaseViewHolder helper, VideoMatterItem item) {
        RequestOptions requestOptions = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);
        Glide.with(App.instance).load(item.getThumb()).apply(requestOptions).into((ImageView) helper.getView(R.id.mCoverIv));
        Glide.with(App.instance).load(item.getPhotourl()).apply(requestOptions).into((ImageView) helper.getView(R.id.author_icon));
        helper.setText(R.id.author_name, item.getUsername());
        // The marker is shown only while the item is not downloaded.
        helper.setGone(R.id.adapter_common_downloaded, !item.isDownload());
        helper.setVisible(R.id.tv_import_flag, item.isSelect());

    }

    /**
     * Removes only the first copy of path; a path not in the list leaves the list unchanged, but
     * the scan below still runs.
     */
    public void unSelect(String path) {
        for (int i = 0; i < selectPaths.size(); i++) {
            if (path.equals(selectPaths.get(i))) {
                selectPaths.remove(i);
                break;
            }
        }

        // Example: selectPaths [p, p] with unSelect(p) leaves [p]; p is still present, so nothing
        // is unselected. The scan runs from the end and clears at most one item.
        for (int i = getData().size() - 1; i >= 0; i--) {
            VideoMatterItem item = getData().get(i);
            if (item.isSelect() && item.getLocalPath().equals(path) && !isSelectPathExist(path)) {
                item.setSelect(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    private boolean isSelectPathExist(String path) {
        boolean isContain = false;
        for (int i = 0; i < selectPaths.size(); i++) {
            if (path.equals(selectPaths.get(i))) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * The path comes from item while the flag is set on the data at position, so both must refer
     * to the same row.
     */
    public void select(int position, VideoMatterItem item) {
        selectPaths.add(item.getLocalPath());
        getData().get(position).setSelect(true);
        notifyItemChanged(position);

    }
}
