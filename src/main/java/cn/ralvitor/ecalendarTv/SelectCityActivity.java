/*
 * Lets the user pick a weather city in three steps on one list screen. show() queries the level's
 * rows from OtherDataDBManager and refills three parallel lists, so a click's position indexes the
 * same row's id, name and key. Clicks step down a level until a city is chosen; the city is then
 * returned to the caller and the screen ends.
 */
package cn.ralvitor.ecalendarTv;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ralvitor.ecalendarTv.common.EListActivity;
import cn.ralvitor.ecalendarTv.manager.OtherDataDBManager;

import java.util.ArrayList;

/**
 * 选择城市：省份 → 地区 → 城市，选中城市后返回 cityname 和 citykey
 */
public class SelectCityActivity extends EListActivity {
	private static final int PROVINCE = 0, DISTRICT = 1, CITY = 2;
	private int level = PROVINCE;
	private ArrayList<Integer> ids = new ArrayList<Integer>();
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> keys = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(PROVINCE, 0);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (level == CITY) {
			Intent data = new Intent();
			data.putExtra("cityname", names.get(position));
			data.putExtra("citykey", keys.get(position));
			setResult(RESULT_OK, data);
			finish();
		} else {
			show(level + 1, ids.get(position));
		}
	}

	private void show(int newLevel, int parentId) {
		OtherDataDBManager odb = new OtherDataDBManager(this);
		Cursor cur = newLevel == PROVINCE ? odb.getProvList()
				: newLevel == DISTRICT ? odb.getDistrictListByProId(parentId) : odb.getCityListByDistrictId(parentId);
		level = newLevel;
		ids.clear();
		names.clear();
		keys.clear();
		if (cur != null) {
			while (cur.moveToNext()) {
				ids.add(cur.getInt(0));
				names.add(cur.getString(1));
				// Province rows supply no key, so an empty string keeps the three lists the same
				// length.
				keys.add(newLevel == PROVINCE ? "" : cur.getString(2));
			}
			cur.close();
		}
		odb.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
