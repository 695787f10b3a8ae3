/*
 * Seeds the MyFestivals table. When no row has festivalType 1, each line of the festivals.txt
 * asset becomes one INSERT. When no row has festivalType other than 1 with rawType 0, one fixed
 * row is inserted. Each block runs only when its query returns no cursor or no rows.
 */
package cn.ralvitor.ecalendarTv.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 添加一些默认假日数据
 * 
 * 
 */
public class FirstStartInit {
	public void ImportFestivals(Context ctx,SQLiteDatabase mydb) {
		/* 读取节假日 */
		try {
			BufferedReader bfr = null;
			String str = null;
			Cursor cur = mydb
					.query("MyFestivals", new String[] { "festivalName" },
							"festivalType=?", new String[] { "1" }, null, null,
							null);
			if (cur == null || (cur != null && cur.getCount() < 1)) {
				int i = 0;
				bfr = new BufferedReader(new InputStreamReader(ctx.getAssets()
						.open("festivals.txt")));
				String[] temp = null;
				while (true) {
					str = bfr.readLine();
					if (str == null) {
						break;
					}
					// A line must split on "/" into at least four parts, with parts 1 and 2
					// numeric; otherwise Integer.valueOf or the array index throws, and only
					// IOException is caught here.
					temp = str.split("/");
					int type;
					if (temp[0].equals("阳历")) {
						type = 0;
					} else {
						type = 1;
					}
					// For example, a first line "阳历/5/4/Name" builds
					// values(0,1949,5,4,0,'Name',1,1,10,0,0); the id counts up from 0 per line.
					str = "insert into MyFestivals values(" + i + ",1949,"
							+ Integer.valueOf(temp[1]) + ","
							+ Integer.valueOf(temp[2]) + "," + type + ",'"
							+ temp[3] + "',1,1,10,0,0);";
					mydb.execSQL(str);
					i++;
				}
				bfr.close();
			}
			if (cur != null) {
				cur.close();
			}
			// 添加自己的假日
			cur = mydb.query("MyFestivals", new String[] { "festivalName" },
					"festivalType !=? and rawType=?", new String[] { "1", "0" },
					null, null, null);
			if (cur == null || (cur != null && cur.getCount() < 1)) {
				mydb.execSQL("insert into MyFestivals values(null,2011,11,4,0,'万年历3.1.0发布',5,0,10,0,0);");
			}
			if (cur != null) {
				cur.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
