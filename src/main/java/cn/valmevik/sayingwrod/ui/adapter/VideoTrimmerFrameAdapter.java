/*
 * Feeds a horizontal strip of video frame thumbnails to a RecyclerView. Frames arrive one at a
 * time through addBitmaps(), which uses each bean's index to replace an existing cell or to append
 * a new one. Each cell is sized to the bean's frame width and shows the frame file, or the bean's
 * default frame while no path is set.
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

public class VideoTrimmerFrameAdapter extends RecyclerView.Adapter<VideoTrimmerFrameAdapter.EditViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<VideoTrimmerFrameBean> lists;

    public VideoTrimmerFrameAdapter(Context context) {
        this.lists = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditViewHolder(this.inflater.inflate(R.layout.adapter_video_trimmer, parent, false));
    }

    /**
     * Empties the list and redraws. destory() also empties the list but does not notify the
     * RecyclerView.
     */
    public void clear() {
        if (this.lists != null) {
            this.lists.clear();
            notifyDataSetChanged();
        }
    }

    public void destory() {
        if (this.lists != null) {
            this.lists.clear();
        }
    }

    public void addBitmaps(VideoTrimmerFrameBean bitmap) {
        if (bitmap != null) {
            // An index below the current size replaces that cell. Any other index is appended at
            // the end, not at the index. Example: with 3 cells, index 5 is added at position 3.
            if (this.lists.size() > bitmap.getIndex()) {
                this.lists.set(bitmap.getIndex(), bitmap);
                notifyItemChanged(bitmap.getIndex());
            } else {
                this.lists.add(bitmap);
                notifyItemInserted(this.lists.size() - 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        ImageView img = holder.img;

        // The cast requires the image's parent in adapter_video_trimmer to be a LinearLayout. Each
        // cell's width comes from its bean.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
        layoutParams.width = this.lists.get(position).getFrameWidth();
        img.setLayoutParams(layoutParams);
        // Both caches are skipped, so each bind reads the frame source again.
        Glide.with(context)
                .load(TextUtils.isEmpty(lists.get(position).getFramePath()) ? lists.get(position).getDefaultFrame() :
                        lists.get(position).getFramePath())
                .apply(RequestOptions
                        .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .placeholder(R.mipmap.icon_img_default)
                        .error(R.mipmap.icon_img_default))
                .into(holder.img);

    }

    @Override
    public int getItemCount() {
        return this.lists != null ? this.lists.size() : 0;
    }

    public final class EditViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.adapter_video_trimmer_iv)
        public ImageView img;

        EditViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
