/*
 * Drives StartActivity through Robolectric as a remote-control user would. launch waits for the
 * weather text and the update dialog, and the tests then click arrows and day cells, swipe the
 * month grid, and pick dates through DatePickerDialog. They also send remote keys, pick a city
 * through SelectCityActivity and open AboutActivity. Helpers read texts from the detail panel and
 * count month cells in a.mylist. Further tests check personal festivals stored through DBManager,
 * the dialog helpers and the traditional Chinese conversion; since launch shows the current month,
 * tests that expect fixed dates pick them first.
 */
package cn.ralvitor.ecalendarTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.ralvitor.ecalendarTv.bean.MyFestivalBean;
import cn.ralvitor.ecalendarTv.common.AlertDialogUtils;
import cn.ralvitor.ecalendarTv.common.ChineseFanAndJian;
import cn.ralvitor.ecalendarTv.common.CnNongLiUtils;
import cn.ralvitor.ecalendarTv.manager.DBManager;
import cn.ralvitor.ecalendarTv.wheel.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

public class StartActivityTest extends AppTest {

	/** Launches the start screen and lets its weather and update check finish. */
	static StartActivity launch() throws InterruptedException {
		// setup drives the activity through creation, start and resume.
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		final TextView temperature = a.findViewById(R.id.textView_hightodaytemperature);
		// Both conditions must hold, so the weather has arrived and the update check has shown its
		// dialog before launch dismisses that dialog and returns.
		waitFor(() -> temperature.getText().length() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().dismiss(); // the update offer
		return a;
	}

	/** A text of the start screen; the detail panel's ids are looked up inside it. */
	static String text(StartActivity a, int id) {
		View v = a.findViewById(R.id.linearLayout4).findViewById(id);
		// Ids not found in the panel, such as the title texts, are looked up in the whole window.
		return ((TextView) (v != null ? v : a.findViewById(id))).getText().toString();
	}

	static String ym(Calendar c) {
		// Calendar months are zero-based, so 1 is added; July 2025 gives "2025年7月".
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	/** Opens the date picker from the title, sets a date in its mode and presses OK. */
	static void pick(StartActivity a, boolean gregorian, int y, int m, int d) {
		a.findViewById(R.id.LinearLayout02).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		if (!gregorian) {
			((RadioButton) picker.findViewById(R.id.radio1)).setChecked(true);
		}
		// The fields are set directly rather than through the picker's buttons. In lunar mode they
		// are lunar values, which OK converts, as the lunar pick of 2026/1/1 showing February 17
		// shows.
		picker.now_year = y;
		picker.now_month = m;
		picker.now_date = d;
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so anything queued by OK runs before the caller's asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsThisMonthAndToday() throws Exception {
		StartActivity a = launch();
		Calendar now = Calendar.getInstance();
		assertEquals(ym(now), text(a, R.id.titile_gre_ym));
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日",
				text(a, R.id.textView1));
		assertFalse(text(a, R.id.textView7).isEmpty());
		assertNotEquals("暂无数据", text(a, R.id.textView7)); // 宜 from the almanac database
		assertNotEquals("暂无数据", text(a, R.id.textView9));
		// The count of non-padding cells must equal the length of the current month.
		assertEquals(now.getActualMaximum(Calendar.DATE), countDays(a));
	}

	/**
	 * Padding cells carry normalDate 0 and are not counted.
	 */
	private static int countDays(StartActivity a) {
		int n = 0;
		for (int i = 0; i < a.mylist.size(); i++) {
			n += a.mylist.get(i).normalDate > 0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void arrowsAndFlingsBrowseMonthsWithinTheYearRange() throws Exception {
		StartActivity a = launch();
		Calendar c = Calendar.getInstance();
		// The right arrow shows the next month and moves the detail panel to its first day.
		a.findViewById(R.id.right_arrows).performClick();
		c.add(Calendar.MONTH, 1);
		assertEquals(ym(c), text(a, R.id.titile_gre_ym));
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月1日", text(a, R.id.textView1));
		a.findViewById(R.id.left_arrows).performClick();
		a.findViewById(R.id.left_arrows).performClick();
		c.add(Calendar.MONTH, -2);
		assertEquals(ym(c), text(a, R.id.titile_gre_ym));

		GridView grid = (GridView) ((ViewFlipper) a.findViewById(R.id.viewFlipper_main)).getCurrentView();
		long t = SystemClock.uptimeMillis();
		// A swipe from x 600 to x 200 over 20 ms on the visible grid.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400, 300, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 300, 0));
		c.add(Calendar.MONTH, 1); // a fling to the left shows the next month
		assertEquals(ym(c), text(a, R.id.titile_gre_ym));

		// Jumps to the last supported month; a further right arrow leaves it shown and toasts the
		// year_area message.
		pick(a, true, 2069, 12, 1);
		a.findViewById(R.id.right_arrows).performClick();
		assertEquals("2069年12月", text(a, R.id.titile_gre_ym));
		assertEquals(a.getString(R.string.year_area), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void datePickerOkShowsTheDateInEachMode() throws Exception {
		StartActivity a = launch();
		pick(a, true, 2025, 7, 25);
		assertEquals("2025年7月", text(a, R.id.titile_gre_ym));
		assertEquals("2025年7月25日", text(a, R.id.textView1));
		// July 25, 2025 is 闰六月初一, yet the title shows 六月 without the leap mark.
		assertEquals("乙巳蛇年六月", text(a, R.id.title_lun_ym));
		pick(a, false, 2026, 1, 1);
		assertEquals("2026年2月", text(a, R.id.titile_gre_ym));
		assertEquals("2026年2月17日", text(a, R.id.textView1));
		assertEquals("初一", text(a, R.id.textView3));
		assertEquals("春节 ", text(a, R.id.tv_festival));
	}

	@Test
	public void tappingADayFillsTheDetailPanel() throws Exception {
		StartActivity a = launch();
		pick(a, true, 2025, 10, 1);
		GridView grid = (GridView) ((ViewFlipper) a.findViewById(R.id.viewFlipper_main)).getCurrentView();
		int position = 3 + 14; // October 2025 starts on a Wednesday
		// Cells 0 to 2 are padding, so position 17 holds day 15.
		grid.performItemClick(null, position, position);
		assertEquals("2025年10月15日", text(a, R.id.textView1));
		assertEquals("星期三", text(a, R.id.textView2));
		assertEquals("廿四", text(a, R.id.textView3));
		grid.performItemClick(null, 0, 0); // a padding cell changes nothing
		assertEquals("2025年10月15日", text(a, R.id.textView1));
	}

	@Test
	public void aboutScreenShowsNameAndVersion() throws Exception {
		StartActivity a = launch();
		a.findViewById(R.id.btn_about).performClick();
		// The about button starts AboutActivity by intent, and the test builds the activity from
		// that intent.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		assertTrue(texts(about.getWindow().getDecorView()).contains("万年历\n版本 1.0"));
	}

	@Test
	public void pickedCityReachesTheStartScreen() throws Exception {
		StartActivity a = launch();
		a.findViewById(R.id.btn_selectCity).performClick();
		// The city button starts SelectCityActivity for a result; the same intent builds it here
		// and later delivers the result.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, request).setup().get();
		ListView list = select.getListView();
		// One list shows each level in turn: a province, then a city, then a final entry. Clicking
		// the last level finishes the activity with the city key.
		assertEquals("广东", list.getAdapter().getItem(2));
		shadowOf(list).performItemClick(2);
		assertEquals("深圳", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		assertEquals("深圳", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		assertTrue(select.isFinishing());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("101280601", result.getStringExtra("citykey"));
		// The result reaches StartActivity as if the system returned it; it sets the city label
		// and starts a weather update that ends in a success toast.
		shadowOf(a).receiveResult(request, android.app.Activity.RESULT_OK, result);
		assertEquals("深圳", text(a, R.id.textView_city));
		waitFor(() -> "天气更新成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void press(StartActivity a, int key) {
		// Calls onKeyDown directly, so only the activity's own key handling runs, not view
		// dispatch.
		a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
	}

	@Test
	public void remoteKeysMoveFocusAndBackLeaves() throws Exception {
		StartActivity a = launch();
		View left = a.findViewById(R.id.left_arrows), title = a.findViewById(R.id.LinearLayout02),
				right = a.findViewById(R.id.right_arrows), about = a.findViewById(R.id.btn_about),
				update = a.findViewById(R.id.btn_updateWeather), city = a.findViewById(R.id.btn_selectCity);
		// From the starting focus, four right presses walk through the left arrow, the title, the
		// right arrow and the about button, checked press by press.
		View[] expected = { left, title, right, about };
		for (View v : expected) {
			press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
			assertTrue(v.isFocused());
		}
		press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(update.isFocused());
		press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(city.isFocused());
		press(a, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(update.isFocused());
		// Left from the weather button goes to the right arrow, not to the about button.
		press(a, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(right.isFocused());
		press(a, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(title.isFocused());
		// Down from the title enters the month grid shown by the flipper.
		press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		View grid = ((ViewFlipper) a.findViewById(R.id.viewFlipper_main)).getCurrentView();
		assertTrue(grid.isFocused());
		press(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void datePickerArrowKeysSwitchTheRadios() throws Exception {
		StartActivity a = launch();
		a.findViewById(R.id.LinearLayout02).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		RadioButton gregorian = picker.findViewById(R.id.radio0), lunar = picker.findViewById(R.id.radio1);
		// Robolectric runs in touch mode, where requestFocus fails on a view that is not focusable
		// in touch mode, so this lets the radio take focus.
		gregorian.setFocusableInTouchMode(true);
		gregorian.requestFocus();
		// onKeyDown returns true to mark the key as consumed and moves focus to the other radio.
		assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
		assertTrue(lunar.isFocused());
		assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		assertTrue(gregorian.isFocused());
	}

	@Test
	public void firstStartImportsFestivalsAndShowsPersonalOnes() throws Exception {
		StartActivity a = launch();
		DBManager db = DBManager.open(a);
		// The birthday dated 2000-10-10 shows its age in 2025 (2025 - 2000 = 25); the second entry
		// counts as a task, not a festival.
		db.insertOneFestivalToMyFestival(2000, 10, 10, 0, "小明生日", 2, 1, 9, 0, 0);
		db.insertOneFestivalToMyFestival(2025, 10, 10, 0, "开会", 0, 0, 15, 30, 2);
		// October 2025 has three padding cells, so index 3 is October 1, 3 + 5 is October 6 and 3
		// + 9 is October 10.
		pick(a, true, 2025, 10, 1);
		assertEquals("国庆节 ", a.mylist.get(3).festival.toString()); // from festivals.txt
		assertEquals("中秋节 ", a.mylist.get(3 + 5).festival.toString()); // lunar 8/15
		assertEquals("小明生日[25周岁] ", a.mylist.get(3 + 9).festival.toString());
		assertEquals(1, a.mylist.get(3 + 9).taskNumbers);
		assertEquals("开会 ", a.mylist.get(3 + 9).task.toString());
		// Filter -1 returns both entries for the day, the timed one last; filter 2 keeps one of
		// them.
		ArrayList<MyFestivalBean> oneDay = new CnNongLiUtils().getOneDayFestivalOrTask(a, 2025, 10, 10, -1);
		assertEquals(2, oneDay.size());
		assertEquals("2025年10月10日15:30", oneDay.get(1).nextCycleDate);
		assertEquals(1, new CnNongLiUtils().getOneDayFestivalOrTask(a, 2025, 10, 10, 2).size());
		// Movable festivals such as Thanksgiving are returned too, not only stored entries.
		assertEquals("感恩节", new CnNongLiUtils().getOneDayFestivalOrTask(a, 2025, 11, 27, -1).get(0).festivalName);

		db.close(); // the next open opens it again
		assertEquals(2, new CnNongLiUtils().getOneDayFestivalOrTask(a, 2025, 10, 10, -1).size());
		// Flag 0 is SQLiteDatabase.OPEN_READWRITE; this is the file DBManager works on.
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(a.getDatabasePath("calendar.db").getPath(), null, 0);
		raw.execSQL("insert into festival (festivalName, festivalType) values ('春节', 1), ('纪念日', 5)");
		// The type-5 row is deleted while the type-1 row 春节 stays, and no other row remains in the
		// table.
		DBManager.open(a).deleteAllPersionalFestival();
		Cursor left = raw.rawQuery("select festivalName from festival", null);
		assertTrue(left.moveToFirst());
		assertEquals(1, left.getCount());
		assertEquals("春节", left.getString(0));
		left.close();
		raw.close();
	}

	@Test
	public void alertDialogsShowTheirTextsAndDismiss() throws Exception {
		StartActivity a = launch();
		final boolean[] ok = { false };
		// The yes button runs its listener but leaves the dialog showing; the no button dismisses
		// it even with a null listener.
		AlertDialog two = AlertDialogUtils.createAlertDialog(a, 0, "提示", "是否删除?", "删除", "取消", v -> ok[0] = true, null);
		assertEquals("是否删除?", ((TextView) two.findViewById(R.id.text)).getText().toString());
		((Button) two.findViewById(R.id.button_yes)).performClick();
		assertTrue(ok[0]);
		assertTrue(two.isShowing());
		((Button) two.findViewById(R.id.button_no)).performClick();
		assertFalse(two.isShowing());
		// The one-button form hides button_no, and its yes button dismisses the dialog even with a
		// null listener.
		AlertDialog one = AlertDialogUtils.createOneAlertDialog(a, R.drawable.weather_no, R.string.settingsActivity_4,
				R.string.describe, R.string.btn_ok, null);
		assertEquals("发现新版本", ((TextView) one.findViewById(R.id.alertmeg)).getText().toString());
		assertEquals(View.GONE, one.findViewById(R.id.button_no).getVisibility());
		((Button) one.findViewById(R.id.button_yes)).performClick();
		assertFalse(one.isShowing());
	}

	@Test
	@Config(qualifiers = "+zh-rTW")
	public void traditionalChineseLocaleConvertsTexts() throws Exception {
		StartActivity a = launch();
		assertEquals("風力：3級", ChineseFanAndJian.fomateChinese("风力：3级", a));
		assertTrue(text(a, R.id.textView_fl).startsWith("風力："));
	}
}
