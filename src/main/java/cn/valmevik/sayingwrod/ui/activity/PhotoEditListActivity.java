/*
 * Shows a screen of photo-editing actions that the presenter fetches: up to three featured
 * thumbnails on top, then two horizontal rows filled from the "img" and "face" lists. initData
 * wraps the scroll view in a LoadSir service that shows the loading, empty and error states, then
 * asks the presenter to fetch. The presenter replies through the showPage methods of the contract.
 * Every tap on a thumbnail or row item goes through onViewClicked to one shared
 * MainFunctionJumpDispatcher, which also gets activity results and is released in onDestroy. The
 * two row adapters are built on the first result that fills them; later results only swap their
 * data.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.MainActionBean;
import cn.valmevik.sayingwrod.http.bean.MainRuleActionCombinBean;
import cn.valmevik.sayingwrod.mvp.contract.PhotoEditListContract;
import cn.valmevik.sayingwrod.mvp.presenter.PhotoEditListPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.MainRuleMenuAdapter;
import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;
import cn.valmevik.sayingwrod.util.GlideUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PhotoEditListActivity extends BaseActivity<PhotoEditListPresenter> implements PhotoEditListContract.View {
    @BindView(R.id.menu1)
    ImageView menu1;
    @BindView(R.id.menu2)
    ImageView menu2;
    @BindView(R.id.menu3)
    ImageView menu3;
    @BindView(R.id.cat_1_hint)
    TextView cat1Hint;
    @BindView(R.id.cat_2_hint)
    TextView cat2Hint;
    @BindView(R.id.cat1)
    RecyclerView cat1;
    @BindView(R.id.cat2)
    RecyclerView cat2;
    @BindView(R.id.scroll)
    ViewGroup rootScrollView;
    /**
     * Made in initData and made again in onViewClicked if still null. onActivityResult and
     * onDestroy pass calls to it only when it is non-null.
     */
    private MainFunctionJumpDispatcher jumpDispatcher;
    /**
     * Wraps rootScrollView and is null until initData runs, so each showPage method checks it
     * before switching state.
     */
    private LoadService loadService;
    /**
     * Adapters for the cat1 and cat2 rows. Each stays null until a successful result brings a
     * non-empty list for its row. showPageLoading reads them to decide whether the loading state
     * should cover the screen.
     */
    private MainRuleMenuAdapter ruleImg;
    private MainRuleMenuAdapter ruleFace;

    @Override
    protected void inject() {
        presenter = new PhotoEditListPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_photo_edit_list;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The dispatcher is told the screen is going away after the base class has done its own
        // teardown.
        super.onDestroy();
        if (jumpDispatcher != null) {
            jumpDispatcher.onDestory();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Tapping the LoadSir state view (empty or error) runs fetchActions again. The presenter
        // null check keeps a tap that comes late from failing.
        loadService = LoadSir.getDefault().register(rootScrollView, (Callback.OnReloadListener) v -> {
            if (getPresenter() != null) {
                getPresenter().fetchActions();
            }
        }).setCallBack(EmptyCallback.class, null);
        // Made before the first fetch, so click listeners set from that result find the dispatcher
        // ready.
        jumpDispatcher = new MainFunctionJumpDispatcher(this);
        getPresenter().fetchActions();
    }

    /**
     * Sole entry for every item tap, from the top thumbnails and from both rows. It rebuilds the
     * dispatcher if needed, then hands it the action bean.
     */
    public void onViewClicked(MainActionBean actionBean) {
        if (jumpDispatcher == null)
            jumpDispatcher = new MainFunctionJumpDispatcher(this);
        jumpDispatcher.startFunctionClick(this, actionBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on, so flows started by startFunctionClick can finish when the
        // screen they opened returns.
        if (jumpDispatcher != null)
            jumpDispatcher.onActivityForResult(this, requestCode, resultCode, data);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    /**
     * Decides whether to cover the page with the loading state. If ruleImg exists, it returns
     * early when its data is empty, or when ruleFace exists but is empty, or when any top
     * thumbnail is visible. If ruleImg is null, as before the first fill of the img row, loading
     * is always shown. Example: on the first fetch ruleImg is null, so the loading state appears.
     */
    @Override
    public void showPageLoading(String msg) {
        if (ruleImg != null) {
            if (Utils.isEmptyList(ruleImg.getData())) {
                return;
            } else {
                if (ruleFace != null && Utils.isEmptyList(ruleFace.getData())) {
                    return;
                }
                if (menu1.getVisibility() == View.VISIBLE || menu2.getVisibility() == View.VISIBLE || menu3.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
        }
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
            // The loading state gets a dark background once it is shown.
            LoadingCallback.setEmptyBgColor(loadService, Color.parseColor("#07102A"));
        }
    }

    @Override
    public void showPageEmpty() {
        if (loadService != null) {
            // The empty and error cases share the EmptyCallback layout with white text. The reload
            // listener set in initData therefore works from both.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, App.instance.getString(R.string.commom_empty), Color.WHITE);
        }
    }

    @Override
    public void showPageError(String error) {
        if (loadService != null) {
            // The error message from the presenter becomes the text of the empty state.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error, Color.WHITE);
        }
    }

    @Override
    public void showPageSuccess(MainRuleActionCombinBean actionCombinBean) {
        // The overlay is removed first, so content set below shows as soon as it is bound.
        if (loadService != null) {
            loadService.showSuccess();
        }
        // An empty top list hides all three slots with GONE, which frees their space. A non-empty
        // list fills the first slots in order and marks the rest INVISIBLE, which keeps the row's
        // layout. Example: 2 items show menu1 and menu2, and menu3 becomes INVISIBLE.
        if (!Utils.isEmptyList(actionCombinBean.getTop())) {
            if (actionCombinBean.getTop().size() > 0) {
                MainActionBean item = actionCombinBean.getTop().get(0);
                menu1.setVisibility(View.VISIBLE);
                // Glide loads the thumbnail URL with a center crop. The request built by
                // GlideUtils from the default icon with a 10dp corner is used as the thumbnail
                // while the image loads.
                Glide.with(this).load(item.getThumbimages()).apply(RequestOptions.centerCropTransform()).thumbnail(GlideUtils.loadCornerTransform(this, R.mipmap.icon_img_default, ScreenUtils.dp2px(10))).into(menu1);
                // Each listener holds its own item, so a later result sets new listeners over the
                // old ones.
                menu1.setOnClickListener(v -> {
                    onViewClicked(item);
                });
            } else {
                menu1.setVisibility(View.INVISIBLE);
            }
            if (actionCombinBean.getTop().size() > 1) {
                MainActionBean item = actionCombinBean.getTop().get(1);
                menu2.setVisibility(View.VISIBLE);
                Glide.with(this).load(item.getThumbimages()).apply(RequestOptions.centerCropTransform()).thumbnail(GlideUtils.loadCornerTransform(this, R.mipmap.icon_img_default, ScreenUtils.dp2px(10))).into(menu2);
                menu2.setOnClickListener(v -> {
                    onViewClicked(item);
                });
            } else {
                menu2.setVisibility(View.INVISIBLE);
            }
            if (actionCombinBean.getTop().size() > 2) {
                MainActionBean item = actionCombinBean.getTop().get(2);
                menu3.setVisibility(View.VISIBLE);
                Glide.with(this).load(item.getThumbimages()).apply(RequestOptions.centerCropTransform()).thumbnail(GlideUtils.loadCornerTransform(this, R.mipmap.icon_img_default, ScreenUtils.dp2px(10))).into(menu3);
                menu3.setOnClickListener(v -> {
                    onViewClicked(item);
                });
            } else {
                menu3.setVisibility(View.INVISIBLE);
            }
        } else {
            menu1.setVisibility(View.GONE);
            menu2.setVisibility(View.GONE);
            menu3.setVisibility(View.GONE);
        }
        // The img row and its hint show only when the img list has items. Otherwise both are
        // hidden together.
        if (!Utils.isEmptyList(actionCombinBean.getImg())) {
            cat1Hint.setVisibility(View.VISIBLE);
            cat1.setVisibility(View.VISIBLE);
            // One-time setup: a horizontal layout manager, a spacing decorator, and blank 3dp
            // header and footer views. addItemDecoration appends to the RecyclerView's list of
            // decorations, so doing it on every result would stack the spacing. That is why it
            // sits only in this branch.
            if (ruleImg == null) {
                ruleImg = new MainRuleMenuAdapter(actionCombinBean.getImg());
                cat1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                cat1.addItemDecoration(new BlankItemDecorator(this, RecyclerView.HORIZONTAL, BlankItemDecorator.ATTRS10, true));
                View header = new View(this);
                header.setLayoutParams(new ViewGroup.LayoutParams((int) App.instance.getResources().getDimension(R.dimen.dp_3), (int) App.instance.getResources().getDimension(R.dimen.dp_3)));
                View footer = new View(this);
                footer.setLayoutParams(new ViewGroup.LayoutParams((int) App.instance.getResources().getDimension(R.dimen.dp_3), (int) App.instance.getResources().getDimension(R.dimen.dp_3)));
                ruleImg.setHeaderView(header, 0, RecyclerView.HORIZONTAL);
                // The footer position is set from the size of the list the adapter was first built
                // with.
                ruleImg.setFooterView(footer, actionCombinBean.getImg().size(), RecyclerView.HORIZONTAL);
                cat1.setAdapter(ruleImg);
                // The item is looked up by adapter position, and positions where getItem returns
                // null are ignored.
                ruleImg.setOnItemClickListener((adapter, view, position) -> {
                    MainActionBean item = ruleImg.getItem(position);
                    if (item != null) {
                        onViewClicked(item);
                    }
                });
            } else {
                // Later results only replace the data. Layout manager, decoration, header, footer
                // and click listener stay from the first setup.
                ruleImg.setNewData(actionCombinBean.getImg());
            }
        } else {
            cat1.setVisibility(View.GONE);
            cat1Hint.setVisibility(View.GONE);
        }

        // The face row follows the same rules as the img row, using cat2, cat2Hint and ruleFace.
        if (!Utils.isEmptyList(actionCombinBean.getFace())) {
            cat2Hint.setVisibility(View.VISIBLE);
            cat2.setVisibility(View.VISIBLE);
            if (ruleFace == null) {
                ruleFace = new MainRuleMenuAdapter(actionCombinBean.getFace());
                cat2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                cat2.addItemDecoration(new BlankItemDecorator(this, RecyclerView.HORIZONTAL, BlankItemDecorator.ATTRS10, true));
                View header = new View(this);
                header.setLayoutParams(new ViewGroup.LayoutParams((int) App.instance.getResources().getDimension(R.dimen.dp_3), (int) App.instance.getResources().getDimension(R.dimen.dp_3)));
                View footer = new View(this);
                footer.setLayoutParams(new ViewGroup.LayoutParams((int) App.instance.getResources().getDimension(R.dimen.dp_3), (int) App.instance.getResources().getDimension(R.dimen.dp_3)));
                ruleFace.setHeaderView(header, 0, RecyclerView.HORIZONTAL);
                ruleFace.setFooterView(footer, actionCombinBean.getFace().size(), RecyclerView.HORIZONTAL);
                cat2.setAdapter(ruleFace);
                ruleFace.setOnItemClickListener((adapter, view, position) -> {
                    MainActionBean item = ruleFace.getItem(position);
                    if (item != null) {
                        onViewClicked(item);
                    }
                });
            } else {
                ruleFace.setNewData(actionCombinBean.getFace());
            }
        } else {
            cat2.setVisibility(View.GONE);
            cat2Hint.setVisibility(View.GONE);
        }
    }
}
