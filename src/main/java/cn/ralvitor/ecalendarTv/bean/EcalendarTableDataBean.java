/*
 * Holds one calendar schedule entry and turns its fields into display text and a JSON string; the
 * entry covers start date and time, reminder time, repeat rule, ring settings and sync state. The
 * getInitTime overloads set the start to five minutes from now, or to a given date, and derive the
 * reminder time by subtracting advance seconds from the start. When isNormal is not 1, the display
 * helpers convert between lunar and solar dates through CnNongLiManager. beanToString and
 * stringToBean carry the persisted fields through one JSONObject, with each field stored under its
 * own name.
 */
package cn.ralvitor.ecalendarTv.bean;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendarTv.manager.UtilsManager;

import java.util.Calendar;

import org.json.JSONObject;

public class EcalendarTableDataBean {
	public int id;
	public String sid;//日历id
	public int flag;//状态 
	public int isSyn;//是否同步 
	public long tx;//同步操作的时间
	public int lineType;//日程类型 
	public String title;//标题
	public String note;//备注
	public int catId;//日历类型
	public int isRing;//是否启用
	public String ring;//铃声id
	/**
	 * 1 means the s-date fields are solar; any other value makes the date helpers treat them as a
	 * lunar date and convert it.
	 */
	public int isNormal;//农历 还是 公历
	/**
	 * Month is 1-based here, unlike Calendar.MONTH, so getInitTime adds 1 when reading a Calendar
	 * and subtracts 1 when calling Calendar.set.
	 */
	public int syear,smonth,sdate,shour,sminute;//日程开始时间
	/**
	 * Derived by getInitTime as the start time minus advance seconds, with the month again
	 * 1-based.
	 */
	public int nyear,nmonth,ndate,nhour,nminute;//提醒时间
	/**
	 * In seconds, matching getAdvanceTime; for example 300 means five minutes before the start.
	 */
	public long advance;//提前时间
	/**
	 * 0 to 4, indexing cycles: no repeat, yearly, monthly, weekly, daily.
	 */
	public int cycle;//循环设置
	/**
	 * Turned into a binary string by getCycleWeekName and handed to UtilsManager helpers.
	 */
	public int cycleWeek;//循环周几
	public String data;//设置数据
	public String otherData;//其他数据
	/**
	 * Start time in epoch milliseconds, set by getInitTime.
	 */
	public long time;
	/**
	 * Neither written by beanToString nor read by stringToBean.
	 */
	public String noteLabelName = "";

	public EcalendarTableDataBean() {
		id = -1;// db id 
		sid = "";//日历id
		flag = 5;//状态
		isSyn = 0;//是否同步 
		tx = 0;//同步操作的时间
		lineType = 1;//日程类型
		title = "";//标题
		note = "";//备注
		catId = 0;//日历类型
		isRing = 2;//是否启用
		ring = "";//铃声id
		this.isNormal = 1;//0农历 1公历
		advance = 0;//提前时间
		cycle = 0;//循环设置
		cycleWeek = 0;//循环周几
		data = "";//设置数据
		otherData = "";//其他数据
		time = 0;
	}

	/**
	 * Sets the start to now plus five minutes and the reminder to that start minus advance
	 * seconds, and forces isRing to 2, flag to 5 and isSyn to 0. Example: called at 10:00 with
	 * advance 300, the start is 10:05 and the reminder 10:00.
	 */
	public void getInitTime(long advance, int cycle){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 5);
		syear = c.get(Calendar.YEAR);
		smonth = c.get(Calendar.MONTH) + 1;
		sdate = c.get(Calendar.DATE) ;
		shour = c.get(Calendar.HOUR_OF_DAY);
		sminute = c.get(Calendar.MINUTE);
		// Rebuilds c from the extracted fields so that time matches what syear through sminute
		// hold.
		c.set(syear, smonth - 1, sdate, shour, sminute);
		time = c.getTimeInMillis();
		// Adding a negated amount moves backward; advance is cast to int, so it must fit in int
		// seconds.
		c.add(Calendar.SECOND, (int)-advance );
		nyear = c.get(Calendar.YEAR);
		nmonth =  c.get(Calendar.MONTH) + 1;
		ndate = c.get(Calendar.DATE);
		nhour = c.get(Calendar.HOUR_OF_DAY);
		nminute = c.get(Calendar.MINUTE);
		isRing = 2;
		this.advance = advance;
		this.cycle = cycle;
		this.flag = 5;
		this.isSyn = 0;
	}
	
	/**
	 * Same as the two-argument overload, but keeps the caller's isRing instead of forcing 2.
	 */
	public void getInitTime(long advance, int cycle,int isRing){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 5);
		syear = c.get(Calendar.YEAR);
		smonth = c.get(Calendar.MONTH) + 1;
		sdate = c.get(Calendar.DATE) ;
		shour = c.get(Calendar.HOUR_OF_DAY);
		sminute = c.get(Calendar.MINUTE);
		c.set(syear, smonth - 1, sdate, shour, sminute);
		time = c.getTimeInMillis();
		c.add(Calendar.SECOND, (int)-advance );
		nyear = c.get(Calendar.YEAR);
		nmonth =  c.get(Calendar.MONTH) + 1;
		ndate = c.get(Calendar.DATE);
		nhour = c.get(Calendar.HOUR_OF_DAY);
		nminute = c.get(Calendar.MINUTE);
		this.isRing = isRing;
		this.advance = advance;
		this.cycle = cycle;
		this.flag = 5;
		this.isSyn = 0;
	}
	
	/**
	 * When year, month and day are all 0, the start takes the date of now plus five minutes;
	 * otherwise it uses the given 1-based date. In both cases the hour and minute come from now
	 * plus five minutes. Example: called at 23:58 with zeros, the start rolls to the next day at
	 * 00:03; with an explicit date it is 00:03 on that date.
	 */
	public void getInitTime(int tempYear,int tempMonth,int tempDayOfMonth,long advance, int cycle,int isRing){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 5);
		if (tempYear == 0 && tempMonth == 0 && tempDayOfMonth == 0) {
			syear = c.get(Calendar.YEAR);
			smonth = c.get(Calendar.MONTH) + 1;
			sdate = c.get(Calendar.DATE) ;
		}else{
			syear = tempYear;
			smonth = tempMonth;
			sdate = tempDayOfMonth;
		}
		shour = c.get(Calendar.HOUR_OF_DAY);
		sminute = c.get(Calendar.MINUTE);
		// tempMonth is 1-based, hence the minus 1 for Calendar.
		c.set(syear, smonth - 1, sdate, shour, sminute);
		time = c.getTimeInMillis();
		c.add(Calendar.SECOND, (int)-advance );
		nyear = c.get(Calendar.YEAR);
		nmonth =  c.get(Calendar.MONTH) + 1;
		ndate = c.get(Calendar.DATE);
		nhour = c.get(Calendar.HOUR_OF_DAY);
		nminute = c.get(Calendar.MINUTE);
		this.isRing = isRing;
		this.advance = advance;
		this.cycle = cycle;
		this.flag = 5;
		this.isSyn = 0;
	}
	
	/**
	 * Indexed by cycle.
	 */
	private String[] cycles = {"不重复", "按年重复", "按月重复", "按周重复", "按日重复"};
	/**
	 * Indexed by notice id, as returned by getNoticeId and accepted by getNoticeName and
	 * getAdvanceTime.
	 */
	private String[] noticeNames = {"不提醒", "正点提醒", "提前5分钟", "提前10分钟", "提前30分钟", "提前1小时", "提前1天", "提前3天"};
	/**
	 * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus 1.
	 */
	private String[] weekStr = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		
	/**
	 * Joins the start hour and minute with a colon, passing each through
	 * UtilsManager.intTo2String.
	 */
	public String getHourAndMinute(){
		return new StringBuilder().append(UtilsManager.intTo2String(shour))
				.append(":").append(UtilsManager.intTo2String(sminute)).toString();
	}
	
	/**
	 * Returns an empty string unless cycle is weekly (3) or daily (4). A one-character result from
	 * UtilsManager.showWeekChecked gets a 周 prefix.
	 */
	public String getCycleWeekName(){
		String cycleWeekName="";
		if(cycle == 3 || cycle == 4){
			cycleWeekName = "";
			if (cycle == 3 || cycle == 4) {
				String cycleweekBinaryString = UtilsManager.getRightBinaryString(Integer.toBinaryString(cycleWeek));
				cycleWeekName = UtilsManager.showWeekChecked(cycleweekBinaryString);
				if (cycleWeekName.length()==1) {
					cycleWeekName = "周" + cycleWeekName;
				}
			}
		}
		return cycleWeekName;
	}
	
	/**
	 * Yearly and monthly repeats get a (公历) suffix when isNormal is 1 and (农历) otherwise. Weekly
	 * and daily both defer to UtilsManager.getCycleWeekName, and any cycle outside 0 to 4 yields
	 * an empty string.
	 */
	public String getRepeatName(){
		String repeatName = "";
		if (cycle == 0) {
			repeatName = cycles[0];
		}else if(cycle == 1){
			if (isNormal==1) {
				repeatName = cycles[1]+"(公历)";
			}else{
				repeatName = cycles[1]+"(农历)";
			}
		}else if(cycle == 2){
			if (isNormal==1) {
				repeatName = cycles[2]+"(公历)";
			}else{
				repeatName = cycles[2]+"(农历)";
			}
		}else if(cycle == 3){
			repeatName = UtilsManager.getCycleWeekName(cycleWeek);
		}else if(cycle == 4){
			repeatName = UtilsManager.getCycleWeekName(cycleWeek);
		}
		return repeatName;
	}
	
	/**
	 * Uses the advance argument, not the field, and reads it as seconds. An isRing of 0 wins over
	 * any advance, and an advance that matches none of the seven listed offsets yields an empty
	 * string.
	 */
	public String getAlarmName(long advance){
		String repeatName = "";
		if (this.isRing==0) {
			repeatName = noticeNames[0];
		}else if (advance==0) {
			repeatName = noticeNames[1];
		}else if (advance==60*5) {
			repeatName = noticeNames[2];
		}else if (advance==60*10) {
			repeatName = noticeNames[3];
		}else if (advance==60*30) {
			repeatName = noticeNames[4];
		}else if (advance==60*60) {
			repeatName = noticeNames[5];
		}else if (advance==60*1440) {
			repeatName = noticeNames[6];
		}else if (advance==60*4320) {
			repeatName = noticeNames[7];
		}
		return repeatName;
	}
	
	/**
	 * Converts seconds to minutes by integer division, so 359 seconds counts as 5 minutes and maps
	 * to id 2. Unmatched values return 0, which getNoticeName shows as no reminder.
	 */
	public int getNoticeId(long time){
		int notice_id = 0;
		time = time/60;
		if(time == 0){
			notice_id = 1;
		}else if(time == 5){
			notice_id = 2;
		}else if(time == 10){
			notice_id = 3;
		}else if(time == 30){
			notice_id = 4;
		}else if(time == 60){
			notice_id = 5;
		}else if(time == 1440){
			notice_id = 6;
		}else if(time == 4320){
			notice_id = 7;
		}
		return notice_id;
	}
	
	/**
	 * Ids outside 0 to 7 fall back to index 0.
	 */
	public String getNoticeName(int notice_id){
		String noticeName = noticeNames[0];
		if (notice_id==0) {
			noticeName = noticeNames[0];
		}else if (notice_id==1) {
			noticeName = noticeNames[1];
		}else if (notice_id==2) {
			noticeName = noticeNames[2];
		}else if (notice_id==3) {
			noticeName = noticeNames[3];
		}else if (notice_id==4) {
			noticeName = noticeNames[4];
		}else if (notice_id==5) {
			noticeName = noticeNames[5];
		}else if (notice_id==6) {
			noticeName = noticeNames[6];
		}else if (notice_id==7) {
			noticeName = noticeNames[7];
		}
		return noticeName;
	}
	
	/**
	 * Inverse of getNoticeId: id 2 gives 300 seconds. Id 0 or any unknown id returns 0, the same
	 * as id 1.
	 */
	public long getAdvanceTime(int notice_id){
		long secondTime = 0 ;
		if(notice_id == 1){
			secondTime = 0;//等于正点提醒
		}else if(notice_id == 2){
			secondTime = 60*5;
		}else if(notice_id == 3){
			secondTime = 60*10;
		}else if(notice_id == 4){
			secondTime = 60*30;
		}else if(notice_id == 5){
			secondTime = 60*60;
		}else if(notice_id == 6){
			secondTime = 60*1440;
		}else if(notice_id == 7){
			secondTime = 60*4320;
		}
		return secondTime;
	}
	
	
	/**
	 * Solar entries format the stored date directly. Lunar entries are first converted with
	 * nongliToGongli, and elements 0, 1 and 2 of its result are used as year, month and day.
	 */
	public String getGongLiYearMonthDate(){
		String s="";
		if (this.isNormal==1) {
			s = new StringBuilder().append(syear).append("-").append(UtilsManager.intTo2String(smonth)).append("-")
					.append(UtilsManager.intTo2String(sdate)).toString();
		}else{
			CnNongLiManager nongliManager = new CnNongLiManager();
			long[] gongli = nongliManager.nongliToGongli(syear, smonth, sdate, false);
			s = new StringBuilder().append((int)gongli[0]).append("-")
					.append(UtilsManager.intTo2String((int)gongli[1])).append("-").append(UtilsManager.intTo2String((int)gongli[2])).toString();
		}
		return s;
	}
	
	/**
	 * Solar entries are converted to lunar, and elements 1 and 2 of the result serve as 1-based
	 * indices into lunarMonth and lunarDate, with 闰 prefixed when element 6 is 1. Lunar entries
	 * are converted to solar and back, then the same two elements are formatted.
	 */
	public String getNongLiMonthDate(){
		long lmonth=0,lday=0;
		String s="";
		if (this.isNormal==1) {
			CnNongLiManager nongliManager = new CnNongLiManager();
			long[] lg;
			lg =nongliManager.calGongliToNongli(syear,smonth,sdate);
			lmonth = lg[1];
			lday = lg[2];
			if (lg[6]==1) {
				s = "闰"+CnNongLiManager.lunarMonth[(int)lmonth-1]+CnNongLiManager.lunarDate[(int)lday-1];
			}else {
				s = new StringBuilder().append(CnNongLiManager.lunarMonth[(int)lmonth-1])
	    				.append(CnNongLiManager.lunarDate[(int)lday-1]).toString();
			}
		}else{
			CnNongLiManager nongliManager = new CnNongLiManager();
			long[] gongli = nongliManager.nongliToGongli(syear, smonth, sdate, false);
			long[] lg = new CnNongLiManager().calGongliToNongli((int)gongli[0], (int)gongli[1], (int)gongli[2]);
			s = new StringBuilder().append(CnNongLiManager.lunarMonth[(int)lg[1]-1])
    				.append(CnNongLiManager.lunarDate[(int)lg[2]-1]).toString();
		}
		return s;
	}
	
	/**
	 * The arguments are used only when isNormal is 1; otherwise the bean's own syear, smonth and
	 * sdate are converted from lunar to solar. The hour and minute come from the fields in both
	 * cases.
	 */
	public String getWeek(int syear1,int smonth1,int sdate1){
		Calendar cd = Calendar.getInstance(); 
		if (this.isNormal==1) {
			cd.set(syear1, smonth1-1, sdate1, this.shour, this.sminute);
		}else{
			CnNongLiManager nongliManager = new CnNongLiManager();
			long[] gongli = nongliManager.nongliToGongli(syear, smonth, sdate, false);
			cd.set((int)gongli[0], (int)gongli[1]-1, (int)gongli[2], this.shour, this.sminute);
		}
		// Calendar numbers the days 1 for Sunday through 7 for Saturday.
		int day = cd.get(Calendar.DAY_OF_WEEK);
		String week="";
		if(day==1) week = weekStr[0];//周日
		else if(day==2) week = weekStr[1];//周一
		else if(day==3) week = weekStr[2];//周二
		else if(day==4) week = weekStr[3];
		else if(day==5) week = weekStr[4];
		else if(day==6) week = weekStr[5];
		else if(day==7) week = weekStr[6];
		return week;
	}
		
	/**
	 * Writes every persisted field under its own name and leaves out noteLabelName. A failing put
	 * is printed, and the object built up to that point is returned.
	 */
	public String beanToString(){
		JSONObject content = new JSONObject();
		try {
			content.put("id", id);
			content.put("sid", sid);
			content.put("flag", flag);
			content.put("isSyn", isSyn);
			content.put("tx", tx);
			content.put("lineType", lineType);
			content.put("title", title);
			content.put("note", note);
			content.put("catId", catId);
			content.put("isRing", isRing);
			content.put("ring", ring);
			content.put("isNormal", isNormal);
			content.put("syear", syear);
			content.put("smonth", smonth);
			content.put("sdate", sdate);
			content.put("shour", shour);
			content.put("sminute", sminute);
			content.put("nyear", nyear);
			content.put("nmonth", nmonth);
			content.put("ndate", ndate);
			content.put("nhour", nhour);
			content.put("nminute", nminute);
			content.put("advance", advance);
			content.put("cycle", cycle);
			content.put("cycleWeek", cycleWeek);
			content.put("data", data);
			content.put("otherData", otherData);
			content.put("time", time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content.toString();
	}
	
	/**
	 * Null or empty input leaves the bean untouched. Missing keys get defaults, some unlike the
	 * constructor's: lineType 2, isRing 0, isNormal 0. A parse or type error stops assignment at
	 * that key, so earlier fields are updated and later ones keep their old values.
	 */
	public void stringToBean(String theString){
		if (theString == null || (theString != null && theString.equals(""))) {
			
		}else {
			try {
	    		JSONObject obj = new JSONObject(theString);
				id = obj.has("id") ? obj.getInt("id") : -1;
				sid = obj.has("sid") ? obj.getString("sid") : "";
				flag = obj.has("flag") ? obj.getInt("flag") : 5;
				isSyn = obj.has("isSyn") ? obj.getInt("isSyn") : 0;
				tx = obj.has("tx") ? obj.getLong("tx") : 0;
				lineType = obj.has("lineType") ? obj.getInt("lineType") : 2;
				title = obj.has("title") ? obj.getString("title") : "";
				note = obj.has("note") ? obj.getString("note") : "";
				catId = obj.has("catId") ? obj.getInt("catId") : 0;
				isRing = obj.has("isRing") ? obj.getInt("isRing") : 0;
				ring = obj.has("ring") ? obj.getString("ring") : "";
				isNormal = obj.has("isNormal") ? obj.getInt("isNormal") : 0;
				syear = obj.has("syear") ? obj.getInt("syear") : 0;
				smonth = obj.has("smonth") ? obj.getInt("smonth") : 0;
				sdate = obj.has("sdate") ? obj.getInt("sdate") : 0;
				shour = obj.has("shour") ? obj.getInt("shour") : 0;
				sminute = obj.has("sminute") ? obj.getInt("sminute") : 0;
				nyear = obj.has("nyear") ? obj.getInt("nyear") : 0;
				nmonth = obj.has("nmonth") ? obj.getInt("nmonth") : 0;
				ndate = obj.has("ndate") ? obj.getInt("ndate") : 0;
				nhour = obj.has("nhour") ? obj.getInt("nhour") : 0;
				nminute = obj.has("nminute") ? obj.getInt("nminute") : 0;
				advance = obj.has("advance") ? obj.getLong("advance") : 0;
				cycle  = obj.has("cycle") ? obj.getInt("cycle") : 0;
				cycleWeek = obj.has("cycleWeek") ? obj.getInt("cycleWeek") : 0;
				data  = obj.has("data") ? obj.getString("data") : "";
				otherData  = obj.has("otherData") ? obj.getString("otherData") : "";
				time = obj.has("time") ? obj.getLong("time") : 0;
	    	} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
}
