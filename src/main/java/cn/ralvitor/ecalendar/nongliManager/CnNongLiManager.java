/*
 * Converts between Gregorian and lunar dates and names cyclical days, months and years, all on day
 * counts from 1970-01-01. jieqiJulianDay finds each solar term by iterating sunLongitude, and
 * newMoonDay places each new moon. sui() joins them into the run of months from one
 * winter-solstice month to the next and caches it per year. calGongliToNongli, findMonth and the
 * month-length methods only search those rows, so the first call for a year does the astronomy and
 * later calls are lookups.
 */
package cn.ralvitor.ecalendar.nongliManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * 农历管理：公历农历互换、干支、生肖、月大小、闰月和二十四节气。
 * 按天文历法（北京时间）推算：节气由太阳视黄经（VSOP87 主项）求得，朔由月相的级数求得，
 * 冬至所在的月为十一月，一岁十三个月时以第一个无中气的月为闰月。
 */
public class CnNongLiManager {

	public static final String[] lunarMonth = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月" };
	public static final String[] lunarDate = { "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
			"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };
	public static final String[] jieqi = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
			"小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至" };
	public static final String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static final String[] gan = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] zhi = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] animals = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };

	private static final long DAY_MS = 86400000L;
	/** 1970-01-01 距 1900-01-01（甲戌日，干支序号 10）的天数 */
	private static final long DAYS_1900_TO_1970 = 25567;

	/** 已算出的各岁的月份，见 sui() */
	private static final HashMap<Integer, long[][]> suiCache = new HashMap<Integer, long[][]>();

	/**
	 * 公历转农历，月份从1起。返回 {农历年, 农历月, 农历日, 年干支序号, 月干支序号, 日干支序号, 是否闰月(1/0)}。
	 * 年序号以1864(甲子)为0；月序号使正月为寅月；日序号为连续的日数，1900-01-01为10。
	 */
	public long[] calGongliToNongli(int year, int month, int day) {
		long epochDay = epochDay(year, month, day);
		long[][] months = sui(year);
		// Dates on or after the first day of the month holding this year's winter solstice belong
		// to next year's table, whose first row is that same month.
		if (epochDay >= months[months.length - 1][0]) {
			months = sui(year + 1);
		}
		// The search starts one above the last row, because the last row only marks where the
		// table ends, and walks down to the month whose first day is not after the date.
		int i = months.length - 2;
		while (months[i][0] > epochDay) {
			i--;
		}
		long lunarYear = months[i][1], lunarMonth = months[i][2];
		// For the month index, lunar year 1900 month 1 gives 14, and cyclicalm(14) is gan[4] plus
		// zhi[2]; any first month gives remainder 2 mod 12, so it is always a yin month.
		return new long[] { lunarYear, lunarMonth, epochDay - months[i][0] + 1, lunarYear - 1864,
				(lunarYear - 1900) * 12 + lunarMonth + 13, dayCyclical(epochDay), months[i][3] };
	}

	/**
	 * 农历转公历，返回 {年, 月, 日}；isLeap 而这个月不闰时按本月
	 */
	public long[] nongliToGongli(int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
		long[] m = findMonth(lunarYear, lunarMonth, isLeap);
		if (m == null) {
			m = findMonth(lunarYear, lunarMonth, false);
		}
		GregorianCalendar g = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		// Days past the month's length are not checked and run into the following days; the UTC
		// calendar turns the day count back into a date without a zone shift.
		g.setTimeInMillis((m[0] + lunarDay - 1) * DAY_MS);
		return new long[] { g.get(Calendar.YEAR), g.get(Calendar.MONTH) + 1, g.get(Calendar.DATE) };
	}

	/** 干支，序号除10得天干，除12得地支 */
	public String cyclicalm(int num) {
		return gan[num % 10] + zhi[num % 12];
	}

	public String AnimalsYear(int lunarYear) {
		return animals[(lunarYear - 4) % 12];
	}

	/** 农历某年某月（非闰月）的天数 */
	public int monthDays(int lunarYear, int lunarMonth) {
		return (int) findMonth(lunarYear, lunarMonth, false)[4];
	}

	/** 农历某年闰月的天数，没有闰月为0 */
	public int leapDays(int lunarYear) {
		// Tries each month number for a leap row and returns the length of the first one found, or
		// 0 when none of the twelve has one.
		for (int month = 1; month <= 12; month++) {
			long[] m = findMonth(lunarYear, month, true);
			if (m != null) {
				return (int) m[4];
			}
		}
		return 0;
	}

	/** 公历某月每一天的农历数据 */
	public ArrayList<long[]> calNongliByMonth(int year, int month) {
		ArrayList<long[]> list = new ArrayList<long[]>();
		GregorianCalendar g = new GregorianCalendar(year, month - 1, 1);
		int days = g.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			list.add(calGongliToNongli(year, month, d));
		}
		return list;
	}

	/**
	 * 某年第n个节气（0为小寒…23为冬至）在北京时间的日期（当月几号），第2k、2k+1个节气在第k+1月。
	 */
	public int getJieqi(int year, int n) {
		GregorianCalendar g = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		g.setTimeInMillis(jieqiDay(year, n) * DAY_MS);
		return g.get(Calendar.DATE);
	}

	/** 第n个节气在北京的那一天（见 zone），以1970-01-01起的日数表示 */
	static long jieqiDay(int year, int n) {
		// Adding the zone moves the universal-time moment to Beijing (or local mean) time before
		// flooring to a whole day; the subtraction gives the same 1970-based count that epochDay
		// returns.
		return (long) Math.floor(jieqiJulianDay(year, n) + zone(year) - 2440587.5);
	}

	/** 日干支序号（1900-01-01 为 10） */
	static long dayCyclical(long epochDay) {
		// For example, 1970-01-01 (day 0) gives 25577, which cyclicalm maps to gan[7] and zhi[5].
		return epochDay + DAYS_1900_TO_1970 + 10;
	}

	/** 农历某月：{初一(1970起的日数), 农历年, 月, 是否闰月, 天数}，没有这个月时为 null */
	private static long[] findMonth(int lunarYear, int lunarMonth, boolean isLeap) {
		// Months 11 and 12 of a lunar year open the following year's table, which starts at the
		// winter-solstice month, so they are looked up there.
		long[][] months = sui(lunarMonth >= 11 ? lunarYear + 1 : lunarYear);
		for (int i = 0; i < months.length - 1; i++) {
			long[] m = months[i];
			if (m[1] == lunarYear && m[2] == lunarMonth && m[3] == (isLeap ? 1 : 0)) {
				return new long[] { m[0], m[1], m[2], m[3], months[i + 1][0] - m[0] };
			}
		}
		return null;
	}

	/**
	 * 一岁的各月：从含 year-1 年冬至的十一月起，到含 year 年冬至的十一月止（最后一行只有它的初一）。
	 * 每行 {初一(1970起的日数), 农历年, 月, 是否闰月}。朔日和节气按北京时间定日；
	 * 一岁有十三个月时，十一月后第一个没有中气的月为闰月。
	 */
	static synchronized long[][] sui(int year) {
		// Calls are serialized under the class lock, so one thread at a time fills the shared
		// HashMap; cached arrays are handed out directly and must not be changed by callers.
		long[][] months = suiCache.get(year);
		if (months != null) {
			return months;
		}
		long winter = jieqiDay(year - 1, 23);
		// k and end are the new-moon numbers of the months holding last year's and this year's
		// winter solstices, and their difference is the number of months in the run.
		int k = newMoonBefore(winter), end = newMoonBefore(jieqiDay(year, 23));
		long[] zhongqi = new long[13];
		zhongqi[0] = winter;
		// Slot 0 holds last year's winter solstice and slots 1 to 12 hold this year's odd terms,
		// the mid-month terms; n = 23, the winter solstice, lands in slot 12.
		for (int n = 1; n < 24; n += 2) {
			zhongqi[n / 2 + 1] = jieqiDay(year, n);
		}
		months = new long[end - k + 1][];
		// With twelve months, leapFound starts true and no month is tested; otherwise the first
		// month after row 0 that contains none of the thirteen mid-month terms becomes the leap
		// month, and testing stops.
		boolean leapFound = end - k == 12; // 十二个月的岁没有闰月
		int month = 10, lunarYear = year - 1;
		for (int i = 0; i < months.length; i++) {
			long start = newMoonDay(k + i), next = newMoonDay(k + i + 1);
			boolean leap = false;
			if (!leapFound && i > 0) {
				leap = true;
				for (long z : zhongqi) {
					leap &= z < start || z >= next;
				}
				leapFound = leap;
			}
			// A leap month keeps the number and year of the month before it; otherwise the numbers
			// run 11, 12, 1 and the year advances on reaching 1, so row 0 is month 11 of year - 1.
			if (!leap) {
				month = month % 12 + 1;
				lunarYear += month == 1 ? 1 : 0;
			}
			months[i] = new long[] { start, lunarYear, month, leap ? 1 : 0 };
		}
		suiCache.put(year, months);
		return months;
	}

	/** 北京时间在 day 当天或之前的最近一次朔的序号 */
	private static int newMoonBefore(long day) {
		// The first guess comes from the mean month length counted from new moon 0; the two loops
		// then correct it so that newMoonDay(k) <= day < newMoonDay(k + 1).
		int k = (int) Math.floor((day - 10962) / 29.530588861); // 10962: 2000-01-06，第0次朔
		while (newMoonDay(k + 1) <= day) {
			k++;
		}
		while (newMoonDay(k) > day) {
			k--;
		}
		return k;
	}

	/** 第k次朔（2000-01-06为第0次）在北京时间的那一天，以1970起的日数表示 */
	private static long newMoonDay(int k) {
		// Computes the mean new-moon time in dynamical time from k, then adds periodic
		// corrections. The corrections use the angles sun, moon, f and node, which are in degrees
		// and grow linearly with k, and the factor e.
		double t = k / 1236.85, t2 = t * t, t3 = t2 * t, t4 = t3 * t;
		double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t2 - 0.00000015 * t3 + 0.00000000073 * t4;
		double e = 1 - 0.002516 * t - 0.0000074 * t2;
		double sun = 2.5534 + 29.1053567 * k - 0.0000014 * t2 - 0.00000011 * t3;
		double moon = 201.5643 + 385.81693528 * k + 0.0107582 * t2 + 0.00001238 * t3 - 0.000000058 * t4;
		double f = 160.7108 + 390.67050284 * k - 0.0016118 * t2 - 0.00000227 * t3 + 0.000000011 * t4;
		double node = 124.7746 - 1.56375588 * k + 0.0020672 * t2 + 0.00000215 * t3;
		jde += -0.4072 * sin(moon) + 0.17241 * e * sin(sun) + 0.01608 * sin(2 * moon) + 0.01039 * sin(2 * f)
				+ 0.00739 * e * sin(moon - sun) - 0.00514 * e * sin(moon + sun) + 0.00208 * e * e * sin(2 * sun)
				- 0.00111 * sin(moon - 2 * f) - 0.00057 * sin(moon + 2 * f) + 0.00056 * e * sin(2 * moon + sun)
				- 0.00042 * sin(3 * moon) + 0.00042 * e * sin(sun + 2 * f) + 0.00038 * e * sin(sun - 2 * f)
				- 0.00024 * e * sin(2 * moon - sun) - 0.00017 * sin(node) - 0.00007 * sin(moon + 2 * sun)
				+ 0.00004 * sin(2 * moon - 2 * f) + 0.00004 * sin(3 * sun) + 0.00003 * sin(moon + sun - 2 * f)
				+ 0.00003 * sin(2 * moon + 2 * f) - 0.00003 * sin(moon + sun + 2 * f) + 0.00003 * sin(moon - sun + 2 * f)
				- 0.00002 * sin(moon - sun - 2 * f) - 0.00002 * sin(3 * moon + sun) + 0.00002 * sin(4 * moon);
		for (int i = 0; i < PLANETS.length; i++) {
			// Each row adds amplitude × sin(start + step × k); the first row's angle also drifts
			// with t².
			jde += PLANETS[i][2] * sin(PLANETS[i][0] + PLANETS[i][1] * k - (i == 0 ? 0.009173 * t2 : 0));
		}
		double year = 2000 + k / 12.3685;
		// year is this new moon's approximate year and is used only for ΔT and the zone.
		// Subtracting ΔT gives universal time, and the zone picks the civil day before flooring.
		return (long) Math.floor(jde - deltaT(year) + zone(year) - 2440587.5);
	}

	// 朔的行星摄动项 {起始角, 每次朔的增量, 振幅(日)}
	private static final double[][] PLANETS = { { 299.77, 0.107408, 0.000325 }, { 251.88, 0.016321, 0.000165 },
			{ 251.83, 26.651886, 0.000164 }, { 349.42, 36.412478, 0.000126 }, { 84.66, 18.206239, 0.00011 },
			{ 141.74, 53.303771, 0.000062 }, { 207.14, 2.453732, 0.00006 }, { 154.84, 7.30686, 0.000056 },
			{ 34.52, 27.261239, 0.000047 }, { 207.19, 0.121824, 0.000042 }, { 291.34, 1.844379, 0.00004 },
			{ 161.72, 24.198154, 0.000037 }, { 239.56, 25.513099, 0.000035 }, { 331.55, 3.592518, 0.000023 } };

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	/** 历法所用的时区（日）：1929年起为东八区，此前为北京地方时（东经116°24′） */
	private static double zone(double year) {
		// For example, before 1929 the offset is 116.4 / 15 = 7.76 hours, about 0.323 days,
		// against 0.333 days for UTC+8.
		return (year < 1929 ? 116.4 / 15 : 8) / 24;
	}

	/** 力学时与世界时之差 ΔT（日），1900–2100 年的二次近似 */
	private static double deltaT(double year) {
		double t = year - 2000;
		// For example, 2024 gives t = 24 and 64 + 17.52 + 0.35 ≈ 81.87 seconds, about 0.00095
		// days.
		return (64 + 0.73 * t + 0.0006 * t * t) / 86400;
	}

	/** 公历日期距1970-01-01的日数 */
	static long epochDay(int year, int month, int day) {
		GregorianCalendar g = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		// clear() zeroes the time fields, so the milliseconds are an exact multiple of a day and
		// the division is exact even before 1970.
		g.clear();
		g.set(year, month - 1, day);
		return g.getTimeInMillis() / DAY_MS;
	}

	// 地球日心黄经的 VSOP87 主项 {振幅, 相位, 频率}，振幅单位 1e-8 弧度，时间为儒略千年
	private static final double[][] L0 = { { 175347046, 0, 0 }, { 3341656, 4.6692568, 6283.07585 },
			{ 34894, 4.6261, 12566.1517 }, { 3497, 2.7441, 5753.3849 }, { 3418, 2.8289, 3.5231 },
			{ 3136, 3.6277, 77713.7715 }, { 2676, 4.4181, 7860.4194 }, { 2343, 6.1352, 3930.2097 },
			{ 1324, 0.7425, 11506.7698 }, { 1273, 2.0371, 529.691 }, { 1199, 1.1096, 1577.3435 },
			{ 990, 5.233, 5884.927 }, { 902, 2.045, 26.298 }, { 857, 3.508, 398.149 }, { 780, 1.179, 5223.694 },
			{ 753, 2.533, 5507.553 }, { 505, 4.583, 18849.228 }, { 492, 4.205, 775.523 }, { 357, 2.92, 0.067 },
			{ 317, 5.849, 11790.629 }, { 284, 1.899, 796.298 }, { 271, 0.315, 10977.079 },
			{ 243, 0.345, 5486.778 }, { 206, 4.806, 2544.314 }, { 205, 1.869, 5573.143 },
			{ 202, 2.458, 6069.777 }, { 156, 0.833, 213.299 }, { 132, 3.411, 2942.463 }, { 126, 1.083, 20.775 },
			{ 115, 0.645, 0.98 }, { 103, 0.636, 4694.003 }, { 102, 0.976, 15720.839 }, { 102, 4.267, 7.114 },
			{ 99, 6.21, 2146.17 }, { 98, 0.68, 155.42 }, { 86, 5.98, 161000.69 }, { 85, 1.3, 6275.96 },
			{ 85, 3.67, 71430.7 }, { 80, 1.81, 17260.15 } };
	private static final double[][] L1 = { { 628331966747.0, 0, 0 }, { 206059, 2.678235, 6283.07585 },
			{ 4303, 2.6351, 12566.1517 }, { 425, 1.59, 3.523 }, { 119, 5.796, 26.298 }, { 109, 2.966, 1577.344 },
			{ 93, 2.59, 18849.23 }, { 72, 1.14, 529.69 }, { 68, 1.87, 398.15 }, { 67, 4.41, 5507.55 },
			{ 59, 2.89, 5223.69 }, { 56, 2.17, 155.42 }, { 45, 0.4, 796.3 }, { 36, 0.47, 775.52 },
			{ 29, 2.65, 7.11 }, { 21, 5.34, 0.98 }, { 19, 1.85, 5486.78 }, { 19, 4.97, 213.3 },
			{ 17, 2.99, 6275.96 }, { 16, 0.03, 2544.31 } };
	private static final double[][] L2 = { { 52919, 0, 0 }, { 8720, 1.0721, 6283.0758 }, { 309, 0.867, 12566.152 },
			{ 27, 0.05, 3.52 }, { 16, 5.19, 26.3 }, { 16, 3.68, 155.42 }, { 10, 0.76, 18849.23 },
			{ 9, 2.06, 77713.77 }, { 7, 0.83, 775.52 }, { 5, 4.66, 1577.34 } };
	private static final double[][] L3 = { { 289, 5.844, 6283.076 }, { 35, 0, 0 }, { 17, 5.49, 12566.15 },
			{ 3, 5.2, 155.42 }, { 1, 4.72, 3.52 } };
	private static final double[][] L4 = { { 114, 3.142, 0 }, { 8, 4.13, 6283.08 }, { 1, 3.84, 12566.15 } };

	private static double series(double[][] terms, double tau) {
		double sum = 0;
		for (double[] t : terms) {
			sum += t[0] * Math.cos(t[1] + t[2] * tau);
		}
		return sum;
	}

	/** 太阳视黄经（度），jde 为力学时儒略日；含章动和光行差 */
	private static double sunLongitude(double jde) {
		double tau = (jde - 2451545.0) / 365250, t = tau * 10;
		double l = (series(L0, tau) + tau * (series(L1, tau) + tau * (series(L2, tau)
				+ tau * (series(L3, tau) + tau * series(L4, tau))))) / 1e8;
		double omega = Math.toRadians(125.04452 - 1934.136261 * t);
		double sunL = Math.toRadians(280.4665 + 36000.7698 * t);
		double moonL = Math.toRadians(218.3165 + 481267.8813 * t);
		double nutation = -17.2 * Math.sin(omega) - 1.32 * Math.sin(2 * sunL) - 0.23 * Math.sin(2 * moonL)
				+ 0.21 * Math.sin(2 * omega);
		// Adding 180° turns the Earth's heliocentric longitude into the Sun's geocentric one, and
		// the arcsecond corrections are divided by 3600. The result is not reduced to 0–360;
		// jieqiJulianDay handles this by wrapping the difference.
		return Math.toDegrees(l) + 180 + (nutation - 20.4898 - 0.09033) / 3600;
	}

	/** 第n个节气的时刻（世界时儒略日）：太阳视黄经到达 285+15n 度 */
	private static double jieqiJulianDay(int year, int n) {
		// For example, n = 0 aims at 285°, n = 5 at 360 % 360 = 0°, and n = 23 at 270°.
		double target = (285 + 15 * n) % 360;
		double jde = 2451545.0 + (year - 2000) * 365.2422 + 4 + n * 15.22;
		for (int i = 0; i < 6; i++) {
			// Wraps target minus longitude into [-180, 180) even though Java's % can be negative.
			// For example, target 0 and longitude 359 give 1, a step of about 1.01 days.
			double diff = ((target - sunLongitude(jde)) % 360 + 540) % 360 - 180;
			jde += diff * 365.2422 / 360;
		}
		// The iteration runs in dynamical time, and ΔT converts the result to universal time for
		// jieqiDay.
		return jde - deltaT(year);
	}
}
