/*
 * Shows picture actions as rounded GIF thumbnails with names, plus a special clear entry, and
 * highlights the entry that matches curSelect. setCurSelect stores the choice and redraws all
 * rows. convert compares each item with that choice: a null choice means the clear entry is
 * selected, and other entries match by thumbnail URL. The last row gets an extra right margin, and
 * thumbnail clicks go to the child click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OldPictureActionAdapter extends BaseQuickAdapter<ImgBeans, BaseViewHolder> {
    /**
     * The chosen action. Null means nothing has been chosen, which convert displays as the clear
     * entry being selected.
     */
    private ImgBeans curSelect;

    public ImgBeans getCurSelect() {
        return curSelect;
    }

    public void setCurSelect(ImgBeans curSelect) {
        this.curSelect = curSelect;
        notifyDataSetChanged();
    }

    public OldPictureActionAdapter(List<ImgBeans> data) {
        super(R.layout.item_old_picture_action, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgBeans item) {
        ImageView imageView = helper.getView(R.id.riv_action);
        TextView textView = helper.getView(R.id.tv_name);
        if (item.isClear()) {
            // The clear entry shows a transparent image with the clear icon on top and the fixed
            // label "清除动态".
            imageView.setImageResource(android.R.color.transparent);
            helper.setVisible(R.id.iv_clear, true);
            textView.setText("清除动态");
        } else {
            Glide.with(textView.getContext()).asGif()
                    .load(item.getThumb())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners((int) imageView.getResources().getDimension(R.dimen.dp_8))))
                    .into(imageView);
            textView.setText(item.getName());
            helper.setVisible(R.id.iv_clear, false);
        }


        // Selection rules: a null curSelect selects only the clear entry; a clear item matches a
        // clear curSelect; any other item matches when its non-null thumbnail equals curSelect's.
        // For example, a curSelect with thumb "a.gif" selects only the row whose thumb is "a.gif".
        if (curSelect == null && item.isClear()) {
            imageView.setSelected(true);
        } else {
            // When curSelect is null and the item is not clear, item.isClear() is false and
            // short-circuits the check before curSelect is read.
            if (item.isClear() && curSelect.isClear()) {
                imageView.setSelected(true);
            } else {
                if (curSelect != null) {
                    if (item.getThumb() != null && item.getThumb().equals(curSelect.getThumb())) {
                        imageView.setSelected(true);
                    } else {
                        imageView.setSelected(false);
                    }
                } else {
                    imageView.setSelected(false);
                }
            }
        }
        int layoutPosition = helper.getLayoutPosition();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // Only the final row gets the 40dp right margin. Every other row resets it to 0, because a
        // recycled view may still carry it from an earlier last position.
        if (layoutPosition == getItemCount() - 1) {
            layoutParams.rightMargin = (int) imageView.getResources().getDimension(R.dimen.dp_40);
        } else {
            layoutParams.rightMargin = 0;
        }
        imageView.setLayoutParams(layoutParams);
        helper.addOnClickListener(R.id.riv_action);
    }

}
