/*
 * Base activity that records the files directory as the almanac data path and, when the database
 * file is not there yet, unpacks the bundled zip into it before any subclass builds its screen.
 */
package cn.ralvitor.ecalendarTv.common;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

/**
 * 应用的基础界面：启动时准备好黄历和城市数据库
 */
public class EActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GloableData.huangliPath = getFilesDir().getAbsolutePath();
		if (!new File(GloableData.huangliPath + "/" + "etouch_ecalendar.db").exists()) {
			try {
				ZipManager.extnativeZipFileList(getAssets().open("etouch_ecalendar.zip"), GloableData.huangliPath + "/");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
