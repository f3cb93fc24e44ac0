/*
 * Shows a grid of image and video cover thumbnails in cells that all share one computed size.
 * setItemWidthAndHeight derives that size from the screen width, the column and row counts, the
 * width/height ratio and the maxHeight cap, and getView applies it to every cell. Until
 * setItemWidthAndHeight has run, itemWidth and itemHeight stay 0, so it must be called before any
 * view is bound. The play icon is shown or hidden on every cell at once through setShowVideo.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class TriptychCoverImageAdapter extends BaseAdapter {
    private Context mContext;
    private int column, row, maxHeight;
    private int itemWidth;
    private int itemHeight;
    private List<String> mList;
    private float ratio;//宽高比
    private boolean isShowVideo;

    public TriptychCoverImageAdapter(Context context, List<String> list, int column, int row, float ratio, int maxHeight) {
        this.mContext = context;
        this.column = column;
        this.row = row;
        this.ratio = ratio;
        this.mList = list;
        this.maxHeight = maxHeight;
    }

    /**
     * Rebinds every visible cell, because the play-icon visibility is read from this one
     * adapter-wide flag in getView.
     */
    public void setShowVideo(boolean show) {
        this.isShowVideo = show;
        notifyDataSetChanged();
    }

    /**
     * Sizes cells to fill the screen width with 1dp gaps, then shrinks them if the grid would be
     * taller than maxHeight. For example, with 1dp = 3px, a 1080px screen, 3 columns, 3 rows,
     * ratio 0.75 and maxHeight 1200: width (1080-6)/3 = 358 and height 358/0.75 = 477, giving a
     * grid 1437px tall. That is over 1200, so height becomes (1200-6)/3 = 398 and width 298, and
     * realWidth is 900. The listener fires only in this shrink case.
     */
    public void setItemWidthAndHeight(OnItemSizeChangeListener onItemSizeChangeListener) {
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        //先以1dp的间距来计算
        itemWidth = (screenWidth - ScreenUtil.dp2px(1) * (column - 1)) / column;
        itemHeight = (int) (itemWidth / ratio);
        //说明图片高度过长
        if (itemHeight * row + ScreenUtil.dp2px(1) * (row - 1) > maxHeight) {
            //高度确定
            itemHeight = (maxHeight - ScreenUtil.dp2px(1) * (row - 1)) / row;
            // Width is taken back from the capped height so the cell keeps its ratio; the grid
            // then becomes narrower than the screen.
            itemWidth = (int) (itemHeight * ratio);
            // Total grid width including the gaps between columns, reported so the caller can
            // resize the container.
            int realWidth = itemWidth * column + ScreenUtil.dp2px(1) * (column - 1);
            if (onItemSizeChangeListener != null) {
                onItemSizeChangeListener.onItemWidthChange(realWidth);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, but getView and getItem still index mList directly.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_triptych_cover_image, null);
            holder.mItemRl = convertView.findViewById(R.id.item_rl);
            holder.mImageIv = convertView.findViewById(R.id.item_triptych_cover_image_iv);
            holder.mVideoPayIv = convertView.findViewById(R.id.item_triptych_cover_video_play_im_iv);
            convertView.setTag(holder);
        }
        // Every bind, reused or new, resets the cell size, so a size change after
        // setItemWidthAndHeight reaches recycled views.
        ViewGroup.LayoutParams layoutParams = holder.mItemRl.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        holder.mItemRl.setLayoutParams(layoutParams);
        // For videos, Glide decodes one bitmap frame taken at 100000 microseconds into the clip.
        // Neither branch writes to the disk cache, and images also skip the memory cache.
        if (FileUtil.isVideoDocument(mList.get(position))) {
            RequestOptions requestOptions = new RequestOptions().frame(100000).centerCrop();
            Glide.with(mContext).setDefaultRequestOptions(requestOptions).
                    asBitmap().load(mList.get(position)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.mImageIv);
        } else {
            Glide.with(mContext).load(mList.get(position))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(holder.mImageIv);
        }
        holder.mVideoPayIv.setVisibility(isShowVideo ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Caches the three child views on the convert view's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        RelativeLayout mItemRl;
        ImageView mImageIv;
        ImageView mVideoPayIv;
    }

    public interface OnItemSizeChangeListener {
        void onItemWidthChange(int realWidth);
    }
}
