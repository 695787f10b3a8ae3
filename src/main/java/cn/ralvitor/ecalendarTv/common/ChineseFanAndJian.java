/*
 * Returns text unchanged unless the locale is Chinese with a Traditional script or a TW, HK or MO
 * country. For example, zh_CN passes through and zh_TW is converted.
 */
package cn.ralvitor.ecalendarTv.common;

import android.content.Context;

import com.ibm.icu.text.Transliterator;

import java.util.Locale;

/**
 * 简繁转换：系统语言为繁体中文时把文字转为繁体
 */
public class ChineseFanAndJian {
	private static Transliterator toFan = null;

	public static String fomateChinese(String text, Context ctx) {
		Locale locale = ctx.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		if (!"zh".equals(locale.getLanguage()) || !("Hant".equals(locale.getScript())
				|| "TW".equals(country) || "HK".equals(country) || "MO".equals(country))) {
			return text;
		}
		// The ICU transliterator is built once and then kept in the static field.
		if (toFan == null) {
			toFan = Transliterator.getInstance("Hans-Hant");
		}
		return toFan.transliterate(text);
	}
}
