/*
 * Process-wide wrapper around one private SharedPreferences file, reached through getInstance,
 * which keeps the first context it is given. Each setter writes through the shared editor and
 * commits synchronously, and each getter supplies a default when the key is unset.
 */
package cn.ralvitor.ecalendarTv.config;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private Context context;
	private String DB_NAME = "Preferences.db";
	SharedPreferences settings;
	SharedPreferences.Editor editor;

	private Preferences(Context context) {
		this.context = context;
		settings = this.context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	private static Preferences instance = null;

	/* 单例模式 */
	public static Preferences getInstance(Context context) {
		if (instance == null) {
			instance = new Preferences(context);
		}
		return instance;
	}

	/** 设定天气城市 **/
	public void setCity(String cityName, String cityKey) {
		editor.putString("cityName", cityName);
		editor.putString("cityKey", cityKey);
		editor.commit();
	}

	/** 获取天气城市，未设定时为北京 **/
	public String getCityName() {
		return settings.getString("cityName", "北京");
	}

	public String getCityKey() {
		return settings.getString("cityKey", "101010100");
	}

	/** 设定启动时是否检查数据恢复 **/
	public void setIsCheckRecoveryWhenStart(boolean isCheck) {
		editor.putBoolean("IsCheckRecoveryWhenStart", isCheck);
		editor.commit();
	}

	/** 天气缓存的有效时长（毫秒） **/
	public long getWeatherCycle() {
		// The default is 3 × 60 × 60 × 1000 = 10,800,000 ms, which is three hours.
		return settings.getLong("WeatherCycle", 3 * 60 * 60 * 1000);
	}
}
