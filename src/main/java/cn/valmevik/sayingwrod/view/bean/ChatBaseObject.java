/*
 * Adds chat-video settings to the video object: text size, volume, per-item duration, screen
 * ratio, background music name and an easter egg list. It also holds caches of decoded resources
 * keyed by string. Nothing in this class fills the caches; getters return the live maps and
 * setters replace them whole, so everyone holding a map shares one instance.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;

import cn.valmevik.sayingwrod.bean.EasterEggFileBean;
import cn.valmevik.sayingwrod.bean.VideoInfo;
import cn.valmevik.sayingwrod.view.bean.template.HDScreenRatioEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatBaseObject extends VideoObject {

	private float contentTextSize;//自定义文字大小
	private float volumeNumber;//音频音量调节
	private long itemDuration;//每一句item出现的时间
	/**
	 * Defaults to the clear ratio until a setter changes it.
	 */
	private HDScreenRatioEnum screenRatio = HDScreenRatioEnum.clear;
	/**
	 * These cache fields are transient, so serialization leaves them out; the Bitmap, retriever,
	 * Typeface and Movie objects must be rebuilt for a copy read back.
	 */
	private transient HashMap<String,Bitmap> ImageMap = new HashMap<>();//用到的图片
	private transient HashMap<String,MediaMetadataRetriever> movieMap = new HashMap<>();//用到的视频
	private transient HashMap<String,Typeface> fontMap = new HashMap<>();//用到的字体文件
	private transient HashMap<String,Movie> gifMap = new HashMap<>();//用到的Gif文件
	private transient HashMap<String,VideoInfo> videoMap = new HashMap<>();//用到的文件
	/**
	 * Not transient, so the easter egg list is stored with the settings.
	 */
	private List<EasterEggFileBean> easterEggList = new ArrayList<>();//彩蛋列表
	private String bgMusicName;
	public static final long WAIT_START = 1000;
	public static final long WAIT_END = 1000;

	/**
	 * Returns the live map, so changes made by the caller show up here.
	 */
	public HashMap<String, VideoInfo> getVideoMap() {
		return videoMap;
	}

	public String getBgMusicName() {
		return bgMusicName;
	}

	public void setBgMusicName(String bgMusicName) {
		this.bgMusicName = bgMusicName;
	}

	public void setVideoMap(HashMap<String, VideoInfo> videoMap) {
		this.videoMap = videoMap;
	}

	public HDScreenRatioEnum getScreenRatio() {
		return screenRatio;
	}

	public void setScreenRatio(HDScreenRatioEnum screenRatio) {
		this.screenRatio = screenRatio;
	}

	public long getItemDuration() {
		return itemDuration;
	}

	public void setItemDuration(long itemDuration) {
		this.itemDuration = itemDuration;
	}

	public float getVolumeNumber() {
		return volumeNumber;
	}

	public void setVolumeNumber(float volumeNumber) {
		this.volumeNumber = volumeNumber;
	}

	public float getContentTextSize() {
		return contentTextSize;
	}

	public void setContentTextSize(float contentTextSize) {
		this.contentTextSize = contentTextSize;
	}

	public HashMap<String, Bitmap> getImageMap() {
		return ImageMap;
	}

	/**
	 * Writes the capitalized field ImageMap that getImageMap returns.
	 */
	public void setImageMap(HashMap<String, Bitmap> imageMap) {
		ImageMap = imageMap;
	}

	public HashMap<String, MediaMetadataRetriever> getMovieMap() {
		return movieMap;
	}

	public void setMovieMap(HashMap<String, MediaMetadataRetriever> movieMap) {
		this.movieMap = movieMap;
	}

	public HashMap<String, Typeface> getFontMap() {
		return fontMap;
	}

	public void setFontMap(HashMap<String, Typeface> fontMap) {
		this.fontMap = fontMap;
	}

	public HashMap<String, Movie> getGifMap() {
		return gifMap;
	}

	public void setGifMap(HashMap<String, Movie> gifMap) {
		this.gifMap = gifMap;
	}

	public List<EasterEggFileBean> getEasterEggList() {
		return easterEggList;
	}

	/**
	 * Replaces the list reference; a null passes straight through, and getEasterEggList then
	 * returns null.
	 */
	public void setEasterEggList(List<EasterEggFileBean> easterEggList) {
		this.easterEggList = easterEggList;
	}
}
