/*
 * Hosts a three-page ViewPager of layout, direction and shift editors for one ChatVideoObject,
 * switched by three radio buttons. Construction inflates the view, builds the pager from getTitles
 * and keeps the three fragments. init then stores the object, shows the view and selects the
 * direction page. Each checked radio button hands the object to its fragment before showing that
 * page, and the submit button hides the view. Show and hide are reported to the context when it
 * implements ChatVideoTimeMenu.OnTimeChangeListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.chat.ChatVideoTimeMenu;

import java.util.ArrayList;
import java.util.List;

public class ChatLayoutMenuView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG_DATA = "tag_data";
    /**
     * Pager indexes; they follow the order of entries in getTitles.
     */
    public static final int POSITION_LAYOUT = 0;
    public static final int POSITION_DIRECTION = 1;
    public static final int POSITION_SHIFT = 2;
    /**
     * Built once by getTitles and returned as-is on later calls.
     */
    protected List<CaptionTabBeans> titles;
    private ViewPager vpLayout;
    private RadioButton rbDirection;
    /**
     * Object handed to whichever fragment is selected; null until init runs.
     */
    private ChatVideoObject videoObject;
    private ChatLayoutFragment layoutFragment;
    private ChatDirectionFragment directionFragment;
    private ChatShiftFragment shiftFragment;

    public ChatLayoutMenuView(Context context) {
        this(context, null);
    }

    public ChatLayoutMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLayoutMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Checking rbDirection shows that page and hands it the new object. If rbDirection is already
     * checked, setChecked(true) fires no callback, so the callback is invoked directly to hand
     * directionFragment the new object.
     */
    public void init(ChatVideoObject videoObject) {
        // The host is told the menu is showing before the object is swapped and a page is
        // selected.
        if (getContext() instanceof ChatVideoTimeMenu.OnTimeChangeListener) {
            ((ChatVideoTimeMenu.OnTimeChangeListener) getContext()).onMenuShow();
        }
        // Must be set before the page switch below, because onCheckedChanged passes this field to
        // the fragment.
        this.videoObject = videoObject;
        setVisibility(View.VISIBLE);
        if (rbDirection != null) {
            if (rbDirection.isChecked()) {
                onCheckedChanged(rbDirection, true);
            } else {
                rbDirection.setChecked(true);
            }
        }
    }

    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_layout, this, true);
        view.findViewById(R.id.iv_layout_submit).setOnClickListener(this);
        vpLayout = view.findViewById(R.id.vp_layout);
        // The cast requires this view to live in a ChatVideoActivity; any other context throws
        // ClassCastException. The adapter is given that activity's fragment manager.
        CusFragmentPagerAdapter adapter = new CusFragmentPagerAdapter(((ChatVideoActivity) getContext()).getSupportFragmentManager(), getTitles());
        vpLayout.setAdapter(adapter);
        // A limit of 3 with three pages keeps every page created while the user switches between
        // them.
        vpLayout.setOffscreenPageLimit(3);
        // These casts rely on the adapter returning items in getTitles order: layout, direction,
        // shift.
        layoutFragment = (ChatLayoutFragment) adapter.getItem(0);
        directionFragment = (ChatDirectionFragment) adapter.getItem(1);
        shiftFragment = (ChatShiftFragment) adapter.getItem(2);
        RadioButton rbLayout = view.findViewById(R.id.rb_layout);
        rbDirection = view.findViewById(R.id.rb_direction);
        RadioButton rbShift = view.findViewById(R.id.rb_shift);
        // All three buttons share one callback, which dispatches by view id.
        rbDirection.setOnCheckedChangeListener(this);
        rbLayout.setOnCheckedChangeListener(this);
        rbShift.setOnCheckedChangeListener(this);
    }

    private List<CaptionTabBeans> getTitles() {
        if (titles != null) {
            return titles;
        }
        titles = new ArrayList<>();
        // Each entry pairs an id and a label with the class name of the fragment for that page.
        titles.add(new CaptionTabBeans(0, App.instance.getResources().getString(R.string.preview_oneshot_layout), ChatLayoutFragment.class.getName()));
        titles.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_direction), ChatDirectionFragment.class.getName()));
        titles.add(new CaptionTabBeans(1, App.instance.getResources().getString(R.string.preview_oneshot_direction), ChatShiftFragment.class.getName()));
        return titles;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has this listener, so any click here closes the menu.
        setVisibility(View.GONE);
        if (getContext() instanceof ChatVideoTimeMenu.OnTimeChangeListener) {
            ((ChatVideoTimeMenu.OnTimeChangeListener) getContext()).onMenuHide();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the newly checked button acts; a callback with b false, as when a button is
        // unchecked, is ignored.
        if (b) {
            switch (compoundButton.getId()) {
                case R.id.rb_direction:
                    // The fragment gets the current object first; then the pager jumps to its page
                    // without a scroll animation.
                    directionFragment.init(videoObject);
                    vpLayout.setCurrentItem(POSITION_DIRECTION, false);
                    break;
                case R.id.rb_layout:
                    layoutFragment.init(videoObject);
                    vpLayout.setCurrentItem(POSITION_LAYOUT, false);
                    break;
                case R.id.rb_shift:
                    shiftFragment.init(videoObject);
                    vpLayout.setCurrentItem(POSITION_SHIFT, false);
                    break;
            }

        }
    }

}
