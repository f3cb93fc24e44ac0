/*
 * Shows a full-width dialog anchored to the bottom that lists ChooseItem entries and reports the
 * one tapped. Callers fill a Builder with items, title, cancel flags, layout direction and a
 * listener, then call build(), which creates the fragment and attaches that builder. When the view
 * is created, the builder's settings are applied and initContainer sets up the list. The adapter's
 * item clicks come back to onItemClick, which maps the position to the builder's list and forwards
 * it. The close button always dismisses, whatever the cancel flags say.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogChooseContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogChoosePresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.adapter.ChooseItemAdapter;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Choice dialog configured through Builder. The builder field is not saved, so an instance the
 * system recreates with the no-arg constructor dismisses itself.
 */
public class DialogChoose extends BaseDialogFragment<DialogChoosePresenter> implements DialogChooseContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Read by onViewCreated, initContainer and onItemClick. The last checks it for null itself,
     * and initContainer runs only after onViewCreated's null check.
     */
    Builder builder;
    @BindView(R.id.dialog_choose_container)
    RecyclerView container;
    @BindView(R.id.dialog_choose_title)
    AppCompatTextView title;

    ChooseItemAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.dialog_choose_layout;
    }

    @Override
    protected void inject() {
        // Created only when absent, so a repeated inject call keeps the existing presenter.
        if (presenter == null) {
            presenter = new DialogChoosePresenter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_bottom_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // Full screen width, so together with bottom gravity the dialog spans the bottom edge.
            lp.width = width;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (builder != null) {
            getDialog().setCanceledOnTouchOutside(builder.cancelOutTouch);
            getDialog().setCancelable(builder.cancel);
            if (TextUtils.isEmpty(builder.title)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(builder.title);
            }
            // The list is hidden for a null or empty item list, which also keeps initContainer
            // from building a grid with zero columns.
            if (builder.items != null && builder.items.size() > 0) {
                container.setVisibility(View.VISIBLE);
                initContainer();
            } else {
                container.setVisibility(View.GONE);
            }

        } else {
            dismissAllowingStateLoss();
        }
    }

    private void initContainer() {
        LinearLayoutManager layoutManager = null;
        // Horizontal layout uses a grid of at most three columns: 2 items give two columns in one
        // row, and 5 items give three columns over two rows. Any oritation other than HORIZONTAL
        // falls through to the vertical list.
        if (builder.oritation == Builder.HORIZONTAL) {
            if (builder.items.size() > 2)
                layoutManager = new GridLayoutManager(getContext(), 3);
            else
                layoutManager = new GridLayoutManager(getContext(), builder.items.size());
        } else {
            layoutManager = new LinearLayoutManager(getContext());
            // Only the vertical list gets spacing between rows from BlankItemDecorator.
            container.addItemDecoration(new BlankItemDecorator(getContext(), LinearLayout.VERTICAL, BlankItemDecorator.ATTRS15));
        }
        container.setLayoutManager(layoutManager);
        adapter = new ChooseItemAdapter(builder.items);
        // noItemTitle is passed straight to the adapter; the dialog itself does nothing else with
        // it.
        adapter.setNoItemTitle(builder.noItemTitle);
        container.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(this);

    }

    @OnClick(R.id.dialog_choose_close)
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The bounds check keeps an out-of-range adapter position from indexing past
        // builder.items. Since the adapter was built from that same list, a valid position names
        // the tapped item.
        if (builder != null && builder.listener != null
                && position >= 0 && position < builder.items.size())
            builder.listener.onItemClick(this, builder.items.get(position));
    }

    public static class Builder {
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
        /**
         * The caller's list is stored as given, and onItemClick indexes into this same list.
         */
        List<ChooseItem> items;
        String title;
        /**
         * cancel and cancelOutTouch default to true and are applied to the Dialog in
         * onViewCreated.
         */
        boolean cancel = true;
        boolean cancelOutTouch = true;
        int oritation = HORIZONTAL;
        boolean noItemTitle = false;
        ChooseItemClickListener listener;

        public Builder listener(ChooseItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder noItemTitle(boolean result) {
            this.noItemTitle = result;
            return this;
        }

        public Builder item(List<ChooseItem> items) {
            this.items = items;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder cancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setOritation(int oritation) {
            this.oritation = oritation;
            return this;
        }

        public Builder cancelOutTouch(boolean cancelOutTouch) {
            this.cancelOutTouch = cancelOutTouch;
            return this;
        }

        public DialogChoose build() {
            DialogChoose dialogChoose = new DialogChoose();
            dialogChoose.builder = this;
            return dialogChoose;
        }
    }


    public interface ChooseItemClickListener {
        void onItemClick(DialogFragment dialog, ChooseItem which);
    }

    /**
     * Each constant pairs a display label with a mipmap icon. Some constants share a label or an
     * icon, so listeners should tell items apart by constant, not by getName or getRes.
     */
    public enum ChooseItem {
        itemmattingimg("图片抠图", R.mipmap.icon_main_matting_img),
        itemmattingvideo("智能抠像", R.mipmap.icon_main_matting_video),
        itemmattinggreen("绿幕抠像", R.mipmap.icon_main_matting_green),

        itemrecord("录音", R.mipmap.icon_main_recording),
        itemaudio("音乐", R.mipmap.icon_main_audio),
        itemvideo("提取声音", R.mipmap.icon_main_video),
        itembook("书单视频", R.mipmap.icon_main_choose_book),
        picInPic("画中画", R.mipmap.icon_main_pic_in_pic),
        itemdissovle("溶图K歌", R.mipmap.icon_main_dissovle),

        freehandAudioInVideo("提取声音", R.mipmap.icon_main_audio),
        freehandAudioAndVideo("视频及音频", R.mipmap.icon_main_video);
        private String name;
        private int res;

        ChooseItem(String name, int res) {
            this.name = name;
            this.res = res;
        }

        public int getRes() {
            return res;
        }

        public String getName() {
            return name;
        }

    }
}
