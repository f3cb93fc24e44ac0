/*
 * Shows video templates as cover images and marks the one whose id matches curSelect. setCurSelect
 * stores the choice and redraws every row so both the old and new rows update. convert sets the
 * container's selected state and loads the cover through Glide using one request-options object
 * shared by all rows.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OneKeyTemplateAdapter extends BaseQuickAdapter<VideoTemplateItem, BaseViewHolder> {
    private VideoTemplateItem curSelect;
    /**
     * Shared by all rows: fit-centre, then 8dp rounded corners, full disk caching, and a
     * placeholder image shown while loading and on error.
     */
    private RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new FitCenter(), new RoundedCorners(ScreenUtil.dp2px(8))))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.mipmap.book_adapter_placeholder) // 站位图
            .error(R.mipmap.book_adapter_placeholder); // 异常处理
    public OneKeyTemplateAdapter(List<VideoTemplateItem> data) {
        super(R.layout.item_one_key_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTemplateItem item) {
        View container = helper.getView(R.id.template_container);
        // A null selection leaves every row unselected. Otherwise rows are matched by id, not by
        // object identity.
        if (curSelect == null) {
            container.setSelected(false);
        } else {
            if (item.getId() == curSelect.getId()) {
                container.setSelected(true);
            } else {
                container.setSelected(false);
            }
        }
        Glide.with(App.instance).load(item.getThumb()).apply(requestOptions).into(((ImageView) helper.getView(R.id.template_cover_iv)));
    }

    public VideoTemplateItem getCurSelect() {
        return curSelect;
    }

    public void setCurSelect(VideoTemplateItem curSelect) {
        this.curSelect = curSelect;
        notifyDataSetChanged();
    }
}
