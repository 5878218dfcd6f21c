/*
 * Maps the configured locale to one of three language codes defined in Constant.
 */
package com.sybeto.charactercamera.threadutil;

import android.content.Context;

import com.sybeto.charactercamera.Constant;

import java.util.Locale;

/**
 * 系统语言：ZH 简体中文(大陆)，HK 繁体中文(台湾、香港、澳门)，其他为 EN
 */
public class LocalLanguage {

	private Context context;

	public LocalLanguage(Context context) {
		this.context = context;
	}

	public String localLanguage() {
		Locale locale = context.getResources().getConfiguration().locale;
		// Chinese with any other country, or with no country, falls through to EN. For example,
		// zh_SG gives EN.
		if (locale.getLanguage().equals("zh")) {
			String country = locale.getCountry();
			if (country.equals("CN")) {
				return Constant.ZH;
			} else if (country.equals("TW") || country.equals("HK")
					|| country.equals("MO")) {
				return Constant.HK;
			}
		}
		return Constant.EN;
	}
}
