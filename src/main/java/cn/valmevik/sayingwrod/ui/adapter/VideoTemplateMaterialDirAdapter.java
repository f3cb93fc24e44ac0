/*
 * Lists media folders as rows with a cover thumbnail, the folder name and its item count. A
 * divider is drawn under every row except the last.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DirInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoTemplateMaterialDirAdapter extends BaseQuickAdapter<DirInfo, BaseViewHolder> {
    public VideoTemplateMaterialDirAdapter(List<DirInfo> data) {
        super(R.layout.adapter_video_template_dir, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DirInfo item) {
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);

        Glide.with(mContext)
                .load(item.getThumb())
                .apply(options)
                .into((ImageView) helper.getView(R.id.mCoverIv));

        helper.setText(R.id.mDirNameTv, item.getDirName());
        helper.setText(R.id.mSizeTv, item.getSize() + "");

        // setVisible hides the divider with INVISIBLE rather than GONE, so the last row keeps the
        // same height. The position is compared with the current data size at bind time.
        helper.setVisible(R.id.mLine, helper.getAdapterPosition() != mData.size() - 1);
    }
}
