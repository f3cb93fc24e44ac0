/*
 * Lets the user check lyric lines for a video object before they are saved. obtainData reads the
 * VideoObject, an optional song id and an optional jump target, from saved state first and
 * otherwise from the launching intent. onViewCreated then picks one of three paths: it asks the
 * presenter to search lyrics for the song, asks it to format the object's existing sentences, or
 * shows the empty hint. The presenter answers through showTitle, showContent and showEmpty, which
 * refill the one contentBeans list that the adapter renders. jumpToTarget either returns the
 * sentences as an activity result or posts an event and brings the target activity forward.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.AddSubEvent;
import cn.valmevik.sayingwrod.http.bean.LyricBean;
import cn.valmevik.sayingwrod.mvp.contract.LyricCusContract;
import cn.valmevik.sayingwrod.mvp.presenter.LyricCusPresenter;
import cn.valmevik.sayingwrod.ui.BaseVideoObjectActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.LyricCusAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.itemdecoration.DashlineItemDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 校对歌词页面
 */
public class LyricCusActivity extends BaseVideoObjectActivity<LyricCusPresenter> implements LyricCusContract.View {

	@BindView(R.id.lyric_cus_recyclerview)
	RecyclerView recyclerView;
	@BindView(R.id.lyric_cus_toolbar)
	Toolbar toolbar;
	/**
	 * Not bound by annotation: initView takes it from the adapter's empty view, so it stays null
	 * when that view has no search_empty_tip.
	 */
	AppCompatTextView emptyTip;
	@BindString(R.string.lyric_cus_title)
	String title;

	private LyricCusAdapter adapter;
	/**
	 * Same list instance that initView hands to the adapter; showContent and showEmpty change it
	 * in place, because assigning a new list here would leave the adapter drawing the old one.
	 */
	private List<LyricBean.ContentBean> contentBeans;
	// 当前编辑的VO
	private VideoObject videoObject;
	//记录歌曲ID，-1表示没有歌曲
	private int songID = -1;
	// jumpTarget为保存后要跳转的目标Activity类名
	public static final String EXTRA_JUMP_TARGET = "jumpTarget";
	/**
	 * Fully qualified class name later passed to Class.forName; null or empty means the edited
	 * sentences go back to the caller as a result instead.
	 */
	private String jumpTarget;
	public static final String SONG_ID = "songID";

	/**
	 * Puts the jump target in only when it is non-empty, so obtainData's hasExtra check stays
	 * false for an empty target and jumpTarget stays null.
	 */
	public static void launch(Activity activity, VideoObject videoObject, String jumpTarget) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("extraVideoObject", videoObject);
		if (!TextUtils.isEmpty(jumpTarget)) {
			bundle.putString(EXTRA_JUMP_TARGET, jumpTarget);
		}
		LoginLogic.jump(activity, LyricCusActivity.class, bundle, true);
	}

	/**
	 * Carries no jump target, so jumpToTarget takes its setResult branch and the sentences reach
	 * the caller under this requestCode.
	 */
	public static void launch(Activity activity, VideoObject videoObject, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("extraVideoObject", videoObject);
		LoginLogic.jump(activity, LyricCusActivity.class, bundle, true, requestCode);
	}

	@Override
	protected void inject() {
		// Built only once, with whatever videoObject holds at that moment; if this runs before
		// obtainData has set the field, the presenter receives null.
		if (null == presenter) {
			presenter = new LyricCusPresenter(videoObject);
		}
	}

	@Override
	public void showTitle(String title) {
		try {
			// requireNonNull turns a missing action bar into an exception, which the empty catch
			// swallows, so the title is then simply not shown.
			Objects.requireNonNull(getSupportActionBar()).setTitle(title);
		} catch (Exception e) {
		}
	}

	@Override
	public void showContent(List<LyricBean.ContentBean> bean) {
		if (bean == null) {
			return;
		}
		if (null == contentBeans) {
			contentBeans = new ArrayList<>();
		}
		// When the presenter hands back this same list instance, clear() would empty it before
		// addAll ran and leave nothing, so that case only refreshes.
		if (contentBeans != bean) {
			contentBeans.clear();
			contentBeans.addAll(bean);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showEmpty(String error) {
		// Relies on initView having created contentBeans. The message is shown as a single row
		// rather than through the adapter's empty view; for example, error "timeout" gives
		// "timeout", a newline, then the hint, and "" gives the hint alone.
		contentBeans.clear();
		String string = TextUtils.isEmpty(error) ? App.instance.getResources().getString(R.string.lyric_cus_edit_empty_hint) :
				error + "\n" + App.instance.getResources().getString(R.string.lyric_cus_edit_empty_hint);
		contentBeans.add(new LyricBean.ContentBean(string));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void jumpToTarget(VideoObject vo) {
		try {
			// No target: the result carries the sentences of this.videoObject, not of vo, as a
			// parcelable list under extra_result_key, and the method returns right after finish().
			if (TextUtils.isEmpty(jumpTarget)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("extra_result_key", new ArrayList<>(this.videoObject.getSentenceList()));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				return;
			} else {
				// With a target, the event carrying vo's sentences is posted before the class is
				// resolved. If Class.forName then fails, the event has still gone out but no
				// activity is started.
				AddSubEvent event = new AddSubEvent(4);
				event.setReplaceSubtitles(vo.getSentenceList());
				EventBus.getDefault().post(event);
			}
			Class clazz = Class.forName(jumpTarget);
			Bundle bundle = new Bundle();
			bundle.putSerializable("extraVideoObject", vo);
			LoginLogic.jumpWithFlag(this, clazz, bundle, true, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		} catch (ClassCastException ce) {
		} catch (ClassNotFoundException ce) {
		}
	}

	@Override
	protected boolean obtainData(Bundle savedInstanceState) {
		// Saved state takes priority over the intent. The keys here match those written in
		// onSaveInstanceState, and songID keeps its -1 default when no key is present.
		if (null != savedInstanceState) {
			videoObject = (VideoObject) savedInstanceState.getSerializable("extraVideoObject");
			if (savedInstanceState.containsKey(SONG_ID)) {
				songID = savedInstanceState.getInt(SONG_ID, -1);
			}
			if (savedInstanceState.containsKey(EXTRA_JUMP_TARGET)) {
				jumpTarget = savedInstanceState.getString(EXTRA_JUMP_TARGET);
			}
		} else if(null != getIntent()){
			videoObject = (VideoObject) getIntent().getSerializableExtra("extraVideoObject");
			if (getIntent().hasExtra(SONG_ID)) {
				songID = getIntent().getIntExtra(SONG_ID,-1);
			}
			if (getIntent().hasExtra(EXTRA_JUMP_TARGET)) {
				jumpTarget = getIntent().getStringExtra(EXTRA_JUMP_TARGET);
			}
		}
		// Returning false reports that the page can't run without a VideoObject; the caller
		// decides what follows.
		if(null == videoObject){
			showError("数据异常");
			return false;
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (null != videoObject) {
			outState.putSerializable("extraVideoObject", videoObject);
		}
		if (!TextUtils.isEmpty(jumpTarget)) {
			outState.putString(EXTRA_JUMP_TARGET, jumpTarget);
		}
		// Written even when it is -1, so a restore always sees the key and reads back the same
		// value.
		outState.putInt(SONG_ID, songID);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		initToolbar();
		// Must come before the presenter calls below, because showContent and showEmpty use the
		// adapter and list that initView creates.
		initView();
		//有songID时按歌曲搜索歌词，否则使用已有句子
		if (songID != -1) {
			// Dereferences videoObject without a null check, unlike the next branch.
			getPresenter().searchLyric(songID,0L,videoObject.getDuration(),50);
		}else if(null != videoObject && null != videoObject.getSentenceList() && videoObject.getSentenceList().size() > 0) {
			//有视频，有句子
			getPresenter().formatSentences(videoObject.getSentenceList(), 50);
		}else {
			showEmpty("");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.video_lyric_cus, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.video_lyric_cus_save:
				// Passes the adapter along so the presenter can read the rows as the user edited
				// them.
				getPresenter().toEditor(videoObject,adapter);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		List<DialogConfirm.ChooseItem> list = new ArrayList<>();
		list.add(DialogConfirm.ChooseItem.itemcancel);
		list.add(DialogConfirm.ChooseItem.itemsure);
		new DialogConfirm.Builder()
				.cancel(true)
				.cancelOutTouch(false)
				.title(this.getResources().getString(R.string.abandon_edit_hint),this.getResources().getColor(R.color.text_black))
				.items(list)
				.listener((dialogFragment, item) -> {
					dialogFragment.dismissAllowingStateLoss();
					if (item == DialogConfirm.ChooseItem.itemsure) {
						finish();
					}
				}).build()
				.show(getSupportFragmentManager(), "dialog_videoeditor_confirm");
	}

	private void initToolbar() {
		try {
			setSupportActionBar(toolbar);
			// Sets a fixed title, which showTitle may later replace; any failure is swallowed like
			// in showTitle.
			Objects.requireNonNull(getSupportActionBar()).setTitle("批量导入");
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (Exception e) {
		}
	}

	private void initView() {
		// A fresh list replaces any earlier one, and the adapter is built on this exact instance.
		// The adapter gets a duration of 0 when there is no video object.
		contentBeans = new ArrayList<>();
		adapter = new LyricCusAdapter(contentBeans,null != videoObject ? videoObject.getDuration() : 0,getPresenter());
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// ARGB value: white with alpha 0x72, so the dashed divider is semi-transparent.
		recyclerView.addItemDecoration(new DashlineItemDivider(Color.parseColor("#72FFFFFF")));
		adapter.bindToRecyclerView(recyclerView);
		adapter.setEmptyView(R.layout.search_empty, recyclerView);
		// Hides the empty layout's action container so that only the tip text shows when there are
		// no rows.
		if (adapter.getEmptyView() != null) {
			View v = adapter.getEmptyView().findViewById(R.id.search_empty_action_container);
			if(null != v){
				v.setVisibility(View.GONE);
			}
			emptyTip = adapter.getEmptyView().findViewById(R.id.search_empty_tip);
		}
		adapter.isUseEmpty(true);
	}

	@Override
	public FragmentActivity getViewContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_lyric_cus;
	}
}
