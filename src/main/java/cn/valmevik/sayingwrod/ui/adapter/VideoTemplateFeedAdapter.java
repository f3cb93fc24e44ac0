/*
 * Binds a mixed feed of video templates and ad slots, choosing each row's layout from its item
 * type and filling it in one of two ways. Ordinary template rows get a rounded cover thumbnail, a
 * title and a duration label. Ad rows hide the duration, pass through a per-type handler and are
 * then registered with the shared NTFeedAdManager so it can wire up click handling on the row's
 * view. The manager is supplied at construction and used on every ad bind, so it must be ready
 * before the list is first bound.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateConcat;
import cn.valmevik.sayingwrod.ui.NTFeedAdManager;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoTemplateFeedAdapter extends BaseMultiItemQuickAdapter<VideoTemplateConcat, BaseViewHolder> {

    /**
     * Shared ad manager that every ad row registers its view with during convert; it is supplied
     * by the constructor and never replaced.
     */
    private NTFeedAdManager adManager;

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private OnItemClick itemClick;

    /**
     * Maps item types to layouts: types 0, 2 and 3 share the plain template row layout and type 5
     * uses the express feed layout. The type of each entry comes from the data item itself, so a
     * row can only inflate if its type is one of these four.
     */
    public VideoTemplateFeedAdapter(List<VideoTemplateConcat> data, NTFeedAdManager adManager) {
        super(data);
        this.adManager = adManager;
        addItemType(0, R.layout.adapter_video_template);
        addItemType(2, R.layout.adapter_video_template);
        addItemType(3, R.layout.adapter_video_template);
        addItemType(5, R.layout.item_view_feed_express);
    }

    /**
     * Sets the title for every row first, then branches on isFeedIndex() to decide whether the row
     * is an ad slot or a normal template.
     */
    @Override
    protected void convert(BaseViewHolder helper, VideoTemplateConcat item) {
        // Any exception thrown while binding is logged and the rest of this row's bind is
        // skipped, so the row keeps whatever was set before the failure.
        try {
            helper.setText(R.id.mTemplateNameTv, item.getItem().getTitle());
            // Ad path: the first switch picks a handler by the holder's view type, and the second
            // switch picks how clicks are registered by the ad item's event type. Both switches
            // run for every ad row, in this order.
            if (item.isFeedIndex()) {
                switch (helper.getItemViewType()) {
                    case 1:
                        helper.setGone(R.id.mTemplateDurationTv, false);
                        handleADGDT(item, helper);
                        break;
                    case 2:
                        helper.setGone(R.id.mTemplateDurationTv, false);
                        handleADBaidu(item, helper);
                        break;
                    case 3:
                        helper.setGone(R.id.mTemplateDurationTv, false);
                        handleADTT(item, helper);
                        break;
                    case 4:
                        handleADMSDK(item, helper);
                        break;

                    case 5:
                        handleADFeedExpress(item, helper);
                        break;

                    default:
                        break;
                }
                // Event types 0 and 1 register with position 0 and no view lists, so only the
                // row's root view and the ad item reach the manager.
                switch (item.getAdItem().getFeedAdEventType()) {
                    case 0:
                        adManager.registerClickedListener(0,
                                item.getAdItem(), (ViewGroup) helper.getConvertView(), 0, null, null);
                        break;
                    case 1:
                        adManager.registerClickedListener(1,
                                item.getAdItem(), (ViewGroup) helper.getConvertView(), 0, null, null);
                        break;
                    case 2:
                        // Event type 2 is the only case that passes explicit view lists. The
                        // clickable list holds just the R.id.content child, and the second list
                        // holds the whole item view.
                        List<View> views = new ArrayList<>();
                        views.add(helper.itemView);
                        List<View> clickables = new ArrayList<>();
                        clickables.add(helper.getView(R.id.content));
                        adManager.registerClickedListener(2,
                                item.getAdItem(), (ViewGroup) helper.getConvertView(), 0,
                                clickables, views);
                        break;
                    // Event types 3 to 5 pass the holder's adapter position instead of 0, so the
                    // manager learns which row the ad sits in.
                    case 3:
                        adManager.registerClickedListener(3,
                                item.getAdItem(), (ViewGroup) helper.getConvertView(), helper.getAdapterPosition(), null, null);
                        break;
                    case 4:
                        adManager.registerClickedListener(4,
                                item.getAdItem(), (ViewGroup) helper.getConvertView(), helper.getAdapterPosition(), null, null);
                        break;
                    case 5:
                        adManager.registerClickedListener(5,
                                item.getAdItem(), (ViewGroup) helper.getConvertView(), helper.getAdapterPosition(), null, null);
                        break;

                    default:
                        break;
                }

            } else {
                handleNormalItem(item, helper);
                // Normal rows append an "S" to the raw length, so a timelen of 15 displays as
                // "15S". BaseViewHolder.setGone(id, true) then makes the label visible, and false
                // hides it, as in the ad branch.
                helper.setText(R.id.mTemplateDurationTv, item.getItem().getTimelen() + "S");
                helper.setGone(R.id.mTemplateDurationTv, true);
            }
        } catch (Exception e) {
            Log.e("VideoTemplateFeedAdapter", "Failed to bind row", e);
        }
    }

    public interface OnItemClick {
        void removeItem(int position, VideoTemplateConcat item);
    }

    /**
     * Prepares a normal row by hiding the close button and showing the content area, then loads
     * the cover thumbnail into mCoverRiv. Static images are center-cropped and then given 5 dp
     * rounded corners.
     */
    private void handleNormalItem(VideoTemplateConcat item, BaseViewHolder helper) {
        helper.setGone(R.id.close, false);
        helper.setGone(R.id.content, true);
        // 加载圆角图片。
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(5.f))))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.book_adapter_placeholder)
                .error(R.mipmap.book_adapter_placeholder);
        // The load is tied to the application context, so it is not cancelled with the row's
        // screen. The optional WebP transform applies only when the decoded resource is an
        // animated WebpDrawable. That transform is center-crop only, so animated covers get no
        // rounded corners.
        Glide.with(App.instance).load(item.getItem().getThumb()).apply(options).
                optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                .into((ImageView) helper.getView(R.id.mCoverRiv));
    }

    private void handleADGDT(VideoTemplateConcat item, BaseViewHolder helper) {
    }

    private void handleADTT(VideoTemplateConcat item, BaseViewHolder helper) {
    }

    private void handleADBaidu(VideoTemplateConcat item, BaseViewHolder helper) {
    }

    private void handleADMSDK(VideoTemplateConcat item, BaseViewHolder helper) {
    }

    private void handleADFeedExpress(VideoTemplateConcat item, BaseViewHolder helper) {
    }

}
