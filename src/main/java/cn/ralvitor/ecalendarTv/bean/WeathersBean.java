/*
 * Groups a city's current conditions with lists of daily forecasts and index entries, and turns
 * the whole set into one JSON string. Each nested bean is stored as its own JSON string inside the
 * arrays. Reading therefore parses the outer object first and then each element again through the
 * nested stringToBean. error and cacheModifyTime are not serialized.
 */
package cn.ralvitor.ecalendarTv.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeathersBean {
	/**
	 * Defaults to the class name, and setCacheKey replaces it.
	 */
	private String CacheKey = "WeathersBean";

	public int error;
	public String city;// 城市
	public String time;// 更新时间
	public String wendu;// 实时温度
	public String fengli;// 实时风力
	public String shidu;// 实时湿度
	public String fengxiang;// 实时风向
	public long updatetime;// 更新时间

	// 保存多个天气对象
	public ArrayList<WeatherBean> weatherList = new ArrayList<WeatherBean>();
	// 保存多个指数对象
	public ArrayList<ZhishuBean> zhishuList = new ArrayList<ZhishuBean>();
	
	// 保存缓存时间
	public long cacheModifyTime = 0;

	public WeathersBean() {
		error = 0;
		city = "";
		time = "";
		wendu = "";
		fengli = "";
		shidu = "";
		fengxiang = "";
		updatetime = 0;
	}

	public String getCacheKey() {
		return CacheKey;
	}

	public void setCacheKey(String keyCity) {
		CacheKey = keyCity;
	}

	public String beanToString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("city", city);
			obj.put("time", time);
			obj.put("wendu", wendu);
			obj.put("fengli", fengli);
			obj.put("shidu", shidu);
			obj.put("fengxiang", fengxiang);
			obj.put("updatetime", updatetime);
			// 天气数据保存
			JSONArray array1 = new JSONArray();
			for (WeatherBean weatherBean : weatherList) {
				// Adds the string form, not a nested object, so stringToBean must read the
				// elements with getString.
				array1.put(weatherBean.beanToString());
			}
			obj.put("weathers", array1);
			// 指数数据保存
			JSONArray array2 = new JSONArray();
			for (ZhishuBean zhishuBean : zhishuList) {
				array2.put(zhishuBean.beanToString());
			}
			obj.put("zhishus", array2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Null or empty input is ignored and the lists are kept. Otherwise both lists are cleared
	 * first, so a missing key leaves them empty or only partly filled. The scalar keys and both
	 * arrays are all required.
	 */
	public void stringToBean(String data) {
		if (data == null || (data != null && data.equals(""))) {

		} else {
			weatherList.clear();
			zhishuList.clear();
			try {
				JSONObject obj = new JSONObject(data);
				city = obj.getString("city");
				time = obj.getString("time");
				wendu = obj.getString("wendu");
				fengli = obj.getString("fengli");
				shidu = obj.getString("shidu");
				fengxiang = obj.getString("fengxiang");
				updatetime = obj.getLong("updatetime");
				// 最近几天天气情况
				JSONArray array1 = obj.getJSONArray("weathers");
				if (array1 != null) {
					for (int i = 0; i < array1.length(); i++) {
						WeatherBean weatherBean = new WeatherBean();
						weatherBean.stringToBean(array1.getString(i));
						weatherList.add(weatherBean);
					}
				}
				// 天气指数列表
				JSONArray array2 = obj.getJSONArray("zhishus");
				if (array2 != null) {
					for (int i = 0; i < array2.length(); i++) {
						ZhishuBean zhishu = new ZhishuBean();
						zhishu.stringToBean(array2.getString(i));
						zhishuList.add(zhishu);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
