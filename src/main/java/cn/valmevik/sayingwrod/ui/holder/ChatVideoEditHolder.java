/*
 * Binds the edit-mode row of the chat-video list: it sets the root padding and registers clicks on
 * the avatar, add-avatar and aside controls. The bottom padding depends on the video's screen
 * ratio and the top padding on whether this is the first row.
 */
package cn.valmevik.sayingwrod.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.HDScreenRatioEnum;

import com.chad.library.adapter.base.BaseViewHolder;

public class ChatVideoEditHolder extends BaseViewHolder {
    public ChatVideoEditHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.item_chat_video_edit, null));
    }

    public void bindView(ChatVideoItemBean itemBean, ChatVideoObject mVideoObject) {
        View clRoot = getView(R.id.clRoot);

        int paddingBottom ;
        // Both branches compute the same bottom padding; only the top padding differs, dp_14 for
        // the first row and dp_40 otherwise.
        if (getAdapterPosition() == 0) {
            paddingBottom = (int) clRoot.getResources().getDimension(R.dimen.dp_50);
            // 9:16 and clear ratios reserve dp_400 minus the object's bottom shift, 3:4 reserves
            // dp_200, and any other ratio keeps dp_50.
            if (mVideoObject.getScreenRatio() == HDScreenRatioEnum.ratio_9_16 || mVideoObject.getScreenRatio() == HDScreenRatioEnum.clear) {
                paddingBottom = (int) clRoot.getResources().getDimension(R.dimen.dp_400)-mVideoObject.getBottomShift();
            }else if (mVideoObject.getScreenRatio() == HDScreenRatioEnum.ratio_3_4){
                paddingBottom = (int) clRoot.getResources().getDimension(R.dimen.dp_200);
            }
            clRoot.setPadding((int) clRoot.getResources().getDimension(R.dimen.dp_16), (int) clRoot.getResources().getDimension(R.dimen.dp_14), (int) clRoot.getResources().getDimension(R.dimen.dp_16), paddingBottom);
        } else {
            paddingBottom = (int) clRoot.getResources().getDimension(R.dimen.dp_50);
            if (mVideoObject.getScreenRatio() == HDScreenRatioEnum.ratio_9_16 || mVideoObject.getScreenRatio() == HDScreenRatioEnum.clear) {
                paddingBottom = (int) clRoot.getResources().getDimension(R.dimen.dp_400)-mVideoObject.getBottomShift();
            }else if (mVideoObject.getScreenRatio() == HDScreenRatioEnum.ratio_3_4){
                paddingBottom = (int) clRoot.getResources().getDimension(R.dimen.dp_200);
            }
            clRoot.setPadding((int) clRoot.getResources().getDimension(R.dimen.dp_16), (int) clRoot.getResources().getDimension(R.dimen.dp_40), (int) clRoot.getResources().getDimension(R.dimen.dp_16), paddingBottom);
        }
        // These ids reach the adapter's item-child click handling, which tells left and right
        // avatars, their add buttons and the aside entry apart by id.
        addOnClickListener(R.id.iv_left_head);
        addOnClickListener(R.id.iv_right_head);
        addOnClickListener(R.id.iv_right_head_add);
        addOnClickListener(R.id.iv_left_head_add);
        addOnClickListener(R.id.ll_video_aside);

    }
}
