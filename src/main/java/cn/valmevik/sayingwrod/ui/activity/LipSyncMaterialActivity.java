/*
 * Hosts a two-tab picker in one frame layout: a material tab and an album tab, each backed by one
 * fragment that is created once and afterwards only shown or hidden. Tab taps reach onClick, which
 * calls showMaterial() or showAlbum(). Both end in showFragment(), which hides the other tab's
 * fragment in the same transaction and records the visible fragment in currentFragment. The
 * material tab opens first from onViewCreated(), and the album tab opens only after the storage
 * permissions are granted.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.fragment.LipSyncMaterialHomeFragment;
import cn.valmevik.sayingwrod.ui.fragment.PhotoAlbumImageFragment;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class LipSyncMaterialActivity extends BaseActivity {
    private LipSyncMaterialHomeFragment mMaterialFragment;
    private PhotoAlbumImageFragment mAlbumFragment;
    /**
     * The fragment last passed to showFragment(); comparing against it turns a repeated tap on the
     * active tab into a no-op.
     */
    private Fragment currentFragment;
    private RxPermissions rxPermissions;
    @BindView(R.id.title_back_iv)
    ImageView mBackIv;
    @BindView(R.id.title_tab_material_tv)
    TextView mTabMaterialTv;
    @BindView(R.id.title_tab_album_tv)
    TextView mTabAlbumTv;
    @BindView(R.id.frame_layout)
    FrameLayout mFrameLayout;

    @OnClick({R.id.title_back_iv, R.id.title_tab_material_tv, R.id.title_tab_album_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                onBackPressed();
                break;
            case R.id.title_tab_material_tv:
                showMaterial();
                break;
            case R.id.title_tab_album_tv:
                showAlbum();
                break;
            default:
                break;
        }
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
    protected int getLayout() {
        return R.layout.activity_lip_sync_material;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        showMaterial();
    }

    private void showMaterial() {
        // Runs only on the first call after creation. The restored album fragment is picked up
        // here too, so showAlbum() reuses it instead of adding a second copy.
        if (mMaterialFragment == null) {
            // After a recreation the fragment manager already holds the restored fragments.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof LipSyncMaterialHomeFragment) {
                    mMaterialFragment = (LipSyncMaterialHomeFragment) restored;
                } else if (restored instanceof PhotoAlbumImageFragment) {
                    mAlbumFragment = (PhotoAlbumImageFragment) restored;
                }
            }
        }
        if (mMaterialFragment == null) {
            mMaterialFragment = new LipSyncMaterialHomeFragment();
        }
        showFragment(mMaterialFragment);
        // The selected state drives how the tabs look, and the two tabs are always given opposite
        // values.
        mTabMaterialTv.setSelected(true);
        mTabAlbumTv.setSelected(false);

    }

    private void showAlbum() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        // When permission is refused the callback gets isOk false, and the current tab and its
        // selection stay unchanged.
        PermissionUtil11.checkPermission(LipSyncMaterialActivity.this, isOk -> {
            if (isOk) {
                if (mAlbumFragment == null) {
                    mAlbumFragment = new PhotoAlbumImageFragment();
                }
                showFragment(mAlbumFragment);
                mTabMaterialTv.setSelected(false);
                mTabAlbumTv.setSelected(true);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    private void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Only the counterpart of a known tab fragment is hidden; hideFragment() skips a null
            // counterpart.
            if (fragment == mMaterialFragment) {
                hideFragment(mAlbumFragment, fragmentTransaction);
            } else if (fragment == mAlbumFragment) {
                hideFragment(mMaterialFragment, fragmentTransaction);
            }
            currentFragment = fragment;
            // A fragment is added to the frame only the first time it is shown. Later showings
            // just unhide it, which keeps its state and views.
            if (!fragment.isAdded()) {
                // commitAllowingStateLoss lets the switch go through even after the activity's
                // state has been saved, at the cost of this transaction being left out of that
                // saved state.
                fragmentTransaction.add(R.id.frame_layout, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    private void hideFragment(Fragment fragment, FragmentTransaction fragmentTransaction) {
        if (fragment != null && fragmentTransaction != null) {
            if (!fragment.isHidden()) {
                fragmentTransaction.hide(fragment);
            }
        }
    }
}
