/*
 * Lists warn-effect sounds (ImgBeans) for one chat item, each row showing a name, a length in
 * seconds, a play icon, and either a download icon or a use/selected ProgressButton. Which row
 * reads as selected depends on the chat item's side: a LEFT item is compared with the video
 * object's left effect, any other side with the right one. playPosition marks the playing row,
 * whose play icon is hidden. Callers set itemBean and videoObject before binding, and clicks on
 * three child views reach the adapter's child-click listener.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.ProgressButton;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatWarnEffectAdapter extends BaseQuickAdapter<ImgBeans, BaseViewHolder> {
    /**
     * Layout position of the row whose play icon is hidden; -1 means no row.
     */
    private int playPosition = -1;
    private ChatVideoObject videoObject;

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        // Every row is rebound, so the previously playing row shows its play icon again.
        notifyDataSetChanged();
    }

    public void setItemBean(ChatVideoItemBean itemBean) {
        this.itemBean = itemBean;
    }

    private ChatVideoItemBean itemBean;

    public ChatWarnEffectAdapter(List<ImgBeans> data) {
        super(R.layout.item_chat_warn_effect, data);
    }

    public void setVideoObject(ChatVideoObject videoObject) {
        this.videoObject = videoObject;
    }


    @Override
    protected void convert(BaseViewHolder helper, ImgBeans item) {
        TextView name = helper.getView(R.id.tv_name);
        TextView time = helper.getView(R.id.tv_time);
        View cl = helper.getView(R.id.cl_root);
        // The play icon shows only for downloaded effects that are not at playPosition.
        helper.setVisible(R.id.iv_play, item.isDownloaded() && helper.getLayoutPosition() != playPosition);
        // Id -1 marks the built-in default entry, shown with a fixed label and a 1s length instead
        // of its own fields.
        if (item.getId() == -1) {
            name.setText("微信默认音效");
            time.setText("1s");
        } else {
            name.setText(item.getName());
            time.setText(item.getTimelen() + "s");
        }
        // Downloaded rows show the use button and hide the download icon; rows not yet downloaded
        // do the reverse.
        if (item.isDownloaded()) {
            helper.setGone(R.id.select_song_use, true);
            helper.getView(R.id.select_song_use).setClickable(true);
            helper.setGone(R.id.iv_download, false);
            ProgressButton select_song_use = helper.getView(R.id.select_song_use);
            select_song_use.setState(0);
            select_song_use.setTextCoverColor(Color.WHITE);
            select_song_use.setTextColor(Color.WHITE);
            if (itemBean != null) {
                String mVoice;
                if (itemBean.getType() == ChatVideoItemBean.ChatPostionType.LEFT)
                    mVoice = videoObject.getLeftWarnEffect();
                else
                    mVoice = videoObject.getRightWarnEffect();
                // The default entry reads as selected when the side's stored effect is blank, and
                // any other entry when its local path equals that effect. Example: a RIGHT item
                // whose right effect is empty gives the default row search_song_select and every
                // other downloaded row search_song_use.
                if (item.getId() == -1) {
                    if (Utils.isBlank(mVoice)) {
                        select_song_use.setCurrentText(App.instance.getResources().getString(R.string.search_song_select));
                    } else {
                        select_song_use.setCurrentText(App.instance.getResources().getString(R.string.search_song_use));
                    }
                } else {
                    // equals is called on getLocalPath, so a downloaded non-default item needs a
                    // non-null local path.
                    if (item.getLocalPath().equals(mVoice)) {
                        select_song_use.setCurrentText(App.instance.getResources().getString(R.string.search_song_select));
                    } else {
                        select_song_use.setCurrentText(App.instance.getResources().getString(R.string.search_song_use));
                    }
                }
            }else{
                // Without a chat item, every downloaded row offers the use action.
                select_song_use.setCurrentText(App.instance.getResources().getString(R.string.search_song_use));
            }
        } else {
            helper.setGone(R.id.select_song_use, false);
            helper.setGone(R.id.iv_download, true);
            // Stores the holder as the download icon's tag, where code holding that view can
            // retrieve the row.
            helper.setTag(R.id.iv_download, helper);
        }
        ViewGroup.MarginLayoutParams r = (ViewGroup.MarginLayoutParams) cl.getLayoutParams();
        // The last row uses dp_156 instead of dp_56, leaving extra height at the end of the list.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            r.height = (int) cl.getResources().getDimension(R.dimen.dp_156);
        } else {
            r.height = (int) cl.getResources().getDimension(R.dimen.dp_56);
        }
        cl.setLayoutParams(r);
        // These three children report clicks through the adapter's child-click listener.
        helper.addOnClickListener(R.id.select_song_use);
        helper.addOnClickListener(R.id.iv_download);
        helper.addOnClickListener(R.id.iv_warn);
    }

}
