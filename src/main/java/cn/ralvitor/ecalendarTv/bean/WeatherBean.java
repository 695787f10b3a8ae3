/*
 * Holds one day's forecast as strings and turns them into a JSON object keyed by field name and
 * back; WeathersBean stores one such string per day.
 */
package cn.ralvitor.ecalendarTv.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherBean {
	public String date,high,low,daytype,dayfx,dayfl,nighttype,nightfx,nightfl ;
	public WeatherBean(){
		date = "";
		high = "";
		low = "";
		daytype = "";
		dayfx = "";
		dayfl = "";
		nighttype = "";
		nightfx = "";
		nightfl = "";
	}
	public String beanToString(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("date", date);
			obj.put("high", high);
			obj.put("low", low);
			obj.put("daytype", daytype);
			obj.put("dayfx", dayfx);
			obj.put("dayfl", dayfl);
			obj.put("nighttype", nighttype);
			obj.put("nightfx", nightfx);
			obj.put("nightfl", nightfl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Null or empty input is ignored. Every key is required: the first missing one throws, leaving
	 * the fields before it updated and the rest unchanged.
	 */
	public void stringToBean(String data){
		if (data == null || (data != null && data.equals(""))) {
			
		}else {
			try {
	    		JSONObject obj = new JSONObject(data);
	    		date = obj.getString("date");
    			high = obj.getString("high");
    			low = obj.getString("low");
    			daytype = obj.getString("daytype");
    			dayfx = obj.getString("dayfx");
    			dayfl = obj.getString("dayfl");
    			nighttype = obj.getString("nighttype");
    			nightfx = obj.getString("nightfx");
    			nightfl = obj.getString("nightfl");
	    	} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}
}
