/*
 * Binds each post into a card with its avatar, name, time, expandable text, either an image grid
 * or a single video, and like and share counts. Each row's grid adapter is cached by layout
 * position in two parallel lists, paired with the bean it was built for, and both lists are reset
 * when new data arrives. The expanded or collapsed state lives on the bean and is written back
 * through a callback, so a recycled view gets it back on rebind. Tapping a thumbnail stops all
 * videos, copies each cell's on-screen rect into the preview beans, then opens the preview at that
 * index.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import cn.jzvd.JzvdStd;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.ImgPreviewBean;
import cn.valmevik.sayingwrod.bean.SquareBean;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.squareplay.JzvdStdSquare;
import cn.valmevik.sayingwrod.view.CustomGridView;
import cn.valmevik.sayingwrod.view.expandabletextview.ExpandableTextView;
import cn.valmevik.sayingwrod.view.imgpreview.ImgPreviewFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

public class SquareAdapter extends BaseQuickAdapter<SquareBean, BaseViewHolder> {
    /**
     * Grid adapters cached by layout position. A null slot means none has been built for that
     * position yet.
     */
    private List<ImgPreviewAdapter> mAdapterList = new ArrayList<>();
    /**
     * The bean each cached adapter was built from. A slot is reused only when this exact object
     * reference is bound again.
     */
    private List<SquareBean> mAdapterItems = new ArrayList<>();
    /**
     * Holds the adapter chosen by the latest convert call and is overwritten on every bind, so it
     * only refers to the current row right after being set.
     */
    private ImgPreviewAdapter mAdapter;

    public SquareAdapter(List<SquareBean> data) {
        super(R.layout.adapter_item_square, data);
    }

    @Override
    public void setNewData(List<SquareBean> data) {
        super.setNewData(data);
        mAdapterList = new ArrayList<>();
        mAdapterItems = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, SquareBean item) {
        // The avatar is center-cropped, then given 8dp rounded corners. DiskCacheStrategy.ALL
        // keeps both the source and the transformed image on disk.
        MultiTransformation multi = new MultiTransformation(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(8)));
        RequestOptions options = RequestOptions.bitmapTransform(multi)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default);
        Glide.with(App.instance).load(item.getAuthorHead())
                .apply(options)
                .into((ImageView) helper.getView(R.id.square_user_header_iv));
        helper.setText(R.id.square_user_name_tv, item.getAuthorName());
        //动态发布时间
        helper.setText(R.id.square_time_tv, item.getFormatCreateTime());
        //动态文本
        ExpandableTextView expandableTextView = helper.getView(R.id.square_content_tv);
        expandableTextView.setVisibility(View.VISIBLE);
        //如果未打开，但展示的是打开状态的将其关闭
        if (!item.isOpen() && expandableTextView.isOpen()) {
            expandableTextView.switchOpenClose();
        }
        //初始化view默认宽度
        expandableTextView.initWidth(ScreenUtils.getScreenWidth() - ScreenUtil.dp2px(16) * 2);
        expandableTextView.setMaxLines(4);
        expandableTextView.setHasAnimation(false);
        expandableTextView.setCloseInNewLine(false);
        expandableTextView.setOpenSuffixColor(mContext.getResources().getColor(R.color.blue_62C6FF));
        expandableTextView.setCloseSuffixColor(mContext.getResources().getColor(R.color.blue_62C6FF));
        // The subhead and content are joined by a space, and the subhead length is passed along.
        // For example, subhead "Hi" and content "there" give "Hi there" with 2.
        if (!TextUtils.isEmpty(item.getSubhead()) && !TextUtils.isEmpty(item.getContent())) {
            expandableTextView.setOriginalText2(item.getSubhead()+" "+item.getContent(), item.getSubhead().length());
        } else if (!TextUtils.isEmpty(item.getSubhead())) {
            expandableTextView.setOriginalText2(item.getSubhead(), item.getSubhead().length());
        } else if (!TextUtils.isEmpty(item.getContent())) {
            expandableTextView.setOriginalText(item.getContent());
        } else {
            expandableTextView.setVisibility(View.GONE);
        }
        //如果Item是展开的，将其设置为 展开状态
        if (item.isOpen()) {
            expandableTextView.switchOpen();
        }
        //设置查看全文或收起 点击监听事件
        expandableTextView.setOpenAndCloseCallback(new ExpandableTextView.OpenAndCloseCallback() {
            @Override
            public void onOpen() {
                //对应的数据集合,记录position位置的开合状态
                getData().get(helper.getLayoutPosition()).setOpen(true);
            }

            @Override
            public void onClose() {
                getData().get(helper.getLayoutPosition()).setOpen(false);
            }
        });

        //九宫格图片适配器
        int adapterPos = helper.getLayoutPosition();
        while (mAdapterList.size() <= adapterPos) {
            mAdapterList.add(null);
            mAdapterItems.add(null);
        }
        // Reference equality: the cached adapter is reused only if it was built for this very bean
        // object. Otherwise a new one replaces it.
        if (mAdapterList.get(adapterPos) != null && mAdapterItems.get(adapterPos) == item) {
            mAdapter = mAdapterList.get(adapterPos);
        } else {
            mAdapter = new ImgPreviewAdapter(mContext, item.getThumbimageList());
            mAdapterList.set(adapterPos, mAdapter);
            mAdapterItems.set(adapterPos, item);
        }
        CustomGridView imgGridView = helper.getView(R.id.square_img_gv);
        RatioRelativeLayout videoLayout = helper.getView(R.id.square_video_rl);
        LinearLayout.LayoutParams gvParams = (LinearLayout.LayoutParams) imgGridView.getLayoutParams();
        float dp2px = ScreenUtil.dp2px(5);//水平间距
        // Width of one cell in a three-column grid: the usable width minus two 5dp gaps, divided
        // by 3. On a 1080px screen at 3x density this is (1080 - 96 - 30) / 3 = 318px.
        float imageWidth = ((ScreenUtils.getScreenWidth() - ScreenUtil.dp2px(16) * 2 - 2 * dp2px) / 3);
        if (item.getThumbimageList() != null && item.getThumbimageList().size() > 0) {
            if (item.getThumbimageList().size() == 1) {
                //视频or单图
                ImgPreviewBean previewBean = item.getThumbimageList().get(0);
                if (previewBean.isVideo()) {//是视频
                    imgGridView.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    onVideoShow(videoLayout, helper, previewBean, imageWidth, dp2px);
                } else {//是图片
                    imgGridView.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    // A landscape image spans the full width. A portrait or square image keeps one
                    // cell plus a gap free on the right, so it stays about two cells wide.
                    if (previewBean.getWidth() > previewBean.getHeight()) {//横向图宽占满
                        gvParams.rightMargin = 0;
                    } else {
                        gvParams.rightMargin = (int) (imageWidth + ScreenUtil.dp2px(5));
                    }
                    imgGridView.setNumColumns(1);
                }
            } else if (mAdapter.getCount() == 4) {
                imgGridView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                gvParams.rightMargin = (int) (imageWidth + ScreenUtil.dp2px(5));
                imgGridView.setNumColumns(2);
            } else {
                imgGridView.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                gvParams.rightMargin = 0;
                imgGridView.setNumColumns(3);
            }

            if (mAdapter != null) {
                imgGridView.setAdapter(mAdapter);

                //图片/视频预览
                mAdapter.setOnItemClickListener((context, position, list) -> {
                    // 释放所有正在播放视频
                    JzvdStd.releaseAllVideos();
                    // Fills each bean's bounds from the grid cells before the preview opens.
                    computeBoundsBackward(imgGridView, list);
                    // Stays true for images and for lists of several items. Only a single video
                    // turns it off.
                    boolean singleShowType = true;
                    if (list.size() == 1) {
                        singleShowType = !list.get(0).isVideo();
                    }
                    GPreviewBuilder.from(((Activity) context))
                            .setData(list)
                            .setIsScale(true)
                            .setCurrentIndex(position)
                            .setUserFragment(ImgPreviewFragment.class)
                            .setSingleFling(true)
                            .setSingleShowType(singleShowType)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();
                });
            }
        } else {
            imgGridView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }

        //底部样式
        LinearLayout bottomLayout = helper.getView(R.id.square_bottom_ll);
        AppCompatTextView createTextView = helper.getView(R.id.square_create_tv);
        // The create button shows only when the function type is positive.
        if (item.getFunctionType() > 0) {//可以创作
            createTextView.setVisibility(View.VISIBLE);
        } else {
            createTextView.setVisibility(View.GONE);
        }
        helper.getView(R.id.iv_square_like).setSelected(item.isLike());
        String like_num = item.getLikeNum();
        // A missing like or share count is shown as 0.
        if (TextUtils.isEmpty(like_num)) {
            like_num = "0";
        }
        String share_num = item.getShearNum();
        if (TextUtils.isEmpty(share_num)) {
            share_num = "0";
        }
        helper.setText(R.id.iv_square_like_text, like_num);
        helper.setText(R.id.iv_square_share_text, share_num);
        //操作点击事件绑定 在外部绑定点击事件
        helper.addOnClickListener(R.id.square_create_tv);
        helper.addOnClickListener(R.id.ll_square_like);
        helper.addOnClickListener(R.id.ll_square_share);
    }

    /**
     * Sizes the video box the same way as a single image: landscape spans the full width, while
     * square and portrait keep one cell plus a gap free on the right. The ratio layout then sets
     * the height from the width using the video's width to height ratio.
     */
    private void onVideoShow(RatioRelativeLayout view, BaseViewHolder helper, ImgPreviewBean previewBean, float imageWidth, float dp2px) {
        LinearLayout.LayoutParams vParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (previewBean.getWidth() > previewBean.getHeight()) {//横向图宽占满
            vParams.rightMargin = 0;
        } else if (previewBean.getWidth() == previewBean.getHeight()) {
            vParams.rightMargin = (int) (imageWidth + ScreenUtil.dp2px(5));
        } else {
            vParams.rightMargin = (int) (imageWidth + ScreenUtil.dp2px(5));
        }

        JzvdStdSquare videoView = helper.getView(R.id.square_video_play_view);
        view.setRatio(RatioDatumMode.DATUM_WIDTH, previewBean.getWidth(), previewBean.getHeight());
        // The video URL is set with an empty title, and 0 is passed as the third argument.
        videoView.setUp(previewBean.getVideoUrl(), "", 0);
        MultiTransformation multi = new MultiTransformation(new CenterCrop());
        RequestOptions options = RequestOptions.bitmapTransform(multi)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_img_default)
                .error(R.mipmap.icon_img_default);
        // The poster is loaded with Glide and center-cropped. The WebP transformation applies the
        // same crop to animated WebP posters.
        Glide.with(App.instance).load(previewBean.getUrl())
                .apply(options)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                .into(videoView.posterImageView);
    }

    /**
     * 计算边界
     *
     * @param gridview 展示视图
     * @param list     数据列表
     */
    private void computeBoundsBackward(CustomGridView gridview, List<ImgPreviewBean> list) {
        // Pairs the i-th grid child with the i-th list entry, so the list order must match the
        // cell order. A null child leaves an empty rect in that entry.
        for (int i = 0; i < gridview.getChildCount(); i++) {
            View itemView = gridview.getChildAt(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                LinearLayout thumbView = (LinearLayout) itemView;
                // Sets bounds to the cell's visible area in screen coordinates.
                thumbView.getGlobalVisibleRect(bounds);
            }
            list.get(i).setBounds(bounds);
        }
    }

}
