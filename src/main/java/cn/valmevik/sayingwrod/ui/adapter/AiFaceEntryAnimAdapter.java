/*
 * Shows a fixed two-entry list of face entry animations, CLEAR and MORPH, and marks which one is
 * chosen. The chosen entry is held in curSelect. setCurSelect looks it up by position and rebinds
 * every row. convert then sets each icon's selected state by comparing its item to curSelect by
 * reference, so no row is selected until setCurSelect is first called.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.FaceEntryAnim;
import cn.valmevik.sayingwrod.util.SystemUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AiFaceEntryAnimAdapter extends BaseQuickAdapter<FaceEntryAnim, BaseViewHolder> {

    private FaceEntryAnim curSelect;
    public FaceEntryAnim getCurSelect() {
        return curSelect;
    }

    /**
     * Rebinding all rows rather than one clears the selected state on whichever row held it
     * before.
     */
    public void setCurSelect(int idx) {
        this.curSelect = getItem(idx);
        notifyDataSetChanged();
    }


    public AiFaceEntryAnimAdapter() {
        super(R.layout.item_ai_face_entry_anim,null);
        List<FaceEntryAnim> animList = new ArrayList<FaceEntryAnim>();
        animList.add(FaceEntryAnim.CLEAR);
        animList.add(FaceEntryAnim.MORPH);
        setNewData(animList);
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceEntryAnim item) {
        ImageView img = helper.getView(R.id.entry_anim_icon_im);
        TextView name = helper.getView(R.id.entry_anim_name_tv);
        if (item == FaceEntryAnim.CLEAR){
            // Setting a transparent image first keeps a recycled row from still showing the
            // animation loaded for MORPH; the separate clear overlay view is shown instead.
            img.setImageResource(android.R.color.transparent);
            helper.setVisible(R.id.entry_anim_clear_im,true);
            name.setText("清除动画");
        }else if (item == FaceEntryAnim.MORPH){
            // Loads the resource as an animated GIF clipped to 10 dp rounded corners, and hides
            // the clear overlay a recycled CLEAR row may have left visible.
            Glide.with(img.getContext()).asGif()
                    .load(R.drawable.icon_face_morph)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(SystemUtil.dp2px(10.0F))))
                    .into(img);
            name.setText("时光变换");
            helper.setVisible(R.id.entry_anim_clear_im,false);
        }
        if (curSelect == null){
            img.setSelected(false);
        }else {
            img.setSelected(curSelect == item);
        }
    }
}
