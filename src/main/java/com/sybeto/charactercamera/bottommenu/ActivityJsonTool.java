/*
 * Turns JSON array text into lists of beans: getData fills ActivityInfo items and getSeriesData
 * fills SeriesInfo items, copying each listed key as a string into the matching setter. Both
 * methods start from an empty list and return it unchanged when the input is null. On a
 * JSONException they print the stack trace and return whatever items were added before the
 * failure.
 */
package com.sybeto.charactercamera.bottommenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJsonTool {


	/**
	 * Every key read here is required, because a missing key makes getString throw and ends the
	 * loop. For example, if the third of five objects lacks "count_type", the returned list holds
	 * only the first two.
	 */
	public static List<ActivityInfo> getData(String jsonStr) {
		List<ActivityInfo> list = new ArrayList<ActivityInfo>();
		try {
			// 判断jsonStr是否为空
			if (jsonStr != null) {
				// 获取json数组
				JSONArray array = new JSONArray(jsonStr);

				System.out.println("array.size::" + array.length());
				// 读取json数组中的值，并插入bean的属性
				for (int i = 0; i < array.length(); i++) {
					if (array.get(i) != null) {
						// Each element must be a JSON object. A ClassCastException from this cast
						// is not handled by the JSONException catch, so it reaches the caller.
						JSONObject jo = (JSONObject) array.get(i);
						ActivityInfo activityinfo = new ActivityInfo();
						activityinfo.setImage_url(jo.getString("image_url"));
						activityinfo.setImage_url_en(jo
								.getString("image_url_en"));
						activityinfo.setImage_url_zh(jo
								.getString("image_url_zh"));
						activityinfo.setUrl(jo.getString("url"));
						activityinfo.setCount(jo.getString("count"));
						activityinfo.setCount_down(jo.getString("count_down"));
						activityinfo.setCount_type(jo.getString("count_type"));
						activityinfo.setIs_start(jo.getString("is_start"));
						activityinfo.setName(jo.getString("name"));

						list.add(activityinfo);

					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return list;
	}

	/**
	 * Works the same way as getData over the series keys: one missing key ends parsing and returns
	 * the series read so far.
	 */
	public static List<SeriesInfo> getSeriesData(String jsonStr) {
		String baseUrl = "http://www.photo-app.example/";
		List<SeriesInfo> list = new ArrayList<SeriesInfo>();
		try {
			if (jsonStr != null) {
				JSONArray array = new JSONArray(jsonStr);
				for (int i = 0; i < array.length(); i++) {
					if (array.get(i) != null) {
						JSONObject jo = (JSONObject) array.get(i);
						SeriesInfo series = new SeriesInfo();

						series.setSerie_id(jo.getString("serie_id"));
						series.setSerie_name_zh(jo.getString("serie_name_zh"));
						series.setSerie_name_jp(jo.getString("serie_name_jp"));
						series.setSerie_name_en(jo.getString("serie_name_en"));

						series.setSerie_list_image_url(baseUrl
								+ jo.getString("serie_list_image_url"));
						series.setSerie_inner_image_url(jo
								.getString("serie_inner_image_url"));
						series.setSerie_redirect_url(jo
								.getString("serie_redirect_url"));
						series.setSerie_watermark_url(jo
								.getString("serie_watermark_url"));
						series.setSerie_stamp_id(jo.getString("serie_stamp_id"));
						series.setSerie_frame_id(jo.getString("serie_frame_id"));
						series.setSerie_bubble_id(jo.getString("serie_bubble_id"));
						series.setSerie_expiry_start_date(jo
								.getString("serie_expiry_start_date"));
						series.setSerie_expiry_end_date(jo
								.getString("serie_expiry_end_date"));
						series.setSerie_if_offline(jo.getString("serie_if_offline"));
						series.setSerie_access_type(jo.getString("serie_access_type"));
						series.setSerie_access_region(jo
								.getString("serie_access_region"));
						series.setSerie_multiple_flag(jo
								.getString("serie_multiple_flag"));
						series.setSerie_light_flag(jo.getString("serie_light_flag"));
						series.setSerie_earse_flag(jo.getString("serie_earse_flag"));
						series.setSerie_filter_flag(jo.getString("serie_filter_flag"));
						series.setSerie_stamp_flag(jo.getString("serie_stamp_flag"));
						series.setSerie_bubble_flag(jo.getString("serie_bubble_flag"));
						series.setInclude(jo.getString("include"));
						series.setExclude(jo.getString("exclude"));
						series.setHide(jo.getString("hide"));
						series.setLight_xml(jo.getString("light_xml"));
						series.setSeries_page(jo.getString("series_page"));

						list.add(series);
						System.out.println("Series.path..."
								+ list.get(i).getSerie_list_image_url());
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

}
