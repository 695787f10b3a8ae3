/*
 * Groups constants for network requests as interface fields, which are implicitly public static
 * final: base request addresses, five separator tokens, and request parameter names and values in
 * nested interfaces.
 */
package cn.ralvitor.ecalendarTv.common;

/**
 * 网络通信中的一些参数规定
 * 
 */
public interface SysParams {
	String BASE_URL = "http://api.deals.example:8080/deals/client.dev?";
	String WEATHER_URL = "http://wthrcdn.calendar.example/WeatherApi";
	String WEATHER_SECOND_URL="http://deals.example:901/Ecalender/WeatherApi?";
	String UPDATE_BASE_URL="http://marketing.calendar.example/api/ckver";

	interface Seperator {
		String beanBridgeSeperator_1 = "#1FKING8#";
		String beanBridgeSeperator_2 = "#2FKING8#";
		String beanBridgeSeperator_3 = "#3FKING8#";
		String beanBridgeSeperator_4 = "#4FKING8#";
		String beanBridgeSeperator_5 = "#5FKING8#";
	}

	/**
	 * Do Not change content,just extend it
	 * 
	 */
	interface marketAd{
		String dev="dev";
		String dev_value="android_phone";
		String devid="devid";
		String didtp="didtp";
		String didtp_values="imei";
		String epid="epid";
		String epid_value="YOUR_EPID";
		String pkg="pkg";
		String track="track";
		String uid="uid";
		String vercode="vercode";
	}
	
	/**
	 * 直接拿来使用
	 * 
	 */
	interface CheckUpdate extends marketAd{

	}

	/**
	 * Update repeats marketAd's names and values but does not extend it. A change to marketAd
	 * therefore reaches CheckUpdate, which inherits every marketAd field, but not Update.
	 */
	interface Update {
		String dev="dev";
		String dev_value="android_phone";
		String devid="devid";
		String didtp="didtp";
		String didtp_values="imei";
		String epid="epid";
		String epid_value="YOUR_EPID";
		String pkg="pkg";
		String track="track";
		String uid="uid";
		String vercode="vercode";
	}

	/**
	 * Login pairs key names with values, such as the rtp key with the rtpType value.
	 */
	interface Login {
		String rtp = "rtp";
		String rtpType = "Login";
		String imei = "imei";
		String id = "4.1";
		String userName = "usr";
		String password = "psw";
		
	}


}
