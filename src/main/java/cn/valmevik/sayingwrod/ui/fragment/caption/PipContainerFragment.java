/*
 * Hosts the picture-in-picture picker: either a tab pager of child fragments from the presenter,
 * or an empty layout with an add button, depending on what the host activity reports. The host
 * must implement OnPipContainerChange, which onAttach enforces; it decides empty and clear
 * visibility and receives chosen material. Three flags come from saved state or arguments and
 * shape the tab list and the crop screen. Adding material is a two-step flow: the picker result
 * (request 256) sends images and videos to MediaMattingOrCropActivity (request 257) and GIFs
 * straight to the host, and the crop result is then handed to the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.contract.PipContainerContract;
import cn.valmevik.sayingwrod.mvp.presenter.PipContainerPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MediaMattingOrCropActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 画中画的容器类
 */
public class PipContainerFragment extends BaseFragment<PipContainerPresenter> implements PipContainerContract.View {
    /**
     * Request codes told apart in onActivityResult: results carrying "RESULT_ASSETS" are matched
     * with 256, and 257 is passed to LoginLogic.jump when opening the crop screen.
     */
    public static final int EXTRA_SELECT_REQUEST = 256;
    public static final int EXTRA_SELECT_IMG_CROP_REQUEST = 257;

    /**
     * Each key is used both in arguments and in the saved-state bundle; the video cut switch key
     * is also forwarded to the crop screen.
     */
    public static final String EXTRA_NEED_SHOW_ANIM = "need_show_anim";
    public static final String EXTRA_NEED_SHOW_CLONE_GROUP = "extra_need_show_clone_group";
    public static final String EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH = "extra_need_show_video_cut_switch";

    /**
     * 画中画的tab切页
     */
    @BindView(R.id.pip_container_tab)
    TabLayout tabLayout;
    @BindView(R.id.pip_container_vp)
    ViewPager viewPager;
    /**
     * Shown instead of the tabs when the host asks for the empty state.
     */
    @BindView(R.id.pip_empty_ll)
    FrameLayout empty;
    /**
     * Clear icon; initView shows it only when the host enables clearing.
     */
    @BindView(R.id.pip_container_custom)
    AppCompatImageView clear;

    private CusFragmentPagerAdapter adapter;
    /**
     * Reused across initView calls; fetched from the presenter only while null or empty.
     */
    private ArrayList<CaptionTabBeans> tabBeans;

    /**
     * Host activity, set in onAttach.
     */
    private OnPipContainerChange containerChange;

    /**
     * Default false, then overwritten in onCreateView from saved state or arguments.
     */
    private boolean needShowAnim = false, needShowCloneAnim = false, needShowVideoCutSwitch = false;

    /**
     * Host callbacks; with the defaults the tabs are shown and the clear icon is hidden.
     */
    public interface OnPipContainerChange {
        /**
         * Returning true makes initView show only the empty layout.
         */
        default boolean needShowPipEmpty() {
            return false;
        }

        default boolean needShowPipClear() {
            return false;
        }

        void onClearPip();

        /**
         * Receives the chosen material wrapped in a ControlableEvent; despite the parameter name
         * it may hold an image, video or GIF path.
         */
        void onExtraPip(ControlableEvent videoPath);

        ControlableEvent getCurrentPipEvent();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored so a recreated fragment keeps its flags; onCreateView reads these before the
        // arguments.
        outState.putBoolean(EXTRA_NEED_SHOW_ANIM, needShowAnim);
        outState.putBoolean(EXTRA_NEED_SHOW_CLONE_GROUP, needShowCloneAnim);
        outState.putBoolean(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH, needShowVideoCutSwitch);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved state wins over arguments, and arguments are read only on first creation; a
        // missing key leaves the current value.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_NEED_SHOW_ANIM)) {
                needShowAnim = savedInstanceState.getBoolean(EXTRA_NEED_SHOW_ANIM, false);
            }
            if (savedInstanceState.containsKey(EXTRA_NEED_SHOW_CLONE_GROUP)) {
                needShowCloneAnim = savedInstanceState.getBoolean(EXTRA_NEED_SHOW_CLONE_GROUP, false);
            }
            if (savedInstanceState.containsKey(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH)) {
                needShowVideoCutSwitch = savedInstanceState.getBoolean(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH, false);
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_NEED_SHOW_ANIM)) {
                needShowAnim = getArguments().getBoolean(EXTRA_NEED_SHOW_ANIM, false);
            }
            if (getArguments().containsKey(EXTRA_NEED_SHOW_CLONE_GROUP)) {
                needShowCloneAnim = getArguments().getBoolean(EXTRA_NEED_SHOW_CLONE_GROUP, false);
            }
            if (getArguments().containsKey(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH)) {
                needShowVideoCutSwitch = getArguments().getBoolean(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH, false);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    public FragmentActivity getFragmentContext() {
        return getLifecycleActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching to a host without the interface throws, so containerChange is set whenever
        // attachment succeeds.
        if (context instanceof OnPipContainerChange) {
            this.containerChange = (OnPipContainerChange) context;
        } else {
            throw new NullPointerException("activity must implements OnBgContainerChange");
        }
    }

    @Override
    protected void inject() {
        // The presenter is created once and kept if it already exists.
        if (presenter == null) {
            presenter = new PipContainerPresenter();
        }
    }

    @Override
    protected void initView() {
        // Without a host, both default to false, so the tab branch runs with the clear icon
        // hidden.
        boolean ready = false, enableClear = false;
        if (containerChange != null) {
            ready = containerChange.needShowPipEmpty();
            enableClear = containerChange.needShowPipClear();
        }
        if (!ready) {
            clear.setVisibility(enableClear ? View.VISIBLE : View.GONE);
            empty.setVisibility(View.GONE);
            // Existing tabs are removed before the pager is set up again.
            tabLayout.removeAllTabs();
            // Example: on the first call tabBeans is null, so it is fetched with needShowAnim and
            // needShowCloneAnim; on later calls the same list is reused, so later flag values do
            // not change the tabs.
            tabBeans = tabBeans == null || tabBeans.size() == 0 ? getPresenter().fetchTabs(needShowAnim, needShowCloneAnim) : tabBeans;
            adapter = new CusFragmentPagerAdapter(getChildFragmentManager(), tabBeans);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // A statistic is sent only for a position inside the list whose bean has a
                    // non-empty stat tag.
                    if (tabBeans != null && tab.getPosition() < tabBeans.size() && !TextUtils.isEmpty(tabBeans.get(tab.getPosition()).getStatTag())) {
                        onStatis(tabBeans.get(tab.getPosition()).getStatTag());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } else {
            // In the empty state neither the tabs nor the pager adapter are set up.
            empty.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.pip_container_custom, R.id.pip_empty_add})
    public void onClick(View view) {
        // One handler serves the clear icon and the empty-state add button, told apart by id.
        switch (view.getId()) {
            case R.id.pip_container_custom:
                if (containerChange != null) {
                    containerChange.onClearPip();
                }
                break;
            case R.id.pip_empty_add:
                // Selection starts only when a host exists, since the host is what finally
                // receives the material.
                if (containerChange != null) {
                    getPresenter().openImgSelect();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXTRA_SELECT_REQUEST && resultCode == Activity.RESULT_OK) {
            // The picker returns a SubEditVideoObject under "RESULT_ASSETS"; only its first entry
            // is used.
            SubEditVideoObject edit = (SubEditVideoObject) data.getSerializableExtra("RESULT_ASSETS");
            if (edit != null && edit.getVideoPath() != null && !edit.getVideoPath().isEmpty()) {
                String path = edit.getVideoPath().get(0).getPath();
                // Images and videos go through the matting or crop screen with a 1×1 SizeF and the
                // cut-switch flag; its answer returns as request 257.
                if (FileUtil.isImgDocument(path) || FileUtil.isVideoDocument(path)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_key", path);
                    bundle.putBoolean(EXTRA_NEED_SHOW_VIDEO_CUT_SWITCH, needShowVideoCutSwitch);
                    bundle.putSizeF("SIZE", new SizeF(1f, 1f));
                    LoginLogic.jump(this, MediaMattingOrCropActivity.class, bundle, true, EXTRA_SELECT_IMG_CROP_REQUEST);
                } else if(FileUtil.isGifDocument(edit.getVideoPath().get(0).getPath())){
                    if(containerChange!=null){
                        containerChange.onExtraPip(new ControlableEvent(path));
                    }
                }else{
                    // Any other file type is rejected with an error message.
                    showError("不支持的素材");
                }
            } else {
                showError("没有可用素材哦");
            }

        } else if (requestCode == EXTRA_SELECT_IMG_CROP_REQUEST && resultCode == Activity.RESULT_OK) {
            // The crop screen returns the path under "pip_crop_result_key"; the file must exist,
            // and the cut flag defaults to false when absent.
            if (data != null && data.hasExtra("pip_crop_result_key")) {
                String path = data.getStringExtra("pip_crop_result_key");
                if (FileUtil.isFileExists(path)) {
                    boolean cutVideoAble = data.getBooleanExtra("cut_video_able_result_key", false);

                    if (containerChange != null) {
                        containerChange.onExtraPip(new ControlableEvent(path, cutVideoAble));
                    }
                } else {
                    showError("素材不可用哦");
                }
            } else {
                showError("没有可用素材哦");
            }
        }
    }

    @Override
    public Fragment getFragment() {
        // Returns itself so callers of the contract view can reach the fragment.
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pip_container;
    }
}
