/*
 * Lists the assets of a template being edited: types 1 and 2 share a media layout with cover and
 * duration, and TYPE_TEXT shows the text in its typeface over an optional background. A checked
 * flag draws a mask over an asset's row; getCheckedItem returns the first checked asset and resume
 * clears every flag. With setVe(true), getMediaAssets and getCheckIndex use a filtered list of
 * media assets instead of the full data, so their indexes can differ from adapter positions.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.AssetsModel;
import cn.valmevik.sayingwrod.bean.video.TextUiModel;
import cn.valmevik.sayingwrod.util.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoTemplateEditAdapter2 extends BaseMultiItemQuickAdapter<AssetsModel, BaseViewHolder> {
    public static final int TYPE_TEXT = 3;

    private boolean isVe = false;

    public VideoTemplateEditAdapter2(List<AssetsModel> data) {
        super(data);
        // Types 1 and 2 use the same layout; convert tells them apart only through ui.getType()
        // for the label.
        addItemType(1, R.layout.adapter_video_template_edit);
        addItemType(2, R.layout.adapter_video_template_edit);
        addItemType(TYPE_TEXT, R.layout.adapter_video_template_edit_text);

    }

    public void setVe(boolean ve) {
        isVe = ve;
    }

    @Override
    protected void convert(BaseViewHolder helper, AssetsModel item) {
        // NONE skips the disk cache, so each bind loads from the source path.
        RequestOptions options = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);

        if (item.ui.getItemType() == 1 || item.ui.getItemType() == 2) {
            ImageView imageView = helper.getView(R.id.mCoverIv);
            Glide.with(App.instance).load(item.getPath()).apply(options).into(imageView);

            helper.setText(R.id.tv_duration, item.ui.getDurationStr());
            // A ui.getType() of 1 is labelled 视频 (video); any other value is labelled 图片 (image).
            helper.setText(R.id.tv_material_type, item.ui.getType() == 1 ? "视频" : "图片");
            // Checked rows show the mask and hide the duration, and unchecked rows do the reverse,
            // so a recycled row never keeps a stale mask.
            if (item.ui.isChecked()) {
                helper.setGone(R.id.maskTv, true);
                helper.setGone(R.id.tv_duration, false);
            } else {
                helper.setGone(R.id.maskTv, false);
                helper.setGone(R.id.tv_duration, true);
            }

        } else {
            TextView textView = helper.getView(R.id.tv_content);
            // Only TextUiModel carries a typeface; other models leave the view's typeface
            // untouched.
            if (item.ui instanceof TextUiModel) {
                textView.setTypeface(((TextUiModel) item.ui).getTypeface());
            }
            textView.setText(item.ui.getText());
            // Hidden with INVISIBLE when there is no background path; the load below still runs.
            helper.setVisible(R.id.iv_bg, !TextUtils.isEmpty(item.ui.getBackgroundPath()));
            ImageView imageView = helper.getView(R.id.iv_bg);
            Glide.with(App.instance).load(item.ui.getBackgroundPath()).apply(options).into(imageView);

            helper.setText(R.id.tv_material_type, "文字");
            if (item.ui.isChecked()) {
                helper.setGone(R.id.maskTv, true);
            } else {
                helper.setGone(R.id.maskTv, false);
            }
        }
        // Row taps arrive through the child click listener on cl_root.
        helper.addOnClickListener(R.id.cl_root);
    }

    private boolean hasItemChecked() {
        boolean hasCheck = false;
        for (AssetsModel assetsModel : getData()) {
            if (assetsModel.ui.isChecked()) {
                hasCheck = true;
            }
        }
        return hasCheck;
    }

    /**
     * Returns the first checked asset in full data order, or null when none is checked; isVe does
     * not affect it.
     */
    public AssetsModel getCheckedItem() {
        for (AssetsModel assetsModel : getData()) {
            if (assetsModel.ui.isChecked()) {
                return assetsModel;
            }
        }
        return null;
    }

    /**
     * Index within getMediaAssets. Example with isVe: data [A type 1 marked bkj, B type 2 checked]
     * gives media [B] and returns 0, though B is at adapter position 1.
     */
    public int getCheckIndex() {
        List<AssetsModel> mediaAssets = getMediaAssets();
        for (int i = 0; i < mediaAssets.size(); i++) {
            if (mediaAssets.get(i).ui.isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public List<AssetsModel> getMediaAssets() {
        if (!isVe) {
            // Returns the adapter's own list, so changes to it change the adapter.
            return getData();
        } else {
            List<AssetsModel> items = new ArrayList<>();
            for (AssetsModel model : getData()) {
                if (model.ui.getType() == 1 || model.ui.getType() == 2) {
                    // Skips assets flagged bkj or with hidden UI.
                    if (!model.ui.isBkj() && !model.ui.isHideUi())
                        items.add(model);
                }
            }
            return items;
        }
    }

    /**
     * Unchecks every asset and redraws all rows.
     */
    public void resume() {
        for (AssetsModel data : getData()) {
            data.ui.setChecked(false);
        }
        notifyDataSetChanged();
    }
}
