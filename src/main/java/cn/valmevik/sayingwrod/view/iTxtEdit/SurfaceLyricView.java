/*
 * Draws an editing surface as stacked layers (header, cursor, time ruler, sentence content,
 * footer) on a black background and routes touch events to them. init(datas, len, position) copies
 * the sentences, sets position and duration, then builds the layers on an io thread and publishes
 * them to volatile fields only after each is set up. The build's completion, on the main thread,
 * reports the start position and signals ready. Every state change goes through sendStateMsg into
 * a Handler, which unpacks the Bundle extra and calls the EditListener. destory cancels a pending
 * build, drops queued messages and destroys each layer.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.exception.ContentEditException;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 内容编辑入口
 */
public class SurfaceLyricView extends BaseSurfaceEditor implements EditOnTouchEvent {

	// State
	private static final int MSG_STATE_READY = 101;
	private static final int MSG_STATE_PAUSE = 102;
	private static final int MSG_STATE_PROGRESS = 103;
	private static final int MSG_STATE_STOP = 104;
	private static final int MSG_STATE_ERROR = 105;
	private static final int MSG_STATE_START = 106;
	private static final int MSG_STATE_SHOWLOADING = 107;
	private static final int MSG_STATE_DISMISSLOADING = 108;
	private static final int MSG_STATE_HEADERACTION = 109;
	private static final int MSG_STATE_FOOTERCLAER = 110;
	private static final int MSG_STATE_FOOTERRESET = 111;

	/** playing state */
	private static final int STATE_IDLE = -1;
	private static final int STATE_READY = 1;
	private static final int STATE_PAUSE = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_STOP = 4;

	/**
	 * Key for the single extra in a message Bundle: a long for start, pause and stop, an int for
	 * progress, and a String for error.
	 */
	private static final String STATE_EXTRA_KEY = "extra_key";
	/**
	 * Set to STATE_READY by onReady after a completed build, and back to STATE_IDLE on a build
	 * error or in destory.
	 */
	private int mState = STATE_IDLE;
	/**
	 * Becomes true only in the build's completion action, just before onReady, which does nothing
	 * while it is false.
	 */
	private boolean initParamReady = false;
	/**
	 * Start position passed to init(datas, len, position); it is reported through onProgress once
	 * the layers are built.
	 */
	long defaultIndex = 0;

	private EditListener listener;
	private Disposable initTask;

	/**
	 * Volatile because these are written on the io build thread and read by draw and onTouchEvent;
	 * each stays null until the build finishes, so both skip null layers.
	 */
	private volatile EditTxtShadowHeader mHeader;
	private volatile EditTxtSampleContent mContent;
	private volatile EditTxtShadowFooter mFooter;
	private volatile EditSampleTimeLine mRuler;
	private volatile EditSampleCursor mCursor;
	/**
	 * List owned by this view: init clears and refills it rather than keeping the caller's list.
	 * The same instance is handed to the content layer and returned by getmDatas.
	 */
	private List<SentenceText> mDatas;

	private int[] currentTagColor;
	private int[] currentCommomColor;


	/**
	 * A Handler made without a Looper argument binds to the Looper of the thread that constructs
	 * the view, so every listener callback runs on that thread.
	 */
	private final Handler handler = new SurfaceHandler();

	private class SurfaceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case checks the listener when the message is delivered, not when it was sent. A
			// missing extra falls back to 0 or to a default string.
			switch (msg.what) {
				case MSG_STATE_READY:
					if (listener != null) {
						listener.onReady();
					}
					break;
				case MSG_STATE_PAUSE:
					if (listener != null) {
						long current = 0;
						if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
							current = msg.getData().getLong(STATE_EXTRA_KEY);
						}
						listener.onPause(current);
					}
					break;
				case MSG_STATE_PROGRESS:
					if (listener != null) {
						int progress = 0;
						if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
							progress = msg.getData().getInt(STATE_EXTRA_KEY);
						}
						listener.onProgress(progress);
					}
					break;
				case MSG_STATE_START:
					if (listener != null) {
						long current = 0;
						if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
							current = msg.getData().getLong(STATE_EXTRA_KEY);
						}
						listener.onStart(current);
					}
					break;
				case MSG_STATE_STOP:
					if (listener != null) {
						long current = 0;
						if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
							current = msg.getData().getLong(STATE_EXTRA_KEY);
						}
						listener.onStop(current);
					}
					break;
				case MSG_STATE_ERROR:
					if (listener != null) {
						// Used when no String extra arrived, e.g. when an exception with a null
						// message was reported and sendStateMsg's instanceof check left the Bundle
						// empty.
						String error = App.instance.getResources().getString(R.string.commom_unknow_error);
						if (msg.getData() != null && msg.getData().containsKey(STATE_EXTRA_KEY)) {
							error = msg.getData().getString(STATE_EXTRA_KEY);
						}
						listener.onError(new ContentEditException(error));
					}
					break;
				case MSG_STATE_SHOWLOADING:
					if (listener != null) {
						String tips = App.instance.getResources().getString(R.string.commom_loading);
						listener.showLoadingDialog(tips);
					}
					break;
				case MSG_STATE_DISMISSLOADING:
					if (listener != null) {
						listener.dismissLoadingDialog();
					}
					break;
				case MSG_STATE_HEADERACTION:
					if (listener != null) {
						listener.headerAction();
					}
					break;
				case MSG_STATE_FOOTERCLAER:
					if (listener != null) {
						listener.footerClear();
					}
					break;
				case MSG_STATE_FOOTERRESET:
					if (listener != null) {
						listener.footerReset();
					}
					break;


				default:
					break;

			}
		}
	}

	public interface EditListener {
		void onReady();

		/**
		 * 单位:毫秒
		 * 
		 * @param current
		 */
		void onStart(long current);

		/**
		 * 单位:毫秒
		 * 
		 * @param current
		 */
		void onPause(long current);

		/**
		 * 进度
		 * 
		 * @param progress
		 */
		void onProgress(int progress);

		/**
		 * 单位:毫秒
		 * 
		 * @param current
		 */
		void onStop(long current);

		/**
		 * 对应state 为 STATE_IDLE
		 * 
		 * @param e
		 */
		void onError(Throwable e);

		/**
		 * Show loading animation
		 * 
		 * @param msg
		 */
		void showLoadingDialog(String msg);

		/**
		 * dismiss loading animation
		 */
		void dismissLoadingDialog();

		/**
		 * 点击了头部
		 */
		void headerAction();

		/**
		 * 点击了底部（清除选择）
		 */
		void footerClear();

		/**
		 * 点击了底部（重置）
		 */
		void footerReset();


	}

	/**
	 * With no listener set, onReady and onReadyError send no messages at all, so the loading
	 * dialog is never dismissed through this path.
	 */
	public void setEditListener(EditListener listener) {
		this.listener = listener;
	}

	public SurfaceLyricView(Context context) {
		this(context, null);
	}

	public SurfaceLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SurfaceLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public List<SentenceText> getmDatas() {
		return mDatas;
	}

	/**
	 * Layers paint in the order header, cursor, ruler, content, footer, each over the previous
	 * ones. Header, cursor and footer receive the absolute distance; ruler and content receive the
	 * signed value. The save/restore pairs stop one layer's canvas transforms from affecting the
	 * next.
	 */
	@Override protected void draw(Canvas canvas, float duration_distance) {
		if (canvas != null) {
			canvas.drawColor(Color.BLACK);
			if (mHeader != null) {
				canvas.save();
				mHeader.onDraw(canvas, Math.abs(duration_distance));
				canvas.restore();
			}
			if (mCursor != null) {
				canvas.save();
				mCursor.onDraw(canvas, Math.abs(duration_distance));
				canvas.restore();
			}
			if (mRuler != null) {
				canvas.save();
				mRuler.onDraw(canvas, duration_distance);
				canvas.restore();
			}
			if (mContent != null) {
				canvas.save();
				mContent.onDraw(canvas, duration_distance);
				canvas.restore();
			}
			if (mFooter != null) {
				canvas.save();
				mFooter.onDraw(canvas, Math.abs(duration_distance));
				canvas.restore();
			}
		}
	}

	public void setCurrentTagColor(int[] currentTagColor) {
		this.currentTagColor = currentTagColor;
	}

	public void setCurrentCommomColor(int[] currentCommomColor) {
		this.currentCommomColor = currentCommomColor;
	}

	/**
	 * Disposing any earlier build first means only the most recent build can publish layers and
	 * signal ready. The subscribe body runs on Schedulers.io(), and the callbacks run on the main
	 * thread.
	 */
	@Override protected void init() {
		super.init();
		destoryInitTask();
		initTask = Observable.create(new ObservableOnSubscribe<Boolean>() {

			@Override public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				//编辑模式不跟随手势操作
				getParams().setEntirDrag(false);      //只移动滚动条

				// 头部.
				EditTxtShadowHeader header = new EditTxtShadowHeader();
				header.init(getParams());

				getParams().setHeaderTotalWidth(0);
				// The header takes 30% of the canvas height and the footer below gets the rest,
				// e.g. a 1000 px canvas gives a header of 300 and a footer of 700.
				getParams().setHeaderTotalHeight(getParams().getCanvasHeight() * 0.3f);

				// 时间线
				EditSampleTimeLine ruler = new EditSampleTimeLine("#C2C2C2");
				ruler.init(getParams());
				// The content height comes from the ruler, so the ruler must be initialised before
				// anything reads it.
				getParams().setContentTotalHeight(ruler.getTotalHeight());

				//控制槽.
				EditSampleCursor cursor = new EditSampleCursor();
				cursor.init(getParams());
				cursor.setTouchEventCallback(SurfaceLyricView.this);

				//内容区域
				EditTxtSampleContent content = new EditTxtSampleContent();
				// The colours are read here, on the io thread, so setCurrentTagColor and
				// setCurrentCommomColor only take effect if called before init runs.
				content.setCurrentTagColors(currentTagColor);
				content.setCommomColor(currentCommomColor);
				content.init(getParams());
				content.setDatas(mDatas);
				content.setTouchEventCallback(SurfaceLyricView.this);

				//footer
				EditTxtShadowFooter footer = new EditTxtShadowFooter();
				footer.init(getParams());

				getParams().setFooterTotalHeight(
					getParams().getCanvasHeight() - getParams().getHeaderTotalHeight());
				getParams().setFooterTotalWidth(0);

				// Components are published only after they are fully initialised.
				mHeader = header;
				mRuler = ruler;
				mCursor = cursor;
				mContent = content;
				mFooter = footer;
			
				emitter.onNext(true);
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
			new io.reactivex.functions.Consumer<Boolean>() {
				// The emitted value is ignored; the work that follows a build is done in the
				// completion action.
				@Override public void accept(Boolean aBoolean) throws Exception {

				}
			}, new io.reactivex.functions.Consumer<Throwable>() {
				@Override public void accept(Throwable throwable) throws Exception {
					// Any exception thrown while building the layers ends up here, on the main
					// thread.
					onReadyError(throwable);
				}
			}, new Action() {
				@Override public void run() throws Exception {
					// The flag must be set before onReady, which ignores the call while
					// initParamReady is false.
					onProgress(defaultIndex);
					initParamReady = true;
					onReady();
				}
			}, new io.reactivex.functions.Consumer<Disposable>() {
				@Override public void accept(Disposable disposable) throws Exception {
				}
			});
	}

	/**
	 * Cancels a running build before the shared list is cleared and refilled, since the content
	 * layer holds the same list. A null datas leaves an empty list, and position becomes the start
	 * reported once the rebuild completes.
	 */
	public void init(List<SentenceText> datas, long len, long position) {
		// 内容初始化
		destoryInitTask();
		defaultIndex = position;
		setCurrent(defaultIndex);
		setDuration(len);
		if (mDatas != null) {
			mDatas.clear();
		} else {
			mDatas = new ArrayList<SentenceText>();
		}
		if (datas != null) {
			mDatas.addAll(datas);
		}
		init();
	}

	/**
	 * An extra is added only when its type matches the state. Otherwise the Bundle stays empty and
	 * the handler uses its default, e.g. MSG_STATE_PROGRESS sent with a Long reaches the listener
	 * as 0.
	 */
	private void sendStateMsg(int state, Object extra) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		switch (state) {
			case MSG_STATE_PAUSE:
			case MSG_STATE_STOP:
			case MSG_STATE_START:
				if (extra != null && extra instanceof Long) {
					bundle.putLong(STATE_EXTRA_KEY, (Long) extra);
				}
				break;
			case MSG_STATE_PROGRESS:
				if (extra != null && extra instanceof Integer) {
					bundle.putInt(STATE_EXTRA_KEY, (Integer) extra);
				}
				break;
			case MSG_STATE_ERROR:
				if (extra != null && extra instanceof String) {
					bundle.putString(STATE_EXTRA_KEY, (String) extra);
				}
				break;
			default:
				break;
		}
		if (handler != null) {
			msg.what = state;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/** be triggered when ready */
	private synchronized void onReady() {
		if (initParamReady) {
			if (listener != null) {
				sendStateMsg(MSG_STATE_DISMISSLOADING, null);
				sendStateMsg(MSG_STATE_READY, null);
			}
			mState = STATE_READY;
		}

	}

	/** be triggered when prepare error */
	private synchronized void onReadyError(Throwable e) {
		if (listener != null) {
			sendStateMsg(MSG_STATE_DISMISSLOADING, null);
			// getMessage() may be null; the Bundle is then left empty and the handler substitutes
			// the generic error string.
			sendStateMsg(MSG_STATE_ERROR, e.getMessage());
		}
		mState = STATE_IDLE;
	}

	/**
	 * Destroy the async task on initialize layout parameters
	 */
	private void destoryInitTask() {
		if (initTask != null && !initTask.isDisposed()) {
			initTask.dispose();
		}
	}

	/**
	 * Destroy the Handler message
	 */
	private void destoryMsg() {
		// Header-action and footer clear/reset messages are not removed here, so any already
		// queued are still delivered.
		if (handler != null) {
			handler.removeMessages(MSG_STATE_DISMISSLOADING);
			handler.removeMessages(MSG_STATE_ERROR);
			handler.removeMessages(MSG_STATE_PAUSE);
			handler.removeMessages(MSG_STATE_PROGRESS);
			handler.removeMessages(MSG_STATE_READY);
			handler.removeMessages(MSG_STATE_SHOWLOADING);
			handler.removeMessages(MSG_STATE_START);
			handler.removeMessages(MSG_STATE_STOP);
		}
	}

	/**
	 * The pending build is disposed first so no new layers are published, then queued messages are
	 * dropped before each existing layer is destroyed.
	 */
	@Override public void destory() {
		super.destory();
		destoryInitTask();
		mState = STATE_IDLE;
		destoryMsg();
		if (mHeader != null) {

			mHeader.destory();
		}
		if (mContent != null) {

			mContent.destory();
		}
		if (mFooter != null) {

			mFooter.destory();
		}
		if (mCursor != null) {

			mCursor.destory();
		}
		if (mRuler != null) {

			mRuler.destory();
		}

	}

	@Override public long getDuration() {
		return super.getDuration();
	}

	@Override public long getCurrent() {
		return super.getCurrent();
	}

	@Override protected void onProgressWithOutDraw(long current) {
		super.onProgressWithOutDraw(current);
		// Progress is given in thousandths of the duration, e.g. current 30000 of 120000 gives
		// 0.25 × 1000 = 250. With a zero duration the float division yields NaN (cast to 0) or
		// Infinity (cast to Integer.MAX_VALUE).
		int progress = (int) ((current * 1f / getDuration()) * 1000);
		sendStateMsg(MSG_STATE_PROGRESS, progress);
	}

	@Override protected void onDragProgress(float distance) {
		super.onDragProgress(distance);
		// Only a converted position in [0, duration) moves the current position and reports
		// progress. Out of range, the position stays unchanged, but onProgress still runs with it.
		long current = distance2mill(distance);
		if (current >= 0 && current < getDuration()) {
			seekTo(current);
			int progress = (int) ((current * 1f / getDuration()) * 1000);
			sendStateMsg(MSG_STATE_PROGRESS, progress);
			setCurrent(current);
		}
		onProgress(getCurrent());
	}

	private void seekTo(long millisends) {
		setCurrent(millisends);
	}

	/**
	 * Layers get the event in the order content, cursor, header, footer. The first layer that
	 * consumes it stops the chain; if none does, the base class handles it.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		if (mContent != null && mContent.genTouchEvent(event)) {
			return true;
		} else if (mCursor != null && mCursor.genTouchEvent(event)) {
			return true;
		} else if (mHeader != null && mHeader.genTouchEvent(event)) {
			return true;
		} else if (mFooter != null && mFooter.genTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override public void mInvalidate() {
		super.mInvalidate();
	}

	@Override protected boolean runnableHook() {
		return true;
	}

	@Override public long getCurrentPos() {
		return getCurrent();
	}
}
