/*
 * Checks the lunar calendar engine against known dates. CnNongLiUtils.LoadMonthDays builds padded
 * month grids of CnDayBean with lunar dates, solar terms, festivals, holiday flags and dog-day and
 * nine-nine counts. CnNongLiManager converts between Gregorian and lunar dates and gives the
 * cyclical names, and CnJieQiManager yields the dog-day and nine-nine labels. The detail view and
 * the date picker are then driven with the same dates. The expected values chain across tests,
 * such as the leap sixth month of 2025 starting on July 25 and the 29-day 腊月 of 2024.
 */
package cn.ralvitor.ecalendarTv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ralvitor.ecalendar.nongliManager.CnJieQiManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendarTv.bean.CnDayBean;
import cn.ralvitor.ecalendarTv.bean.EcalendarTableDataBean;
import cn.ralvitor.ecalendarTv.common.CnNongLiUtils;
import cn.ralvitor.ecalendarTv.manager.UtilsManager;
import cn.ralvitor.ecalendarTv.view.DateDetailView;
import cn.ralvitor.ecalendarTv.wheel.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class LunarTest extends AppTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final CnNongLiManager m = new CnNongLiManager();

	/**
	 * Returns the first cell whose Gregorian day matches. Padding cells carry 0, so callers pass 1
	 * to 31. A missing day throws AssertionError, so the test fails and names the day.
	 */
	private CnDayBean day(ArrayList<CnDayBean> month, int date) {
		for (CnDayBean b : month) {
			if (b.normalDate == date) {
				return b;
			}
		}
		throw new AssertionError("no day " + date);
	}

	@Test
	public void monthGridOfJuly2025() {
		ArrayList<CnDayBean> july = new CnNongLiUtils().LoadMonthDays(ctx, 2025, 7);
		assertEquals(0, july.get(1).normalDate); // July 1st is a Tuesday: two padding cells
		assertEquals(1, july.get(2).normalDate);
		// 33 cells are 2 padding cells plus the 31 days of July, with no trailing padding.
		assertEquals(33, july.size());
		assertEquals("星期二", day(july, 1).week);
		assertTrue(day(july, 1).festival.toString().contains("建党节"));
		assertEquals("小暑", day(july, 7).jieQi);
		assertEquals("大暑", day(july, 22).jieQi);
		// July 25, 2025 begins the leap sixth lunar month of the 乙巳 snake year.
		CnDayBean leap = day(july, 25);
		assertEquals("闰六月", leap.chinaMonth_str);
		assertEquals("初一", leap.chinaDate_str);
		assertTrue(leap.isLeapMonth);
		assertEquals("乙巳", leap.chinaYear_cyl);
		assertEquals("蛇", leap.animal);
		assertEquals("初伏", day(july, 20).jiuOrFu);
		// A period's name appears only on its first day; later days leave jiuOrFu empty and carry
		// the count in jiuOrFu_days.
		assertEquals("", day(july, 21).jiuOrFu);
		assertEquals("初伏第2天", day(july, 21).jiuOrFu_days);
		// 中伏 starts ten days after 初伏: July 20 + 10 = July 30.
		assertEquals("中伏", day(july, 30).jiuOrFu);
	}

	@Test
	public void holidayFlagsAndMovableFestivals() {
		CnNongLiUtils utils = new CnNongLiUtils();
		// October 1 to 7, 2012 all carry flag 2 and the 8th carries 0; the February 2013 checks
		// show flag 1 as a separate value on the 16th.
		ArrayList<CnDayBean> oct = utils.LoadMonthDays(ctx, 2012, 10);
		for (int d = 1; d <= 7; d++) {
			assertEquals(2, day(oct, d).openFestivalFlag);
		}
		assertEquals(0, day(oct, 8).openFestivalFlag);
		ArrayList<CnDayBean> feb = utils.LoadMonthDays(ctx, 2013, 2);
		assertEquals(2, day(feb, 9).openFestivalFlag);
		assertEquals(1, day(feb, 16).openFestivalFlag);
		// Each festival name ends with a space. Movable festivals land on the second Sunday of May
		// (May 11, 2025), the third Sunday of June (June 15) and the fourth Thursday of November
		// (November 27).
		assertEquals("母亲节 ", day(utils.LoadMonthDays(ctx, 2025, 5), 11).festival.toString());
		assertEquals("父亲节 ", day(utils.LoadMonthDays(ctx, 2025, 6), 15).festival.toString());
		assertEquals("感恩节 ", day(utils.LoadMonthDays(ctx, 2025, 11), 27).festival.toString());
		ArrayList<CnDayBean> jan = utils.LoadMonthDays(ctx, 2025, 1);
		assertEquals("春节 ", day(jan, 29).festival.toString());
		assertEquals("除夕 ", day(jan, 28).festival.toString()); // 腊月 of 2024 has only 29 days
	}

	@Test
	public void dateDetailLinesInBothLayouts() {
		Robolectric.buildActivity(AboutActivity.class).setup(); // unpacks the almanac database
		CnDayBean bean = day(new CnNongLiUtils().LoadMonthDays(ctx, 2000, 1), 1);
		// Both constructors, each with its own layout, must render the same bean the same way.
		for (DateDetailView v : new DateDetailView[] { new DateDetailView(ctx), new DateDetailView(ctx, 0) }) {
			v.setMessage(bean);
			assertEquals("2000年1月1日", text(v, R.id.textView1));
			assertEquals("星期六", text(v, R.id.textView2));
			assertEquals("廿五", text(v, R.id.textView3));
			assertEquals("农历兔年冬月", text(v, R.id.textView4));
			// These are the year, month and day stem-branch pairs; the day pair 戊午 matches index 5
			// of calGongliToNongli for the same date in conversionAndCycles.
			assertEquals("己卯年丙子月戊午日", text(v, R.id.textView5));
			assertEquals("求医 破屋 坏垣", text(v, R.id.textView7)); // a 破 day
			assertEquals("嫁娶 开市 出行 立券", text(v, R.id.textView9));
			assertEquals("冲鼠(壬子)煞北", text(v, R.id.textView11));
			assertEquals("天上火 破执位", text(v, R.id.textView13));
			assertEquals("戊不受田田主不祥 午不苫盖屋主更张", text(v, R.id.textView15));
		}
	}

	/**
	 * Casts the found view, so an id that is not a TextView fails with ClassCastException.
	 */
	private static String text(DateDetailView v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void datePickerSwitchesBetweenGregorianAndLunar() {
		// true opens the picker in Gregorian mode on February 17, 2025. Checking radio1 converts
		// the fields to the lunar date 正月二十, and radio0 converts them back.
		DatePickerDialog picker = new DatePickerDialog(ctx, true, 2025, 2, 17);
		picker.show();
		((RadioButton) picker.findViewById(R.id.radio1)).setChecked(true);
		assertFalse(picker.isGongli);
		assertEquals(2025, picker.now_year);
		assertEquals(1, picker.now_month);
		assertEquals(20, picker.now_date);
		assertEquals("正月", ((EditText) picker.findViewById(R.id.editText_timepicker_month)).getText().toString());
		// Lunar days show as Chinese numerals and Gregorian days as digits.
		assertEquals("二十", ((EditText) picker.findViewById(R.id.editText_timepicker_day)).getText().toString());
		((RadioButton) picker.findViewById(R.id.radio0)).setChecked(true);
		assertEquals(2, picker.now_month);
		assertEquals(17, picker.now_date);
		assertEquals("17", ((EditText) picker.findViewById(R.id.editText_timepicker_day)).getText().toString());
	}

	@Test
	public void datePickerButtonsWrapTheDayAndStopAtTheYearRange() {
		// false opens the picker in lunar mode on 腊月初一 of 2024. Pressing reduce on day 1 wraps to
		// the month's last day, and add on that day wraps back to 1.
		DatePickerDialog picker = new DatePickerDialog(ctx, false, 2024, 12, 1);
		picker.show();
		((Button) picker.findViewById(R.id.button_timepicker_day_reduce)).performClick();
		assertEquals(29, picker.now_date); // 腊月 of 2024 has 29 days
		assertEquals("廿九", ((EditText) picker.findViewById(R.id.editText_timepicker_day)).getText().toString());
		((Button) picker.findViewById(R.id.button_timepicker_day_add)).performClick();
		assertEquals(1, picker.now_date);

		// 2068 is a leap year, so February 29 exists; moving to 2069 keeps the month and clamps
		// the day.
		DatePickerDialog leapDay = new DatePickerDialog(ctx, true, 2068, 2, 29);
		leapDay.show();
		Button yearAdd = leapDay.findViewById(R.id.button_timepicker_year_add);
		yearAdd.performClick();
		assertEquals(2069, leapDay.now_year);
		assertEquals(28, leapDay.now_date); // clamped to the shorter February
		assertFalse(yearAdd.isEnabled()); // 2069 is the last year
		// A click on the disabled button changes nothing.
		yearAdd.performClick();
		assertEquals(2069, leapDay.now_year);
	}

	@Test
	public void scheduleEntriesShowTheirLunarAndGregorianDates() {
		EcalendarTableDataBean gregorian = new EcalendarTableDataBean();
		gregorian.syear = 2025;
		gregorian.smonth = 7;
		gregorian.sdate = 25;
		// getNongLiMonthDate converts the Gregorian fields and prefixes a leap month with 闰.
		assertEquals("闰六月初一", gregorian.getNongLiMonthDate());
		EcalendarTableDataBean lunar = new EcalendarTableDataBean();
		// isNormal 0 marks the s-fields as a lunar date. getGongLiYearMonthDate converts them and
		// zero-pads month and day; lunar new year 2026 falls on February 17.
		lunar.isNormal = 0;
		lunar.syear = 2026;
		lunar.smonth = 1;
		lunar.sdate = 1;
		assertEquals("2026-02-17", lunar.getGongLiYearMonthDate());
		assertEquals("正月初一", lunar.getNongLiMonthDate());
	}

	@Test
	public void conversionAndCycles() {
		// The result holds lunar year, month and day at indexes 0 to 2, the cyclical year, month
		// and day numbers at 3 to 5, and a leap-month flag at 6, as the asserts below read them.
		long[] y2000 = m.calGongliToNongli(2000, 1, 1);
		assertEquals("戊午", m.cyclicalm((int) y2000[5]));
		long[] newYear = m.calGongliToNongli(2026, 2, 17);
		assertArrayEquals(new long[] { 2026, 1, 1 }, new long[] { newYear[0], newYear[1], newYear[2] });
		assertEquals("丙午", m.cyclicalm((int) newYear[3]));
		assertEquals("马", m.AnimalsYear((int) newYear[0]));
		assertEquals("庚寅", m.cyclicalm((int) newYear[4])); // 正月 of a 丙 year
		// The last argument selects the leap month: day 1 of the leap sixth month is July 25, and
		// day 1 of the regular sixth month is June 25.
		assertArrayEquals(new long[] { 2025, 7, 25 }, m.nongliToGongli(2025, 6, 1, true));
		assertArrayEquals(new long[] { 2025, 6, 25 }, m.nongliToGongli(2025, 6, 1, false));
		assertEquals(1, m.calGongliToNongli(2025, 7, 25)[6]);
	}

	@Test
	public void leapMonthsAndYearEnds() {
		// leapDays returns the leap month's length, or 0 when the year has none.
		assertEquals(29, m.leapDays(2025));
		assertEquals(29, m.leapDays(2023));
		assertEquals(0, m.leapDays(2024));
		// Here the fourth argument is the leap flag: the leap sixth month of 2025 has 29 days and
		// the regular one has 30.
		assertEquals(29, UtilsManager.getOneMonthDays(false, 2025, 6, 1));
		assertEquals(30, UtilsManager.getOneMonthDays(false, 2025, 6, 0));
		assertArrayEquals(new long[] { 2024, 12, 29 }, first3(m.calGongliToNongli(2025, 1, 28)));
		assertArrayEquals(new long[] { 2025, 1, 1 }, first3(m.calGongliToNongli(2025, 1, 29)));
		// January 1, 1901 is still in lunar 1900, month 11.
		assertArrayEquals(new long[] { 1900, 11, 11 }, first3(m.calGongliToNongli(1901, 1, 1)));
		// new moons and major terms close to midnight
		assertArrayEquals(new long[] { 1987, 7, 26 }, m.nongliToGongli(1987, 6, 1, true)); // 处暑 at 00:10 on Aug 24
		// These are lunar new years whose new moon falls near midnight.
		assertArrayEquals(new long[] { 2027, 2, 6 }, m.nongliToGongli(2027, 1, 1, false));
		assertArrayEquals(new long[] { 2030, 2, 3 }, m.nongliToGongli(2030, 1, 1, false));
		assertArrayEquals(new long[] { 1916, 2, 3 }, m.nongliToGongli(1916, 1, 1, false)); // Beijing mean time then
		// There is one entry per day of December, so the last supported month converts completely.
		assertEquals(31, m.calNongliByMonth(2069, 12).size());
	}

	private static long[] first3(long[] a) {
		return new long[] { a[0], a[1], a[2] };
	}

	@Test
	public void solarTermsInChinaStandardTime() {
		// The second argument selects the term, and the result is its day of the month in China
		// time.
		assertEquals(4, m.getJieqi(2024, 2)); // 立春
		assertEquals(21, m.getJieqi(2025, 23)); // 冬至 at 23:03
		assertEquals(22, m.getJieqi(2026, 23)); // 冬至 at 04:50, still Dec 21 in UTC
		assertEquals(20, m.getJieqi(2000, 5)); // 春分
	}

	@Test
	public void dogDaysAndNineNineEdges() {
		// getShuJiuOrShufu returns the period name, which is set only on the first day, and the
		// "第N天" count; both are empty outside a period.
		CnJieQiManager july2024 = new CnJieQiManager(2024, 7);
		assertArrayEquals(new String[] { "初伏", "初伏第1天" }, july2024.getShuJiuOrShufu(15));
		assertArrayEquals(new String[] { "", "" }, july2024.getShuJiuOrShufu(14));
		CnJieQiManager aug2024 = new CnJieQiManager(2024, 8);
		// In 2024 初伏 starts July 15 and 中伏 starts July 25. 中伏 lasts 20 days, to August 13, because
		// 末伏 starts August 14.
		assertArrayEquals(new String[] { "", "中伏第20天" }, aug2024.getShuJiuOrShufu(13)); // 中伏 runs up to 末伏
		assertArrayEquals(new String[] { "末伏", "末伏第1天" }, aug2024.getShuJiuOrShufu(14));
		CnJieQiManager aug2025 = new CnJieQiManager(2025, 8);
		// In 2025 中伏 has only 10 days, July 30 to August 8. 末伏 runs August 9 to 18, also ten days,
		// so the 19th is outside.
		assertArrayEquals(new String[] { "", "中伏第10天" }, aug2025.getShuJiuOrShufu(8));
		assertArrayEquals(new String[] { "末伏", "末伏第1天" }, aug2025.getShuJiuOrShufu(9));
		assertArrayEquals(new String[] { "", "末伏第10天" }, aug2025.getShuJiuOrShufu(18));
		assertArrayEquals(new String[] { "", "" }, aug2025.getShuJiuOrShufu(19));
		// 一九 starts on 冬至, December 21, 2025, as in the solar-term test.
		assertArrayEquals(new String[] { "一九", "一九第1天" }, new CnJieQiManager(2025, 12).getShuJiuOrShufu(21));
		CnJieQiManager march2026 = new CnJieQiManager(2026, 3);
		// The nine periods have nine days each. December 21 is day 1, so March 11 is day 81 and
		// March 12 is empty.
		assertArrayEquals(new String[] { "", "九九第9天" }, march2026.getShuJiuOrShufu(11));
		assertArrayEquals(new String[] { "", "" }, march2026.getShuJiuOrShufu(12));
		// isHaveShuJiuOrShufu reports whether a month has any such days: January 2026 has
		// nine-nine days and May has neither kind.
		assertTrue(CnJieQiManager.isHaveShuJiuOrShufu(2026, 1));
		assertFalse(CnJieQiManager.isHaveShuJiuOrShufu(2026, 5));
	}
}
