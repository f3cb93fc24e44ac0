/*
 * Builds and shows a confirm dialog whose title, message, buttons and cancel behavior all come
 * from a Builder handed over in Builder.build(). onViewCreated applies the Builder to the bound
 * views and lays the buttons out in a grid through ConfirmItemAdapter. A tap on a button goes back
 * through onItemClick to the Builder's ChooseItemClickListener, together with the dialog, so the
 * listener decides whether to dismiss. onStart sizes the window to 80% of screen width. An
 * optional image ad is fetched into the top container and follows the fragment's pause, resume and
 * view destruction. On dismiss the host activity is handed to MainSceneMQ.removeObserver.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogConfirmContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogConfirmPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.NTGroupAdManager;
import cn.valmevik.sayingwrod.ui.adapter.ConfirmItemAdapter;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQ;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQObserver;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQPojo;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Dialog driven entirely by the Builder set in Builder.build(). The builder is not saved, so an
 * instance the system recreates without it dismisses itself. As a MainSceneMQ observer,
 * update() shows it on the activity passed in.
 */
public class DialogConfirm extends BaseDialogFragment<DialogConfirmPresenter>
        implements DialogConfirmContract.View, BaseQuickAdapter.OnItemClickListener, MainSceneMQObserver<MainSceneMQPojo> {

    /**
     * Created in initContainer only when the Builder has items, and stays null otherwise.
     */
    ConfirmItemAdapter adapter;
    @BindView(R.id.dialog_confirm_title)
    AppCompatTextView title;
    @BindView(R.id.dialog_confirm_content)
    AppCompatTextView content;
    @BindView(R.id.dialog_confirm_container)
    RecyclerView recyclerView;
    @BindView(R.id.groupad_top)
    ViewGroup groupTop;
    /**
     * Read by onViewCreated and onItemClick, and each of them checks it for null before use.
     */
    Builder builder;
    /**
     * Null unless the dialog ad config enables this dialog, so the lifecycle overrides below do
     * nothing when no ad was requested.
     */
    private NTGroupAdManager ntGroupAdManager;

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_layout;
    }

    /**
     * Creates the presenter only once, so a repeated call keeps the existing one.
     */
    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new DialogConfirmPresenter();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything in this block reads the Builder. Without one, the dialog closes itself.
        if (builder != null) {
            // Back-key cancel and outside-touch cancel both come from the Builder and are true
            // unless changed there.
            getDialog().setCancelable(builder.cancel);
            getDialog().setCanceledOnTouchOutside(builder.cancelOutTouch);
            // A null or empty title or message hides its view instead of leaving blank space.
            // Sizes are applied in dp, so a size of 15 means 15dp.
            if (!TextUtils.isEmpty(builder.title)) {
                title.setText(builder.title);
                title.setTextColor(builder.titleColor);
                title.setVisibility(View.VISIBLE);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, builder.titleSize);
            } else {
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(builder.content)) {
                content.setText(builder.content);
                content.setTextColor(builder.contentColor);
                content.setVisibility(View.VISIBLE);
                content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, builder.contentSize);
                // The message shows at most contentMaxLines lines (5 by default), and the
                // scrolling movement method lets longer text scroll within that height.
                content.setMaxLines(builder.contentMaxLines);
                content.setMovementMethod(ScrollingMovementMethod.getInstance());
                content.setGravity(builder.contentGravity);
            } else {
                content.setVisibility(View.GONE);
            }
            // The size check keeps initContainer from building a grid with zero columns.
            if (builder.items != null && builder.items.size() > 0) {
                initContainer();
            }
        } else {
            // Uses the state-loss variant because this runs during view creation, when a plain
            // dismiss could throw if state is already saved. Returning here also skips the ad
            // fetch.
            dismissAllowingStateLoss();
            return;
        }
        // The ad is requested only when the dialog ad config exists and enables this dialog, and
        // it loads into groupTop.
        if (AdConstant.instance().getDialogAdConfigBean() != null &&
                AdConstant.instance().getDialogAdConfigBean().isDialog_confirm()) {
            ntGroupAdManager = new NTGroupAdManager();
            ntGroupAdManager.fetchImageAd(getLifecycleActivity(), "977", groupTop);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onPause();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onDestroy();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onResume();
        }
    }
    /**
     * Uses 3 columns for more than two items and otherwise one column per item. For example, 1
     * item fills the row, 2 items sit side by side, and 5 items give rows of 3 and 2. The adapter
     * uses the Builder's list, and onItemClick indexes that same list with the adapter's
     * positions.
     */
    private void initContainer() {
        GridLayoutManager manager = null;
        if (builder.items.size() > 2) {
            manager = new GridLayoutManager(getContext(), 3);
        } else {
            manager = new GridLayoutManager(getContext(), builder.items.size());
        }
        recyclerView.setLayoutManager(manager);
        adapter = new ConfirmItemAdapter(builder.items);
        // Spacing between cells comes from the dp_18 dimension, truncated to whole pixels.
        recyclerView.addItemDecoration(new GridItemDecoration((int)getResources().getDimension(R.dimen.dp_18),  0, 0));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }


    /**
     * Window gravity, animation and width are set here because the dialog's window exists by now.
     * The width is 80% of the screen, so 1080 px gives 864 px, while the height keeps the window's
     * default.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = (int) (width * 0.8f);
            getDialog().getWindow().setAttributes(params);
        }
    }


    /**
     * setStyle has to run before the dialog is created, which is why it sits in onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    /**
     * The bounds check drops positions outside the list, such as -1. The listener receives this
     * dialog and the tapped constant, and it must dismiss the dialog itself if it should close.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (builder != null && builder.listener != null && position >= 0 && position < builder.items.size()) {
            builder.listener.onItemClick(this, builder.items.get(position));
        }
    }

    /**
     * Whichever way the dialog closes, the host activity is then passed to
     * MainSceneMQ.removeObserver.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MainSceneMQ.getInstance().removeObserver(getLifecycleActivity());
    }

    /**
     * Does nothing for a null or finishing activity. Otherwise it shows the dialog through that
     * activity's support fragment manager under the tag dialog_confirm.
     */
    @Override
    public void update(FragmentActivity acvity) {
        if (acvity == null ||acvity.isFinishing()) {
            return;
        }
        show(acvity.getSupportFragmentManager(),"dialog_confirm");
    }

    /**
     * Fixed button kinds, each with a label, text color, background drawable and text size. Labels
     * and colors are read from App.instance when the enum class first loads. So App.instance must
     * exist before any constant is touched, and the values stay as first resolved for the rest of
     * the process.
     */
    public enum ChooseItem {
        itemcancel(App.instance.getResources().getString(R.string.commom_cancel), App.instance.getResources().getColor(R.color.text_black), R.drawable.shape_gray_corner22, 15f),
        itemdown(App.instance.getResources().getString(R.string.commom_download), App.instance.getResources().getColor(R.color.text_white), R.drawable.shape_blue_corner22,  15f),
        itemsure(App.instance.getResources().getString(R.string.commom_sure), App.instance.getResources().getColor(R.color.text_black), R.drawable.shape_gray_corner22,  15f),
        itemsurered(App.instance.getResources().getString(R.string.commom_sure), App.instance.getResources().getColor(R.color.text_white), R.drawable.shape_red_corner22, 15f),
        itemgot(App.instance.getResources().getString(R.string.commom_gotit), App.instance.getResources().getColor(R.color.text_white), R.drawable.shape_red_corner22, 15f),
        itemgored(App.instance.getResources().getString(R.string.commom_goto), App.instance.getResources().getColor(R.color.text_white), R.drawable.shape_red_corner22,  15f),
        itemrenew(App.instance.getResources().getString(R.string.video_convert_failed_continue_nagetive), App.instance.getResources().getColor(R.color.text_white), R.drawable.shape_red_corner22,  15f),
        itemcontinue(App.instance.getResources().getString(R.string.video_convert_failed_continue_positive), App.instance.getResources().getColor(R.color.text_white), R.drawable.shape_red_corner22,  15f),
        itemabandon(App.instance.getResources().getString(R.string.commom_abandon), App.instance.getResources().getColor(R.color.text_black), R.drawable.shape_gray_corner22, 15f),
        itemsuretocancel("确认取消", App.instance.getResources().getColor(R.color.black), R.drawable.shape_gray_corner22,  15f),
        itemconsider("考虑一下", App.instance.getResources().getColor(R.color.white), R.drawable.shape_red_corner22, 15f),
        itemRetain("保留", App.instance.getResources().getColor(R.color.white), R.drawable.shape_red_corner22, 15f);

        private String name;
        private int background;
        private float textSize;
        private int color;

        /**
         * Parameters come in the order name, color, background, text size, which differs from the
         * order of the fields.
         */
        ChooseItem(String name, int color, int background, float textSize) {
            this.name = name;
            this.background = background;
            this.textSize = textSize;
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public int getColor() {
            return color;
        }
        public int getBackground() {
            return background;
        }

        public float getTextSize() {
            return textSize;
        }
    }

    /**
     * Receives the dialog and the tapped constant from onItemClick.
     */
    public interface ChooseItemClickListener {
        void onItemClick(DialogFragment dialog, ChooseItem item);
    }

    /**
     * Collects the settings that onViewCreated reads. Unset values keep their defaults: a centered
     * message of at most 5 lines, cancelable by back key and by outside touch, and title and
     * message hidden unless set.
     */
    public static class Builder implements MainSceneMQPojo {

        String title;
        String content;
        int titleColor;
        int contentColor;
        int titleSize;
        int contentSize;
        int contentGravity = Gravity.CENTER;
        int contentMaxLines = 5;
        List<ChooseItem> items;
        ChooseItemClickListener listener;
        boolean cancel = true;
        boolean cancelOutTouch = true;

        /**
         * Defaults the title size to 15dp.
         */
        public Builder title(String title, @ColorInt int color) {
            return title(title, color, 15);
        }

        public Builder title(String title, @ColorInt int color, int size) {
            this.title = title;
            this.titleColor = color;
            this.titleSize = size;
            return this;
        }

        public Builder listener(ChooseItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The list is stored as given, not copied, and the adapter and onItemClick both use this
         * same instance, so later changes to it affect which item a position maps to.
         */
        public Builder items(List<ChooseItem> items) {
            this.items = items;
            return this;
        }

        /**
         * Defaults the message size to 13dp.
         */
        public Builder content(String content, @ColorInt int color) {
            return content(content, color, 13);
        }

        public Builder content(String content, @ColorInt int color, int size) {
            this.content = content;
            this.contentColor = color;
            this.contentSize = size;
            return this;
        }

        public Builder contentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder contentMaxLines(int contentMaxLines) {
            this.contentMaxLines = contentMaxLines;
            return this;
        }

        public Builder cancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder cancelOutTouch(boolean cancelOutTouch) {
            this.cancelOutTouch = cancelOutTouch;
            return this;
        }

        /**
         * Hands this Builder to a new dialog. The dialog still has to be shown, either directly or
         * through update().
         */
        public DialogConfirm build() {
            DialogConfirm dialog = new DialogConfirm();
            dialog.builder = this;
            return dialog;
        }
    }

}
