/*
 * Binds audio entries from a media query to rows that show the name, a formatted duration and
 * album art.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.ContentUris;
import android.net.Uri;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AudioSelectAdapter extends BaseQuickAdapter<CursorData,BaseViewHolder> {

    public AudioSelectAdapter(List<CursorData> data) {
        super(R.layout.adapter_audio_select_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CursorData item) {
        helper.setText(R.id.adapter_audio_select_name, item.getName() + "");
        helper.setText(R.id.adapter_audio_select_duration, TimeUtil.secToTime(item.getDuration()));
        // Art is not disk cached and appears without a fade; the default audio icon covers both
        // loading and any failed load.
        RequestOptions options = RequestOptions.placeholderOf(R.mipmap.icon_audio_default)
                .error(R.mipmap.icon_audio_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate();
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), item.getAlbumID());

        Glide.with(App.instance).load(uri).apply(options).into((ImageView) helper.getView(R.id.adapter_audio_select_iv));
    }


}
