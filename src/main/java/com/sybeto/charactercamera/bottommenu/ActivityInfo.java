/*
 * Holds one event entry: image URLs in a default, an English and a Chinese form, the event page
 * URL, count and countdown texts, a start flag, and a name, all as strings with plain getters and
 * setters.
 */
package com.sybeto.charactercamera.bottommenu;

public class ActivityInfo {
	private String image_url;
	private String image_url_en;
	private String image_url_zh;
	/**
	 * Base event URL; the list click handler appends a query string with native=1 and the saved
	 * token to it.
	 */
	private String url;
	private String count;
	private String count_down;
	private String count_type;
	/**
	 * Kept as a string; the list only opens an event whose value is exactly "1".
	 */
	private String is_start;
	private String name;
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getImage_url_en() {
		return image_url_en;
	}
	public void setImage_url_en(String image_url_en) {
		this.image_url_en = image_url_en;
	}
	public String getImage_url_zh() {
		return image_url_zh;
	}
	public void setImage_url_zh(String image_url_zh) {
		this.image_url_zh = image_url_zh;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCount_down() {
		return count_down;
	}
	public void setCount_down(String count_down) {
		this.count_down = count_down;
	}
	public String getCount_type() {
		return count_type;
	}
	public void setCount_type(String count_type) {
		this.count_type = count_type;
	}
	public String getIs_start() {
		return is_start;
	}
	public void setIs_start(String is_start) {
		this.is_start = is_start;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ActivityInfo(String image_url, String image_url_en,
			String image_url_zh, String url, String count, String count_down,
			String count_type, String is_start, String name) {
		super();
		this.image_url = image_url;
		this.image_url_en = image_url_en;
		this.image_url_zh = image_url_zh;
		this.url = url;
		this.count = count;
		this.count_down = count_down;
		this.count_type = count_type;
		this.is_start = is_start;
		this.name = name;
	}
	/**
	 * Empty constructor leaves every field null, so each value must be set before the list reads
	 * getUrl or getIs_start.
	 */
	public ActivityInfo() {
		super();
	}

}
