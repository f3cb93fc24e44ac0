/*
 * Shows a strip of video frames for choosing a start frame, each image sized to its frame's own
 * width. Frames arrive one at a time through addBitmaps, which replaces the frame at the bean's
 * index or appends it, and each row loads the frame file or a default image without caching.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class SelectStartFrameAdapter extends RecyclerView.Adapter<SelectStartFrameAdapter.EditViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoTrimmerFrameBean> lists = new ArrayList<>();

    public SelectStartFrameAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditViewHolder(inflater.inflate(R.layout.adapter_select_start, parent, false));
    }

    /**
     * Empties the list and redraws the strip; destory below empties it without notifying the view.
     */
    public void clear() {
        if (lists != null) {
            lists.clear();
            notifyDataSetChanged();
        }
    }

    public void destory() {
        if (lists != null) {
            lists.clear();
        }
    }

    public void addBitmaps(VideoTrimmerFrameBean bitmap) {
        if (bitmap != null) {
            // 该位置已有帧则替换,否则追加到末尾
            if (lists.size() > bitmap.getIndex()) {
                this.lists.set(bitmap.getIndex(), bitmap);
                notifyItemChanged(bitmap.getIndex());
            } else {
                this.lists.add(bitmap);
                notifyItemInserted(lists.size() - 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        ImageView img = holder.img;
        // The cast requires the image's parent in the row layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
        layoutParams.width = lists.get(position).getFrameWidth();
        img.setLayoutParams(layoutParams);
        // An empty frame path loads the bean's default frame instead, with disk and memory caching
        // both skipped so a replaced frame is always reloaded.
        Glide.with(context).load(TextUtils.isEmpty(lists.get(position).getFramePath()) ? lists.get(position).getDefaultFrame() :
                lists.get(position).getFramePath()).
                apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter()
                        .placeholder(R.mipmap.icon_img_default)
                        .error(R.mipmap.icon_img_default)).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }

    public final class EditViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.adapter_select_start_iv)
        public ImageView img;

        EditViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
