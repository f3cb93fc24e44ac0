/*
 * Shows background categories as tabs in a ViewPager and passes the user's background choices to
 * the host activity through OnBgContainerChange. On first creation the flags and any preset tab
 * list are read from the arguments; on recreation they are read from the state saved in
 * onSaveInstanceState. If a tab list is already present it is shown directly; otherwise the
 * presenter fetches one using the flags. LoadSir wraps the view so the presenter can switch
 * between the loading, empty and success pages. The custom button opens a media picker through the
 * presenter, and onActivityResult turns what comes back into a BlurVideoBackground for the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.contract.BgContainerContract;
import cn.valmevik.sayingwrod.mvp.presenter.BgContainerPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.template.PureBackgroundEnum;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class BgContainerFragment extends BaseFragment<BgContainerPresenter> implements BgContainerContract.View {

    /**
     * Bundle keys, used both for the arguments a caller supplies and for the saved instance state,
     * so the two paths restore the same fields.
     */
    public static final String EXTRA_BG_NEED_MOHU = "need_mohu";

    public static final String EXTRA_BG_NEED_PURECOLOR = "need_purecolor";

    public static final String EXTRA_BG_NEED_DISSOVLE = "need_dissovle";

    public static final String EXTRA_BG_GIF = "bgGif";

    public static final String EXTRA_BG_CUS_CONFIGS = "bgCusConfigs";

    public static final String EXTRA_BG_CONFIGS = "bgConfigs";

    public static final String EXTRA_NEED_CAPTION_DONE = "need_caption_done";

    public static final String EXTRA_NEED_REMOTECLEAR = "need_remote_clear";

    public static final String EXTRA_NEED_REMOTE_IMG = "need_remote_img";

    public static final String EXTRA_NEED_REMOTE_DYNA = "need_remote_dyna";

    public static final String EXTRA_NEED_REMOTE_3D = "need_remote_3d";

    /**
     * Values for cusMediaType, which is passed to the presenter when the media picker is opened.
     */
    public static final int CUS_IMG = 0;

    public static final int CUS_VIDEO = 1;

    public static final int CUS_VIDEO_IMG = 2;

    public static final int BG_TYPE = 2;

    /**
     * Request code that onActivityResult accepts for the media picker's result.
     */
    public static final int EXTRA_SELECT_REQUEST = 256;

    /**
     * The host activity, assigned in onAttach; every callback from this fragment goes through it.
     */
    private OnBgContainerChange containerChange;

    @BindView(R.id.bg_container_tab)
    TabLayout tabLayout;

    @BindView(R.id.bg_container_vp)
    ViewPager viewPager;

    @BindView(R.id.bg_container_custom)
    ImageView extra;

    @BindView(R.id.caption_done)
    ImageView captionDone;

    /**
     * Defaults to CUS_VIDEO_IMG when neither the arguments nor the saved state contain
     * EXTRA_BG_CUS_CONFIGS.
     */
    private int cusMediaType = CUS_VIDEO_IMG;

    /**
     * Each flag keeps its default here unless its key is present in the bundle. needGif only goes
     * to openImgSelect; the others are passed to fetchClassifycation in a fixed order.
     */
    private boolean needGif = false;
    private boolean needMohu = false;
    private boolean needPureColor = true;
    private boolean needRemoteClear = false;
    private boolean needDissovle = false;
    private boolean needRemote3d = true;
    private boolean needRemoteDyna = true;

    private boolean needRemoteImg = true;
    private boolean needCaptionDone = false;

    /**
     * Created in onCreateView and null before that, which is why each show*Page method checks it
     * first.
     */
    private LoadService loadService;

    /**
     * A non-empty list from the arguments or the saved state is shown without a fetch.
     * showSuccessPage does not store its list here, so only a list that came in through a bundle
     * is saved again.
     */
    private ArrayList<CaptionTabBeans> tabBeans;

    private CusFragmentPagerAdapter adapter;

    @Override
    public void showLoadPage() {
        if (this.loadService != null)
            loadService.showCallback(LoadingCallback.class);
    }

    @Override
    public void showErrorPage(String msg) {
        if (this.loadService != null) {
            // The empty callback must be showing before its text is set on the same LoadService.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(this.loadService,msg,-1);
        }
    }

    /**
     * Rebuilds the tabs from cats each time it is called: a new adapter is set on the pager, and
     * setupWithViewPager recreates one tab per page.
     */
    @Override
    public void showSuccessPage(final List<CaptionTabBeans> cats) {
        if (this.loadService != null)
            loadService.showSuccess();

        tabLayout.removeAllTabs();
        adapter = new CusFragmentPagerAdapter(getChildFragmentManager(), cats);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // When a tab is selected, its statTag tells the host whether to enable something:
        // "1_bg_rt" calls onDiss(true), and any other tag calls onDiss(false). For example,
        // selecting tab 1 whose tag is "1_bg_rt" sends onDiss(true) and then onStatis with that
        // tag.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Ignores positions that have no entry in cats, and ignores a null list.
                if (cats != null && tab.getPosition() < cats.size()) {
                    final String statTag = cats.get(tab.getPosition()).getStatTag();
                    if (!TextUtils.isEmpty(statTag)) {
                        if ("1_bg_rt".equals(statTag) && containerChange != null)
                            containerChange.onDiss(true);
                        else {
                            containerChange.onDiss(false);
                        }
                        onStatis(cats.get(tab.getPosition()).getStatTag());
                    } else if (containerChange != null)
                        containerChange.onDiss(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The host must implement OnBgContainerChange. Otherwise attaching fails at once with a
     * NullPointerException instead of failing later at a callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnBgContainerChange))
            throw new NullPointerException("activity must implements OnBgContainerChange");
        containerChange = (OnBgContainerChange) context;
    }

    @Override
    protected void inject() {
        // Creates the presenter only once, so an existing presenter and its state are kept.
        if (presenter == null) {
            this.presenter = new BgContainerPresenter();
        }
    }

    /**
     * Writes every flag and the tab list under the keys that onCreateView reads back on
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (tabBeans != null)
            outState.putParcelableArrayList(EXTRA_BG_CONFIGS, tabBeans);
        outState.putInt(EXTRA_BG_CUS_CONFIGS, cusMediaType);
        outState.putBoolean(EXTRA_BG_GIF, needGif);
        outState.putBoolean(EXTRA_BG_NEED_DISSOVLE, needDissovle);
        outState.putBoolean(EXTRA_BG_NEED_MOHU, needMohu);
        outState.putBoolean(EXTRA_BG_NEED_PURECOLOR, needPureColor);
        outState.putBoolean(EXTRA_NEED_CAPTION_DONE, needCaptionDone);
        outState.putBoolean(EXTRA_NEED_REMOTECLEAR, needRemoteClear);
        outState.putBoolean(EXTRA_NEED_REMOTE_IMG, needRemoteImg);
        outState.putBoolean(EXTRA_NEED_REMOTE_DYNA, needRemoteDyna);
        outState.putBoolean(EXTRA_NEED_REMOTE_3D, needRemote3d);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority: the arguments are read only when there is no saved state, so
        // changes made since the first creation survive recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_BG_CONFIGS))
                tabBeans = savedInstanceState.getParcelableArrayList(EXTRA_BG_CONFIGS);
            if (savedInstanceState.containsKey(EXTRA_BG_CUS_CONFIGS))
                cusMediaType = savedInstanceState.getInt(EXTRA_BG_CUS_CONFIGS, CUS_VIDEO_IMG);
            if (savedInstanceState.containsKey(EXTRA_BG_GIF))
                needGif = savedInstanceState.getBoolean(EXTRA_BG_GIF, false);
            if (savedInstanceState.containsKey(EXTRA_BG_NEED_DISSOVLE)) {
                needDissovle = savedInstanceState.getBoolean(EXTRA_BG_NEED_DISSOVLE, needDissovle);
            }
            if (savedInstanceState.containsKey(EXTRA_BG_NEED_MOHU)) {
                needMohu = savedInstanceState.getBoolean(EXTRA_BG_NEED_MOHU, needMohu);
            }
            if (savedInstanceState.containsKey(EXTRA_BG_NEED_MOHU)) {
                needPureColor = savedInstanceState.getBoolean(EXTRA_BG_NEED_PURECOLOR, needPureColor);
            }
            if (savedInstanceState.containsKey(EXTRA_NEED_CAPTION_DONE))
                needCaptionDone = savedInstanceState.getBoolean(EXTRA_NEED_CAPTION_DONE, needCaptionDone);

            if (savedInstanceState.containsKey(EXTRA_NEED_REMOTE_3D))
                needRemote3d = savedInstanceState.getBoolean(EXTRA_NEED_REMOTE_3D, needRemote3d);

            if (savedInstanceState.containsKey(EXTRA_NEED_REMOTE_DYNA))
                needRemoteDyna = savedInstanceState.getBoolean(EXTRA_NEED_REMOTE_DYNA, needRemoteDyna);

            if (savedInstanceState.containsKey(EXTRA_NEED_REMOTE_IMG))
                needRemoteImg = savedInstanceState.getBoolean(EXTRA_NEED_REMOTE_IMG, needRemoteImg);

            if (savedInstanceState.containsKey(EXTRA_NEED_REMOTECLEAR))
                needRemoteClear = savedInstanceState.getBoolean(EXTRA_NEED_REMOTECLEAR, needRemoteClear);
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(EXTRA_BG_CONFIGS))
                    tabBeans = getArguments().getParcelableArrayList(EXTRA_BG_CONFIGS);
                if (getArguments().containsKey(EXTRA_BG_CUS_CONFIGS))
                    cusMediaType = getArguments().getInt(EXTRA_BG_CUS_CONFIGS, CUS_VIDEO_IMG);
                if (getArguments().containsKey(EXTRA_BG_GIF))
                    needGif = getArguments().getBoolean(EXTRA_BG_GIF, false);
                if (getArguments().containsKey(EXTRA_BG_NEED_DISSOVLE)) {
                    needDissovle = getArguments().getBoolean(EXTRA_BG_NEED_DISSOVLE, needDissovle);
                }
                if (getArguments().containsKey(EXTRA_BG_NEED_MOHU)) {
                    needMohu = getArguments().getBoolean(EXTRA_BG_NEED_MOHU, needMohu);
                }
                if (getArguments().containsKey(EXTRA_BG_NEED_PURECOLOR)) {
                    needPureColor = getArguments().getBoolean(EXTRA_BG_NEED_PURECOLOR, needPureColor);
                }
                if (getArguments().containsKey(EXTRA_NEED_CAPTION_DONE))
                    needCaptionDone = getArguments().getBoolean(EXTRA_NEED_CAPTION_DONE, needCaptionDone);

                if (getArguments().containsKey(EXTRA_NEED_REMOTE_3D))
                    needRemote3d = getArguments().getBoolean(EXTRA_NEED_REMOTE_3D, needRemote3d);

                if (getArguments().containsKey(EXTRA_NEED_REMOTE_DYNA))
                    needRemoteDyna = getArguments().getBoolean(EXTRA_NEED_REMOTE_DYNA, needRemoteDyna);

                if (getArguments().containsKey(EXTRA_NEED_REMOTE_IMG))
                    needRemoteImg = getArguments().getBoolean(EXTRA_NEED_REMOTE_IMG, needRemoteImg);


                if (getArguments().containsKey(EXTRA_NEED_REMOTECLEAR))
                    needRemoteClear = getArguments().getBoolean(EXTRA_NEED_REMOTECLEAR, needRemoteClear);
            }
        }
        // The base class inflates the layout. LoadSir then wraps it, and the wrapper returned here
        // is what gets attached, so the loading and empty pages can cover the content.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Retry does the same as the first load: it fetches when there are no tabs and otherwise
        // redraws the tabs that are already known.
        loadService = LoadSir.getDefault().register(view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                if (Utils.isEmptyList(tabBeans))
                    getPresenter().fetchClassifycation(needRemote3d, needRemoteDyna, needRemoteImg, needDissovle, needMohu, needPureColor, needRemoteClear);
                else
                    showSuccessPage(tabBeans);
            }
        }).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views are bound, because showSuccessPage uses tabLayout and viewPager.
        if (Utils.isEmptyList(tabBeans))
            getPresenter().fetchClassifycation(needRemote3d, needRemoteDyna, needRemoteImg, needDissovle, needMohu, needPureColor, needRemoteClear);
        else
            showSuccessPage(tabBeans);
        // The done button is shown only when EXTRA_NEED_CAPTION_DONE was true; by default it is
        // hidden.
        if (needCaptionDone) captionDone.setVisibility(View.VISIBLE);
        else captionDone.setVisibility(View.GONE);

    }

    @OnClick({R.id.bg_container_custom, R.id.caption_done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.caption_done:
                //完成值
                if (containerChange != null) containerChange.onCaptionDone();
                break;
            case R.id.bg_container_custom:
                // The picker is opened only while a host is attached, because its result is
                // delivered to that host.
                if (containerChange != null) {
                    getPresenter().openImgSelect(cusMediaType, needGif);
                }
                break;
        }
    }

    /**
     * Handles two flows. The picker result (EXTRA_SELECT_REQUEST with RESULT_OK) carries a
     * CursorData under "result_media". Request 265, which goes through the video editor, carries a
     * VideoObject under "videoKey".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXTRA_SELECT_REQUEST && resultCode == Activity.RESULT_OK) {
            CursorData result = null;
            if (data != null && data.hasExtra("result_media"))
                result = data.getParcelableExtra("result_media");
            // A missing result or an empty path shows an error, and nothing is sent to the host.
            if (result != null && !TextUtils.isEmpty(result.getPath())) {
                // Generic type 257 becomes a background at once from the path. Type 256 goes to
                // the presenter's handleVideoSelect with 265, and that request is handled in the
                // else branch below. Any other type is dropped without a message.
                if (result.getGenericType() == 257) {
                    if (containerChange != null) {
                        final BlurVideoBackground background = new BlurVideoBackground(result.getPath());
                        containerChange.onExtraBg(background);
                    }
                } else if (result.getGenericType() == 256) {
                    getPresenter().handleVideoSelect(data, 265);
                }
            } else {
                showError("该文件不存在");
            }
        } else {
            //由视频选择页返回值转成
            try {
                // The result of request 265 is used only with result code RESULT_VIDEO and a
                // "videoKey" extra. Its file path becomes the background.
                if (requestCode == 265 && resultCode == VideoEditorActivity3.RESULT_VIDEO) {
                    if (containerChange != null && data != null && data.hasExtra("videoKey")) {
                        // Any exception in this branch, such as a failed cast of the extra, is
                        // caught and ignored, and no background is set.
                        final VideoObject object = (VideoObject) data.getSerializableExtra("videoKey");
                        BlurVideoBackground background = new BlurVideoBackground(object.getFilePath());
                        containerChange.onExtraBg(background);
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Gives the presenter this fragment, so it can start activities whose results return to
     * onActivityResult.
     */
    @Override
    public Fragment getFragmentContext() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_bg_container;
    }

    @Override
    protected void initView() {

    }

    /**
     * Callbacks the host must provide. Only onClearBg and onExtraBg are abstract; the other
     * methods default to doing nothing.
     */
    public interface OnBgContainerChange {
        void onClearBg();

        void onExtraBg(BlurVideoBackground background);

        default void onBlurBg(PureBackgroundEnum level) {
        }

        ;

        default void onCaptionDone() {
        }

        ;

        default void onDiss(boolean enable) {
        }

    }


}
