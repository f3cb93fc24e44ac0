/*
 * Binds video clips with a formatted duration and a thumbnail loaded from the file path. Checked
 * clips are marked according to togetherType: "main" gives a red frame and a volume icon, "vice" a
 * blue frame and a mute-select icon. Any other value, or an unchecked clip, clears the frame and
 * shows the mute icon. togetherType starts empty and changes only through setTogetherType. While
 * it is empty, the frame stays hidden for every clip.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.bean.KSongObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class KSongVideoAdapter extends BaseQuickAdapter<KSongObject, BaseViewHolder> {

    /**
     * An empty value sends every clip to the unmarked branch.
     */
    String togetherType = "";
    public KSongVideoAdapter(List<KSongObject> data) {
        super(R.layout.adapter_ksong_video_select_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, KSongObject item) {
        // The duration goes through TimeUtil.secToTime.
        helper.setText(R.id.adapter_video_select_duration, TimeUtil.secToTime(item.getDuration()));
        // The disk cache is skipped, and the placeholder or error image fills the view while
        // loading or when loading fails.
        RequestOptions options = RequestOptions.placeholderOf(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate();
        Glide.with(mContext).load(item.getFilePath()).apply(options).into((ImageView) helper.getView(R.id.adapter_video_select_iv));
        RoundedImageView videSelect = helper.getView(R.id.video_select);
        ImageView im_volume = helper.getView(R.id.im_volume);
        TextView tv_index = helper.getView(R.id.tv_index);
        // This only ever switches the volume icon to visible, and only when a type is set.
        if (!TextUtils.isEmpty(togetherType)) {
            im_volume.setVisibility(View.VISIBLE);
        }
        // The index label stays hidden but still gets its 1-based text; position 0 shows "1".
        tv_index.setVisibility(View.GONE);
        tv_index.setText(Integer.toString(helper.getAdapterPosition() + 1));
        // The frame and icon depend on both a set type and the clip's checked flag; the default
        // case covers types other than "main" and "vice".
        if (!TextUtils.isEmpty(togetherType) && item.isVideoChecked()) {
            switch (togetherType) {
                case "main":
                    videSelect.setVisibility(View.VISIBLE);
                    videSelect.setBackground(mContext.getDrawable(R.drawable.shape_video_select_red_5));
                    im_volume.setImageResource(R.mipmap.icon_volume);
                    break;
                case "vice":
                    videSelect.setBackground(mContext.getDrawable(R.drawable.shape_video_select_blue_5));
                    videSelect.setVisibility(View.VISIBLE);
                    im_volume.setImageResource(R.mipmap.icon_mute_select);
                    break;
                default:
                    videSelect.setBackground(null);
                    videSelect.setVisibility(View.GONE);
                    im_volume.setImageResource(R.mipmap.icon_mute);
                    break;
            }
        } else {
            // Resets the frame and icon so recycled rows drop an earlier highlight.
            videSelect.setBackground(null);
            videSelect.setVisibility(View.GONE);
            im_volume.setImageResource(R.mipmap.icon_mute);
        }
    }


    /**
     * Does not redraw anything; callers refresh the list for the new type to show.
     */
    public void setTogetherType(String togetherType) {
        this.togetherType = togetherType;
    }
}
