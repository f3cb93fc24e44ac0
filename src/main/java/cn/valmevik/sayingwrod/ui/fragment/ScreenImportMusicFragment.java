/*
 * Hosts three music import pages behind a row of tab buttons and shows one at a time in
 * fl_content. initView builds the pages in a fixed order: paste-URL at index 0, extract-music
 * import at 1 and local-music import at 2. It can pass along the USE_TAG argument, then shows the
 * paste page. Each tab click marks its own button, swaps in the page by index and posts a
 * ScreenImportEvent. Activity results are forwarded only to the page at index 1.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.ScreenImportEvent;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScreenImportMusicFragment extends BaseFragment {
    /**
     * switchFragment and onActivityResult rely on these indexes, so reordering the adds changes
     * which page each tab and each result reaches.
     */
    List<Fragment> mFragments = new ArrayList<>();
    @BindView(R.id.bt_extract_music_tab)
    TextView btExtractMusicTab;
    @BindView(R.id.bt_local_music_tab)
    TextView btLocalMusicTab;
    @BindView(R.id.bt_extract_paste_tab)
    TextView btExtractPasteTab;
    /**
     * When the arguments hold this key, the paste page gets the whole argument bundle and both
     * import pages get its string value.
     */
    public static final String USE_TAG = "use_tag";
    @Override
    protected int getLayout() {
        return R.layout.fragment_import_music;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void initView() {
        if(getArguments()!=null&&getArguments().containsKey(USE_TAG)){
            ScreenPasteUrlFragment screenPasteUrlFragment = new ScreenPasteUrlFragment();
            screenPasteUrlFragment.setArguments(getArguments());
            Bundle args = new Bundle();
            args.putString(USE_TAG, getArguments().getString(USE_TAG));
            mFragments.add(screenPasteUrlFragment);
            mFragments.add(ImportSongFragment.instance(SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE,getArguments().getString(USE_TAG)));
            mFragments.add(ImportSongFragment.instance(SplitScreenSelectMusicActivity.SCREEN_CROP_LOCAL_MUSIC_CODE, getArguments().getString(USE_TAG)));
        }else {
            mFragments.add(new ScreenPasteUrlFragment());
            mFragments.add(ImportSongFragment.instance(SplitScreenSelectMusicActivity.SCREEN_CROP_EXTRACT_MUSIC_CODE));
            mFragments.add(ImportSongFragment.instance(SplitScreenSelectMusicActivity.SCREEN_CROP_LOCAL_MUSIC_CODE));
        }
        // The paste tab is marked and page 0 shown, so the highlighted tab matches the first
        // visible page.
        btExtractPasteTab.setSelected(true);
        switchFragment(0);
    }

    @OnClick({R.id.bt_extract_music_tab, R.id.bt_extract_paste_tab, R.id.bt_local_music_tab})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_extract_music_tab:
                // After each click exactly one of the three tab buttons is selected; this tab maps
                // to index 1, the extract page.
                btExtractMusicTab.setSelected(true);
                btLocalMusicTab.setSelected(false);
                btExtractPasteTab.setSelected(false);
                switchFragment(1);
                // The event is posted on every tab click, including a tap on the tab that is
                // already shown.
                EventBus.getDefault().post(new ScreenImportEvent());
                break;
            case R.id.bt_extract_paste_tab:
                btExtractMusicTab.setSelected(false);
                btLocalMusicTab.setSelected(false);
                btExtractPasteTab.setSelected(true);
                switchFragment(0);
                EventBus.getDefault().post(new ScreenImportEvent());
                break;
            case R.id.bt_local_music_tab:
                btExtractMusicTab.setSelected(false);
                btLocalMusicTab.setSelected(true);
                btExtractPasteTab.setSelected(false);
                switchFragment(2);
                EventBus.getDefault().post(new ScreenImportEvent());
                break;
        }
    }

    public Fragment switchFragment(int pot) {
        // Returns null for an index outside 0 to size minus 1, for example 3 when there are three
        // pages; otherwise it replaces whatever is in fl_content and returns the page.
        if (pot < 0 || pot >= mFragments.size()) return null;
        // Pages are placed into fl_content, which lives in this fragment's own layout, so they
        // belong to the child manager.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction mFragmentTransaction = fm.beginTransaction();
        mFragmentTransaction.replace(R.id.fl_content, mFragments.get(pot));
        // commitAllowingStateLoss lets a switch go through even after state has been saved, at the
        // cost that the change may be missing after a restore.
        mFragmentTransaction.commitAllowingStateLoss();
        return mFragments.get(pot);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guard covers a list with fewer than two pages. Otherwise the result goes to the
        // extract page at index 1, whichever tab is visible.
        if (mFragments == null || mFragments.size() <= 1) return;
        mFragments.get(1).onActivityResult(requestCode, resultCode, data);
    }
}
