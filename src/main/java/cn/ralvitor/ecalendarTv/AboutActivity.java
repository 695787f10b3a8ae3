/*
 * Shows one centered text view with the app name and the installed version name, built in code
 * rather than from a layout.
 */
package cn.ralvitor.ecalendarTv;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.ralvitor.ecalendarTv.common.EActivity;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends EActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = "";
		// If the package lookup fails, the version stays empty and only the label is shown.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(28);
		tv.setText(getString(R.string.app_name) + "\n版本 " + version);
		setContentView(tv);
	}
}
