/*
 * Joins a Hashtable into key=value pairs, each followed by "&", in the table's unspecified key
 * order: {a=1} gives "a=1&", and an empty table gives "". Keys and values are appended as they
 * are, with no encoding.
 */
package cn.ralvitor.ecalendarTv.common;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * 提取键值对来提交服务器
 * 
 */
public class FormatParameters {
	public static String getParametersToString(Hashtable<String, String> htps) {
		Enumeration<String> enu = htps.keys();
		StringBuffer sb_para = new StringBuffer();
		String key = "";
		while (enu.hasMoreElements()) {
			key = enu.nextElement();
			sb_para.append(key + "=" + htps.get(key) + "&");
		}
		return sb_para.toString();
	}
}
