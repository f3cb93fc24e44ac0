/*
 * Bundles a list of DetectionData with a SpannableStringBuilder and a flag, all set together in
 * the only constructor and each replaceable through its setter.
 */
package cn.valmevik.sayingwrod.bean;

import android.text.SpannableStringBuilder;

import java.io.Serializable;
import java.util.List;

public class WordResultBean implements Serializable {
	private static final long serialVersionUID = -7400738143510862214L;
	private List<DetectionData> list;
	private SpannableStringBuilder style;
	private boolean isSetSpan;//是否设置了选择标识

	/**
	 * Assigns the given list and builder references directly, so later edits the caller makes to
	 * them also show through the getters here.
	 */
	public WordResultBean(List<DetectionData> list, SpannableStringBuilder style, boolean isSetSpan) {
		super();
		this.list = list;
		this.style = style;
		this.isSetSpan = isSetSpan;
	}

	public List<DetectionData> getList() {
		return list;
	}

	public void setList(List<DetectionData> list) {
		this.list = list;
	}

	public SpannableStringBuilder getStyle() {
		return style;
	}

	public void setStyle(SpannableStringBuilder style) {
		this.style = style;
	}

	public boolean isSetSpan() {
		return isSetSpan;
	}

	public void setSetSpan(boolean isSetSpan) {
		this.isSetSpan = isSetSpan;
	}

}
