/*
 * Lets the user pick local photos or videos through two pages of the same media-list fragment, one
 * for pictures and one for videos, linked to a tab strip. The limits (picture count, video
 * duration, whether GIFs are allowed) come from the starting intent or from saved state and are
 * handed to each page as parameters. The presenter's query result fills a folder list that a
 * dialog shows, and the chosen folder is sent to the pages through EventBus. Submitting copies the
 * current page's selection into a list of file paths and returns it as the activity result.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.DirInfo;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.bean.event.ChangeDirEvent;
import cn.valmevik.sayingwrod.bean.video.BaseAssetBean;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.mvp.contract.SelectContract;
import cn.valmevik.sayingwrod.mvp.presenter.SelectPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DirChooseDialog;
import cn.valmevik.sayingwrod.ui.fragment.LocalChatMediaFragment;
import cn.valmevik.sayingwrod.ui.fragment.VideoMatterFragement;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansosdk.videoeditor.MediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class LocalMediaSelectActivity extends BaseActivity<SelectPresenter> implements SelectContract.View, BaseQuickAdapter.OnItemClickListener, VideoMatterFragement.OnMatterChange {
    /**
     * These keys serve both as intent extras from the caller and as saved-state keys.
     * MAX_SELECT_NUMBER, MAX_DURATION and HAS_GIF are also passed on as page parameters.
     */
    public static final String MAX_SELECT_NUMBER = "max_select_number";
    /**
     * Result extra key; its value is an ArrayList of path strings.
     */
    public static final String RESULT_ASSETS = "RESULT_ASSETS";
    public static final String EXTRA_KEY_CONFIG = "EXTRA_KEY_CONFIG";
    public static final String SELECT_MODE = "SELECT_MODE";
    public static final String MAX_DURATION = "MAX_DURATION";
    public static final String HAS_GIF = "HAS_GIF";
    public static final String FROM_TYPE = "FROM_TYPE";
    private List<BaseAssetBean> imageList;
    private BaseAssetBean video;
    private DirChooseDialog dialog;
    @BindView(R.id.tab_layout)
    MagicIndicator tabLayout;
    @BindView(R.id.btn_local_media)
    TextView btnLocalMedia;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.vp_main)
    ViewPager vpMain;
    @BindView(R.id.btn_choose_dir)
    ImageView btnChooseDir;
    /**
     * Folder list for the chooser dialog, with the combined entry at index 0. It stays null until
     * onQueryResult() receives a non-empty picture list.
     */
    private List<DirInfo> dirInfos;
    CusFragmentPagerAdapter pagerAdapter;
    long chooseMaxDuration;
    private boolean hasGif;
    /**
     * Starting value only; obtainData() overwrites it from the intent or from saved state.
     */
    private int maxImageNumber = 9;

    @Override
    protected int getLayout() {
        return R.layout.activity_local_media_select;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new SelectPresenter();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent, so the values written in
        // onSaveInstanceState() survive recreation. A key missing from the bundle leaves the
        // current field value in place.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(MAX_DURATION)) {
                chooseMaxDuration = savedInstanceState.getLong(MAX_DURATION);
            }
            if (savedInstanceState.containsKey(HAS_GIF)) {
                hasGif = savedInstanceState.getBoolean(HAS_GIF);
            }
            if (savedInstanceState.containsKey(MAX_SELECT_NUMBER)) {
                maxImageNumber = savedInstanceState.getInt(MAX_SELECT_NUMBER);
            }
        } else {
            if (getIntent() != null) {
                chooseMaxDuration = getIntent().getLongExtra(MAX_DURATION, 0);
                hasGif = getIntent().getBooleanExtra(HAS_GIF, false);
                // With no extra present, the cap becomes 0 rather than the field's starting value
                // of 9.
                maxImageNumber = getIntent().getIntExtra(MAX_SELECT_NUMBER, 0);
            }
        }
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(MAX_DURATION, chooseMaxDuration);
        outState.putBoolean(HAS_GIF, hasGif);
        outState.putInt(MAX_SELECT_NUMBER, maxImageNumber);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The pages are set up before selectLocalMedia() moves the pager to its first page, and the
     * presenter's media query is started last.
     */
    private void initView() {
        initViewPager();
        selectLocalMedia();
        getPresenter().loadLocalPictureAndVideo(0, 15L);
    }

    private void initViewPager() {
        List<CaptionTabBeans> tabBeans = new ArrayList<>();
        // media type 1: pictures, 2: videos
        tabBeans.add(new CaptionTabBeans(0, "相片", LocalChatMediaFragment.class.getName())
                .putParams("MEDIA_TYPE", 1)
                .putParams(HAS_GIF, hasGif)
                .putParams(MAX_SELECT_NUMBER, maxImageNumber));
        // The video page always gets a cap of 1, whatever the caller asked for, plus the duration
        // limit. The GIF flag goes only to the picture page.
        tabBeans.add(new CaptionTabBeans(1, "视频", LocalChatMediaFragment.class.getName())
                .putParams("MEDIA_TYPE", 2)
                .putParams(MAX_DURATION, chooseMaxDuration)
                .putParams(MAX_SELECT_NUMBER, 1)
        );

        // Each tab bean names a fragment class and its parameters; the adapter receives the beans
        // together with the activity's fragment manager.
        pagerAdapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), tabBeans);
        vpMain.setAdapter(pagerAdapter);
        initTablayout(tabBeans);
    }

    /**
     * 初始化tablayout
     *
     * @param tabs tablayout的数据源
     */
    private void initTablayout(List<CaptionTabBeans> tabs) {
        if (tabs != null) {
            CommonNavigator navigator = new CommonNavigator(this);
            // Adjust mode spreads the titles across the width of the strip instead of letting them
            // scroll.
            navigator.setAdjustMode(true);
            navigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return tabs.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    simplePagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#FF5D5D"));

                    simplePagerTitleView.getPaint().setFakeBoldText(true);

                    // The modulo keeps the lookup in range; with the two tabs here, index is 0 or
                    // 1 and maps to itself.
                    simplePagerTitleView.setText(tabs.get(index % tabs.size()).getTitle());
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    // Tapping a title moves the pager. The other direction, where scrolling the
                    // pager updates the strip, comes from ViewPagerHelper.bind below.
                    simplePagerTitleView.setOnClickListener(view -> vpMain.setCurrentItem(index));
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator idicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the underline at the fixed 28dp width set below, not at
                    // the width of the title.
                    idicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    idicator.setLineHeight(ScreenUtils.dp2px(4f));
                    idicator.setLineWidth(ScreenUtils.dp2px(28f));
                    idicator.setRoundRadius(ScreenUtils.dp2px(2f));
                    idicator.setStartInterpolator(new AccelerateInterpolator());
                    idicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    idicator.setColors(Color.parseColor("#ff5d5d"));
                    return idicator;
                }
            });
            tabLayout.setNavigator(navigator);
            ViewPagerHelper.bind(tabLayout, vpMain);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.iv_back, R.id.btn_choose_dir, R.id.btn_local_media, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_choose_dir:
                showDirNameDialog();
                break;
            case R.id.btn_local_media:
                selectLocalMedia();
                break;
            case R.id.tv_submit:
                // The cast holds because both tabs name LocalChatMediaFragment; the fragment for
                // the visible page supplies the selection.
                LocalChatMediaFragment currentFragment = (LocalChatMediaFragment) pagerAdapter.getItem(vpMain.getCurrentItem());
                List<VideoTemplateMaterial> materialList = new ArrayList<>(currentFragment.getSelectData());
                ArrayList<String> paths = new ArrayList<>();
                // Only the paths are returned. For example, two selected items give a two-element
                // list in the order getSelectData() returns them.
                for (int i = 0; i < materialList.size(); i++) {
                    paths.add(materialList.get(i).getPath());
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra(RESULT_ASSETS, paths);
                // RESULT_OK is set only on this path; leaving through iv_back keeps the default
                // cancelled result.
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    /**
     * Runs both at start-up and when the folder button is tapped, so either way the pager lands on
     * the picture page.
     */
    private void selectLocalMedia() {
        btnLocalMedia.setSelected(true);
        vpMain.setCurrentItem(0);
        btnChooseDir.setImageResource(R.mipmap.icon_arrow_down_white_small);
    }

    private void showDirNameDialog() {
        // A new dialog is built on each tap from the current dirInfos, which may still be null if
        // the query has not yet reported any pictures.
        dialog = new DirChooseDialog(dirInfos, this);
        dialog.show(getSupportFragmentManager(), "dialog_choose_res");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes dirInfos directly, so position 0 is the combined entry that
        // onQueryResult() puts first.
        DirInfo dirInfo = dirInfos.get(position);
        // Pages listening on EventBus receive the chosen folder's item list, while the button
        // shows the folder's name.
        EventBus.getDefault().post(new ChangeDirEvent(dirInfo.getData()));
        btnLocalMedia.setText(dirInfo.getDirName());

        // The reference is cleared so that the next tap builds a fresh dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 查询到了图片和视频路径
     */
    @Override
    public void onQueryResult(Map<String, List<VideoTemplateMaterial>> maps, List<VideoTemplateMaterial> imgs) {
        // An empty picture list leaves dirInfos as it was, because the combined entry below needs
        // a first item for its cover.
        if (imgs.isEmpty()) {
            return;
        }
        dirInfos = new ArrayList<>();
        for (Map.Entry<String, List<VideoTemplateMaterial>> entry : maps.entrySet()) {
            String dirName = entry.getKey();
            // Keeps the part after the last '/', so "/sdcard/DCIM/Camera" becomes "Camera". A key
            // with no '/' gives lastIndexOf -1, so substring(0) keeps the whole key.
            dirName = dirName.substring(dirName.lastIndexOf("/") + 1);
            // The first item's path serves as the folder cover, so every list in the map must be
            // non-empty.
            dirInfos.add(new DirInfo(dirName, entry.getValue().size(), entry.getValue().get(0).getPath(), entry.getValue()));
        }

        // Inserted at index 0 after the loop, so the combined entry, labelled 全部 and covering all
        // pictures, heads the list whatever order the map iterates in.
        dirInfos.add(0, new DirInfo("全部", imgs.size(), imgs.get(0).getPath(), imgs));
    }

    @Override
    public void onSelect(VideoMatterItem matterItem) {
        // prepare() probes the file so its duration can be read. The asset then copies the path,
        // the thumbnail, that duration and the item id converted to a string.
        MediaInfo mediaInfo = new MediaInfo(matterItem.getLocalPath());
        mediaInfo.prepare();
        BaseAssetBean selctAssets = new BaseAssetBean();
        selctAssets.setOriginPath(matterItem.getLocalPath());
        selctAssets.setSelect(true);
        selctAssets.setForegroundPath(matterItem.getThumb());
        selctAssets.setDuration(mediaInfo.getDurationUs());
        selctAssets.setNetAssetId(matterItem.getId() + "");
    }

    @Override
    public boolean canSelect() {
        // No limit is checked here; every selection request is accepted.
        return true;
    }

}
