/*
 * Places a day of one Gregorian month in the Shu Jiu or San Fu periods. The constructor fixes the
 * three start days as 1970-based day counts, and getShuJiuOrShufu measures each date of that month
 * against them.
 */
package cn.ralvitor.ecalendar.nongliManager;

/**
 * 数九与三伏：冬至起数九，每九天一九共八十一天；夏至后第三个庚日为初伏，第四个庚日为中伏，
 * 立秋后第一个庚日为末伏，初伏、末伏各十天，中伏到末伏为止。
 */
public class CnJieQiManager {

	private static final String[] jiu = { "一九", "二九", "三九", "四九", "五九", "六九", "七九", "八九", "九九" };
	private static final int GENG = 6; // 庚在天干中的序号

	private final int year;
	private final int month;
	private final long dongzhi, chufu, mofu; // 数九、初伏、末伏的首日（1970起的日数）

	public CnJieQiManager(int year, int month) {
		this.year = year;
		this.month = month;
		// December counts from this year's winter solstice (term 23) and other months from last
		// year's, so a January to March date can still fall in the 81 days.
		dongzhi = CnNongLiManager.jieqiDay(month == 12 ? year : year - 1, 23);
		// Geng days come every 10 days, so the third one after the summer solstice (term 11) is
		// the first on or after it, plus 20.
		chufu = nextGeng(CnNongLiManager.jieqiDay(year, 11)) + 20;
		mofu = nextGeng(CnNongLiManager.jieqiDay(year, 14));
	}

	/** 这个月是否有一天在数九或三伏之中 */
	public static boolean isHaveShuJiuOrShufu(int year, int month) {
		return month <= 3 || month == 7 || month == 8 || month == 12;
	}

	/**
	 * 返回 {时段名（仅在首日，其余为""）, "时段名第N天"}，不在数九或三伏时为 {"", ""}
	 */
	public String[] getShuJiuOrShufu(int date) {
		long day = CnNongLiManager.epochDay(year, month, date);
		if (day >= dongzhi && day < dongzhi + 81) {
			return period(jiu[(int) (day - dongzhi) / 9], (day - dongzhi) % 9);
		}
		if (day >= chufu && day < chufu + 10) {
			return period("初伏", day - chufu);
		} else if (day >= chufu + 10 && day < mofu) {
			return period("中伏", day - chufu - 10);
		} else if (day >= mofu && day < mofu + 10) {
			return period("末伏", day - mofu);
		}
		return new String[] { "", "" };
	}

	/** 当天或之后的第一个庚日 */
	private static long nextGeng(long day) {
		return day + (GENG - CnNongLiManager.dayCyclical(day) % 10 + 10) % 10;
	}

	private static String[] period(String name, long index) {
		return new String[] { index == 0 ? name : "", name + "第" + (index + 1) + "天" };
	}
}
