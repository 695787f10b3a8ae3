/*
 * Describes one festival or user-defined day: its date, a solar or lunar flag, its type, repeat
 * rule and time, plus fields used for sorting by distance. The constructor defaults to today at
 * 09:00 as a non-repeating type 4 entry. beanToString and stringToBean carry only the stored
 * fields through JSON; days, nextCycleDate, nextCycleYear and the two time strings stay out of the
 * JSON.
 */
package cn.ralvitor.ecalendarTv.bean;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFestivalBean {
	public int rawId; // 用来对应原来的第几个数据
	public int year;
	public int month;
	public int date;
	public int normalOrChina; //0为公历 1为农历
	public String festivalName;
	public int type; // 0是法定节日，1是母亲节，2是父亲节，3是农历节日（自定义），4是纪念日（自定义），5是生日（自定义）
	public int festivalCycle; //循环 0不重复，1每年重复，2每月重复，3每周重复
	public int zhiding; //0为不置顶，1为置顶
	public int hour;
	public int minute;
	public int rawType; //不用于数据库存储，用来表示节日的精确程度，3为置顶节日，2为精确到分钟，1为精确到小时，0为精确到日
	public int days; 
	public String nextCycleDate;//关键字，后去距离的那个日期（公历）,用于距离的排序
	public int nextCycleYear; // 离现在的年数 用于验证取得的自定义节日数据是否刷新
	public String hour_string = "09"; //用于和数据库匹配判断是否已经设置过时间
	public String minute_stirng = "00";//用于和数据库匹配判断是否已经设置过时间
	public MyFestivalBean(){
		rawId = -1;
		normalOrChina = 0;
		festivalName = "";
		type = 4;
		festivalCycle = 0;
		zhiding = 0;
		hour = 9;
		minute = 0;
		rawType = 0;
		days = 0;
		nextCycleYear = 0;
		nextCycleDate = "";
		hour_string = "09"; //用于和数据库匹配判断是否已经设置过时间
		minute_stirng = "00";//用于和数据库匹配判断是否已经设置过时间
		// java.util.Date counts years from 1900 and months from 0, hence the offsets.
		Date d = new Date();
		year = d.getYear()+1900;
		month = d.getMonth()+1;
		date = d.getDate();
	}

	public String beanToString(){
		JSONObject obj = new JSONObject();
		try {
			
			obj.put("rawId", rawId); // 用来对应原来的第几个数据
			obj.put("year", year);
			obj.put("month", month);
			obj.put("date", date);
			obj.put("normalOrChina", normalOrChina);
			obj.put("festivalName", festivalName);
			obj.put("type", type);// 0是法定节日，1是母亲节，2是父亲节，3是农历节日（自定义），4是纪念日（自定义），5是生日（自定义）
			obj.put("festivalCycle", festivalCycle);
			obj.put("zhiding", zhiding);
			obj.put("hour", hour);
			obj.put("minute", minute);
			obj.put("rawType", rawType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Only null input is skipped; an empty string makes JSONObject throw, and that exception is
	 * caught and printed. Missing year, month or date keys become 0 rather than today, and a
	 * missing hour becomes 8, not the constructor's 9.
	 */
	public void stringToBean(String data){
		if (data != null) {
			try {
				JSONObject obj = new JSONObject(data);
				rawId = obj.has("rawId") ? obj.getInt("rawId") : -1;
				year = obj.has("year") ? obj.getInt("year") : 0;
				month = obj.has("month") ? obj.getInt("month") : 0;
				date = obj.has("date") ? obj.getInt("date") : 0;
				normalOrChina = obj.has("normalOrChina") ? obj//0为公历 1为农历
						.getInt("normalOrChina") : 0;
				festivalName = obj.has("festivalName") ? obj.getString("festivalName") : "";
				type = obj.has("type") ? obj.getInt("type") : 4;//0是法定节日，1是母亲节，2是父亲节，3是农历节日（自定义），4是纪念日（自定义），5是生日（自定义）
				festivalCycle  = obj.has("festivalCycle") ? obj.getInt("festivalCycle") : 0;
				zhiding = obj.has("zhiding") ? obj.getInt("zhiding") : 0;
				hour = obj.has("hour") ? obj.getInt("hour") : 8;
				minute = obj.has("minute") ? obj.getInt("minute") : 0;
				rawType = obj.has("rawType") ? obj.getInt("rawType") : 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
