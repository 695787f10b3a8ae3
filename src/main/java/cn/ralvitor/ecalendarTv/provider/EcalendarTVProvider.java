/*
 * Serves current weather as a JSON string through getType; the insert, delete, update and query
 * overrides return empty results. getType reads the city key and name from Preferences, and
 * buildWeatherJson loads a WeathersBean and picks today's forecast by matching the day-of-month
 * prefix. It then fills instance fields with the temperatures and a Base64 PNG of the matching
 * icon. These fields persist across calls, so a call that finds no entry for today returns the
 * earlier values.
 */
package cn.ralvitor.ecalendarTv.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import cn.ralvitor.ecalendarTv.bean.WeatherBean;
import cn.ralvitor.ecalendarTv.bean.WeathersBean;
import cn.ralvitor.ecalendarTv.config.Preferences;
import cn.ralvitor.ecalendarTv.common.Weather;
import cn.ralvitor.ecalendarTv.xmlparser.WeatherParser;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EcalendarTVProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://cn.ralvitor.ecalendartv.provider/");

	private WeathersBean weatherData = new WeathersBean();
	// 城市名称
	String cityName = "";
	// 当前温度
	String tempNow = "";
	// 最高温度
	String tempHigh = "";
	// 最低温度
	String tempLow = "";
	// 天气图标
	String weatherIconBase64 = "";
	int weatherIconResId = 0;

	Preferences preferences;

	@Override
	public boolean onCreate() {

		return false;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		return 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		return null;
	}

	/**
	 * 返回供widget使用的json格式天气数据
	 */
	@Override
	public String getType(Uri uri) {
		// Stays null if anything fails; when buildWeatherJson returns null, json.toString()
		// throws, the catch runs, and null is returned.
		String jsonString = null;
		try {
			preferences = Preferences.getInstance(getContext());
			JSONObject json = buildWeatherJson(getContext(), preferences.getCityKey(), preferences.getCityName());
			jsonString = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 *
	 * 功能描述：根据城市代码/城市名称获取天气信息
	 *
	 * @param cityKey 城市代码
	 * @param cityName 城市名称
	 */
	private JSONObject buildWeatherJson(Context ctx, String cityKey, String cityName) {
		try {
			// If loading throws, weatherData keeps the result of the previous call, or the initial
			// empty WeathersBean.
			weatherData = WeatherParser.getWeatherBeanFromDbAndNet(ctx, cityName, cityKey, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (weatherData != null) {
			int cout = weatherData.weatherList.size();
			this.cityName = weatherData.city;
			// 判断数据是否存在
			if (cout > 0) {
				int daytime = Calendar.getInstance().get(Calendar.DATE); // 获取当前日期
				// On the 5th, daytstr is "5日", so the loop stops at the first entry whose date
				// starts with "5日"; "15日" does not match.
				String daytstr = daytime + "日"; // 头日期
				int i = 0;
				// 循环判断当日数据
				while (i < weatherData.weatherList.size() && !weatherData.weatherList.get(i).date.startsWith(daytstr)) {
					i++;
				}
				// i equals cout when no entry matched, leaving tempNow, tempHigh, tempLow and the
				// icon from any earlier call.
				if (i < cout) {
					int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // 获取当前小时数
					WeatherBean dailyForecast = weatherData.weatherList.get(i);
					// The current temperature comes from the top-level bean, not from today's
					// forecast entry.
					tempNow = weatherData.wendu + "℃"; // 获取当前温度
					tempHigh = dailyForecast.high; // 获取当前高温
					tempLow = dailyForecast.low; // 获取当前低温
					// HOUR_OF_DAY ranges from 0 to 23, so the day type is used for hours 0–17 and
					// the night type for hours 18–23.
					if (time >= 6 && time < 18 || time < 18 || time >= 24) { // 时间<18点 用白天图标
						weatherIconResId = Weather.WeatherIcon[Weather.getWeatherIconIdPosition(dailyForecast.daytype, true)];
					} else { // 18点至24点 用夜间图标
						weatherIconResId = Weather.WeatherIcon[Weather.getWeatherIconIdPosition(dailyForecast.nighttype, false)];
					}
					Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), weatherIconResId);
					ByteArrayOutputStream bStream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument of 100 does not change the output.
					bm.compress(Bitmap.CompressFormat.PNG, 100, bStream);
					// Base64.DEFAULT inserts line breaks into the encoded string; consumers must
					// accept them when decoding.
					weatherIconBase64 = Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
				}
			}
			try {
				JSONObject weatherJson = new JSONObject();
				// The keys cityName, tempNow, temph, templ and weatherIconStr are the names widget
				// consumers read.
				weatherJson.put("cityName", this.cityName);// 城市名称
				weatherJson.put("tempNow", tempNow);// 当前温度
				weatherJson.put("temph", tempHigh);// 最高温度
				weatherJson.put("templ", tempLow);// 最低温度
				weatherJson.put("weatherIconStr", weatherIconBase64);// 天气图标
				return weatherJson;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached when weatherData is null or a JSONException occurs.
		return null;
	}
}
