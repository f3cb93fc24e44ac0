/*
 * Lists face photos for editing, each with a check icon that reflects the bean's needEdit flag.
 * setSelect flips that flag for one position and redraws the list, so several items can be marked
 * at once.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CameraFaceBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CameraFaceEditAdapter extends BaseQuickAdapter<CameraFaceBean, BaseViewHolder> {
    public CameraFaceEditAdapter(List<CameraFaceBean> data) {
        super(R.layout.adapter_camera_face_edit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CameraFaceBean item) {
        RoundedImageView imageView = helper.getView(R.id.face_iv);

        // Only CenterCrop is applied here; any corner rounding comes from the RoundedImageView
        // target itself.
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop());

        RequestOptions options = RequestOptions.bitmapTransform(multiTransformation)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);

        Glide.with(App.instance)
                .load(item.getPath())
                .apply(options)
                .into(imageView);

        ImageView select = helper.getView(R.id.face_select_iv);
        // The icon is set in both branches, so a recycled row never keeps another row's state.
        if (item.isNeedEdit()) {
            select.setImageResource(R.mipmap.icon_img_selected);
        } else {
            select.setImageResource(R.mipmap.icon_img_unselected);
        }
    }

    public void setSelect(int pos) {
        // This is a toggle, not an exclusive choice: calling it twice with the same pos restores
        // the old value. An out-of-range pos changes nothing, but the list still redraws.
        if (pos < mData.size()) {
            mData.get(pos).setNeedEdit(!mData.get(pos).isNeedEdit());
        }
        notifyDataSetChanged();
    }
}
