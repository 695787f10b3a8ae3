/*
 * Robolectric tests that drive StartActivity's weather panel, city picking, update check and
 * content provider against the HTTP server held by AppTest. Each test launches the activity,
 * triggers a click or call, and uses waitFor to wait for a toast, broadcast, dialog or redrawn
 * view. It then compares the panel with the WeathersBean read back from the cache database.
 * Robolectric records toasts and alert dialogs statically, so a test resets them before any step
 * whose outcome it reads.
 */
package cn.ralvitor.ecalendarTv;

import static cn.ralvitor.ecalendarTv.StartActivityTest.launch;
import static cn.ralvitor.ecalendarTv.StartActivityTest.pick;
import static cn.ralvitor.ecalendarTv.StartActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import cn.ralvitor.ecalendarTv.bean.WeatherBean;
import cn.ralvitor.ecalendarTv.bean.WeathersBean;
import cn.ralvitor.ecalendarTv.common.Weather;
import cn.ralvitor.ecalendarTv.config.Preferences;
import cn.ralvitor.ecalendarTv.provider.EcalendarTVProvider;
import cn.ralvitor.ecalendarTv.update.UpdatePreferences;
import cn.ralvitor.ecalendarTv.update.UpdateUtils;
import cn.ralvitor.ecalendarTv.xmlparser.WeatherParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class WeatherUpdateTest extends AppTest {

	/**
	 * Reads the cached forecast by city name and key and fails the test at once when there is
	 * none, so callers can use its fields without null checks.
	 */
	private static WeathersBean cached(Activity a, String city, String key) {
		WeathersBean wsb = WeatherParser.getWeatherBeanFromCacheDB(a, city, key);
		assertNotNull(wsb);
		return wsb;
	}

	/** Today's line of the panel as showWeather draws it from the bean. */
	private static void assertShowsToday(StartActivity a, WeathersBean wsb) {
		// Entry 0 of the forecast list is today; the server's XML lists today first.
		WeatherBean today = wsb.weatherList.get(0);
		assertEquals(wsb.city, text(a, R.id.textView_city));
		assertEquals(wsb.wendu + "℃", text(a, R.id.textView_nowtemperature));
		assertEquals("气温：" + today.high + "/" + today.low, text(a, R.id.textView_hightodaytemperature));
		assertEquals("湿度：" + wsb.shidu, text(a, R.id.textView_shidu));
		assertEquals("风力：" + today.dayfl, text(a, R.id.textView_fl));
		// Index 3 is the UV entry because the weather XML lists its four indices as cold,
		// dressing, car wash, then UV.
		assertEquals("紫外线强度指数" + wsb.zhishuList.get(3).value, text(a, R.id.textView_ziwaixian));
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Night for the text starts at 18:00, but the icon's day flag is true only from 6 to 17.
		// At hour 3, for example, the day type is shown with a night icon.
		boolean night = hour >= 18;
		String type = night ? today.nighttype : today.daytype;
		assertEquals(type, text(a, R.id.textView_nowweather));
		ImageView icon = a.findViewById(R.id.imageView_nowweather);
		// getCreatedFromResId yields the drawable's resource id, so the icon is checked by
		// resource rather than by pixels.
		assertEquals(Weather.WeatherIcon[Weather.getWeatherIconIdPosition(type, hour >= 6 && hour < 18)],
				shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void launchShowsTheSavedCitysWeather() throws Exception {
		StartActivity a = launch();
		WeathersBean wsb = cached(a, "北京", "101010100");
		assertEquals("北京", wsb.city);
		assertEquals(5, wsb.weatherList.size());
		// A date such as "15日星期三" is cut after its first 日 to "15日", which must match today's day
		// of the month.
		assertEquals(Calendar.getInstance().get(Calendar.DATE) + "日", wsb.weatherList.get(0).date.substring(0,
				wsb.weatherList.get(0).date.indexOf('日') + 1));
		assertShowsToday(a, wsb);
	}

	@Test
	public void refreshUsesTheSecondServerThenTheCache() throws Exception {
		StartActivity a = launch();
		long before = cached(a, "北京", "101010100").updatetime;
		// Lets the clock move on so the refreshed update time can be strictly greater than the
		// earlier one.
		Thread.sleep(5);
		a.findViewById(R.id.btn_updateWeather).performClick();
		waitFor(() -> "天气更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(cached(a, "北京", "101010100").updatetime > before);

		ShadowToast.reset();
		// Adding a path to down makes requests to it fail. Refresh must still succeed, which shows
		// the second server is used.
		server.down.add("/WeatherApi");
		a.findViewById(R.id.btn_updateWeather).performClick();
		waitFor(() -> "天气更新成功！".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		// With both servers down no success toast may appear. The cleared field is refilled only
		// from the cache.
		server.down.add("/Ecalender/WeatherApi");
		android.widget.TextView high = a.findViewById(R.id.textView_hightodaytemperature);
		high.setText("");
		a.findViewById(R.id.btn_updateWeather).performClick();
		waitFor(() -> high.getText().length() > 0); // filled again from the cache
		assertEquals(0, ShadowToast.shownToastCount());
		assertShowsToday(a, cached(a, "北京", "101010100"));
	}

	@Test
	public void withNoServerAndNoCacheThePanelIsEmpty() throws Exception {
		// Both weather servers fail before launch, so neither a download nor a cache entry exists.
		server.down.add("/WeatherApi");
		server.down.add("/Ecalender/WeatherApi");
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The refresh broadcast marks the end of the weather attempt, so the panel can be read
		// only after it.
		waitFor(() -> shadowOf(a.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "ECALENDAR_WEATHER_REFRESHED".equals(i.getAction())));
		assertEquals("", text(a, R.id.textView_hightodaytemperature));
		ImageView icon = a.findViewById(R.id.imageView_nowweather);
		assertEquals(R.drawable.weather_no, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A dialog still appears even though no weather was loaded.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void pickedCitysWeatherIsFetchedCachedAndShown() throws Exception {
		StartActivity a = launch();
		Intent data = new Intent().putExtra("cityname", "深圳").putExtra("citykey", "101280601");
		a.findViewById(R.id.btn_selectCity).performClick();
		// Hands the picker's intent back as an OK result carrying the chosen city's name and key.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		waitFor(() -> "天气更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		WeathersBean wsb = cached(a, "深圳", "101280601");
		assertEquals("深圳", wsb.city);
		assertShowsToday(a, wsb);
		assertEquals("101280601", Preferences.getInstance(a).getCityKey());
		assertEquals("深圳", Preferences.getInstance(a).getCityName());
	}

	@Test
	public void aDayOutsideTheForecastClearsThePanel() throws Exception {
		StartActivity a = launch();
		// Picks a day far beyond the five-day forecast.
		pick(a, true, 2030, 1, 1);
		assertEquals("", text(a, R.id.textView_hightodaytemperature));
		assertEquals("", text(a, R.id.textView_nowweather));
		ImageView icon = a.findViewById(R.id.imageView_nowweather);
		assertEquals(R.drawable.weather_no, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A type missing from the icon table maps to the empty-weather icon.
		assertEquals(R.drawable.weather_no, Weather.WeatherIcon[Weather.getWeatherIconIdPosition("霾", true)]); // no such kind
	}

	@Test
	public void updateOfferDontRemindThrottleAndUpToDate() throws Exception {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text(a, R.id.textView_hightodaytemperature).length() > 0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(offer).getMessage().toString();
		assertTrue(message, message.startsWith("当前版本：1.0\n最新版本：1.1\n描述:"));
		// The positive button opens the package URL that the version response gave.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://marketing.calendar.example/apk/ecalendarTv-1.1.apk",
				shadowOf(a).getNextStartedActivity().getDataString());
		// The neutral button stores the offered version code, 2, so that version is not offered
		// again.
		offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UpdatePreferences pre = UpdatePreferences.getInstance(a);
		assertEquals(2, pre.getDoNotNoticeServerVersionCode());

		ShadowAlertDialog.reset();
		// Argument 1 asks for a check on request. The suppressed version counts as current, and
		// the progress dialog is closed.
		new UpdateUtils().CheckUpdate(a, 1); // on request: version 2 is not offered again
		waitFor(() -> "当前版本已经是最新，无需升级！".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		ShadowAlertDialog.reset();

		long hourAgo = System.currentTimeMillis() - 60 * 60 * 1000;
		pre.setUpdateTime(hourAgo);
		// Argument 0 is the automatic check. An update time one hour old is inside the six-hour
		// window, so the stored time stays unchanged.
		new UpdateUtils().CheckUpdate(a, 0); // within six hours: no check
		Thread.sleep(300);
		assertEquals(hourAgo, pre.getUpdateTime());
		// Seven hours back is outside the window, and version 3 is not suppressed, so a dialog
		// appears and the time is renewed.
		pre.setUpdateTime(hourAgo - 6 * 60 * 60 * 1000);
		server.versions.get("cn.ralvitor.ecalendarTv")[0] = "3";
		new UpdateUtils().CheckUpdate(a, 0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(pre.getUpdateTime() > hourAgo);
	}

	/**
	 * Native graphics mode lets BitmapFactory decode the PNG into a bitmap with real dimensions.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void providerGivesTheWeatherJson() throws Exception {
		EcalendarTVProvider provider = Robolectric.setupContentProvider(EcalendarTVProvider.class,
				"cn.ralvitor.ecalendartv.provider");
		// The provider returns the weather JSON from getType.
		JSONObject json = new JSONObject(provider.getType(EcalendarTVProvider.CONTENT_URI));
		WeathersBean wsb = WeatherParser.getWeatherBeanFromCacheDB(provider.getContext(), "北京", "101010100");
		assertEquals("北京", json.getString("cityName"));
		assertEquals(wsb.wendu + "℃", json.getString("tempNow"));
		assertEquals(wsb.weatherList.get(0).high, json.getString("temph"));
		assertEquals(wsb.weatherList.get(0).low, json.getString("templ"));
		// The icon travels as a Base64 PNG; a width of 32 shows it decoded into a real image.
		byte[] png = Base64.decode(json.getString("weatherIconStr"), Base64.DEFAULT);
		Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(32, icon.getWidth());
	}
}
