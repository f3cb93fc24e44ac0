/*
 * Gathers the titles to burn into the export from two maps keyed by the same id. The preview view
 * supplies position, rotation and scale, and the matching event supplies text, start and end.
 * Position and scale are converted from preview canvas width to output width for each title
 * separately. Only getTitles and getDuration return data; the other geometry getters throw.
 */
package cn.valmevik.sayingwrod.view.lansoExport.params;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.view.gestureView.TextTouchView;
import cn.valmevik.sayingwrod.view.lansoExport.ExecuteParamBehavior;
import cn.valmevik.sayingwrod.view.lansoExport.TitleSentence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加多个标题
 */
public class TitleParams implements ExecuteParamBehavior {
	private long duration;
	private List<TitleSentence> titles = new ArrayList<>(10);

	/**
	 * @param textTouchViews 传的是预览上的titleViews
	 * @param addTitleEvents 传的是预览上的addTitleEvents
	 * @param widthPixels
	 * @param heightPixels
	 * @param dur
	 */
	public TitleParams(Map<Integer, TextTouchView> textTouchViews, Map<Integer, AddTitleEvent> addTitleEvents,
	                   int widthPixels,
	                   int heightPixels,
	                   long dur) {
		this.duration = dur;
		// If either map is null the title list stays empty, while the duration is still set.
		if (textTouchViews == null || addTitleEvents == null) return;
		for (Map.Entry<Integer, TextTouchView> item : textTouchViews.entrySet()) {
			//按照id进行数据的组装
			int id = item.getKey();
			// Views without a matching event are skipped, and titles follow the view map's
			// iteration order.
			if (!addTitleEvents.containsKey(id)) continue;
			TextTouchView textView = item.getValue();
			AddTitleEvent addTitleEvent = addTitleEvents.get(id);
			//预览的总宽
			float canvasWidth = textView.getCanvasRect().width();
			// Each title uses its own canvas width: 360 preview pixels exported at 1080 gives 3,
			// so a center at (120, 200) becomes (360, 600) and an image scale of 0.5 becomes 1.5.
			float scale = widthPixels * 1.0f / canvasWidth;
			PointF cpf = new PointF(textView.getCenterPoint().x * scale, textView.getCenterPoint().y * scale);
			// Events with a null or empty title add nothing to the list.
			if (TextUtils.isEmpty(addTitleEvent.getTitle()))
				continue;
			TitleSentence title = new TitleSentence(addTitleEvent.getTitle(),
					addTitleEvent.getStart(), addTitleEvent.getEnd());
			title.setCenter(cpf);
			title.setTouchView(addTitleEvent.getTitleTouchView());
			title.setDegree(textView.getImageDegree());
			title.setScale(textView.getImageScale() * scale);
			titles.add(title);
		}
	}

	public List<TitleSentence> getTitles() {
		return titles;
	}

	@Override
	public PointF getCenter() {
		throw new UnsupportedOperationException("this method is not support");
	}

	@Override
	public RectF getRect() {
		throw new UnsupportedOperationException("this method is not support");
	}

	@Override
	public float getScale() {
		throw new UnsupportedOperationException("this method is not support");
	}

	@Override
	public float getDegree() {
		throw new UnsupportedOperationException("this method is not support");
	}

	@Override
	public long getDuration() {
		return duration;
	}
}
