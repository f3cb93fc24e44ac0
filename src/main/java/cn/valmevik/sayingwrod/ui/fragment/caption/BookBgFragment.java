/*
 * Lets the user pick a background for the book-list screen, either from three tabbed pages or from
 * a custom image. initView builds three CaptionTabBeans (picture, hot and pure-color pages), gives
 * them to a CusFragmentPagerAdapter and links the TabLayout to the ViewPager. Tapping the custom
 * image calls the presenter's openPicSelect. A result with request code 1 is then handled in
 * onActivityResult. There the picked path is wrapped as a custom_bitmap BlurVideoBackground and
 * passed to the host activity's OnBgContainerChange.onExtraBg. The host must implement that
 * interface, which onAttach checks.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.contract.BookBgFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.BookBgFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.BackgroundType;
import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 书单背景
 */

public class BookBgFragment extends BaseFragment<BookBgFragmentPresenter> implements BookBgFragmentContract.View {
    /**
     * Host activity callback, assigned in onAttach; it receives the background built from a picked
     * image.
     */
    private OnBgContainerChange containerChange;
    @BindView(R.id.book_bg_container_tab)
    TabLayout tabLayout;
    @BindView(R.id.book_bg_container_vp)
    ViewPager viewPager;
    @BindView(R.id.book_bg_custom_im)
    ImageView customIm;
    private CusFragmentPagerAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements OnBgContainerChange can attach; any other context makes
        // onAttach throw.
        if (context instanceof OnBgContainerChange) {
            containerChange = (OnBgContainerChange) context;
        } else {
            throw new NullPointerException("activity must implements OnBgContainerChange");
        }
    }

    @Override
    protected void inject() {
        // A presenter is created only when none exists yet, so later calls keep the same instance.
        if (presenter == null) {
            presenter = new BookBgFragmentPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_book_bg;
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }

    @OnClick({R.id.book_bg_custom_im})
    public void onClick(View view) {
        if (R.id.book_bg_custom_im == view.getId()) {
            presenter.openPicSelect();
        }
    }

    @Override
    protected void initView() {
        // Each bean carries a tab position, a page type from CaptionAttr and extra params. All
        // three pages ask for five columns under "extra_colum".
        List<CaptionTabBeans> beans = new ArrayList<>();
        beans.add(new CaptionTabBeans(0, App.instance.getString(R.string.preview_oneshot_config_title_bg_pic), CaptionAttr.CAPTION_FRAGMENT_PICBG)
                .putParams("extra_option", false)
                .putParams("extra_close", false)
                .putParams("extra_colum", 5));
        beans.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_title_bg_hot), CaptionAttr.CAPTION_FRAGMENT_HOTBG)
                .putParams("extra_option", false)
                .putParams("extra_close", false)
                .putParams("extra_colum", 5));
        // The pure-color page reuses the common caption page and names bg_pure.json as both its
        // config file and its fromType.
        beans.add(new CaptionTabBeans(2, App.instance.getResources().getString(R.string.preview_oneshot_config_title_bg_pure), CaptionAttr.CAPTION_FRAGMENT_COMMOM)
                .putParams("configFile", "bg_pure.json")
                .putParams("fromType", "bg_pure.json")
                .putParams("extra_clear", false)
                .putParams("extra_colum", 5));
        // The child fragment manager makes the pages children of this fragment. The tabs are
        // linked after setAdapter so the tab row matches the pager's pages.
        adapter = new CusFragmentPagerAdapter(getChildFragmentManager(), beans);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. The picked media arrives as a parcelable
        // under "result_media", and when it is absent an error message is shown instead.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CursorData cursorData = data.getParcelableExtra("result_media");
            if (cursorData != null) {
                // The picked file path becomes the background, tagged custom_bitmap to mark it as
                // a user-chosen image rather than a preset.
                BlurVideoBackground pictureRec = new BlurVideoBackground(cursorData.getPath());
                pictureRec.setBackgroundType(BackgroundType.custom_bitmap);
                if (containerChange != null) {
                    containerChange.onExtraBg(pictureRec);
                }
            } else {
                showError("该文件不存在");
            }
        }
    }

    /**
     * 接口容器通信接口
     */
    public interface OnBgContainerChange {
        /**
         * 点击添加的时候
         *
         * @param backgroundRec
         */
        void onExtraBg(BlurVideoBackground backgroundRec);
    }
}
