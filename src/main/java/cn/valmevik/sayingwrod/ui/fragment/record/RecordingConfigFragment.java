/*
 * Hosts one category of recording configuration as a tabbed ViewPager and reports cancel, done and
 * custom-image taps to the host activity. The classType chosen through instance() decides how the
 * tabs are built. Foreground effects and most other types fetch their tab list from the presenter,
 * which answers through loadTypeComplete, while beauty filter and face beauty build a single fixed
 * tab locally. A LoadSir layout wraps the view and shows the loading, empty or content state as
 * the presenter reports progress. Cancel also broadcasts a RecordConfigEvent so that child
 * template tabs clear their selection.
 */
package cn.valmevik.sayingwrod.ui.fragment.record;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.event.RecordConfigEvent;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.mvp.contract.RecordingConfigContract;
import cn.valmevik.sayingwrod.mvp.presenter.RecordingConfigPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordingConfigFragment extends BaseFragment<RecordingConfigPresenter> implements RecordingConfigContract.View {
    /**
     * Values 17 to 19 reach presenter.fetchTabTypes unchanged; values 100 to 102 select other
     * branches in onCreateView.
     */
    public static final int TYPE_CONFIG_LYRICS = 17;
    public static final int TYPE_CONFIG_FILTER = 18;
    public static final int TYPE_CONFIG_BG = 19;

    public static final int TYPE_CONFIG_FG_EFFECT = 100;
    public static final int TYPE_CONFIG_BEAUTY_FILTER = 101;
    public static final int TYPE_CONFIG_FACE_BEAUTY = 102;
    @BindView(R.id.recording_config_viewpager)
    ViewPager viewPager;
    @BindView(R.id.recording_config_tab)
    TabLayout tabLayout;
    @BindView(R.id.bg_container_custom)
    ImageView customImage;
    /**
     * Set only when the host activity implements Callback; without it, onClick does nothing, not
     * even post the cancel event.
     */
    Callback callback;
    /**
     * An instance field, so it persists while the fragment instance lives; when it is non-null,
     * onCreateView skips rebuilding the tabs.
     */
    CusFragmentPagerAdapter pagerAdapter;
    private int classType;
    private LoadService loadService;
    /**
     * The key that stores classType, both in the arguments and in saved state.
     */
    public static final String EXTRA_KEY = "type";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_KEY, classType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Creating the fragment through this factory puts classType into the arguments Bundle, where
     * onCreateView finds it on first creation.
     */
    public static RecordingConfigFragment instance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_KEY, type);
        RecordingConfigFragment fragment = new RecordingConfigFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_recording_config;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new RecordingConfigPresenter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @OnClick({R.id.recording_config_cancel, R.id.recording_config_done, R.id.bg_container_custom})
    public void onClick(View view) {
        if (callback != null) {
            // Cancel posts event 1 before notifying the host. With MAIN delivery from the main
            // thread, the child tabs clear their selection before onConfigCancel runs. The "0"
            // type is not compared for event 1.
            if (view.getId() == R.id.recording_config_cancel) {
                EventBus.getDefault().post(new RecordConfigEvent(classType, "0", 1));
                callback.onConfigCancel(classType);
            } else if (view.getId() == R.id.recording_config_done) {
                callback.onConfigDone();
            } else if (view.getId() == R.id.bg_container_custom) {
                callback.onCustomImage();
            }
        }
    }

    @Override
    protected void initView() {
        tabLayout.setupWithViewPager(viewPager);
        // The custom image button is shown only for backgrounds; other types keep the layout's
        // default visibility.
        if (classType == TYPE_CONFIG_BG) {
            customImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over arguments; when neither is present, classType stays 0
        // and falls to the fetchTabTypes branch.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_KEY)) {
                classType = savedInstanceState.getInt(EXTRA_KEY);
            }
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey(EXTRA_KEY)) {
                    classType = getArguments().getInt(EXTRA_KEY);
                }
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //inti LoadSir
        loadService = LoadSir.getDefault().register(view,
                v -> {
                    // On retry, the tab setup is rerun and every classType other than 100 is
                    // fetched through fetchTabTypes.
                    initView();
                    if (classType == TYPE_CONFIG_FG_EFFECT) {
                        presenter.fetchFgEffectTypes();
                    } else {
                        presenter.fetchTabTypes(classType);
                    }
                })
                .setCallBack(EmptyCallback.class, null);
        // Tabs are built only while pagerAdapter is null. Types 101 and 102 show content
        // immediately and build their single tab here without a request; type 100 and all other
        // types wait for the presenter to call loadTypeComplete.
        if (pagerAdapter == null) {
            if (classType == TYPE_CONFIG_FG_EFFECT) {
                presenter.fetchFgEffectTypes();
            } else if (classType == TYPE_CONFIG_BEAUTY_FILTER) {
                showStateComplete();
                initBeautyFilter();
            } else if (classType == TYPE_CONFIG_FACE_BEAUTY) {
                showStateComplete();
                initFaceBeauty();
            } else {
                //获取相应的模板列表
                presenter.fetchTabTypes(classType);
            }

        } else {
            loadService.showSuccess();
        }
        return loadService.getLoadLayout();
    }

    private void initBeautyFilter() {
        // INVISIBLE rather than GONE hides the tab strip for the single tab but keeps its space in
        // the layout.
        tabLayout.setVisibility(View.INVISIBLE);
        List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
        final CaptionTabBeans tabBeans = new CaptionTabBeans(1, "",
                FaceBeautyFilterFragment.class.getName());
        captionTabBeans.add(tabBeans);
        // The pager adapter receives the fragment class name in the tab bean, not a fragment
        // instance.
        pagerAdapter = new CusFragmentPagerAdapter(getFragmentManager(), captionTabBeans);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initFaceBeauty() {
        tabLayout.setVisibility(View.INVISIBLE);
        List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
        final CaptionTabBeans tabBeans = new CaptionTabBeans(1, "",
                FaceBeautyFragment.class.getName());
        captionTabBeans.add(tabBeans);
        pagerAdapter = new CusFragmentPagerAdapter(getFragmentManager(), captionTabBeans);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void loadTypeComplete(List<VideoMatterType> videoMatterTypes) {
        // An empty list returns before the adapter is built, so the current pager adapter stays as
        // it is.
        if (videoMatterTypes.isEmpty()) return;
        int index = 0;
        List<CaptionTabBeans> captionTabBeans = new ArrayList<>();
        for (VideoMatterType value : videoMatterTypes) {
            // The index is incremented before it is used, so tab indexes start at 1.
            index++;
            // Foreground effect tabs pass the type id as a number, together with a fixed option
            // flag of false and a column count of 5.
            if (classType == TYPE_CONFIG_FG_EFFECT) {
                CaptionTabBeans tabBeans = new CaptionTabBeans(index, value.getName(),
                        CaptionAttr.CAPTION_FRAGMENT_FGEFFECT)
                        .putParams("extra_type_id", value.getId())
                        .putParams("extra_option", false)
                        .putParams("extra_colum", 5);
                captionTabBeans.add(tabBeans);

            } else {
                String className = null;
                if (classType == TYPE_CONFIG_LYRICS) {
                    className = LyricsTemplateFragment.class.getName();
                } else if (classType == TYPE_CONFIG_BG) {
                    className = ConfigChildFragment.class.getName();
                }
                // Only lyrics (17) and background (19) produce tabs; other types, such as 18, skip
                // every item and end with an adapter that has no tabs. Example: classType 17 with
                // types whose ids are 5 and 9 gives LyricsTemplateFragment tabs 1 and 2, with type
                // "5" and "9", both carrying class_type 17.
                if (className != null) {
                    CaptionTabBeans tabBeans = new CaptionTabBeans(index, value.getName(),
                            className)
                            .putParams("type", "" + value.getId())
                            .putParams("class_type", classType);
                    captionTabBeans.add(tabBeans);
                }

            }


        }
        // Replaces any earlier adapter, so a repeated load rebuilds all tabs.
        pagerAdapter = new CusFragmentPagerAdapter(getFragmentManager(), captionTabBeans);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void showStateLoading() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showStateError(String msg) {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, msg);
        }

    }

    @Override
    public void showStateComplete() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }


    /**
     * Implemented by the host activity; onConfigCancel receives the classType of the config being
     * cancelled.
     */
    public interface Callback {
        void onConfigCancel(int classType);

        void onConfigDone();

        void onCustomImage();
    }
}
