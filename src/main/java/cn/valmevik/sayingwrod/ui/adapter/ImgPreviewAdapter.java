/*
 * Feeds an AdapterView with preview tiles whose aspect ratio comes from each bean's width and
 * height. Each tile loads the bean's url through Glide with a center crop, which also covers
 * animated WebP, and shows a play icon for video items. getView reuses convert views through a
 * ViewHolder kept in the view tag. A tap on a tile passes the position and the whole backing list
 * to the optional OnItemClickListener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImgPreviewBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

public class ImgPreviewAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and handed to the click listener; image loading uses App.instance
     * instead.
     */
    private Context context;
    /**
     * Held by reference; a null list makes getCount report zero rows.
     */
    private List<ImgPreviewBean> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(ImgPreviewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ImgPreviewAdapter(Context context, List<ImgPreviewBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ImgPreviewBean getItem(int position) {
        // Only valid for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so only new rows create and attach
        // one.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_img_preview, null);
            convertView.setTag(holder);
        }
        // The views are looked up again on every bind, even when the holder came from the tag.
        holder.itemView = (RatioRelativeLayout) convertView.findViewById(R.id.img_item_rl);
        holder.imageView = (AppCompatImageView) convertView.findViewById(R.id.img_preview_iv);
        holder.videoPlayIv = (AppCompatImageView) convertView.findViewById(R.id.img_video_play_iv);
        // Uses width as the datum, so the tile's height follows the bean's width-to-height ratio.
        holder.itemView.setRatio(RatioDatumMode.DATUM_WIDTH, list.get(position).getWidth(), list.get(position).getHeight());
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default);
        // bitmapTransform crops static bitmaps; optionalTransform applies the same center crop to
        // animated WebP drawables, which the bitmap transform does not reach.
        Glide.with(App.instance)
                .load(list.get(position).getUrl())
                .apply(options)
                .optionalTransform(WebpDrawable.class,new WebpDrawableTransformation(new CenterCrop()))
                .into(holder.imageView);
        // Visibility is set in both directions so a recycled row does not keep the previous item's
        // play icon.
        holder.videoPlayIv.setVisibility(list.get(position).isVideo() ? View.VISIBLE : View.GONE);
        // The lambda captures this bind's position, and the listener is set again on each bind, so
        // taps match the row currently shown.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(context, position, list);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private RatioRelativeLayout itemView;
        private AppCompatImageView imageView;
        private AppCompatImageView videoPlayIv;
    }

    /**
     * Receives the adapter's own list along with the tapped position.
     */
    public interface OnItemClickListener {
        void onItemClick(Context context, int position, List<ImgPreviewBean> list);
    }
}
