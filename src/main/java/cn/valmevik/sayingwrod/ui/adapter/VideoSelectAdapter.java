package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Video list built from CursorData. For the K-song pick (type 265) each row has a tick that
 * fills selectVideos in tick order.
 */
public class VideoSelectAdapter extends BaseQuickAdapter<CursorData, BaseViewHolder> {
    VideoSelectListener listener;
    /**
     * Returned as is by getSelectVideos, so callers share and can change this very list.
     */
    ArrayList<CursorData> selectVideos = new ArrayList<>();
    int type;

    public VideoSelectAdapter(List<CursorData> data, int type) {
        super(R.layout.adapter_video_select_item, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CursorData item) {

        helper.setText(R.id.adapter_video_select_name, String.valueOf(item.getName()));
        helper.setText(R.id.adapter_video_select_duration, TimeUtil.secToTime(item.getDuration()));
        RequestOptions options = RequestOptions
                .placeholderOf(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        Glide.with(App.instance).load(item.getPath()).apply(options).into((ImageView) helper.getView(R.id.adapter_video_select_iv));

        TextView tvCheckbox = helper.getView(R.id.adapter_video_select_checkbox);
        ImageView imageView = helper.getView(R.id.adapter_video_select_iv);
        // Only the K-song pick (265) takes several clips: its tick shows the clip's place in the
        // tick order; every other request hides it, so a recycled row never shows one.
        if (type != 265) {
            tvCheckbox.setVisibility(View.GONE);
            return;
        }
        int order = selectVideos.indexOf(item);
        tvCheckbox.setVisibility(View.VISIBLE);
        tvCheckbox.setSelected(order >= 0);
        tvCheckbox.setText(order >= 0 ? String.valueOf(order + 1) : "选择");
        // Ticking adds the clip at the end, unticking removes it; the rows renumber and the
        // listener gets the new count.
        tvCheckbox.setOnClickListener(v -> {
            if (!selectVideos.remove(item)) {
                selectVideos.add(item);
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.select(selectVideos.size());
            }
        });
    }


    public ArrayList<CursorData> getSelectVideos() {
        return selectVideos;
    }


    public interface VideoSelectListener {
        void select(int position);
    }

    public void setVideoSelectListener(VideoSelectListener listener) {
        this.listener = listener;
    }
}
