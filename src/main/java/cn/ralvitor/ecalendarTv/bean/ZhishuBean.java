/*
 * Holds one weather index entry of name, value and detail, turned into JSON and back so it can be
 * stored inside WeathersBean.
 */
package cn.ralvitor.ecalendarTv.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhishuBean {
	public String name,value,detail;
	public ZhishuBean(){
		name = "";
		value = "";
		detail = "";
	}
	public String beanToString(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", name);
			obj.put("value", value);
			obj.put("detail", detail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Null or empty input is ignored. All three keys are required, and a missing one stops
	 * assignment at that key.
	 */
	public void stringToBean(String data){
		if (data == null || (data != null && data.equals(""))) {
			
		}else {
			try {
	    		JSONObject obj = new JSONObject(data);
	    		name = obj.getString("name");
	    		value = obj.getString("value");
	    		detail = obj.getString("detail");
	    	} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}
}
