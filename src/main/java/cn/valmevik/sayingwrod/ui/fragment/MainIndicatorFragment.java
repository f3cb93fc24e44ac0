/*
 * Shows one indicator page: a title text and an image loaded from a drawable resource id.
 * newInstance stores both values in the arguments; onCreate reads them back from saved state if
 * there is one, otherwise from the arguments, and onSaveInstanceState writes them out so
 * recreation keeps them. Missing values fall back to 0 for the image and "导入视频" for the title.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.MainIndicatorContract;
import cn.valmevik.sayingwrod.mvp.presenter.MainIndicatorPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MainIndicatorFragment extends BaseFragment<MainIndicatorPresenter> implements MainIndicatorContract.View {

    private static final String ARG_PIC = "pic";
    private static final String ARG_TITLE = "title";

    @BindView(R.id.indicator_iv)
    AppCompatImageView imageView;
    @BindView(R.id.indicator_title)
    AppCompatTextView title;

    private int mPic;
    private String mTitle;

    public MainIndicatorFragment() {}

    /**
     * The fragment should be built here, since onCreate reads getArguments() without a null check
     * when there is no saved state.
     */
    public static MainIndicatorFragment newInstance(String title, int pic) {
        MainIndicatorFragment fragment = new MainIndicatorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PIC, pic);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so values kept through recreation are restored.
        if (savedInstanceState != null) {
            mPic = savedInstanceState.getInt(ARG_PIC, 0);
            mTitle = savedInstanceState.getString(ARG_TITLE, "导入视频");
        } else {
            mPic = getArguments().getInt(ARG_PIC, 0);
            mTitle = getArguments().getString(ARG_TITLE, "导入视频");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_PIC, mPic);
        outState.putString(ARG_TITLE, mTitle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        title.setText(mTitle);
        // 加载指示图片
        RequestOptions options = new RequestOptions();
        // mPic is loaded as a resource id; with the default 0 no real drawable is named.
        Glide.with(this)
              .load(mPic)
              .apply(options)
              .into(imageView);
    }

    @Override
    protected void inject() {
        // The presenter is created only once, so calling inject again keeps the existing one.
        if (presenter == null) {
            presenter = new MainIndicatorPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_main_indicator;
    }
}
