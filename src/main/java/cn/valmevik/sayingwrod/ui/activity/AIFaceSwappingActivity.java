/*
 * Shows a face-swap template screen with two tabbed fragments, image and video, and the video one
 * is shown first. Two flags, saveDouyin and moreFace, come from the saved state or the launch
 * intent and are passed to child fragments and to the screens this one opens. In more-face mode
 * the tab bar and the collect-list entry are hidden and a search text is shown in their place. Tab
 * switching hides one fragment and adds or shows the other in a single transaction, using each
 * class name as its tag so restored fragments are found again.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.fragment.AIFaceSwappingFragment;
import cn.valmevik.sayingwrod.ui.fragment.ImageFaceSwappingFragment;

/**
 * 换脸页面(模版)
 */

public class AIFaceSwappingActivity extends BaseActivity {
    @BindView(R.id.title_back_iv)
    ImageView mTitleBackIv;
    @BindView(R.id.title_collect_list_tv)
    TextView mCollectListTv;
    @BindView(R.id.title_search_tv)
    TextView mSearchTv;
    @BindView(R.id.tab_img_tv)
    TextView mTabImgTv;
    @BindView(R.id.tab_video_tv)
    TextView mTabVideoTv;
    @BindView(R.id.tab_ll)
    LinearLayout mTabLl;

    private ImageFaceSwappingFragment mImgFragment;
    private AIFaceSwappingFragment mVideoFragment;
    private Fragment currentFragment;
    private boolean saveDouyin;
    //启动信号，跳转更多脸
    private boolean moreFace;

    public static final String SAVE_DOUYIN = "save_douyin";
    public static final String MORE_FACE = "more_face";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These two flags are saved so a recreated activity reads them back in obtainData instead
        // of from the intent.
        outState.putBoolean(SAVE_DOUYIN, saveDouyin);
        outState.putBoolean(MORE_FACE, moreFace);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state is preferred over the intent, and a missing key leaves the field at its
        // current value, false by default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVE_DOUYIN)) {
                saveDouyin = savedInstanceState.getBoolean(SAVE_DOUYIN, saveDouyin);
            }
            //启动信号，跳转更多脸
            if (savedInstanceState.containsKey(MORE_FACE)) {
                moreFace = savedInstanceState.getBoolean(MORE_FACE, moreFace);
            }
        } else {
            if (getIntent() != null) {
                if (getIntent().hasExtra(SAVE_DOUYIN)) {
                    saveDouyin = getIntent().getBooleanExtra(SAVE_DOUYIN, saveDouyin);
                }
                //启动信号，跳转更多脸
                if (getIntent().hasExtra(MORE_FACE)) {
                    moreFace = getIntent().getBooleanExtra(MORE_FACE, moreFace);
                }
            }
        }

        return super.obtainData(savedInstanceState);
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        //更多脸模式下不显示tab
        mTabLl.setVisibility(moreFace ? View.GONE : View.VISIBLE);
        mCollectListTv.setVisibility(moreFace ? View.GONE : View.VISIBLE);
        mSearchTv.setVisibility(moreFace ? View.VISIBLE : View.GONE);

        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragments, and looking
        // them up by the same tags used in showFragment keeps them from being added a second time.
        mImgFragment = (ImageFaceSwappingFragment) manager.findFragmentByTag(ImageFaceSwappingFragment.class.getName());
        mVideoFragment = (AIFaceSwappingFragment) manager.findFragmentByTag(AIFaceSwappingFragment.class.getName());
        // currentFragment is null at this point, so showVideo always runs a transaction, and that
        // also hides a restored image fragment.
        showVideo();
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @OnClick({R.id.title_back_iv, R.id.title_collect_list_tv, R.id.title_search_fl, R.id.title_search_tv
            , R.id.tab_img_tv, R.id.tab_video_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv: {
                onBackPressed();
                break;
            }
            case R.id.title_collect_list_tv: {
                Bundle bundle = new Bundle();
                bundle.putBoolean(SAVE_DOUYIN, saveDouyin);
                LoginLogic.jump(this, AIFaceSwappingCollectActivity.class, bundle, true);
                break;
            }
            case R.id.title_search_tv:
            // The search text and the search frame both lead to the same search screen.
            case R.id.title_search_fl: {
                toSearch();
                break;
            }
            case R.id.tab_img_tv: {
                showImg();
                break;
            }
            case R.id.tab_video_tv: {
                showVideo();
                break;
            }
            default:
        }

    }

    private void toSearch() {
        // The search type depends on the tab and the mode: image tab selected gives 2, otherwise
        // more-face mode gives 4, otherwise 1. For example, in more-face mode the tabs are hidden
        // and video is selected, so the type is 4.
        int type = 1;
        if (mTabImgTv.isSelected())
            type = 2;
        else if (moreFace) {
            type = 4;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean(SAVE_DOUYIN, saveDouyin);
        LoginLogic.jump(this, AiFaceTemplateSearchActivity.class, bundle, false);
    }

    private void showImg() {
        // A fragment is built and given its arguments only once, so later tab switches reuse the
        // same instance and its state.
        if (mImgFragment == null) {
            mImgFragment = new ImageFaceSwappingFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(SAVE_DOUYIN, saveDouyin);
            bundle.putBoolean("image_face_fuse", false);
            mImgFragment.setArguments(bundle);
        }
        showFragment(mImgFragment);
        mTabImgTv.setSelected(true);
        mTabVideoTv.setSelected(false);
    }

    private void showVideo() {
        if (mVideoFragment == null) {
            mVideoFragment = new AIFaceSwappingFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(SAVE_DOUYIN, saveDouyin);
            bundle.putBoolean(MORE_FACE, moreFace);
            mVideoFragment.setArguments(bundle);
        }
        showFragment(mVideoFragment);
        mTabImgTv.setSelected(false);
        mTabVideoTv.setSelected(true);
    }

    private void showFragment(Fragment fragment) {
        // Tapping the tab that is already current does nothing.
        if (currentFragment != fragment) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (fragment == mImgFragment) {
                hideFragment(mVideoFragment, transaction);
            } else if (fragment == mVideoFragment) {
                hideFragment(mImgFragment, transaction);
            }
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                // The tag is the class name, which must match the lookups in onViewCreated.
                transaction.add(R.id.swapping_content_fl, fragment, fragment.getClass().getName()).show(fragment).commitAllowingStateLoss();
            } else {
                transaction.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        // Only a fragment that exists and is visible is hidden, so the first switch, before the
        // other fragment exists, adds no hide step.
        if (fragment != null && transaction != null && !fragment.isHidden()) {
            transaction.hide(fragment);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ai_face_swapping;
    }
}
