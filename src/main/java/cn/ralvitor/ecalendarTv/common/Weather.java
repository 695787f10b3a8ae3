/*
 * Holds drawable id tables for digits and weather images, plus two helpers. isNum accepts strings
 * made only of ASCII digits. getWeatherIconIdPosition turns a WeatherType constant name and a day
 * flag into an index into the 20-entry WeatherIcon table.
 */
package cn.ralvitor.ecalendarTv.common;

import cn.ralvitor.ecalendarTv.R;

public class Weather {
	
	/**
	 * numPic[d] is the image for digit d, so the valid indexes are 0 to 9.
	 */
	public static int[] numPic = new int[] { R.drawable.n0,
			R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4,
			R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8,
			R.drawable.n9 };

	public static int[] WeatherIcon = new int[] { R.drawable.weather_chancerain,
            R.drawable.weather_chancerain_n, 
            R.drawable.weather_chancesnow,
            R.drawable.weather_chancesnow_n,
            R.drawable.weather_chancestorm,
            R.drawable.weather_chancestorm_n, 
            R.drawable.weather_mostlycloudy, 
            R.drawable.weather_dust,
            R.drawable.weather_fog,
            R.drawable.weather_fog_n, 
            R.drawable.weather_icyrain,
            R.drawable.weather_lightrain,
            R.drawable.weather_mostlycloudy,
            R.drawable.weather_mostlycloudy_n,
            R.drawable.weather_no, 
            R.drawable.weather_rain,
            R.drawable.weather_snow,
            R.drawable.weather_storm,
            R.drawable.weather_sunny, 
            R.drawable.weather_sunny_n };

	/**
	 * Entry i here is the notification form of WeatherIcon[i] across all 20 entries, so an index
	 * from getWeatherIconIdPosition selects matching images in both tables.
	 */
	public static int[] WeatherIcon_notification = new int[] {
			// 状态栏天气显示图标
			R.drawable.weather_chancerain_notify, // 阵雨
			R.drawable.weather_chancerain_n_notify, // 阵雨(晚)
			R.drawable.weather_chancesnow_notify, // 阵雪
			R.drawable.weather_chancesnow_n_notify, // 阵雪(晚)
			R.drawable.weather_chancestorm_notify, // 雷阵雨
			R.drawable.weather_chancestorm_n_notify, // 雷阵雨(晚)
			R.drawable.weather_mostlycloudy_notify, // 多云
			R.drawable.weather_dust_notify, // 沙尘暴
			R.drawable.weather_fog_notify, // 雾
			R.drawable.weather_fog_n_notify, // 雾(晚)
			R.drawable.weather_icyrain_notify, // 冻雨
			R.drawable.weather_lightrain_notify, // 小雨
			R.drawable.weather_mostlycloudy_notify, // 多云
			R.drawable.weather_mostlycloudy_n_notify, // 多云(晚)
			R.drawable.weather_null_notify, // 无
			R.drawable.weather_rain_notify, // 中雨
			R.drawable.weather_snow_notify, // 雪
			R.drawable.weather_storm_notify, // 暴雨
			R.drawable.weather_sunny_notify, // 晴天
			R.drawable.weather_sunny_n_notify };

	/**
	 * 判断是否为数字
	 * 
	 * */
	public static boolean isNum(String num) {

		// A null num throws NullPointerException here. An empty string is rejected first because
		// removing digits from it would also leave an empty string.
		if (num.equals("")) {
			return false;
		}
		// Stripping digit runs leaves nothing only for all-digit input: "2012" becomes "" and is
		// true, while "-3" leaves "-" and "1.5" leaves ".", so both are false.
		num = num.replaceAll("[0-9]+", "");
		if (num.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据天气类型和白天/夜晚返回WeatherIcon中的下标
	 */
	public static int getWeatherIconIdPosition(String weatherType, boolean isDay) {
		// A kind that is not a WeatherType constant, empty or null, gets weather_no like a constant
		// with no case.
		WeatherType type;
		try {
			type = WeatherType.valueOf(weatherType);
		} catch (IllegalArgumentException | NullPointerException e) {
			return 14;
		}
		// Day/night pairs sit at adjacent indexes, with night second. Kinds such as 雷阵雨 (always 4)
		// and the plain rain and snow grades ignore isDay.
		switch (type) {
		case 晴:
			if (isDay) {
				return 18;
			} else {
				return 19;
			}
		case 多云:
			if (isDay) {
				return 12;
			} else {
				return 13;
			}
		case 阴:
			if (isDay) {
				return 12;
			} else {
				return 13;
			}
		case 阵雨:
			if (isDay) {
				return 0;
			} else {
				return 1;
			}
		case 雷阵雨:
			return 4;
		case 多云转阴:
			if (isDay) {
				return 12;
			} else {
				return 13;
			}
		case 雷阵雨伴有冰雹:
			return 17;
		case 雨夹雪:
			return 10;
		case 小雨:
			return 11;
		case 中雨:
			return 15;
		case 大雨:
			return 15;
		case 暴雨:
			return 15;
		case 大暴雨:
			return 15;
		case 特大暴雨:
			return 15;
		case 阵雪:
			if (isDay) {
				return 2;
			} else {
				return 3;
			}
		case 小雪:
			return 16;
		case 中雪:
			return 16;
		case 大雪:
			return 16;
		case 暴雪:
			return 16;
		case 雾:
			if (isDay) {
				return 8;
			} else {
				return 9;
			}
		case 冻雨:
			return 10;
		case 沙尘暴:
			return 7;
		// Range kinds share icons: 小到中雨 takes lightrain at 11, the wider rain ranges take rain at
		// 15, and every snow range takes snow at 16.
		case 小到中雨:
			return 11;
		case 中到大雨:
			return 15;
		case 大到暴雨:
			return 15;
		case 暴雨到大暴雨:
			return 15;
		case 大暴雨到特大暴雨:
			return 15;
		case 小到中雪:
			return 16;
		case 中到大雪:
			return 16;
		case 大到暴雪:
			return 16;
		case 浮尘:
			return 7;
		case 扬沙:
			return 7;
		case 强沙尘暴:
			return 7;
		default:
			return 14;
		}
	}
}
