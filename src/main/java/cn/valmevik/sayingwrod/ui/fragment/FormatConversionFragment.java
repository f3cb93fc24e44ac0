/*
 * Screen that converts one chosen image, audio or video file into another format of the same kind.
 * The media type comes from saved state or fragment arguments and decides the labels, the icon and
 * the list of target formats offered. Selecting a file goes through the presenter, and the picked
 * path comes back in onActivityResult. From there initConversion switches to the conversion
 * layout, shows a preview and lists every format of that kind except the file's own. Tapping a
 * format records it, and the convert button runs a save check before asking the presenter to
 * convert. Completion opens ExportResultActivity with the output path.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.mvp.contract.FormatConversionContract;
import cn.valmevik.sayingwrod.mvp.presenter.FormatConvFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.adapter.FileFormatAdapter;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 格式转换
 */
public class FormatConversionFragment extends BaseFragment<FormatConvFragmentPresenter> implements FormatConversionContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.file_select_btn)
    TextView addFileBtn;

    @BindView(R.id.format_conversion_btn)
    TextView conversionBtn;

    @BindView(R.id.selecting_format_content)
    TextView formatContent;

    @BindView(R.id.file_select_layout)
    View fileSelectLayout;

    @BindView(R.id.format_conversion_layout)
    View conversionLayout;

    @BindView(R.id.original_format_tv)
    TextView originalFormatTv;

    @BindView(R.id.format_recycler)
    RecyclerView formatRecycler;

    @BindView(R.id.original_layout)
    RelativeLayout originalLayout;

    @BindView(R.id.original_image)
    ImageView originalImage;

    @BindView(R.id.btn_select)
    TextView btnSelect;

    @BindView(R.id.original_playstate_icon)
    ImageView originalPlayStateIcon;

    /**
     * Media type codes, also stored under MEDIA_TYPE; 0, the field default, matches none of them,
     * so no labels or formats are set up.
     */
    public static int MEDIA_TYPE_IMAGE = 1;
    public static int MEDIA_TYPE_AUDIO = 2;
    public static int MEDIA_TYPE_VIDEO = 3;

    public static String MEDIA_TYPE = "media_type";

    /**
     * Candidate target formats per media type, lowercase so they can be compared with the
     * lowercased source extension.
     */
    public static String[] videoFormats = new String[]{"mp4", "wmv", "mkv", "avi", "flv", "mov"};
    public static String[] audioFormats = new String[]{"mp3", "wav"};
    public static String[] imageFormats = new String[]{"bmp", "jpg", "png"};

    /**
     * One of the MEDIA_TYPE_* codes, read in onCreateView before super inflates the layout, so
     * initView can depend on it.
     */
    private int mediaType;

    private FileFormatAdapter formatAdapter;

    /**
     * Target extension picked from the grid; null until a tap, and reset to null each time a new
     * file is loaded.
     */
    private String chooseFormat;

    /**
     * Absolute path of the source file, taken from the picker result and passed to the presenter
     * unchanged.
     */
    private String originalPath;

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void onConversionCompleted(String descPath) {
        // ExportResultActivity reads the output path under the VIDEO_PATH key, whatever the media
        // type.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("VIDEO_PATH", descPath);
            LoginLogic.jump(this, ExportResultActivity.class, bundle, true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void inject() {
        // Only creates a presenter when none is set, so an existing one is kept.
        if (presenter == null) {
            presenter = new FormatConvFragmentPresenter();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a positive type is written, so an unset type of 0 is never restored from saved
        // state.
        if (mediaType > 0) {
            outState.putInt(MEDIA_TYPE, mediaType);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over arguments; if neither holds the key, mediaType stays 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(MEDIA_TYPE)) {
            mediaType = savedInstanceState.getInt(MEDIA_TYPE, MEDIA_TYPE_IMAGE);
        } else {
            if (getArguments() != null && getArguments().containsKey(MEDIA_TYPE)) {
                mediaType = getArguments().getInt(MEDIA_TYPE, MEDIA_TYPE_IMAGE);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_format_conversion;
    }

    @Override
    protected void initView() {
        // Each branch sets both select buttons and a tip whose argument is a Chinese word for the
        // media kind.
        if (mediaType == MEDIA_TYPE_AUDIO) {
            addFileBtn.setText(R.string.selecting_audio);
            btnSelect.setText(R.string.selecting_audio);
            formatContent.setText(getString(R.string.selecting_format_content, "音频"));
            formatContent.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_format_audio, 0, 0);
        } else if (mediaType == MEDIA_TYPE_VIDEO) {
            addFileBtn.setText(R.string.selecting_video);
            btnSelect.setText(R.string.selecting_video);
            formatContent.setText(getString(R.string.selecting_format_content, "原视频"));
            formatContent.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_format_video, 0, 0);
            originalPlayStateIcon.setVisibility(View.VISIBLE);
        } else if (mediaType == MEDIA_TYPE_IMAGE) {
            addFileBtn.setText(R.string.selecting_image);
            btnSelect.setText(R.string.selecting_image);
            formatContent.setText(getString(R.string.selecting_format_content, "图片"));
            formatContent.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_format_image, 0, 0);
        }

        formatAdapter = new FileFormatAdapter();
        // Four columns in a vertical staggered grid; the adapter reports taps back to onItemClick.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        formatRecycler.setLayoutManager(staggeredGridLayoutManager);
        formatAdapter.setOnItemClickListener(this);
        formatRecycler.setAdapter(formatAdapter);
    }

    @OnClick({R.id.file_select_btn, R.id.btn_select, R.id.format_conversion_btn})
    public void onClick(View view) {
        // When CheckUtil.isFastClick() returns false the click is rejected with an error message
        // and no action runs.
        if (!CheckUtil.isFastClick()) {
            showError("点的太快了");
            return;
        }
        switch (view.getId()) {
            case R.id.file_select_btn:
            case R.id.btn_select:
                presenter.selectFile(mediaType);
                break;
            case R.id.format_conversion_btn:
                // Conversion needs a chosen format; it also needs originalPath, which is set only
                // once a file has been picked.
                if (chooseFormat != null) {
                    StatUtil.onStat("33_save","newuser",String.valueOf(LoginLogic.isNew()),"vipuser",String.valueOf(LoginLogic.isVip()));
                    // SaveLogic decides through the callback whether saving may go ahead;
                    // conversion starts only when canSave is true, otherwise nothing happens here.
                    SaveLogic.instance().save(getLifecycleActivity(), canSave -> {
                        if (canSave){
                            presenter.startConversion(getContext(),mediaType, originalPath, chooseFormat);
                        }
                    }, "33_save_vip", "33_save_pop");
                } else {
                    showError("请选择需要转换的格式");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results leave the screen as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // The select button is shown for any OK result with data, even one that is then not
        // handled.
        btnSelect.setVisibility(View.VISIBLE);

        // Only request code 1001 is handled. Its result comes as either a CursorData under
        // result_media or a ScreenSongBean under musicData.
        if (requestCode == 1001) {
            if (data.hasExtra("result_media")) {
                CursorData cursorData = data.getParcelableExtra("result_media");
                originalPath = cursorData.getPath();
                initConversion(originalPath);
            } else if (data.hasExtra("request_from")) {
                ScreenSongBean screenSongBean = (ScreenSongBean) data.getSerializableExtra("musicData");
                // The song result is used only if its local path is non-empty and the file exists
                // on disk; otherwise the user sees a not-found toast and the previous selection
                // stays.
                if (screenSongBean != null && !TextUtils.isEmpty(screenSongBean.getLocalPath()) && FileUtil.isFileExists(screenSongBean.getLocalPath())) {
                    originalPath = screenSongBean.getLocalPath();
                    initConversion(originalPath);
                } else {
                    ToastUtil.showText(getLifecycleActivity(), "文件不存在");
                }
            }
        }
    }

    private void initConversion(String originalPath) {
        // Swaps the empty picker layout for the conversion layout; this runs again on every new
        // pick.
        fileSelectLayout.setVisibility(View.GONE);
        conversionLayout.setVisibility(View.VISIBLE);

        // Extension after the last dot, lowercased: "/x/Clip.MP4" gives "mp4". With no dot,
        // lastIndexOf is -1, so the whole path lowercased is used.
        String originFormat = originalPath.substring(originalPath.lastIndexOf(".") + 1).toLowerCase();

        SpannableString spannableString = new SpannableString(getString(R.string.format_conversion_tip, originFormat));
        // Colors offsets 1 up to length+1 of the formatted tip, as many characters as the
        // extension has; for "mp4" that is offsets 1 to 4 with the end excluded.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5D5D")), 1, originFormat.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        originalFormatTv.setText(spannableString);

        List<String> formatList = new ArrayList<>();

        if (mediaType == MEDIA_TYPE_AUDIO) {

            formatList.addAll(Arrays.asList(audioFormats));

            ViewGroup.LayoutParams layoutParams = originalImage.getLayoutParams();
            // Audio has nothing to preview, so a fixed-height placeholder image on a rounded dark
            // background stands in.
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_159);
            originalImage.setLayoutParams(layoutParams);
            originalImage.setImageResource(R.mipmap.bg_voice);
            originalImage.setBackgroundResource(R.drawable.bg_1b1d24_round_12);
        } else if (mediaType == MEDIA_TYPE_VIDEO) {

            formatList.addAll(Arrays.asList(videoFormats));

            showImage(originalPath);
            originalImage.setBackgroundResource(android.R.color.transparent);
        } else if (mediaType == MEDIA_TYPE_IMAGE) {

            formatList.addAll(Arrays.asList(imageFormats));

            showImage(originalPath);
            originalImage.setBackgroundResource(android.R.color.transparent);
        }

        // Removes the source format so it cannot be chosen as the target. For "mp4" the grid shows
        // wmv, mkv, avi, flv and mov. An extension not in the list, such as "jpeg", removes
        // nothing.
        formatList.remove(originFormat);

        // Adapter highlight and chooseFormat are both cleared so a choice made for the previous
        // file cannot carry over.
        formatAdapter.setChooseFormat(null);
        formatAdapter.setNewData(formatList);

        chooseFormat = null;
    }

    private void showImage(String originalPath) {
        // Fits the file inside the view, then rounds its corners by 5dp. The disk cache is skipped
        // because each file is loaded from a local path.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(
                new CenterInside(),
                new RoundedCornersTransformation(ScreenUtil.dp2px(5.0F), 0)
        )).diskCacheStrategy(DiskCacheStrategy.NONE);
        // GIF files load as animated GIFs; everything else, including video files, loads as a
        // bitmap.
        if (FileUtil.isGifDocument(originalPath)) {
            Glide.with(this)
                    .asGif()
                    .load(originalPath)
                    .apply(requestOptions)
                    .into(originalImage);
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(originalPath)
                    .apply(requestOptions)
                    .into(originalImage);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The adapter's highlight and the fragment's chooseFormat are both set from the same item.
        // notifyDataSetChanged then redraws every cell so the old highlight goes away.
        formatAdapter.setChooseFormat(formatAdapter.getItem(i));
        chooseFormat = formatAdapter.getItem(i);
        formatAdapter.notifyDataSetChanged();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
