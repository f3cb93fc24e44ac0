/*
 * Holds a word, its pinyin and a list of WordIndexBean entries that addIndexList can build up one
 * at a time.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WJWordBean implements Serializable {
	private static final long serialVersionUID = 3106990065732481291L;
	private String word;
	private String pinyin;
	private List<WordIndexBean> indexList;

	public WJWordBean() {
		super();
	}

	public WJWordBean(String word, String pinyin) {
		super();
		this.word = word;
		this.pinyin = pinyin;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public List<WordIndexBean> getIndexList() {
		return indexList;
	}

	public void setIndexList(List<WordIndexBean> indexList) {
		this.indexList = indexList;
	}

	/**
	 * Creates an ArrayList on first use, so getIndexList returns null until this method or
	 * setIndexList has been called; an entry added twice is appended twice.
	 */
	public void addIndexList(WordIndexBean indexList) {
		if (this.indexList == null) {
			this.indexList = new ArrayList<WordIndexBean>();
		}
		this.indexList.add(indexList);
	}

}
