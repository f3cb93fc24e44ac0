/*
 * Hosts a single crop screen for either an image or a video, chosen by an integer type. obtainData
 * reads that type from the saved state or the launch intent and rejects a missing bundle or an
 * unknown type with a blocking error dialog. onViewCreated then relies on type and extra from that
 * step: it puts ImgCropFragment or VideoCropFragment into the frame layout and passes it the whole
 * bundle as arguments. The presenter is created lazily in inject().
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.MediaCropActivityContract;
import cn.valmevik.sayingwrod.mvp.presenter.MediaCropPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.fragment.ImgCropFragment;
import cn.valmevik.sayingwrod.ui.fragment.VideoCropFragment;

import java.util.ArrayList;
import java.util.List;

public class MediaCropActivity extends BaseActivity<MediaCropPresenter> implements MediaCropActivityContract.View {

    // 单文件 键值 （图片 or 视频）
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Holds the same string as MediaMattingOrCropActivity.EXTRA_KEY.
     */
    public static final String RESULT_KEY = "extra_key";


    /**
     * Initial value of type; while it stays at this value, onViewCreated adds no fragment.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_IMG = 1;
    public static final int TYPE_VIDEO = 2;

    int type = TYPE_NONE;
    /**
     * The whole bundle is forwarded as fragment arguments, so every key a fragment needs must be
     * in it, not only EXTRA_TYPE.
     */
    Bundle extra;

    @BindView(R.id.media_crop_frameview)
    FrameLayout frameLayout;

    @Override
    protected void inject() {
        // Keeps a presenter that is already set instead of replacing it.
        if (presenter == null) {
            presenter = new MediaCropPresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        // Saved state holding the type takes precedence over the launching intent. Either bundle
        // is later handed whole to the fragment as its arguments.
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_TYPE)) {
            extra = savedInstanceState;
        } else {
            extra = getIntent().getExtras();
        }
        if(extra == null) {
            showError("文件不存在", true);
            return false;
        }
        // The key must exist and hold 1 or 2. For example, a value of 3 or an absent key shows the
        // error and closes the screen.
        if(!extra.containsKey(EXTRA_TYPE) || ((extra.getInt(EXTRA_TYPE) != TYPE_IMG) && (extra.getInt(EXTRA_TYPE) != TYPE_VIDEO))) {
            showError("不支持的文件类型", true);
            return false;
        }
        type = extra.getInt(EXTRA_TYPE);
        return true;
    }


    /**
     * With backMediaSelect true, confirming the dialog also calls onBackPressed, which leaves the
     * screen after a load failure.
     */
    private void showError(String error, final boolean backMediaSelect) {
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemsure);
        new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .title(error, App.instance.getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog, item) -> {
                    // Dismissing with state loss allowed avoids an exception if the activity state
                    // has already been saved.
                    dialog.dismissAllowingStateLoss();
                    if(backMediaSelect) {
                        onBackPressed();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog_base_error");
    }

    /**
     * Errors that come through the contract keep the user on this screen.
     */
    @Override
    public void showError(String message) {
        showError(message, false);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(type == TYPE_IMG) {
            ImgCropFragment imgCropFragment = ImgCropFragment.instance(extra);
            // replace() removes any fragment already in the frame, including one restored after
            // recreation, and puts in a fresh one built from extra.
            transaction.replace(frameLayout.getId(), imgCropFragment);
            // Committing with state loss allowed does not throw after state is saved, but the
            // transaction may be lost.
            transaction.commitAllowingStateLoss();
        } else if(type == TYPE_VIDEO) {
            VideoCropFragment fragment = VideoCropFragment.instance(extra);
            transaction.replace(frameLayout.getId(), fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_media_crop;
    }
}
