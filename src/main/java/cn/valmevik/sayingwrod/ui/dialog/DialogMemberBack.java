/*
 * Shows a dialog with a one-hour countdown and a horizontally auto-scrolling grid of users. When
 * the view is created, the list is set up and started, the presenter is asked for users, and the
 * countdown start time is loaded from app preferences or saved there. The handler then redraws
 * hours, minutes and seconds once a second and closes the dialog when the hour is over. onDismiss
 * stops both the ticks and the scrolling. Confirm notifies the host context if it implements
 * OnConfirmClickListener.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.contract.MemberBackContract;
import cn.valmevik.sayingwrod.mvp.presenter.MemberBackPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.MemberBackUserAdapter;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.AutoPollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DialogMemberBack extends BaseDialogFragment<MemberBackPresenter> implements MemberBackContract.View {
    /**
     * TAG_TIME is the message code the handler acts on. Each TAG_TIME message redraws the
     * countdown and posts the next one.
     */
    public static final int TAG_TIME = 0;
    public static final int TAG_ANIM = 1;
    @BindView(R.id.tv_hour)
    TextView tvHour;
    @BindView(R.id.tv_minute)
    TextView tvMinute;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    @BindView(R.id.iv_bg)
    View ivBg;
    @BindView(R.id.rv_user)
    AutoPollRecyclerView rvUser;
    private MemberBackUserAdapter memberBackUserAdapter;
    private boolean newPayUser;
    // Ticks once per second, counting down one hour from the first time the dialog was shown
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int tag = msg.what;
            switch (tag) {
                case TAG_TIME:
                    // tvSecond is null once the views are unbound. A tick that arrives after that
                    // returns without posting another, which ends the loop.
                    if (tvSecond == null) {
                        return;
                    }
                    // The time left is one hour minus the time since firstInTime. For example, if
                    // the dialog was first shown 90 s ago, 3,600,000 − 90,000 = 3,510,000 ms are
                    // left.
                    long countDownTime = 60 * 60 * 1000;
                    countDownTime = countDownTime - (System.currentTimeMillis() - firstInTime);
                    if (countDownTime > 0) {
                        // Hours come from integer division, so 3,510,000 ms shows "00". Minutes
                        // and seconds are formatted from the same millisecond value by TimeUtil.
                        String hour = String.format("%02d", countDownTime / (60 * 60 * 1000));
                        String minute = TimeUtil.formatDate(countDownTime, "mm");
                        String second = TimeUtil.formatDate(countDownTime, "ss");
                        tvHour.setText(hour);
                        tvMinute.setText(minute);
                        tvSecond.setText(second);
                        sendEmptyMessageDelayed(TAG_TIME, 1000);
                    } else {
                        // When the hour is over the dialog closes itself without posting another
                        // tick.
                        dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Start of the countdown in milliseconds. It is kept in app preferences, so every later
     * showing counts down from the same moment.
     */
    private long firstInTime;


    @Override
    protected void inject() {
        presenter = new MemberBackPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_member_back;
    }

    @Override
    public Fragment getViewContext() {
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three horizontal rows. The timer is set up before start() is called in the next steps.
        rvUser.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.HORIZONTAL));
        memberBackUserAdapter = new MemberBackUserAdapter(new ArrayList<>());
        rvUser.setAdapter(memberBackUserAdapter);
        rvUser.initTimer(16, 1);
        rvUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When the list cannot scroll further right, it jumps back to position 0, so the
                // auto-scroll keeps looping.
                if (!recyclerView.canScrollHorizontally(1)) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });
        rvUser.start();
        // The presenter later delivers users through showUserList. initFirstIn starts the
        // countdown.
        presenter.getUserHead();
        initFirstIn();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    private void initFirstIn() {
        UserBean userBean = LoginLogic.getLoginData();
        // With no logged-in user the dialog closes at once and no countdown starts.
        if (userBean == null) {
            dismiss();
            return;
        }
        newPayUser = userBean.isNewPayUser();
        firstInTime = SPUtil.getInstance().getAppPreferences().getLong("first_in_member_time", 0);
        // 0 means the key was never stored, so this showing becomes the start and is saved. After
        // the hour has passed, any later showing closes on its first tick.
        if (firstInTime == 0) {
            firstInTime = System.currentTimeMillis();
            SPUtil.getInstance().getAppPreferences().put("first_in_member_time", firstInTime);
        }
        handler.sendEmptyMessage(TAG_TIME);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Removing pending TAG_TIME messages stops the countdown loop before the dialog goes away.
        if (handler != null) {
            handler.removeMessages(TAG_TIME);
        }
        if (rvUser != null) {
            rvUser.stop();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void showUserList(List<UserBean> userBeans) {
        // The copy leaves the caller's list untouched. With 18 or more users, the first 18 are
        // appended again, so 20 users give 38 items. Fewer than 18 are shown as they are.
        List<UserBean> users = new ArrayList<>(userBeans);
        if (userBeans.size() >= 18) {
            for (int i = 0; i < 18; i++) {
                users.add(users.get(i));
            }
            memberBackUserAdapter.replaceData(users);
        } else {
            memberBackUserAdapter.replaceData(users);
        }
    }

    @OnClick({R.id.iv_close, R.id.btn_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The host is notified only if it implements the listener. The dialog is dismissed
                // either way.
                if (getContext() instanceof OnConfirmClickListener) {
                    ((OnConfirmClickListener) getContext()).onConfirmClick();
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the hosting context to react when the user presses confirm.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
