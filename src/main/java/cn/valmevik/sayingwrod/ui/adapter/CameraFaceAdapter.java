/*
 * Displays face photos loaded from each bean's path, with a selection overlay on the selected
 * item. setSelect clears every flag and then marks one position, and setAllNoSelect clears them
 * all. Both redraw the whole list. setSelectShape lets the caller choose the overlay's drawable.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CameraFaceBean;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CameraFaceAdapter extends BaseQuickAdapter<CameraFaceBean, BaseViewHolder> {

    /**
     * Drawable id for the selection overlay; -1 keeps the layout's own background.
     */
    private int selectShape = -1;

    public CameraFaceAdapter(List<CameraFaceBean> data) {
        super(R.layout.adapter_camera_face, data);
    }

    public void setSelectShape(int selectShape) {
        this.selectShape = selectShape;
    }

    @Override
    protected void convert(BaseViewHolder helper, CameraFaceBean item) {
        ImageView imageView = helper.getView(R.id.camera_face_iv);
        // Center-crops each photo, then rounds it with 22dp corners converted to pixels.
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(22)));

        RequestOptions options = RequestOptions.bitmapTransform(multiTransformation)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);

        Glide.with(App.instance)
                .load(item.getPath())
                .apply(options)
                .into(imageView);

        // The chosen shape is applied to every row, not only the selected one; the visibility call
        // below decides whether the overlay shows.
        if (selectShape != -1) {
            helper.getView(R.id.camera_face_select_v).setBackground(mContext.getDrawable(selectShape));
        }
        helper.setVisible(R.id.camera_face_select_v, item.isSelected());
    }

    public void setSelect(int pos) {
        for (CameraFaceBean cameraFaceBean : mData) {
            cameraFaceBean.setSelected(false);
        }
        // A position past the end leaves nothing selected: pos 5 with 3 items only clears the
        // flags. Precondition: pos is not negative.
        if (pos < mData.size()) {
            mData.get(pos).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void setAllNoSelect() {
        for (CameraFaceBean cameraFaceBean : mData) {
            cameraFaceBean.setSelected(false);
        }
        notifyDataSetChanged();
    }
}
