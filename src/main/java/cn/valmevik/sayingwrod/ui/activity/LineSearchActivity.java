/*
 * Screen for searching lines by keyword. The user's text is stored on the presenter as the
 * selected key. A SaveLogic check must pass before the presenter resets paging and loads the first
 * page. The presenter answers through the LineSearchContract.View methods below, which drive the
 * LoadSir page states, the adapter's list and its load-more footer. Row buttons open dialogs that
 * receive the row as a Parcelable, fetching context or extra lines through the presenter when the
 * row has none cached. PayEvent posts on EventBus only become statistics, and the activity stays
 * registered with EventBus from onViewCreated until onDestroy.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;
import cn.valmevik.sayingwrod.mvp.contract.LineSearchContract;
import cn.valmevik.sayingwrod.mvp.presenter.LineSearchPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.LineSearchAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogLineSearchContext;
import cn.valmevik.sayingwrod.ui.dialog.DialogLineSearchMore;
import cn.valmevik.sayingwrod.ui.dialog.DialogLineSearchScreenShot;
import cn.valmevik.sayingwrod.ui.dialog.DialogLineSearchSource;
import cn.valmevik.sayingwrod.ui.model.FunctionMenuDispatcher;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LineSearchActivity extends BaseActivity<LineSearchPresenter> implements LineSearchContract.View, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Wraps the RecyclerView with loading and empty states. It stays null until onViewCreated
     * registers it, which is why each showPage method checks it first.
     */
    private LoadService loadService;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.input)
    public EditText input;

    @BindView(R.id.input_clear)
    public TextView clear;

    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;

    /**
     * Created empty in initData; showPageSuccess replaces its list and showMoreComplete appends to
     * it.
     */
    private LineSearchAdapter adapter;

    /**
     * Bundle key under which every dialog opened here receives the selected LineSearchBean as a
     * Parcelable.
     */
    private static final String EXTRA_PARAM_KEY = "extra_param_key";

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new LineSearchPresenter();
        }
    }

    @Override
    protected void onViewCreated() {
        // The EventBus registration that follows is paired with the unregister in onDestroy.
        // EventBus rejects registering the same subscriber twice, and it needs the @Subscribe
        // method receivePayevent to accept this activity at all.
        super.onViewCreated();
        //注册事件
        EventBus.getDefault().register(this);
        initToolbar();
        /** 自定义反馈页面加载动画 **/
        loadService = LoadSir.getDefault().register(recyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                if (input != null){
                    searchCheck();
                }
            }
        }).setCallBack(EmptyCallback.class, null);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        // Asks for the first page straight away, before this screen has set any key on the
        // presenter.
        getPresenter().pageOne();
    }

    @Override
    protected void initData() {
        super.initData();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BlankItemDecorator(this, 1, BlankItemDecorator.ATTRS15));
        adapter = new LineSearchAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(this);
        adapter.setEnableLoadMore(true);
        // BaseQuickAdapter turns load-more off when the first page does not fill the RecyclerView,
        // so a short result list never triggers pageNext.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        // Each scroll to the end asks the presenter for the next page. The footer is settled later
        // by showMoreComplete, showMoreError or showMoreEnd.
        adapter.setOnLoadMoreListener(() -> {
            if (getPresenter() != null){
                getPresenter().pageNext();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        // Only the keyboard's search action runs a search and consumes the event. Other actions
        // return false so their default handling still happens.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                search();
                return true;
            }
            return false;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (clear != null){
                        // The text is trimmed before the check, so input made only of spaces hides
                        // the clear button, just as an empty field does.
                        if (s == null || TextUtils.isEmpty(s.toString().trim())){
                            clear.setVisibility(View.GONE);
                        }else{
                            clear.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (NullPointerException e){
                    if (clear != null){
                        clear.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_line_search;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    private void initToolbar() {
        try {
            setSupportActionBar(toolbar);
            // requireNonNull stops the title and up-arrow setup if setSupportActionBar left no
            // action bar.
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.linesearch_pagetitle));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FunctionMenuDispatcher fmd = new FunctionMenuDispatcher();
        fmd.createOptionMenu(this, menu, TargetType.TARGET_LINESEARCH, true, false, false, "教程", "", "", null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home and is handled as a back press. The
        // item is still passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        SystemUtil.hideSoftInput(this, input);
    }

    @OnClick({R.id.input_clear, R.id.input_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.input_clear:
                if (input != null) {
                    // Clearing the text fires the afterTextChanged watcher, which then hides this
                    // clear button.
                    input.setText("");
                }
                break;
            case R.id.input_search:
                search();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the search button and the keyboard search action. The statistic is recorded and
     * the keyboard hidden before the key is checked, so both happen even for an empty key. An
     * empty key only shows an error and leaves the presenter's key and results unchanged.
     */
    private void search() {
        if (input != null && getPresenter() != null) {
            onStatis("21_search");
            SystemUtil.hideSoftInput(this, input);
            String key = input.getText().toString();
            if (TextUtils.isEmpty(key)) {
                showError(getString(R.string.linesearch_empty_hint));
            } else {
                // The key is stored on the presenter before the check, so both a pass reported by
                // SaveLogic and a later reload search this key.
                getPresenter().setSelectedKey(key);
                searchCheck();
            }
        }
    }

    private void searchCheck() {
        // SaveLogic decides whether the search may go ahead. Only when its callback reports a pass
        // does the presenter get, in this order, notifyFreeTime, pageDefault(false) and pageOne;
        // on a failed check nothing reloads.
        SaveLogic.instance().save(this, isPass -> {
            if (isPass){
                getPresenter().notifyFreeTime();
                getPresenter().pageDefault(false);
                getPresenter().pageOne();
            }
        }, "21_search_vip", "21_search_pop", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Code 4 records a statistic with the combo title. Code 3 records a
     * success statistic with the title and whether the user is new and VIP. Other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePayevent(PayEvent pe) {
        if (pe != null) {
            if (pe.getCode() == 4) {
                onStatis("21_search_govip", pe.getComboTitle());
            }
            //充值成功
            if (pe.getCode() == 3) {
                //统计验证充值结果
                StatUtil.onStat("21_search_govip_succes",
                        "name", pe.getComboTitle(),
                        "newuser", String.valueOf(LoginLogic.isNew()),
                        "vipuser", String.valueOf(LoginLogic.isVip()));
            }
        }
    }

    @Override
    public void showPageError(String err) {
        if (loadService != null) {
            // Shows the empty state with err as its text; the -1 is passed to EmptyCallback as
            // given.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, err, -1);
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null){
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showPageSuccess(List<LineSearchBean> beans) {
        if (loadService != null) {
            loadService.showSuccess();
        }
        // setNewData replaces the whole list, so the results of a new first page never mix with
        // pages from an earlier search.
        if (adapter == null) {
            adapter = new LineSearchAdapter(beans);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(beans);
        }
    }

    @Override
    public void showMoreComplete(List<LineSearchBean> beans) {
        if (adapter != null){
            // The new page is appended and the footer reset, so the next scroll to the end can
            // request another page.
            adapter.addData(beans);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (adapter != null){
            // Puts the footer in its failed state, from which BaseQuickAdapter lets the user retry
            // loading that page.
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (adapter != null){
            // Marks the list as fully loaded so pageNext is not requested again.
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void fetchContextSuccess(LineSearchBean lst, List<LineSearchBean.Line> beans) {
        if (lst != null && !Utils.isEmptyList(lst.getContexts())){
            DialogLineSearchContext fragment = new DialogLineSearchContext();
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_PARAM_KEY, lst);
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "dialog_context");
        }else{
            showError(getString(R.string.commom_empty));
        }
    }

    @Override
    public void fetchMoreSuccess(LineSearchBean lst, List<LineSearchBean.Line> beans) {
        if (lst != null && !Utils.isEmptyList(lst.getMore())){
            DialogLineSearchMore fragment = new DialogLineSearchMore();
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_PARAM_KEY, lst);
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "dialog_more");
        }else{
            showError(getString(R.string.commom_empty));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is read from the adapter field, not the parameter, and a null row makes the
        // click a no-op.
        LineSearchBean lst = this.adapter.getItem(position);
        if (lst != null){
            // Context and more both reuse data already on the row when present; otherwise they ask
            // the presenter to fetch it for that row.
            if (view.getId() == R.id.item_context){
                if (!Utils.isEmptyList(lst.getContexts())){
                    fetchContextSuccess(lst, lst.getContexts());
                }else{
                    if (getPresenter() != null){
                        getPresenter().fetchLineContext(lst);
                    }
                }
            }else if (view.getId() == R.id.item_screencut){
                // The screenshot dialog opens for any row, with no precondition.
                DialogLineSearchScreenShot fragment = new DialogLineSearchScreenShot();
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_PARAM_KEY, lst);
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "dialog_screenshot");
            }else if (view.getId() == R.id.item_more){
                if (!Utils.isEmptyList(lst.getMore())){
                    fetchMoreSuccess(lst, lst.getMore());
                }else{
                    if (getPresenter() != null){
                        getPresenter().fetchLineMore(lst);
                    }
                }
            }else if (view.getId() == R.id.item_source){
                // The source dialog needs a non-empty play list; otherwise an error message is
                // shown instead.
                if (!Utils.isEmptyList(lst.getPlay_list())){
                    DialogLineSearchSource fragment = new DialogLineSearchSource();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_PARAM_KEY, lst);
                    fragment.setArguments(bundle);
                    fragment.show(getSupportFragmentManager(), "dialog_source");
                }else{
                    showError("无片源");
                }
            }
        }
    }
}
