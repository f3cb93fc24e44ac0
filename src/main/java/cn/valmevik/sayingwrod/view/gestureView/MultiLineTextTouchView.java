/*
 * Returns a multi-line text bitmap for the sentence whose time range holds the given position, or
 * null when none does or its text is empty. getCurrentSubPos looks the sentence up in the list
 * given to setDatas, and decodeTypeface caches its typeface by path before Text2BitmapUtils
 * renders it. The scaled, horizontal and vertical drawing methods return null.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;

import java.util.List;

public class MultiLineTextTouchView implements TextTouchBehavior{

	private Context context;

	public MultiLineTextTouchView(Context context) {
		this.context = context;
	}

	private List<SentenceText> sentenceTexts;
	/**
	 * Typeface and path from the last load, reused while the path stays the same.
	 */
	private Typeface tempType = null;
	private String tempFont = null;


	private void decodeTypeface(TextTypeFace typeFace){
		try{
			// Reloads only when the path changes; a null typeFace throws NullPointerException,
			// which like any RuntimeException falls back to the default typeface and clears the
			// cached path so the next call tries again.
			if (!TextUtils.equals(typeFace.getPath(), tempFont)) {
				tempType = typeFace.getTypeFace();
				tempFont = typeFace.getPath();
			}
		}catch(RuntimeException e){
			tempType = Typeface.DEFAULT;
			tempFont = null;
		}finally{
			// A load that yields null gets the same fallback.
			if(tempType == null){
				tempType = Typeface.DEFAULT;
				tempFont = null;
			}
        }
	}

	@Override
	public Bitmap onProgress(long current, long duration) {

		SentenceText content = getCurrentSub(current, duration);
		if(content == null || cn.valmevik.sayingwrod.util.TextUtils.isEmpty(content.getContent())){
			return null;
		}else{
			decodeTypeface(content.getTextTypeFace());
			return Text2BitmapUtils.getMultiLineTextBitmap(content.getTextAlign(), tempType, content, 3, 15);
		}
	}

	@Override
	public void setDatas(List sentenceTexts) {
		this.sentenceTexts = sentenceTexts;
	}

	@Override
	public SentenceText getCurrentSub(long current, long duration){
		int pos = getCurrentSubPos(current, duration);
		if(pos < 0){
			return null;
		}else{
			// Guards against a null list and an index beyond its size.
			return (sentenceTexts != null && (pos < sentenceTexts.size())) ? sentenceTexts.get(pos) : null;
		}

	}

	@Override
	public int getCurrentSubPos(long current, long duration) {
		int index = 0;
		for (; sentenceTexts != null && index < sentenceTexts.size(); index++) {
			SentenceText tempSub = sentenceTexts.get(index);
			if (tempSub == null) {
				continue;
			}
			// Start inclusive, end exclusive; the first match wins and null entries are skipped.
			if (tempSub.getStartTime() <= current && tempSub.getEndTime() > current) {
				return index;
			}
		}

		return -1;
	}

	@Override
	public Bitmap onProgress(long current, long duration, float rate) {
		return null;
	}

	@Override
	public Bitmap drawHorizontal(long current, long duration, float rate) {
		return null;
	}

	@Override
	public Bitmap drawVertical(long current, long duration, float rate) {
		return null;
	}
}
