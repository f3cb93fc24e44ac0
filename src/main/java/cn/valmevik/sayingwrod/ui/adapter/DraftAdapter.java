/*
 * Renders saved drafts as rows showing a name, update time, type label and a thumbnail. The
 * thumbnail is chosen by the draft's target type. Rows switch between a normal mode, with a menu
 * button and side margins, and a batch mode, with checkboxes. Selection is a set of row positions
 * kept here. select, unSelect, selectAll and clearSelected change only that set, so callers must
 * refresh rows themselves, while setBatchSelection redraws every row. The set holds positions, not
 * items, so it matches the drafts only while the data list keeps its order.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;
import cn.valmevik.sayingwrod.view.bean.VideoBackground;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DraftAdapter extends BaseQuickAdapter<DraftBean, BaseViewHolder> {
    private boolean isBatchSelection = false;//是否是批量选择状态
    private Set<Integer> selectedList = new HashSet<>();//选中列表
    /**
     * The 16dp horizontal inset applied to each row in normal mode; batch mode sets it to zero.
     */
    private int margin = ScreenUtil.dp2px(16);

    public DraftAdapter(List<DraftBean> data) {
        super(R.layout.adapter_draft, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DraftBean item) {
        helper.setText(R.id.adapter_draft_title, item.getName());
        // The draft's time is rendered with the pattern year-month-day hour:minute:second after
        // the fixed prefix.
        helper.setText(R.id.tv_draft_time, "更新于:" + TimeUtil.formatDate(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
        helper.setText(R.id.tv_type, TargetType.getTargetType(item.getTarget()).getName());
        // 更新图片样式
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_img_default).diskCacheStrategy(DiskCacheStrategy.NONE);
        ImageView imageView = helper.getView(R.id.adapter_draft_iv);
        // Chat and moment video drafts take their thumbnail from the sub video object's
        // background.
        if (item.getTarget() == TargetType.TARGET_CHAT_VIDEO.getValue() ||
                item.getTarget() == TargetType.TARGET_MOMENT_VIDEO.getValue()) {
            VideoBackground videoBackground = item.getSubVideoObject() != null ? item.getSubVideoObject().getBackground() : null;
            // With no background, any Glide request still attached to this recycled view is
            // cleared first, so it cannot later overwrite the row. The default thumbnail is then
            // set as the view background.
            if (videoBackground == null) {
                //老数据
                Glide.with(mContext).clear(imageView);
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(R.mipmap.icon_chat_default_thumb);
            } else {
                if (videoBackground.getBackgroundType() == BackgroundType.bitmap) {
                    Glide.with(mContext).load(videoBackground.getPath()).apply(requestOptions).into(imageView);
                } else if (videoBackground.getBackgroundType() == BackgroundType.color) {
                    // A colour background loads nothing. A square bitmap with a side of the dp_68
                    // dimension is filled with the colour and set directly.
                    int color = videoBackground.getColor();
                    int width = (int) imageView.getResources().getDimension(R.dimen.dp_68);
                    int height = width;
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(color);
                    imageView.setImageBitmap(bitmap);
                } else if (videoBackground.getBackgroundType() == BackgroundType.video) {
                    Glide.with(mContext).load(videoBackground.getThumbPath()).apply(requestOptions).into(imageView);
                }
            }
        } else if (item.getTarget() == TargetType.TARGET_OLD_PICTURE.getValue()) {
            //老照片
            VideoObject videoObject = item.getSubVideoObject();
            // Only an OldPictureBean supplies a path; any other subtype leaves the image view as
            // it is.
            if (videoObject != null) {
                if (videoObject instanceof OldPictureBean) {
                    String oldPicturePath = ((OldPictureBean) videoObject).getOldPicturePath();
                    Glide.with(mContext).load(oldPicturePath).apply(requestOptions).into(imageView);
                }
            }
        } else if (item.getTarget() == TargetType.TARGET_SPLEETER.getValue()) {
            //人声分离
            VideoObject videoObject = item.getSubVideoObject();
            // The same rule applies here: only a SpleeterBean gives a file path to load.
            if (videoObject != null && videoObject instanceof SpleeterBean) {
                String filePath = ((SpleeterBean) videoObject).getFilePath();
                Glide.with(mContext).load(filePath).apply(requestOptions).into(imageView);
            }
        } else {
            // Every other type loads the sub object's file path, falling back to an empty string
            // when there is no sub object.
            Glide.with(mContext).load(item.getSubVideoObject() != null ? item.getSubVideoObject().getFilePath() : "").apply(requestOptions).into(imageView);
        }
        helper.addOnClickListener(R.id.adapter_draft_title);
        helper.addOnClickListener(R.id.iv_menu);
        helper.addOnClickListener(R.id.ll_draft_root);
        // The menu button shows only outside batch mode and the checkbox only inside it, because
        // setGone shows the view when its flag is true.
        helper.setGone(R.id.iv_menu, !isBatchSelection);
        helper.setGone(R.id.adapter_draft_checkbox, isBatchSelection);
        // The layout params are changed in place on each bind, so both branches set margins and
        // background; otherwise a recycled row would keep the other mode's look.
        LinearLayout linearLayout = (LinearLayout) helper.itemView.findViewById(R.id.ll_draft_root);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        if (isBatchSelection) {
            linearLayout.setBackgroundResource(R.drawable.bg_222226_left_round10);
            layoutParams.setMargins(0, 0, 0, 0);
            // The check uses the layout position, the same integers that select and selectAll
            // store.
            if (selectedList.contains(helper.getLayoutPosition())) {
                helper.setImageResource(R.id.adapter_draft_checkbox, R.mipmap.icon_red_circle_checked);
            } else {
                helper.setImageResource(R.id.adapter_draft_checkbox, R.mipmap.icon_gary_circle_uncheck);
            }
        } else {
            layoutParams.setMargins(margin, 0, margin, 0);
            linearLayout.setBackgroundResource(R.drawable.bg_222226_round10);
        }
        helper.addOnClickListener(R.id.adapter_draft_checkbox);
    }

    /**
     * 是否为批量删除状态
     *
     * @param batchSelection
     */
    public void setBatchSelection(boolean batchSelection) {
        // Each row's layout depends on this flag, so the whole list is redrawn; the selected set
        // is kept as it is.
        isBatchSelection = batchSelection;
        notifyDataSetChanged();
    }

    public boolean isBatchSelection() {
        return isBatchSelection;
    }

    public boolean hasSelected(int index) {
        return selectedList.contains(index);
    }

    /**
     * Returns the adapter's own set, so changes the caller makes to it change the selection here.
     */
    public Set<Integer> getSelectedList() {
        return selectedList;
    }

    public void clearSelected() {
        selectedList.clear();
    }

    /**
     * Adds the position without redrawing; callers must refresh the row.
     */
    public void select(int index) {
        selectedList.add(index);
    }

    public void unSelect(Integer index) {
        selectedList.remove(index);
    }

    public void selectAll() {
        selectedList.clear();
        // Fills the set with every position from 0 to size minus 1; for example, 3 drafts give {0,
        // 1, 2}.
        for (int i = 0; i < getData().size(); i++) {
            selectedList.add(i);
        }
    }
}
