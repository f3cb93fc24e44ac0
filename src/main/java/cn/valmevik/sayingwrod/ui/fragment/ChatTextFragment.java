/*
 * Hosts four caption-editing pages in a ViewPager and switches among them with four radio buttons.
 * getTitles builds and caches the page list, initView hands it to CusFragmentPagerAdapter and
 * keeps the text-size page, and onCheckChange moves the pager to the page for the checked button.
 * The ChatVideoObject arrives through init, which also stores it in the arguments. When the
 * text-size button is checked, the object is read back from the arguments if the field is empty,
 * and its text size is pushed into the text-size page before that page is shown.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.mvp.presenter.CoverPhotoPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.caption.LyricsFontFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TextBubbleFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.TitleTextFragment;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

import java.util.ArrayList;
import java.util.List;

public class ChatTextFragment extends BaseFragment<CoverPhotoPresenter> {
    /**
     * The four POSITION_ values serve both as pager indexes for setCurrentItem and as the order of
     * entries in getTitles, so they must stay 0 to 3 in that order.
     */
    public static final int POSITION_FONT = 0;
    public static final int POSITION_TEXTSIZE = 1;
    public static final int POSITION_COLOR = 2;
    public static final int POSITION_BUBBLE = 3;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Cache of tab beans; it is null until the first getTitles call, and that call returns the
     * same list on every later call.
     */
    private ArrayList titles;

    private ChatTextSizeFragment textSizeFragment;
    private ChatVideoObject mVideoObject;
    public static final String TAG_DATA = "tag_data";


    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_text;
    }

    @Override
    protected void initView() {
        CusFragmentPagerAdapter adapter = new CusFragmentPagerAdapter(getChildFragmentManager(), getTitles());
        // The cast holds because getTitles puts ChatTextSizeFragment at index 1.
        textSizeFragment = (ChatTextSizeFragment) adapter.getItem(POSITION_TEXTSIZE);
        vpContent.setAdapter(adapter);
        // A limit of 4 reaches even the farthest of the other three pages, so once created none of
        // them is destroyed while switching.
        vpContent.setOffscreenPageLimit(4);
        vpContent.setCurrentItem(0);
    }

    private void showVpContent(int position) {
        vpContent.setVisibility(View.VISIBLE);
        vpContent.setCurrentItem(position);
    }

    /**
     * Both checking and unchecking fire here; only the newly checked button acts.
     */
    @OnCheckedChanged({R.id.rb_font, R.id.rb_textSize, R.id.rb_color, R.id.rb_bubble})
    public void onCheckChange(AppCompatRadioButton button, boolean isCheck) {
        if (isCheck) {
            switch (button.getId()) {
                case R.id.rb_font:
                    showVpContent(POSITION_FONT);
                    break;
                case R.id.rb_textSize:
                    // The field is empty when the fragment was recreated, since arguments survive
                    // recreation but fields do not.
                    if (mVideoObject == null) {
                        mVideoObject = (ChatVideoObject) getArguments().getSerializable(TAG_DATA);
                    }

                    // The text-size page is refreshed before it is shown; the (int) cast drops any
                    // fractional part of the stored size.
                    if (textSizeFragment != null && mVideoObject != null)
                        textSizeFragment.init((int) mVideoObject.getContentTextSize());

                    showVpContent(POSITION_TEXTSIZE);
                    break;
                case R.id.rb_color:
                    showVpContent(POSITION_COLOR);
                    break;
                case R.id.rb_bubble:
                    showVpContent(POSITION_BUBBLE);
                    break;
            }


        }


    }

    public List<CaptionTabBeans> getTitles() {
        if (titles != null) return titles;
        titles = new ArrayList();

        // Passed unchanged to the font page under the key out_id.
        ArrayList<Integer> params = new ArrayList();
        params.add(37);
        params.add(34);

        titles.add(new CaptionTabBeans(POSITION_FONT, App.instance.getResources().getString(R.string.preview_oneshot_font),
                LyricsFontFragment.class.getName()).putParams("out_id", params));

        titles.add(new CaptionTabBeans(POSITION_TEXTSIZE, App.instance.getResources().getString(R.string.preview_oneshot_color),
                ChatTextSizeFragment.class.getName()));
        titles.add(new CaptionTabBeans(POSITION_COLOR, App.instance.getResources().getString(R.string.preview_oneshot_color),
                TitleTextFragment.class.getName()));


        // The bubble page receives type as the string "3", not a number.
        titles.add(new CaptionTabBeans(POSITION_BUBBLE, App.instance.getResources().getString(R.string.preview_oneshot_bubble),
                TextBubbleFragment.class.getName()).putParams("type", "3"));


        return titles;
    }

    /**
     * Keeps the object in the field and in the arguments; an existing Bundle is reused so any
     * other arguments stay.
     */
    public void init(ChatVideoObject data) {
        mVideoObject = data;

        Bundle args = getArguments();
        if (null == args) {
            args = new Bundle();
            setArguments(args);
        }

        args.putSerializable(TAG_DATA, mVideoObject);

    }

    public void init(ChatVideoItemBean chatVideoObject) {
    }
}
