/*
 * Checks helpers that sit outside the month grid. It covers queries on the bundled almanac, city
 * and dream database, the fallbacks when that database is missing, labels and JSON round trips of
 * the schedule and festival beans, and static date rules. The first test opens the database
 * through AboutActivity before any query. Later in the same test it points GloableData.huangliPath
 * at a directory with no database, so the second half depends on that path change.
 */
package cn.ralvitor.ecalendarTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import cn.ralvitor.ecalendarTv.bean.AlmanacBean;
import cn.ralvitor.ecalendarTv.bean.EcalendarTableDataBean;
import cn.ralvitor.ecalendarTv.bean.MyFestivalBean;
import cn.ralvitor.ecalendarTv.common.GloableData;
import cn.ralvitor.ecalendarTv.manager.OtherDataDBManager;
import cn.ralvitor.ecalendarTv.manager.UtilsManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpersTest extends AppTest {

	@Test
	public void cityDreamAndVersionQueries() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get(); // unpacks the database
		OtherDataDBManager odb = new OtherDataDBManager(a);
		assertEquals("求医 破屋 坏垣", odb.searchAlmanac(1212, 36534).yi); // the next queries use the same database
		assertEquals("101280601", odb.getCityKeyByCityName("深圳"));
		// Only an exact city name matches; the prefix "深" gets an empty string, not null.
		assertEquals("", odb.getCityKeyByCityName("深"));
		assertEquals(1, odb.getDbVersion());
		Cursor hot = odb.getHotCityList();
		assertEquals(4, hot.getCount());
		hot.close();
		Cursor first = odb.getDreamFirstGroup();
		assertTrue(first.moveToFirst());
		assertEquals("人物", first.getString(2));
		Cursor second = odb.getDreamSecondGroup(first.getInt(0));
		assertTrue(second.moveToFirst());
		Cursor content = odb.getDreamContent(second.getInt(0));
		assertTrue(content.moveToFirst());
		assertTrue(content.getString(2).startsWith("梦见父母"));
		first.close();
		second.close();
		content.close();
		odb.close();

		GloableData.huangliPath = a.getCacheDir().getPath(); // no database there
		OtherDataDBManager none = new OtherDataDBManager(a);
		// With no database file, the province list comes back null, while searchAlmanac still
		// returns a bean filled with the "暂无数据" placeholder.
		assertNull(none.getProvList());
		AlmanacBean almanac = none.searchAlmanac(1212, 36534);
		assertEquals("暂无数据", almanac.yi);
	}

	@Test
	public void scheduleNamesAndJson() {
		EcalendarTableDataBean bean = new EcalendarTableDataBean();
		bean.cycle = 1;
		bean.isNormal = 0;
		// cycle 1 with isNormal 0, a lunar date, is named as a yearly lunar repeat.
		assertEquals("按年重复(农历)", bean.getRepeatName());
		bean.cycle = 3;
		// 65 is 64 + 1, two set bits, and the name lists Monday before Sunday, joined by a comma.
		bean.cycleWeek = 65;
		assertEquals("周一,周日", bean.getRepeatName());
		// Alarm offsets are in seconds: 600 reads as 10 minutes ahead, and option 6 maps back to
		// 86400, one day.
		assertEquals("提前10分钟", bean.getAlarmName(600));
		assertEquals(2, bean.getNoticeId(330));
		assertEquals(86400, bean.getAdvanceTime(6));
		bean.title = "开会";
		bean.syear = 2026;
		EcalendarTableDataBean copy = new EcalendarTableDataBean();
		copy.stringToBean(bean.beanToString());
		assertEquals("开会", copy.title);
		assertEquals(65, copy.cycleWeek);
		assertEquals(2026, copy.syear);
		copy.stringToBean("{}");
		assertEquals(2, copy.lineType); // absent keys take the parser's fallbacks
		// Turning isRing off overrides the offset, so the same 600 now reads as no reminder.
		bean.isRing = 0;
		assertEquals("不提醒", bean.getAlarmName(600));
	}

	@Test
	public void festivalJson() {
		MyFestivalBean bean = new MyFestivalBean();
		bean.festivalName = "结婚纪念日";
		bean.normalOrChina = 1;
		bean.hour = 20;
		MyFestivalBean copy = new MyFestivalBean();
		copy.stringToBean(bean.beanToString());
		assertEquals("结婚纪念日", copy.festivalName);
		assertEquals(1, copy.normalOrChina);
		assertEquals(20, copy.hour);
		copy.stringToBean("{\"festivalName\":\"x\"}");
		// hour is missing from this JSON, so it falls back to 8 and year to 0, replacing the
		// values of the earlier parse.
		assertEquals(8, copy.hour);
		assertEquals(0, copy.year);
	}

	@Test
	public void utilityRules() {
		assertTrue(UtilsManager.isYearAvailable(2069));
		assertFalse(UtilsManager.isYearAvailable(2070));
		assertFalse(UtilsManager.isYearAvailable(1900));
		// 2000 is a leap year because it divides by 400; 1900 divides by 100 only, so its February
		// has 28 days.
		assertEquals(29, UtilsManager.getOneMonthDays(true, 2000, 2, 0));
		assertEquals(28, UtilsManager.getOneMonthDays(true, 1900, 2, 0));
		// The sign boundary falls between January 19 and January 20.
		assertEquals(9, UtilsManager.getAstroPosition(1, 19));
		assertEquals(10, UtilsManager.getAstroPosition(1, 20));
		assertEquals("", UtilsManager.getCycleWeekName(0));
		assertEquals(0, UtilsManager.String2int(""));
		assertEquals("全部提醒", UtilsManager.getNoticeCatName(-1));
	}
}
