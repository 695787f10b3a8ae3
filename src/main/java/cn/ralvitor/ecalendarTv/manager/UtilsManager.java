/*
 * Groups static helpers for a calendar app: a supported-year check, month lengths in the Gregorian
 * or lunar calendar, a zodiac index from a date, zero-padding and parsing of numbers, reminder
 * category labels, screen pixel to latitude/longitude conversion and weekday names from a bit
 * mask. Both Toast methods share one static Toast, reusing it rather than creating one per call.
 * Lunar month lengths come from CnNongLiManager. Weekday names come from getCycleWeekName, which
 * runs getRightBinaryString and then showWeekChecked.
 */
package cn.ralvitor.ecalendarTv.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

public class UtilsManager {
	/**
	 * Created lazily on the first Toast call with the Context passed then, and reused by both
	 * overloads afterwards.
	 */
	private static Toast toast = null;
	public static int minYear = 1901;
	public static int maxYear = 2070;
	
	/**
	 * 判断该年份是否可用
	 * @param year 年份
	 * @return 能否使用
	 */
	public static boolean isYearAvailable(int year){
		// The range is half-open: 1901 and 2069 pass, 2070 fails.
		if(year >= minYear && year < maxYear){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 调试输出，当前不做任何操作
	 * @param msg
	 */
	public static void println(String msg){
	}
	
	public static void Toast(Context context, int resId){
		if(toast != null){
			toast.setText(context.getResources().getString(resId));
			toast.setDuration(Toast.LENGTH_SHORT);
		}else{
			toast = Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	public static void Toast(Context context, String toastMessage){
		if(toast != null){
			toast.setText(toastMessage);
			toast.setDuration(Toast.LENGTH_SHORT);
		}else{
			toast = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	/**
	 * 获取一个月的天数
	 * @param isGongli 是否是公历
	 * @param year	 	年份
	 * @param month		月份
	 * @param isLeapMonth 是否是闰月
	 * @return 天数
	 */
	public static int getOneMonthDays(boolean isGongli,int year,int month,int isLeapMonth){
		int oneMonthDays = 0;
		if(isGongli){// 公历
			/**
			 * 2月份
			 * 闰年：能被4整除并且不能被100整除的为闰年 / 能被400整除是闰年
			 * 闰年：29天，非闰年：28天
			 * 1、3、5、7、8、10、12月份　：31天
			 * 4、6、9、11月份		  	：30天
			 */
			if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12){
				oneMonthDays = 31;
			}else if(month == 4 || month == 6 || month == 9 || month == 11){
				oneMonthDays = 30;
			}else{
				// Example: 1900 divides by 100 but not by 400, so it gets 28; 2000 divides by 400,
				// so it gets 29.
				if((year % 4 == 0 && (year % 100) != 0) || (year % 400) == 0) {
					oneMonthDays = 29;// 闰年
				} else {
					oneMonthDays = 28;// 不是闰年
				}
			}

		}else{// 农历
			CnNongLiManager cm = new CnNongLiManager();
			// isLeapMonth is an int flag; only the value 1 asks for the year's leap month length,
			// and month is then not used.
			if(isLeapMonth == 1){
				oneMonthDays = cm.leapDays(year);
			}else{
				oneMonthDays = cm.monthDays(year,month);
			}
			
		}
		
		return oneMonthDays;
	}

	
	/**
	 * 根据月份和日期返回星座的位置
	 * @param month 月
	 * @param day 日
	 */
   public static int getAstroPosition(int month, int day) {
       // Index 0 is the sign starting 21 March, and each later index is the next sign in calendar
       // order, up to 11 for 19 February to 20 March. Example: month 7, day 25 fails the first
       // four tests and matches the fifth, giving 4. A date matching no test keeps 0.
       int pos = 0;

       if(month==3 && day>=21 || month==4 && day<=19){
           pos = 0;
       }else if(month==4 && day>=20 || month==5 && day<=20){
           pos = 1;
       }else if(month==5 && day>=21 || month==6 && day<=21){
           pos = 2;
       }else if(month==6 && day>=22 || month==7 && day<=22){
           pos = 3;
       }else if(month==7 && day>=23 || month==8 && day<=22){
           pos = 4;		
       }else if(month==8 && day>=23 || month==9 && day<=22){
           pos = 5;
       }else if(month==9 && day>=23 || month==10 && day<=23){
           pos = 6;
       }else if(month==10 && day>=24 || month==11 && day<=22){	
           pos = 7;
       }else if(month==11 && day>=23 || month==12 && day<=21){
           pos = 8;
       }else if(month==12 && day>=22 || month==1 && day<=19){
           pos = 9;
       }else if(month==1 && day>=20 || month==2 && day<=18){
           pos = 10;
       }else if(month==2 && day>=19 || month==3 && day<=20){
           pos = 11;
       }
       return pos ;
   }
   
   public static String intTo2String(int n){		
   		StringBuffer mString = new StringBuffer();		
   		// Single digits get a leading zero: 7 gives "07", while 12 gives "12".
   		if(n<10){		
   			mString.append("0"+n);		
   		}else{		
   			mString.append(n+"");		
   		}		
   		return mString.toString();		
   	}
   
   public static int String2int(String n){		
	   int res=0;
	   // Null or empty text yields 0; other non-numeric text makes Integer.valueOf throw
	   // NumberFormatException.
	   if(!TextUtils.isEmpty(n)){		
		   res=Integer.valueOf(n);
	   }
	   return res;		
	}
   
   public static String getNoticeCatName(int n){
	   // Codes -1 and 1000 to 1008 have their own labels; any other code keeps this default label.
	   String s="系统节日";
	   switch (n) {
	case -1:
		s="全部提醒";
		break;
	case 1000:
		s="日程安排";
		break;
	case 1001:
		s="重要会议";
		break;
	case 1002:
		s="活动安排";
		break;
	case 1003:
		s="生日提醒";
		break;
	case 1004:
		s="纪念日";
		break;
	case 1005:
		s="倒数日";
		break;
	case 1006:
		s="还信用卡";
		break;
	case 1007:
		s="定时问候";
		break;
	case 1008:
		s="定时闹钟";
		break;

	default:
		break;
	}
	   return s;
   }

   public static double [] JieMiLocation(double x, double y,double zoom){
		double lon,lat;// 屏幕像素-->墨卡托-->经纬度
		double pi=Math.PI;
		double metertopixels,mercatorX,mercatorY;// 米
		double d = 1.2756274E07 * pi;
		double r = 6378137.0;
		double d2 = d / 2.0;
		
		// Metres per pixel at this zoom: the circumference d spread over 256 * 2^zoom pixels, with
		// zoom truncated to an int first.
		metertopixels = d / ((1<<(int)zoom) * 256);
		// Moves the origin from the top-left pixel to the map centre and flips y so that north is
		// positive.
		mercatorX = x * metertopixels - d2;
		mercatorY = d2 - y * metertopixels;
		// Inverse spherical Mercator in degrees. Example: zoom 0 with x = 128 and y = 128 gives
		// Mercator 0,0 and so latitude 0, longitude 0. The result holds latitude at index 0 and
		// longitude at index 1.
		lat = (pi / 2.0 - 2.0 * Math.atan(Math.exp(-mercatorY / r))) * (180.0 / pi);
		lon = mercatorX / r * (180.0 / pi);
		double [] result = new double[2];
		result[0] = lat;
		result[1] = lon;
		return result;
	}
	
	public static String getCycleWeekName(int cycleWeek){
		// Example: 65 is binary 1000001; read left to right as Monday through Sunday, it gives
		// Monday and Sunday.
		String cycleweekBinaryString=Integer.toBinaryString(cycleWeek);
		cycleweekBinaryString=getRightBinaryString(cycleweekBinaryString);
		cycleweekBinaryString=showWeekChecked(cycleweekBinaryString);
		return cycleweekBinaryString;
	}
	
	
	public static String getRightBinaryString(String preBinaryString){
		String rightBinaryString="";
		int len=preBinaryString.length();
		// Strings shorter than seven are left-padded with zeros, e.g. "101" becomes "0000101";
		// longer strings pass through unchanged, and showWeekChecked reads only their first seven
		// characters.
		if(len==7 || len<7){
			int append=7-len;
			StringBuffer sb=new StringBuffer();
			for(int j=0; j<append; j++){
				sb.append("0");
			}
			sb.append(preBinaryString);
			rightBinaryString=sb.toString();
		}else{
			rightBinaryString=preBinaryString;
		}
		return rightBinaryString;
	}
	
	public static String showWeekChecked(String cycleweekBinaryString){
		char cycleweekChar[]=cycleweekBinaryString.toCharArray();
		StringBuffer sb=new StringBuffer();
		// Character i of the padded string maps to weekday i, Monday first, and each checked day
		// is followed by a comma.
		for(int i=0; i<7; i++){
			if(cycleweekChar[i]=='1'){
				if(i==0){
					sb.append("周一").append(",");
				}else if(i==1){
					sb.append("周二").append(",");
				}else if(i==2){
					sb.append("周三").append(",");
				}else if(i==3){
					sb.append("周四").append(",");
				}else if(i==4){
					sb.append("周五").append(",");
				}else if(i==5){
					sb.append("周六").append(",");
				}else if(i==6){
					sb.append("周日").append(",");
				}
			}
		}
		// 没有选中任何一天时没有逗号可去
		if(sb.length()==0){
			return "";
		}
		// Cuts at the last comma to drop the trailing separator.
		cycleweekBinaryString=sb.subSequence(0, sb.lastIndexOf(",")).toString();
		return cycleweekBinaryString;
	}
	
}
