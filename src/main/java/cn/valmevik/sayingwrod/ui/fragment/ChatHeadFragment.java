/*
 * Shows image categories as a row of radio-button tabs above a ViewPager of ImageFragment pages,
 * plus an optional button that opens a local image picker. onCreateView loads the settings from
 * saved state and arguments. The presenter then fetches categories for clz, from initData when not
 * lazy or from lazyLoad when lazy. The reply, fetchBackImageType, builds one tab description per
 * category, and initTitle turns them into radio buttons and the pager adapter, only once. A
 * button's id is its tab index, which is how onCheckedChanged moves the pager. incomingData pushes
 * a selected path into the pages, and a picked image is sent to the host as an ImgBeans.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.ChatHeadContract;
import cn.valmevik.sayingwrod.mvp.presenter.ChatHeadPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.caption.BaseGrideFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.ImageFragment;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChatHeadFragment extends BaseLazyFragment<ChatHeadPresenter> implements ChatHeadContract.View
        , RadioButton.OnCheckedChangeListener {
    /**
     * Keys are read from the saved state and from the arguments in onCreateView.
     */
    public static String TAG_CLZ = "tag_clz";
    public static String TAG_TYPE = "tag_type";
    public static String TAG_IS_SHOW_LOCAL = "tag_is_show_local";
    public static String TAG_NEED_VIDEO = "tag_need_video";
    public static String TAG_NEED_GIF = "tag_need_gif";
    public static String TAG_COLUM = "tag_colum";
    public static String TAG_SECOND = "tag_second_title";
    public static String TAG_NEED_CLEAR = "tag_need_clear";
    // 懒加载
    public static String TAG_LAZY = "tag_lazy";
    /**
     * Request code for the image picker; onActivityResult only handles results that carry it.
     */
    public static final int CODE_CHAT_ITEM_IMAGE = 0;

    @BindView(R.id.rg_title)
    RadioGroup rgTitle;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.iv_choice_image)
    ImageView ivChoiceImage;

    /**
     * Null until initTitle builds the tabs; incomingData does nothing to pages while it is null.
     */
    private CusFragmentPagerAdapter pagerAdapter;
    /**
     * Null or empty means the categories have not been fetched, so initData and lazyLoad ask the
     * presenter; otherwise they only build the tabs.
     */
    private ArrayList<CaptionTabBeans> transitionTabs = null;
    private int clz;
    private int type;

    /**
     * Saved by incomingData and copied into each page's parameters when fetchBackImageType builds
     * the tabs.
     */
    private String mHeadPath;
    // 第二级标题
    private boolean isSecondTitle = true;
    /**
     * Decides in initView whether the local image button is visible.
     */
    private boolean isTagIsShowLocal;
    private boolean isNeedVideo;
    private boolean isShowChecked;
    private boolean isNeedGif;
    //栏目数
    private int columNumber = 5;
    /**
     * Passed to each page as extra_clear; its meaning is up to ImageFragment.
     */
    private boolean isNeedClear = true;

    //是否懒加载
    private boolean isLazy = true;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_head;
    }

    @Override
    protected void inject() {
        // initData and lazyLoad both skip the fetch while the presenter is null, so this must run
        // before either.
        presenter = new ChatHeadPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read after the saved state, so an argument key wins. A missing key keeps the
        // field initializer (clz 0, columns 5, lazy true), not the default passed to the getter.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TAG_CLZ)) {
                clz = savedInstanceState.getInt(TAG_CLZ, -1);
            }
            if (savedInstanceState.containsKey(TAG_TYPE)) {
                type = savedInstanceState.getInt(TAG_TYPE, -1);
            }
            if (savedInstanceState.containsKey(TAG_IS_SHOW_LOCAL)) {
                isTagIsShowLocal = savedInstanceState.getBoolean(TAG_IS_SHOW_LOCAL, false);
            }

            if (savedInstanceState.containsKey(TAG_NEED_VIDEO)) {
                isNeedVideo = savedInstanceState.getBoolean(TAG_NEED_VIDEO, false);
            }

            if (savedInstanceState.containsKey(TAG_NEED_GIF)) {
                isNeedGif = savedInstanceState.getBoolean(TAG_NEED_GIF, false);
            }
            if (savedInstanceState.containsKey(TAG_COLUM)) {
                columNumber = savedInstanceState.getInt(TAG_COLUM, 5);
            }
            if (savedInstanceState.containsKey(TAG_SECOND)) {
                isSecondTitle = savedInstanceState.getBoolean(TAG_SECOND, true);
            }
            if (savedInstanceState.containsKey(TAG_NEED_CLEAR)) {
                isNeedClear = savedInstanceState.getBoolean(TAG_NEED_CLEAR, true);
            }
            if (savedInstanceState.containsKey(TAG_LAZY)) {
                isLazy = savedInstanceState.getBoolean(TAG_LAZY, true);
            }

        }
        if (getArguments() != null) {
            if (getArguments().containsKey(TAG_CLZ)) {
                clz = getArguments().getInt(TAG_CLZ, -1);
            }
            if (getArguments().containsKey(TAG_TYPE)) {
                type = getArguments().getInt(TAG_TYPE, -1);
            }
            if (getArguments().containsKey(TAG_IS_SHOW_LOCAL)) {
                isTagIsShowLocal = getArguments().getBoolean(TAG_IS_SHOW_LOCAL, false);
            }

            if (getArguments().containsKey(TAG_NEED_VIDEO)) {
                isNeedVideo = getArguments().getBoolean(TAG_NEED_VIDEO, false);
            }
            if (getArguments().containsKey(TAG_NEED_GIF)) {
                isNeedGif = getArguments().getBoolean(TAG_NEED_GIF, false);
            }
            if (getArguments().containsKey(TAG_COLUM)) {
                columNumber = getArguments().getInt(TAG_COLUM, 5);
            }
            if (getArguments().containsKey(TAG_SECOND)) {
                isSecondTitle = getArguments().getBoolean(TAG_SECOND, true);
            }
            if (getArguments().containsKey(TAG_NEED_CLEAR)) {
                isNeedClear = getArguments().getBoolean(TAG_NEED_CLEAR, true);
            }
            if (getArguments().containsKey(TAG_LAZY)) {
                isLazy = getArguments().getBoolean(TAG_LAZY, true);
            }
        }
        // The fields are all set before the base class builds the view, since initView reads
        // isTagIsShowLocal.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        // Only one of the two load paths runs: with isLazy false this one fetches and lazyLoad
        // does nothing, and with isLazy true it is the other way round.
        if (isLazy == false) {
            if (presenter != null) {
                // An empty reply counts as not fetched, so an empty category list is requested
                // again on the next load.
                if (transitionTabs == null || transitionTabs.size() == 0) {
                    presenter.fetchTransitionTabs(clz);
                } else {
                    initTitle();
                }
            }
        }
    }

    /**
     * Saves the path and the checked flag for pages built later, then asks each existing
     * ImageFragment to select the path and checks the tab of the last page that reports a match.
     */
    public void incomingData(String path, boolean isShowChecked) {
        mHeadPath = path;
        this.isShowChecked = isShowChecked;
        // Before the tabs exist, only the two fields change; they reach the pages only if the
        // categories are fetched after this call.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            int curPosition = 0;
            // curPosition starts at 0, so if no page matches, the first tab is checked; if pages 1
            // and 2 both match, tab 2 wins.
            for (int index = 0; index < pagerAdapter.getCount(); index++) {
                Fragment item = pagerAdapter.getItem(index);
                if (item instanceof ImageFragment) {
                    boolean select = ((ImageFragment) item).setSelect(path, isShowChecked);
                    if (select) {
                        curPosition = index;
                    }
                }
            }
            // Guards against the pager having more pages than the radio group has buttons.
            if (curPosition < rgTitle.getChildCount()) {
                // Checking the button runs onCheckedChanged, which moves the pager to the same
                // index.
                rgTitle.check(rgTitle.getChildAt(curPosition).getId());
            }
        }
    }

    @Override
    protected void lazyLoad() {
        //是否懒加载
        if (isLazy == true) {
            if (presenter != null) {
                if (transitionTabs == null || transitionTabs.size() == 0) {
                    presenter.fetchTransitionTabs(clz);
                } else {
                    initTitle();
                }
            }
        }
    }

    private void initTitle() {
        // Runs once: the adapter is set at the end, so later calls find it non-null and add no
        // duplicate buttons. It also waits until the pager is bound and the tabs exist.
        if (vpContent != null && vpContent.getAdapter() == null && transitionTabs != null) {
            for (int i = 0; i < transitionTabs.size(); i++) {
                CaptionTabBeans tabBeans = transitionTabs.get(i);
                RadioButton radioButton = new RadioButton(getContext());
                // Each tab is dp_24 high and as wide as its text, with dp_10 to its left and dp_15
                // of horizontal padding.
                ViewGroup.MarginLayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_24));
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_10);
                radioButton.setText(tabBeans.getTitle());
                radioButton.setPadding((int) getResources().getDimension(R.dimen.dp_15), 0, (int) getResources().getDimension(R.dimen.dp_15), 0);
                radioButton.setLayoutParams(layoutParams);
                radioButton.setButtonDrawable(null);
                // The id is the tab index, from 0 to size minus 1; onCheckedChanged uses it
                // directly as the pager position.
                radioButton.setId(i);

                if (isSecondTitle) {
                    radioButton.setTextSize(12);
                    radioButton.setBackgroundResource(R.drawable.selector_bgtrans_dividerred1_corner10);
                } else {
                    radioButton.setTextSize(14);
                }

                // The listener is set before the first button is checked, so that check already
                // runs onCheckedChanged, before the adapter below exists.
                radioButton.setOnCheckedChangeListener(this);
                if (i == 0) {
                    radioButton.setChecked(true);
                    radioButton.setTextColor(getTitleColor(true));
                } else {
                    radioButton.setTextColor(getTitleColor(false));
                }
                rgTitle.addView(radioButton);
            }

            // The adapter is created after all buttons exist and gets the same list, so page i
            // matches button id i.
            pagerAdapter = new CusFragmentPagerAdapter(getChildFragmentManager(), transitionTabs);
            vpContent.setAdapter(pagerAdapter);
        }
    }

    @Override
    protected void initView() {
        ivChoiceImage.setVisibility(isTagIsShowLocal ? View.VISIBLE : View.GONE);
    }

    /**
     * Always returns 0, whatever the type field holds.
     */
    protected int getType() {
        return 0;
    }

    @OnClick({R.id.iv_choice_image})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_choice_image) {
            openImageSelectActivity(isNeedGif);
        }
    }

    /**
     * The picker gets the GIF flag passed in and the stored video flag; its result comes back to
     * onActivityResult under CODE_CHAT_ITEM_IMAGE.
     */
    public void openImageSelectActivity(boolean isGif) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_gif", isGif);
        bundle.putBoolean("need_video", isNeedVideo);
        LoginLogic.jump(this, ImageSelectActivity.class, bundle, true, CODE_CHAT_ITEM_IMAGE);
    }


    @Override
    public void fetchBackImageType(List<VideoMatterType> typeList) {
        // Replaces any earlier list with one tab per category, numbered from 1. For example, two
        // categories give tabs 1 and 2, each with its category id as a string and the current clz,
        // columns, clear flag, type, path and checked flag. Later changes to these fields do not
        // reach the built pages.
        transitionTabs = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            transitionTabs.add(new CaptionTabBeans(i + 1, typeList.get(i).getName(), ImageFragment.class.getName()).putParams("extra_clz", clz).putParams("extra_type", "" + typeList.get(i).getId()).putParams("extra_colum", columNumber).putParams("extra_clear", isNeedClear).putParams("extra_image_from", type).putParams("extra_image_path", mHeadPath).putParams("extra_is_show_checked", isShowChecked));
        }
        // If the adapter already exists, initTitle does nothing, so a second reply replaces the
        // list but not the shown tabs.
        initTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_CHAT_ITEM_IMAGE && Activity.RESULT_OK == resultCode && data != null) {
            try {
                if (data.hasExtra("result_media")) {
                    CursorData cursorData = data.getParcelableExtra("result_media");
                    if (cursorData != null) {
                        String path = cursorData.getPath();
                        ImgBeans imgUrl = new ImgBeans();
                        imgUrl.setLocalPath(path);
                        // The picked path is sent on for type 0 through the context and for type 3
                        // through the activity; other types drop the result.
                        switch (type) {
                            case 0:
                                ((BaseGrideFragment.OnImageChange) getContext()).onImageChange(0, imgUrl);
                                break;
                            case 3:
                                ((BaseGrideFragment.OnImageChange) getLifecycleActivity()).onImageChange(3, imgUrl);

                                break;
                        }
                    }
                }

            } catch (Exception e) {
                // A host that does not implement OnImageChange causes a ClassCastException, which
                // ends up here and is only logged.
                Logger.e("获取贴图返回数据错误:%s", e.getMessage());
            }
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the newly checked button moves the pager, and only if its id is still within the
        // current tab list.
        if (isChecked) {
            int id = compoundButton.getId();
            if ((id) < transitionTabs.size()) {
                vpContent.setCurrentItem(id);
            }
        }
        // Runs for both the checked and the unchecked button, so the old tab is dimmed and the new
        // one highlighted.
        compoundButton.setTextColor(getTitleColor(isChecked));
    }

    /**
     * Second-level tabs use the red and grey color resources; top-level tabs use opaque white when
     * checked and white at partial alpha when not.
     */
    private int getTitleColor(boolean isChecked) {
        if (isSecondTitle) {
            if (isChecked) {
                return getResources().getColor(R.color.text_red);
            } else {
                return getResources().getColor(R.color.b2b2b2);
            }
        } else {
            if (isChecked) {
                return Color.parseColor("#ffffff");
            } else {
                return Color.parseColor("#7dffffff");
            }
        }
    }
}
