/*
 * Plain data holder for one series: an id, names in three languages, image, redirect and watermark
 * URLs, stamp, frame and bubble ids, an expiry window, access settings, feature flags, include,
 * exclude and hide values, light_xml and a page value. Every field is a String, including dates
 * and flags, and each has a getter and setter that store and return the value unchanged. There is
 * no validation or parsing, so fields stay null until set and callers interpret the text
 * themselves.
 */
package com.sybeto.charactercamera.bottommenu;

public class SeriesInfo {

	private String serie_id; // 시리즈ID
	/**
	 * Display names are kept separately for each language suffix; nothing here picks one by
	 * locale.
	 */
	private String serie_name_zh;
	private String serie_name_jp;
	private String serie_name_en;
	private String serie_list_image_url;

	/**
	 * Kept apart from the list image URL, with no fallback between the two, so either may be null
	 * on its own.
	 */
	private String serie_inner_image_url;
	private String serie_redirect_url;
	private String serie_watermark_url;
	/**
	 * Stamp, frame and bubble ids are stored as text, so callers match them by string equality or
	 * parse them first.
	 */
	private String serie_stamp_id;
	private String serie_frame_id;
	private String serie_bubble_id; // 말풍선ID
	/**
	 * The expiry bounds are raw strings; this class does no date parsing and does not check that
	 * start comes before end.
	 */
	private String serie_expiry_start_date;
	private String serie_expiry_end_date;
	/**
	 * Stored as text like the flags below, with no boolean conversion.
	 */
	private String serie_if_offline;
	/**
	 * Access type and region are kept exactly as received; no set of allowed values is enforced
	 * here.
	 */
	private String serie_access_type;
	private String serie_access_region; // 接入する地域
	/**
	 * The flag fields are raw strings, so a caller deciding whether a feature is on must compare
	 * text.
	 */
	private String serie_multiple_flag;
	private String serie_light_flag;
	private String serie_earse_flag;
	private String serie_filter_flag;
	private String serie_stamp_flag;
	private String serie_bubble_flag;
	/**
	 * include, exclude and hide are each a single unparsed string; any splitting into items is
	 * left to callers.
	 */
	private String include;
	private String exclude;
	private String hide;
	/**
	 * Holds light_xml as one string; nothing here reads it as XML.
	 */
	private String light_xml;
	/**
	 * Kept as a String even though it names a page; no numeric conversion happens here.
	 */
	private String series_page;

	/**
	 * The accessors below are plain pass-throughs: setters accept null or any text, and getters
	 * return the stored reference.
	 */
	public String getSerie_id() {
		return serie_id;
	}

	public void setSerie_id(String serie_id) {
		this.serie_id = serie_id;
	}

	public String getSerie_name_zh() {
		return serie_name_zh;
	}

	public void setSerie_name_zh(String serie_name_zh) {
		this.serie_name_zh = serie_name_zh;
	}

	public String getSerie_name_jp() {
		return serie_name_jp;
	}

	public void setSerie_name_jp(String serie_name_jp) {
		this.serie_name_jp = serie_name_jp;
	}

	public String getSerie_name_en() {
		return serie_name_en;
	}

	public void setSerie_name_en(String serie_name_en) {
		this.serie_name_en = serie_name_en;
	}

	public String getSerie_list_image_url() {
		return serie_list_image_url;
	}

	public void setSerie_list_image_url(String serie_list_image_url) {
		this.serie_list_image_url = serie_list_image_url;
	}

	public String getSerie_inner_image_url() {
		return serie_inner_image_url;
	}

	public void setSerie_inner_image_url(String serie_inner_image_url) {
		this.serie_inner_image_url = serie_inner_image_url;
	}

	public String getSerie_redirect_url() {
		return serie_redirect_url;
	}

	public void setSerie_redirect_url(String serie_redirect_url) {
		this.serie_redirect_url = serie_redirect_url;
	}

	public String getSerie_watermark_url() {
		return serie_watermark_url;
	}

	public void setSerie_watermark_url(String serie_watermark_url) {
		this.serie_watermark_url = serie_watermark_url;
	}

	public String getSerie_stamp_id() {
		return serie_stamp_id;
	}

	public void setSerie_stamp_id(String serie_stamp_id) {
		this.serie_stamp_id = serie_stamp_id;
	}

	public String getSerie_frame_id() {
		return serie_frame_id;
	}

	public void setSerie_frame_id(String serie_frame_id) {
		this.serie_frame_id = serie_frame_id;
	}

	public String getSerie_bubble_id() {
		return serie_bubble_id;
	}

	public void setSerie_bubble_id(String serie_bubble_id) {
		this.serie_bubble_id = serie_bubble_id;
	}

	public String getSerie_expiry_start_date() {
		return serie_expiry_start_date;
	}

	public void setSerie_expiry_start_date(String serie_expiry_start_date) {
		this.serie_expiry_start_date = serie_expiry_start_date;
	}

	public String getSerie_expiry_end_date() {
		return serie_expiry_end_date;
	}

	public void setSerie_expiry_end_date(String serie_expiry_end_date) {
		this.serie_expiry_end_date = serie_expiry_end_date;
	}

	public String getSerie_if_offline() {
		return serie_if_offline;
	}

	public void setSerie_if_offline(String serie_if_offline) {
		this.serie_if_offline = serie_if_offline;
	}

	public String getSerie_access_type() {
		return serie_access_type;
	}

	public void setSerie_access_type(String serie_access_type) {
		this.serie_access_type = serie_access_type;
	}

	public String getSerie_access_region() {
		return serie_access_region;
	}

	public void setSerie_access_region(String serie_access_region) {
		this.serie_access_region = serie_access_region;
	}

	public String getSerie_multiple_flag() {
		return serie_multiple_flag;
	}

	public void setSerie_multiple_flag(String serie_multiple_flag) {
		this.serie_multiple_flag = serie_multiple_flag;
	}

	public String getSerie_light_flag() {
		return serie_light_flag;
	}

	public void setSerie_light_flag(String serie_light_flag) {
		this.serie_light_flag = serie_light_flag;
	}

	public String getSerie_earse_flag() {
		return serie_earse_flag;
	}

	public void setSerie_earse_flag(String serie_earse_flag) {
		this.serie_earse_flag = serie_earse_flag;
	}

	public String getSerie_filter_flag() {
		return serie_filter_flag;
	}

	public void setSerie_filter_flag(String serie_filter_flag) {
		this.serie_filter_flag = serie_filter_flag;
	}

	public String getSerie_stamp_flag() {
		return serie_stamp_flag;
	}

	public void setSerie_stamp_flag(String serie_stamp_flag) {
		this.serie_stamp_flag = serie_stamp_flag;
	}

	public String getSerie_bubble_flag() {
		return serie_bubble_flag;
	}

	public void setSerie_bubble_flag(String serie_bubble_flag) {
		this.serie_bubble_flag = serie_bubble_flag;
	}

	public String getInclude() {
		return include;
	}

	public void setInclude(String include) {
		this.include = include;
	}

	public String getExclude() {
		return exclude;
	}

	public void setExclude(String exclude) {
		this.exclude = exclude;
	}

	public String getHide() {
		return hide;
	}

	public void setHide(String hide) {
		this.hide = hide;
	}

	public String getLight_xml() {
		return light_xml;
	}

	public void setLight_xml(String light_xml) {
		this.light_xml = light_xml;
	}

	public String getSeries_page() {
		return series_page;
	}

	public void setSeries_page(String series_page) {
		this.series_page = series_page;
	}

}
