/*
 * Hosts two face-swap fragments, one for images and one for videos, switched by tabs, and opens
 * the template search. obtainData reads two boolean flags from the saved state, or else from the
 * launch intent. onSaveInstanceState saves them again, and they are passed on to the fragments and
 * to the search screen. onViewCreated hides the tab row in face-fuse mode, reattaches fragments
 * that survived recreation through their class-name tags, and shows the image fragment. showImg
 * and showVideo create their fragment on first use, and showFragment hides the other fragment and
 * then adds or shows the requested one.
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

public class ImageFaceSwappingActivity extends BaseActivity {

    /**
     * These keys are shared by the intent extras, the saved state, and the arguments given to the
     * fragments and the search screen.
     */
    public static final String SAVE_DOUYIN = "save_douyin";
    public static final String IMAGE_FACE_FUSE = "image_face_fuse";
    /**
     * Both flags stay false when neither the saved state nor the intent carries them.
     */
    private boolean saveDouyin;
    private boolean isFaceFuse;
    @BindView(R.id.title_back_iv)
    ImageView mTitleBackIv;
    @BindView(R.id.tab_ll)
    LinearLayout mTabLl;
    @BindView(R.id.tab_img_tv)
    TextView mTabImgTv;
    @BindView(R.id.tab_video_tv)
    TextView mTabVideoTv;

    /**
     * Null until first shown, unless the fragment manager restored one after recreation.
     */
    private ImageFaceSwappingFragment mImgFragment;
    private AIFaceSwappingFragment mVideoFragment;
    /**
     * The fragment shown last. It starts null, so the first showFragment call always runs a
     * transaction.
     */
    private Fragment currentFragment;

    @Override
    protected void inject() {

    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(IMAGE_FACE_FUSE)) {
                isFaceFuse = savedInstanceState.getBoolean(IMAGE_FACE_FUSE, false);
            }
            if (savedInstanceState.containsKey(SAVE_DOUYIN)) {
                // The containsKey check leaves the field unchanged when the key is missing. The
                // default passed in is the field's current value anyway.
                saveDouyin = savedInstanceState.getBoolean(SAVE_DOUYIN, saveDouyin);
            }
        } else {
            if (getIntent().hasExtra(IMAGE_FACE_FUSE)) {
                isFaceFuse = getIntent().getBooleanExtra(IMAGE_FACE_FUSE, false);
            }
            if (getIntent().hasExtra(SAVE_DOUYIN)) {
                saveDouyin = getIntent().getBooleanExtra(SAVE_DOUYIN, saveDouyin);
            }
        }
        return super.obtainData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_DOUYIN, saveDouyin);
        outState.putBoolean(IMAGE_FACE_FUSE, isFaceFuse);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_image_face_swapping;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Face-fuse mode hides the tabs, so the image fragment is the only one the user can reach.
        mTabLl.setVisibility(isFaceFuse ? View.GONE : View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation, the fragment manager holds any restored fragments under the class-name
        // tags that showFragment assigns. Reusing them here avoids adding duplicates.
        mImgFragment = (ImageFaceSwappingFragment) fm.findFragmentByTag(ImageFaceSwappingFragment.class.getName());
        mVideoFragment = (AIFaceSwappingFragment) fm.findFragmentByTag(AIFaceSwappingFragment.class.getName());
        // currentFragment is still null at this point, so showImg always commits. A restored video
        // fragment is hidden in that same transaction.
        showImg();
    }

    @Override
    protected void initData() {
        super.initData();
    }


    /**
     * One handler serves all five views. The search branch reads the tab selection that showImg
     * and showVideo keep updated.
     */
    @OnClick({R.id.title_back_iv, R.id.title_search_tv, R.id.tab_img_tv, R.id.title_search_fl, R.id.tab_video_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.title_search_tv:
            case R.id.title_search_fl:
                // search type: 1 = video templates, 2 = image templates, 3 = face fuse templates
                int type = mTabVideoTv.isSelected() ? 1 : (isFaceFuse ? 3 : 2);
                // For example, with face fuse on and the image tab selected, type is 3. With the
                // video tab selected, type is 1 whatever the face-fuse flag says.
                Bundle b = new Bundle();
                b.putInt("type", type);
                b.putBoolean(SAVE_DOUYIN, saveDouyin);
                LoginLogic.jump(this, AiFaceTemplateSearchActivity.class, b, false);
                break;

            case R.id.tab_img_tv:
                showImg();
                break;

            case R.id.tab_video_tv:
                showVideo();
                break;

            default:
                break;
        }
    }

    private void showImg() {
        // Arguments are set only when the fragment is created, so a restored fragment keeps the
        // arguments it was first created with.
        if (mImgFragment == null) {
            mImgFragment = new ImageFaceSwappingFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(SAVE_DOUYIN, saveDouyin);
            bundle.putBoolean(IMAGE_FACE_FUSE, isFaceFuse);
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
            // Fragments launched from this screen always get more_face set to false.
            bundle.putBoolean("more_face", false);
            mVideoFragment.setArguments(bundle);
        }
        showFragment(mVideoFragment);
        mTabImgTv.setSelected(false);
        mTabVideoTv.setSelected(true);
    }

    private void showFragment(Fragment showFragment) {
        // Asking for the fragment that is already current does nothing, so repeated taps on the
        // same tab commit no transaction.
        if (currentFragment != showFragment) {
            FragmentTransaction transaction;
            FragmentManager fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            // Only the other of the two fragments is hidden. hideFragment skips it if it has not
            // been created yet.
            if (showFragment == mImgFragment) {
                hideFragment(mVideoFragment, transaction);
            } else if (showFragment == mVideoFragment) {
                hideFragment(mImgFragment, transaction);
            }
            currentFragment = showFragment;

            // Adding with the class name as the tag is what lets onViewCreated find this fragment
            // again after recreation.
            if (!showFragment.isAdded()) {
                transaction
                        .add(R.id.swapping_content_fl, showFragment, showFragment.getClass().getName())
                        .show(showFragment)
                        .commitAllowingStateLoss();
            } else {
                // Both branches use commitAllowingStateLoss, so a switch made after state was
                // saved still goes through, but it may be lost if the activity is then recreated.
                transaction
                        .show(showFragment)
                        .commitAllowingStateLoss();
            }
        }
    }


    /**
     * The null checks cover a fragment that was never created. The isHidden check avoids queuing a
     * redundant hide.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        if (fragment != null && transaction != null) {
            if (!fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
    }
}
