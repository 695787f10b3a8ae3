package cn.ralvitor.ecalendarTv.common;

/**
 * The Class GloableData Tool for save data. It can be used at any java file.
 */
public class GloableData {
	/**
	 * Process-wide mutable statics that any class can read or overwrite, with no synchronization.
	 */
	public static String BasePath = "/sdcard/etouch/.Ecalendar/";
	public static String pictureBasePath = "/sdcard/etouch/.etouch/";
	public static String updateMyLocation_br = "cn.ralvitor.project.updateMyLocation";
	public static String imei = "131212121212";
	public static double lo = 0.0;
	public static double la = 0.0;
	public static String nowAddress = "";
	public static String cityid = "385";
	public static String huangliPath = "";
}
