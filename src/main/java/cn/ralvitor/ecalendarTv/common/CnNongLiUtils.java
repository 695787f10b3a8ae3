/*
 * Builds the month grid and per-day festival data for a calendar that shows Gregorian and lunar
 * dates together. LoadMonthDays pads the grid to the weekday of the 1st and fills one CnDayBean
 * per day from CnNongLiManager's lunar data. It then looks up festival and task text in a hash
 * table that getMonthFestivalsAsHashtable fills from a DBManager cursor, plus computed Mother's,
 * Father's and Thanksgiving days. Finally it stamps hard-coded holiday and make-up workday flags
 * and the shujiu/shufu labels from CnJieQiManager. getOneDayFestivalOrTask applies the same
 * recurrence rules to a single day and returns the matching rows as beans instead of a table.
 */
package cn.ralvitor.ecalendarTv.common;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.nongliManager.CnJieQiManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendarTv.R;
import cn.ralvitor.ecalendarTv.bean.CnDayBean;
import cn.ralvitor.ecalendarTv.bean.MyFestivalBean;
import cn.ralvitor.ecalendarTv.manager.DBManager;
import cn.ralvitor.ecalendarTv.manager.UtilsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 公历农历工具类
 * 
 */
public class CnNongLiUtils {

	/**
	 * 根据传入的int数字转换为2位数的String字符串。 若传入数字小于10则加0转换为两位数字的字符串；
	 * 若大于等于10则不操作。
	 * 
	 * @param num
	 *            传入int型数字
	 * @return 返回两位数的String字符串
	 */
	public static String intTo2String(int num) {
		// Pads only single digits, so 7 gives "07" and 12 gives "12"; these strings form the
		// fixed-width month and day parts of every festival table key.
		StringBuffer sb = new StringBuffer();
		if (num < 10){
			sb.append("0"+num);
		} else {
			sb.append(num+"");
		}
		return sb.toString();
	}

	/**
	 * 传入年月，返回一个CnDayBean的ArrayList。 第一天之前按其星期几补入空的CnDayBean。
	 * 
	 * @param c
	 *            传入一个Context型Context
	 * @param year
	 *            传入int型年
	 * @param month
	 *            传入int型月
	 * @return 返回一个CnDayBean的ArrayList
	 */
	public ArrayList<CnDayBean> LoadMonthDays(Context c, int year, int month) {
		ArrayList<CnDayBean> mylist = new ArrayList<CnDayBean>();

		Calendar cal = Calendar.getInstance();
		// Callers pass 1-based months but Calendar months are 0-based, hence month - 1. The
		// calendar then moves forward one day per lunar entry below, so its position must stay in
		// step with the list.
		cal.set(year, month - 1, 1);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so blank - 1 empty beans are added to put the 1st
		// in its weekday column with Sunday first. A Wednesday start (4) gives three padding
		// cells; a Sunday start gives none.
		int blank = cal.get(Calendar.DAY_OF_WEEK);
		for (int i = 1; i < blank; i++) {
			CnDayBean cdb = new CnDayBean();
			mylist.add(cdb);
		}

		CnNongLiManager nongLiManager = new CnNongLiManager();

		// Two solar terms are looked up per Gregorian month, at indices (month-1)*2 and that plus
		// 1, so month 3 uses 4 and 5; the returned values are compared below with the day of
		// month.
		int jieqi_1 = nongLiManager.getJieqi(year, (month - 1) * 2);
		int jieqi_2 = nongLiManager.getJieqi(year, (month - 1) * 2 + 1);

		// Each long[] is read as one day, in order from the 1st: [0] lunar year, [1] lunar month,
		// [2] lunar day, [3..5] cyclical year, month and day values, and [6] equal to 1 for a leap
		// month. The first and last entries bound the lunar months that the festival query must
		// cover, so the list must not be empty.
		ArrayList<long[]> list = nongLiManager.calNongliByMonth(year, month);
		// 节假日数据的哈希表
		Hashtable<String, FestivalBeanTemp> festivalTable = getMonthFestivalsAsHashtable(
				c, year, month, list.get(0), list.get(list.size() - 1));

		Iterator<long[]> iterator = list.iterator();
		while (iterator.hasNext()) {
			long[] data = iterator.next();

			CnDayBean cdb = new CnDayBean();

			// 公历
			cdb.normalYear = year;
			cdb.normalMonth = month;
			// cal started on the 1st and is advanced one day at the end of each pass, so this is
			// the Gregorian day that matches the current lunar entry.
			cdb.normalDate = cal.get(Calendar.DATE);

			// 周一至周日
			cdb.week = nongLiManager.weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];

			// 农历
			cdb.chinaYear = (int) data[0];
			cdb.chinaMonth = (int) data[1];
			cdb.chinaDate = (int) data[2];

			cdb.chinaYear_str = String.valueOf(cdb.chinaYear);
			// A leap month is shown by putting 闰 before the month name; lunarMonth and lunarDate
			// are 0-based tables, hence the - 1.
			cdb.chinaMonth_str = ((data[6] == 1) ? "闰" : "")
					+ CnNongLiManager.lunarMonth[cdb.chinaMonth - 1];
			cdb.chinaDate_str = CnNongLiManager.lunarDate[cdb.chinaDate - 1];

			// 农历干支
			cdb.chinaYear_cyl = nongLiManager.cyclicalm((int) data[3]);
			cdb.chinaMonth_cyl = nongLiManager.cyclicalm((int) data[4]);
			cdb.chinaDate_cyl = nongLiManager.cyclicalm((int) data[5]);

			cdb.isLeapMonth = (data[6] == 1) ? true : false;
			cdb.animal = nongLiManager.AnimalsYear((int) data[0]);

			// ///////// 节气 /////////////
			if (cdb.normalDate == jieqi_1) {
				// Only a day equal to one of the two solar-term days gets a term name; the other
				// days keep the bean's default jieQi.
				cdb.jieQi = nongLiManager.jieqi[(month - 1) * 2];
			} else if (cdb.normalDate == jieqi_2) {
				cdb.jieQi = nongLiManager.jieqi[(month - 1) * 2 + 1];
			}

			// ====判断最后的节日字符串有没有东西===========================
			// 公历节日,如果有公历节日，放到以下数据块的最前方
			String key_1 = "gong" + cdb.normalYear
					+ intTo2String(cdb.normalMonth)
					+ intTo2String(cdb.normalDate);
			// Keys are a prefix followed by the year and the two-digit month and day, so Gregorian
			// day 7 of month 3 becomes "gong" + year + "0307". They must be built exactly as in
			// getMonthFestivalsAsHashtable or the lookups miss.
			if (festivalTable.containsKey(key_1)) {
				cdb.festival.insert(0, festivalTable.get(key_1).festivalName
						.toString() + " ");
				cdb.festivalType = festivalTable.get(key_1).festivalType;
			}
			// 农历节日,如果有农历节日，放到以下数据块的最前方
			key_1 = "nong" + cdb.chinaYear + intTo2String(cdb.chinaMonth)
					+ intTo2String(cdb.chinaDate);
			// Each match is inserted at position 0, so a lunar festival ends up before a Gregorian
			// one on the same day, and its festivalType replaces the Gregorian type.
			if (festivalTable.containsKey(key_1)) {
				cdb.festival.insert(0, festivalTable.get(key_1).festivalName
						.toString() + " ");
				cdb.festivalType = festivalTable.get(key_1).festivalType;
			}
			// 公历任务,如果有公历任务，放到以下数据块的最前方
			key_1 = "taskgong" + cdb.normalYear + intTo2String(cdb.normalMonth)
					+ intTo2String(cdb.normalDate);
			// Task entries go into task rather than festival and add their counts, so a day with
			// two Gregorian tasks and one lunar task ends with taskNumbers raised by 3.
			if (festivalTable.containsKey(key_1)) {
				cdb.task.insert(0, festivalTable.get(key_1).festivalName
						.toString() + " ");
				cdb.taskNumbers += festivalTable.get(key_1).taskNumber;
			}
			// 农历任务,如果有农历任务，放到以下数据块的最前方
			key_1 = "tasknong" + cdb.chinaYear + intTo2String(cdb.chinaMonth)
					+ intTo2String(cdb.chinaDate);
			if (festivalTable.containsKey(key_1)) {
				cdb.task.insert(0, festivalTable.get(key_1).festivalName
						.toString() + " ");
				cdb.taskNumbers += festivalTable.get(key_1).taskNumber;
			}
			mylist.add(cdb);
			cal.add(Calendar.DATE, 1);
		}

		// The table is needed only while the list is filled, so it is emptied before the holiday
		// and shujiu/shufu passes.
		festivalTable.clear();

		// Holiday flags are set by offset from the first real day, so this must run after all day
		// beans have been added.
		AddOpenFestivalHoliday(mylist);

		if (CnJieQiManager.isHaveShuJiuOrShufu(year, month)) {
			final CnJieQiManager shuFuOrShuJiuManager = new CnJieQiManager(year,
					month);
			for (int i = 0; i < mylist.size(); i++) {
				// The code treats a normalDate of 0 as a padding cell and skips it. The manager is
				// built only for months that isHaveShuJiuOrShufu accepts.
				if (mylist.get(i).normalDate > 0) {
					String[] str = shuFuOrShuJiuManager
							.getShuJiuOrShufu(mylist.get(i).normalDate);
					mylist.get(i).jiuOrFu = str[0];
					mylist.get(i).jiuOrFu_days = str[1];
				}
			}
		}

		System.gc();
		return mylist;
	}

	/**
	 * 获取这个月的母亲节在第几天
	 * 
	 * @param year
	 * @param month
	 * @return 如果是此月，则返回日期int，反之返回-1
	 */
	public int getMotherDay(int year, int month) {
		// Finds the second Sunday of May. With blank as the weekday of the 1st, the first Sunday
		// is day 1 when blank is 1 and day 9 - blank otherwise. A Wednesday start (4) therefore
		// gives 8 + 4 = 12. Any other month returns -1.
		int result = -1;
		if (month == 5) {
			Calendar cal = Calendar.getInstance();
			cal.set(year, month - 1, 1);
			int blank = cal.get(Calendar.DAY_OF_WEEK);
			if (blank <= 1) {
				result = 8;
			} else {
				result = 8 + (7 - blank + 1);
			}
		}
		return result;
	}

	/**
	 * 获取这个月的父亲节在第几天
	 * 
	 * @param year
	 * @param month
	 * @return 如果是此月，则返回日期int，反之返回-1
	 */
	public int getFatherDay(int year, int month) {
		// Uses the same rule one week later for the third Sunday of June, so a Friday start (6)
		// gives 15 + 2 = 17; other months return -1.
		int result = -1;
		if (month == 6) {
			Calendar cal = Calendar.getInstance();
			cal.set(year, month - 1, 1);
			int blank = cal.get(Calendar.DAY_OF_WEEK);
			if (blank <= 1) {
				result = 15;
			} else {
				result = 15 + (7 - blank + 1);
			}
		}
		return result;
	}

	/**
	 * 获取这个月的感恩节在第几天
	 * 
	 * @param year
	 * @param month
	 * @return 如果是此月，则返回日期int，反之返回-1
	 */
	public int getThanksgivingDay(int year, int month) {
		int result = -1;
		if (month == 11) {
			Calendar cal = Calendar.getInstance();
			cal.set(year, month - 1, 1);
			int blank = cal.get(Calendar.DAY_OF_WEEK);
			// Thursday is DAY_OF_WEEK 5. The calendar first moves to the first Thursday, then adds
			// three weeks to reach the fourth. A Saturday start (7) moves 7 - 7 + 5 = 5 days to
			// the 6th and then 21 more to the 27th. A Monday start (2) moves 3 days to the 4th and
			// ends on the 25th.
			if (blank <= 5) {
				cal.add(Calendar.DATE, 5 - blank);
			} else {
				cal.add(Calendar.DATE, 7 - blank + 5);
			}
			cal.add(Calendar.DATE, 7 * 3);
			result = cal.get(Calendar.DATE);
		}
		return result;
	}

	/**
	 * 创建一个公历月及其对应的两个农历月中所有节日的哈希表。 其中包括了：公历农历节日，公历农历任务（生日、周年纪念日等），母亲节、父亲节、感恩节
	 * 
	 * @param c
	 *            传入一个Context型Context
	 * @param year
	 *            传入公历年
	 * @param month
	 *            传入公历月
	 * @param long1
	 *            传入此公历月第一天的农历数据
	 * @param long2
	 *            传入此公历月最后一天的农历数据
	 * @return Hashtable<String, FestivalBeanTemp> 返回一个节日的哈希表
	 */
	private Hashtable<String, FestivalBeanTemp> getMonthFestivalsAsHashtable(
			Context c, int year, int month, long[] long1, long[] long2) {
		// monthDays and the two lunar month lengths are the limits that pull a recurring date such
		// as the 31st back to the last day of a shorter month; the lunar lengths take the leap
		// flag from index 6.
		final int monthDays = UtilsManager.getOneMonthDays(true, year, month, 0);
		final int monthNongliDays_1 = UtilsManager.getOneMonthDays(false,
				(int) long1[0], (int) long1[1], (int) long1[6]);
		final int monthNongliDays_2 = UtilsManager.getOneMonthDays(false,
				(int) long2[0], (int) long2[1], (int) long2[6]);

		// ==先加载所有此月要用到的节假日==========================
		final Hashtable<String, FestivalBeanTemp> festivalTable = new Hashtable<String, FestivalBeanTemp>();

		// 取出全部的手机节日信息
		DBManager db = DBManager.open(c);
		// The query is bounded by the Gregorian month and by the lunar months of the first and
		// last day; each row is read from columns 1 to 10 in the order below.
		Cursor cur = db.getMyFestivalAndTaskByMonth(year, month,
				(int) long1[0], (int) long1[1], (int) long2[0], (int) long2[1]);
		// One bean is reused for every row. Each field read here is reassigned at the start of a
		// row, so the name suffix and clamped date from one row do not carry over to the next.
		MyFestivalBean fb = new MyFestivalBean();
		String key = "";
		if (cur != null && cur.moveToFirst()) {
			do {
				fb.year = cur.getInt(1);
				fb.month = cur.getInt(2);
				fb.date = cur.getInt(3);
				fb.normalOrChina = cur.getInt(4);
				fb.festivalName = cur.getString(5);
				fb.type = cur.getInt(6);
				fb.festivalCycle = cur.getInt(7);
				fb.hour = cur.getInt(8);
				fb.minute = cur.getInt(9);
				fb.rawType = cur.getInt(10);
				String qianzhui = "";
				// Rows with rawType 0 are festivals. Any other rawType gets the "task" key prefix,
				// which LoadMonthDays routes into the task text.
				if (fb.rawType == 0) {
					qianzhui = "";
				} else {
					qianzhui = "task";
				}
				if (fb.normalOrChina == 0) {
					// fb.festivalCycle
					// 0单次 1每年 2每月 3每周
					// fb.type
					// 0普通 1节假日 2周岁 3周年纪念日
					switch (fb.festivalCycle) {
					// A single entry is keyed with its own full date, so it only meets a grid cell
					// when that date lies in the displayed month.
					case 0:
						// 单次,只判断激活显示的节日
						key = qianzhui + "gong" + fb.year
								+ intTo2String(fb.month)
								+ intTo2String(fb.date);
						FestivalBeanTemp fbt = null;
						// This merging rule is used by every case: a key seen before gets the
						// newer name prepended with a space and its type overwritten, and
						// taskNumber counts every row merged into that key, festivals included.
						if (festivalTable.containsKey(key)) {
							fbt = festivalTable.get(key);
							fbt.festivalName
									.insert(0, fb.festivalName + " ");
							fbt.festivalType = fb.type;
						} else {
							fbt = new FestivalBeanTemp();
							fbt.festivalName.append(fb.festivalName);
							fbt.festivalType = fb.type;
						}
						fbt.taskNumber++;
						festivalTable.put(key, fbt);
						break;
					case 1:
						// 每年,作为周岁，只是文字改变了而已
						if (fb.date > monthDays) {
							// Clamping keeps a yearly date valid in a shorter month, so day 31 in
							// a 30-day month is keyed as day 30.
							fb.date = monthDays;
						}
						// When the entry starts in a later year, its own year goes into the key,
						// so no cell of the displayed year matches. The key also uses the row's
						// month rather than the displayed one.
						int key_year = year;
						if (fb.year > year) {
							key_year = fb.year;
						}
						key = qianzhui + "gong" + key_year
								+ intTo2String(fb.month)
								+ intTo2String(fb.date);
						// Type 2 and 3 entries get an age suffix counted from the displayed year,
						// so a start year 10 years earlier adds [10周岁] or [10周年].
						if (fb.type == 2) {
							fb.festivalName = fb.festivalName + "["
									+ (year - fb.year) + "周岁]";
						} else if (fb.type == 3) {
							fb.festivalName = fb.festivalName + "["
									+ (year - fb.year) + "周年]";
						}
						if (festivalTable.containsKey(key)) {
							fbt = festivalTable.get(key);
							fbt.festivalName
									.insert(0, fb.festivalName + " ");
							fbt.festivalType = fb.type;
						} else {
							fbt = new FestivalBeanTemp();
							fbt.festivalName.append(fb.festivalName);
							fbt.festivalType = fb.type;
						}
						fbt.taskNumber++;
						festivalTable.put(key, fbt);
						break;
					case 2:
						// 每月
						if (fb.date > monthDays) {
							fb.date = monthDays;
						}
						key_year = year;
						int key_month = month;
						// A monthly entry that starts after the displayed month is keyed with its
						// own year and month, so it does not match this grid.
						if ((fb.year > year)
								|| (fb.year == year && fb.month > month)) {
							key_year = fb.year;
							key_month = fb.month;
						}
						key = qianzhui
								+ "gong"
								+ key_year
								+ intTo2String(key_month)
								+ intTo2String(fb.date);

						if (festivalTable.containsKey(key)) {
							fbt = festivalTable.get(key);
							fbt.festivalName
									.insert(0, fb.festivalName + " ");
							fbt.festivalType = fb.type;
						} else {
							fbt = new FestivalBeanTemp();
							fbt.festivalName.append(fb.festivalName);
							fbt.festivalType = fb.type;
						}
						fbt.taskNumber++;
						festivalTable.put(key, fbt);
						break;
					case 3:
						// 每周
						Calendar cal1 = Calendar.getInstance();
						cal1.set(fb.year, fb.month - 1, fb.date);
						int week = cal1.get(Calendar.DAY_OF_WEEK);
						Calendar cal2 = Calendar.getInstance();
						cal2.set(year, month - 1, 1);
						int todayWeek = cal2.get(Calendar.DAY_OF_WEEK);
						// cal2 moves from the 1st to the first day in the month with the entry's
						// weekday. A Friday start (6) and a Tuesday entry (3) give 7 - 6 + 3 = 4
						// days, landing on the 5th; equal weekdays give 0.
						if (todayWeek > week) {
							cal2.add(Calendar.DATE, 7 - todayWeek + week);
						} else {
							cal2.add(Calendar.DATE, week - todayWeek);
						}
						do {
							// Occurrences before the start date are skipped. The loop adds a week
							// on each pass and stops once cal2 leaves the displayed month, so
							// every matching weekday from the start date onward is keyed.
							if (cal2.before(cal1)) {
							} else {
								key = qianzhui + "gong" + year
										+ intTo2String(month)
										+ intTo2String(cal2.get(Calendar.DATE));

								if (festivalTable.containsKey(key)) {
									fbt = festivalTable.get(key);
									fbt.festivalName.insert(0, fb.festivalName
											+ " ");
									fbt.festivalType = fb.type;
								} else {
									fbt = new FestivalBeanTemp();
									fbt.festivalName.append(fb.festivalName);
									fbt.festivalType = fb.type;
								}
								fbt.taskNumber++;
								festivalTable.put(key, fbt);
							}
							cal2.add(Calendar.DATE, 7);
						} while (cal2.get(Calendar.MONTH) + 1 == month);
						break;
					}
				} else {
					// 农历
					switch (fb.festivalCycle) {
					// Lunar entries support only the single (0) and yearly (1) cycles; other cycle
					// values add nothing.
					case 0:
						// 单次,只判断激活显示的节日
						key = qianzhui + "nong" + fb.year
								+ intTo2String(fb.month)
								+ intTo2String(fb.date);
						FestivalBeanTemp fbt = null;
						if (festivalTable.containsKey(key)) {
							fbt = festivalTable.get(key);
							fbt.festivalName
									.insert(0, fb.festivalName + " ");
							fbt.festivalType = fb.type;
						} else {
							fbt = new FestivalBeanTemp();
							fbt.festivalName.append(fb.festivalName);
							fbt.festivalType = fb.type;
						}
						fbt.taskNumber++;
						festivalTable.put(key, fbt);
						break;
					case 1:
						// 每年
						int key_year;
						// A Gregorian month spans up to two lunar months. A yearly entry whose
						// month equals the first day's lunar month is clamped to that month's
						// length and keyed with its lunar year. Any other entry uses the last
						// day's lunar month length and year.
						if (fb.month == (int) long1[1]) {
							if (fb.date > monthNongliDays_1) {
								fb.date = monthNongliDays_1;
							}
							key_year = (int) long1[0];
							if (fb.year > (int) long1[0]) {
								key_year = fb.year;
							}
							// Ages here count from the lunar year, not the Gregorian year.
							if (fb.type == 2) {
								fb.festivalName = fb.festivalName
										+ "["
										+ (long1[0] - fb.year)
										+ "周岁]";
							} else if (fb.type == 3) {
								fb.festivalName = fb.festivalName
										+ "["
										+ (long1[0] - fb.year)
										+ "周年]";
							}
						} else {
							if (fb.date > monthNongliDays_2) {
								fb.date = monthNongliDays_2;
							}
							key_year = (int) long2[0];
							if (fb.year > (int) long2[0]) {
								key_year = fb.year;
							}
							if (fb.type == 2) {
								fb.festivalName = fb.festivalName
										+ "["
										+ (long2[0] - fb.year)
										+ "周岁]";
							} else if (fb.type == 3) {
								fb.festivalName = fb.festivalName
										+ "["
										+ (long2[0] - fb.year)
										+ "周年]";
							}
						}
						key = qianzhui + "nong" + key_year
								+ intTo2String(fb.month)
								+ intTo2String(fb.date);
						if (festivalTable.containsKey(key)) {
							fbt = festivalTable.get(key);
							fbt.festivalName
									.insert(0, fb.festivalName + " ");
							fbt.festivalType = fb.type;
						} else {
							fbt = new FestivalBeanTemp();
							fbt.festivalName.append(fb.festivalName);
							fbt.festivalType = fb.type;
						}
						fbt.taskNumber++;
						festivalTable.put(key, fbt);
						break;
					}
				}
			} while (cur.moveToNext());
		}
		// The cursor is closed here, before the fixed festivals are added; those festivals do not
		// touch the database.
		if (cur != null)
			cur.close();

		// 妈妈节
		if (month == 5) {
			// The three computed festivals are added as Gregorian non-task keys with type 1. They
			// are prepended to any user entry on the same day and do not raise taskNumber.
			key = "gong" + year + intTo2String(month)
					+ intTo2String(getMotherDay(year, month));
			FestivalBeanTemp fbt;
			if (festivalTable.containsKey(key)) {
				fbt = festivalTable.get(key);
				fbt.festivalName.insert(0, "母亲节 ");
				fbt.festivalType = 1;
			} else {
				fbt = new FestivalBeanTemp();
				fbt.festivalName.append("母亲节");
				fbt.festivalType = 1;
			}
			festivalTable.put(key, fbt);
		}
		// 父亲节
		if (month == 6) {
			key = "gong" + year + intTo2String(month)
					+ intTo2String(getFatherDay(year, month));
			FestivalBeanTemp fbt;
			if (festivalTable.containsKey(key)) {
				fbt = festivalTable.get(key);
				fbt.festivalName.insert(0, "父亲节 ");
				fbt.festivalType = 1;
			} else {
				fbt = new FestivalBeanTemp();
				fbt.festivalName.append("父亲节");
				fbt.festivalType = 1;
			}
			festivalTable.put(key, fbt);
		}
		// 感恩节
		if (month == 11) {
			key = "gong" + year + intTo2String(month)
					+ intTo2String(getThanksgivingDay(year, month));
			FestivalBeanTemp fbt;
			if (festivalTable.containsKey(key)) {
				fbt = festivalTable.get(key);
				fbt.festivalName.insert(0, "感恩节 ");
				fbt.festivalType = 1;
			} else {
				fbt = new FestivalBeanTemp();
				fbt.festivalName.append("感恩节");
				fbt.festivalType = 1;
			}
			festivalTable.put(key, fbt);
		}
		return festivalTable;
	}

	/**
	 * 获取今日的节日和任务数据
	 * 
	 * @param c
	 *            Context
	 * @param year
	 *            公历年
	 * @param month
	 *            公历月
	 * @param date
	 *            公历日
	 * @param rawType
	 *            -1为所有，其他具体数值
	 * @return ArrayList<MyFestivalBean>
	 */
	public ArrayList<MyFestivalBean> getOneDayFestivalOrTask(Context c,
			int year, int month, int date, int rawType) {
		// 创建一天的节日或者任务list
		ArrayList<MyFestivalBean> mylist = new ArrayList<MyFestivalBean>();
		// monthDays clamps Gregorian recurring dates, and the resource strings are the year, month
		// and day labels used in nextCycleDate.
		final int monthDays = UtilsManager.getOneMonthDays(true, year, month, 0);
		// 公历农历中文年月日的
		final String final_str_nian = c.getResources().getString(
				R.string.str_year);
		final String final_str_yue = c
				.getResources().getString(R.string.str_month);
		final String final_str_ri = c.getResources().getString(
				R.string.str_day);

		DBManager db = DBManager.open(c);

		CnNongLiManager cm = new CnNongLiManager();
		// The day is converted to lunar once. Its lunar year and month serve as both bounds of the
		// query, and monthnongliDays clamps lunar yearly dates.
		long[] long1 = cm.calGongliToNongli(year, month, date);
		int monthnongliDays = UtilsManager.getOneMonthDays(false,
				(int) long1[0], (int) long1[1], (int) long1[6]);

		// 取出全部的手机节日信息
		Cursor cur = db.getMyFestivalAndTaskByMonth(year, month,
				(int) long1[0], (int) long1[1], (int) long1[0], (int) long1[1]);
		if (cur != null && cur.moveToFirst()) {
			do {
				// Unlike the table builder, this method makes a new bean for each row, because
				// matching beans are kept in the returned list.
				MyFestivalBean fb = new MyFestivalBean();
				fb.rawId = cur.getInt(0);
				fb.year = cur.getInt(1);
				fb.month = cur.getInt(2);
				fb.date = cur.getInt(3);
				fb.normalOrChina = cur.getInt(4);
				fb.festivalName = cur.getString(5);
				fb.type = cur.getInt(6);
				fb.festivalCycle = cur.getInt(7);
				fb.hour = cur.getInt(8);
				fb.minute = cur.getInt(9);
				fb.rawType = cur.getInt(10);
				fb.hour_string = UtilsManager.intTo2String(fb.hour);
				fb.minute_stirng = UtilsManager.intTo2String(fb.minute);
				// A negative rawType keeps every row; otherwise only rows of that rawType are
				// tested.
				if (rawType < 0 || fb.rawType == rawType) {
					if (fb.normalOrChina == 0) {
						// nextCycleDate is the requested day plus the entry's time, formatted with
						// the resource labels.
						fb.nextCycleDate = year + final_str_nian
								+ month + final_str_yue + date
								+ final_str_ri + intTo2String(fb.hour)
								+ ":" + intTo2String(fb.minute);
						// fb.festivalCycle
						// 0单次 1每年 2每月 3每周
						switch (fb.festivalCycle) {
						case 0:
							// 单次,只判断激活显示的节日
							if (fb.year == year && fb.month == month
									&& fb.date == date) {
								mylist.add(fb);
							}
							break;
						case 1:
							// 每年
							if (fb.date > monthDays) {
								fb.date = monthDays;
							}
							// A yearly match needs a start year no later than the requested year,
							// the same month and the same clamped day.
							if (fb.year <= year && fb.month == month
									&& fb.date == date) {
								mylist.add(fb);
							}
							break;
						case 2:
							// 每月
							if (fb.date > monthDays) {
								fb.date = monthDays;
							}
							// A monthly match needs a start no later than the requested month and
							// the same clamped day, so an entry on day 31 matches day 30 in a
							// 30-day month.
							if ((fb.year < year || (fb.year == year && fb.month <= month))
									&& fb.date == date) {
								mylist.add(fb);
							}
							break;
						case 3:
							// 每周
							Calendar cal1 = Calendar.getInstance();
							cal1.set(fb.year, fb.month - 1, fb.date);
							Calendar cal2 = Calendar.getInstance();
							cal2.set(year, month - 1, date);
							// A weekly match is any day on or after the start date that falls on
							// the same weekday.
							if (!cal2.before(cal1)) {
								if (cal2.get(Calendar.DAY_OF_WEEK) == cal1
										.get(Calendar.DAY_OF_WEEK)) {
									mylist.add(fb);
								}
							}
							break;
						}
					} else {
						// 农历
						fb.nextCycleDate = long1[0] + final_str_nian
								+ CnNongLiManager.lunarMonth[(int) long1[1] - 1]
								+ CnNongLiManager.lunarDate[(int) long1[2] - 1]
								+ intTo2String(fb.hour) + ":"
								+ intTo2String(fb.minute);
						// fb.festivalCycle
						// 0单次 1每年
						switch (fb.festivalCycle) {
						case 0:
							// 单次,只判断激活显示的节日
							if (fb.year == (int) long1[0]
									&& fb.month == (int) long1[1]
									&& fb.date == (int) long1[2]) {
								mylist.add(fb);
							}
							break;
						case 1:
							// 每年
							if (fb.year <= (int) long1[0]
									&& fb.month == (int) long1[1]) {
								// The lunar day is clamped only when the months already match, so
								// an entry on day 30 shows on day 29 of a 29-day lunar month.
								if (fb.date > monthnongliDays) {
									fb.date = monthnongliDays;
								}
								if (fb.date == (int) long1[2]) {
									mylist.add(fb);
								}
							}
							break;
						}
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();

		// 妈妈节
		if (month == 5 && getMotherDay(year, month) == date) {
			MyFestivalBean mfb = new MyFestivalBean();
			mfb.year = year;
			mfb.month = month;
			mfb.date = date;
			mfb.normalOrChina = 0;
			mfb.festivalName = "母亲节";
			mylist.add(mfb);
		} else
		// 父亲节
		if (month == 6 && getFatherDay(year, month) == date) {
			MyFestivalBean mfb = new MyFestivalBean();
			mfb.year = year;
			mfb.month = month;
			mfb.date = date;
			mfb.normalOrChina = 0;
			mfb.festivalName = "父亲节";
			mylist.add(mfb);
		} else
		// 感恩节
		if (month == 11 && getThanksgivingDay(year, month) == date) {
			MyFestivalBean mfb = new MyFestivalBean();
			mfb.year = year;
			mfb.month = month;
			mfb.date = date;
			mfb.normalOrChina = 0;
			mfb.festivalName = "感恩节";
			mylist.add(mfb);
		}

		return mylist;
	}

	/**
	 * 一个节日分装成一个类，里面有节日名称、节日类型和任务数量
	 */
	class FestivalBeanTemp {
		/**
		 * Names are collected in a StringBuffer so that several entries on one key can be joined
		 * with spaces.
		 */
		public StringBuffer festivalName = new StringBuffer();
		/**
		 * festivalType starts at 1 and is overwritten by each merged entry, while taskNumber
		 * counts the rows merged into the key.
		 */
		public int festivalType = 1;
		public int taskNumber = 0; // 任务的数量
	}

	// 硬编码的法定放假(2)与调休上班(1)日期
	private void AddOpenFestivalHoliday(ArrayList<CnDayBean> list) {
		// The first cell with a non-zero normalDate is the 1st of the month. Padding is at most
		// six cells, so it is found within the first seven, and its year and month choose the
		// branch below.
		int dateNotZeroPosition = 0;
		for (int i = 0; i < 7; i++) {
			if (list.get(i).normalDate != 0) {
				dateNotZeroPosition = i;
				break;
			}
		}
		int year = list.get(dateNotZeroPosition).normalYear;
		int month = list.get(dateNotZeroPosition).normalMonth;

		// Index dateNotZeroPosition + n is day n + 1 of the month. Flag 2 marks a day off and flag
		// 1 a make-up workday, as the method comment states. Year and month pairs that are not
		// listed leave every flag unchanged.
		if (year == 2012 && month == 1) {
			list.get(dateNotZeroPosition + 0).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 1).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 2).openFestivalFlag = 2;

			list.get(dateNotZeroPosition + 20).openFestivalFlag = 1; //新加班

			list.get(dateNotZeroPosition + 21).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 22).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 23).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 24).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 25).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 26).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 27).openFestivalFlag = 2;

			list.get(dateNotZeroPosition + 28).openFestivalFlag = 1; //新加班
		} else if (year == 2012 && month == 3) {
			list.get(dateNotZeroPosition + 30).openFestivalFlag = 1;
		} else if (year == 2012 && month == 4) {
			list.get(dateNotZeroPosition + 0).openFestivalFlag = 1;
			list.get(dateNotZeroPosition + 1).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 2).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 3).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 27).openFestivalFlag = 1;//新加班

			list.get(dateNotZeroPosition + 28).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 29).openFestivalFlag = 2;
		} else if (year == 2012 && month == 5) {
			list.get(dateNotZeroPosition + 0).openFestivalFlag = 2;
		} else if (year == 2012 && month == 6) {
			list.get(dateNotZeroPosition + 21).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 22).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 23).openFestivalFlag = 2;
		} else if (year == 2012 && month == 9) {
			list.get(dateNotZeroPosition + 28).openFestivalFlag = 1;
			list.get(dateNotZeroPosition + 29).openFestivalFlag = 2;
		} else if (year == 2012 && month == 10) {
			list.get(dateNotZeroPosition + 0).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 1).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 2).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 3).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 4).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 5).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 6).openFestivalFlag = 2;
		}else if (year == 2013 && month == 1) {
			list.get(dateNotZeroPosition + 0).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 1).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 2).openFestivalFlag = 2;
			
			
			list.get(dateNotZeroPosition + 4).openFestivalFlag = 1;//新加班
			list.get(dateNotZeroPosition + 5).openFestivalFlag = 1;//新加班
			
		}else if (year == 2013 && month == 2) {
			list.get(dateNotZeroPosition + 8).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 9).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 10).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 11).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 12).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 13).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 14).openFestivalFlag = 2;
			
			list.get(dateNotZeroPosition + 15).openFestivalFlag = 1;//新加班
			list.get(dateNotZeroPosition + 16).openFestivalFlag = 1;//新加班
			
		}else if (year == 2013 && month == 4) {
			list.get(dateNotZeroPosition + 3).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 4).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 5).openFestivalFlag = 2;
			
			list.get(dateNotZeroPosition + 6).openFestivalFlag = 1;//新加班
			
			list.get(dateNotZeroPosition + 26).openFestivalFlag = 1;//新加班
			list.get(dateNotZeroPosition + 27).openFestivalFlag = 1;//新加班
			
			list.get(dateNotZeroPosition + 28).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 29).openFestivalFlag = 2;
		}else if (year == 2013 && month == 5) {
			list.get(dateNotZeroPosition + 0).openFestivalFlag = 2;
		}else if (year == 2013 && month == 6) {
			list.get(dateNotZeroPosition + 7).openFestivalFlag = 1;
			list.get(dateNotZeroPosition + 8).openFestivalFlag = 1;
			list.get(dateNotZeroPosition + 9).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 10).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 11).openFestivalFlag = 2;
		}else if (year == 2013 && month == 9) {
			list.get(dateNotZeroPosition + 18).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 19).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 20).openFestivalFlag = 2;
			
			list.get(dateNotZeroPosition + 21).openFestivalFlag = 1;//新加班
			list.get(dateNotZeroPosition + 28).openFestivalFlag = 1;//新加班
			
		}else if (year == 2013 && month == 10) {
			list.get(dateNotZeroPosition + 0).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 1).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 2).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 3).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 4).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 5).openFestivalFlag = 2;

			list.get(dateNotZeroPosition + 6).openFestivalFlag = 2;
			list.get(dateNotZeroPosition + 11).openFestivalFlag = 1;
		}
	}
}
