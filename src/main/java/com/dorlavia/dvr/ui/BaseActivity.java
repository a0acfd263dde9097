/*
 * Sets the app's UI language for every activity built on it. onCreate initialises PreferenceUtil,
 * reads the stored "language" value with a system-based default, and switchLanguage applies it to
 * the resources and stores it again.
 */
package com.dorlavia.dvr.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import java.util.Locale;

public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceUtil.init(this);
		// The language chosen in LanguageChange; without one, any system language other than English
		// is mapped to Simplified Chinese.
		String language = Locale.getDefault().getLanguage().equals("en") ? "en" : "zh";
		switchLanguage(PreferenceUtil.getString("language", language));
	}

	/**
	 * 设置语言
	 */
	protected void switchLanguage(String language) {
		//设置应用语言类型
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Any value other than "en" gives Simplified Chinese.
		if (language.equals("en")) {
			config.locale = Locale.ENGLISH;
		} else {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}
		// Writes the locale into the shared Resources configuration, so strings looked up
		// afterwards use it.
		resources.updateConfiguration(config, dm);
		PreferenceUtil.saveString("language",language);
	}
}
