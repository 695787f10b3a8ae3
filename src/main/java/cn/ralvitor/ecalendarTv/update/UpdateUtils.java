/*
 * Runs an app-update check on a worker thread and reports through a Handler on the thread that
 * created this object. CheckUpdate stores the context, then announces or throttles the check
 * according to fromWhere. It fetches the server record through UpdateSax and compares its version
 * code with the installed code and the skipped code. The worker posts 0 to show progress, 1 to
 * offer the update or 2 to say none is needed. pi, ub and ctx are shared fields that the worker
 * writes before posting.
 */
package cn.ralvitor.ecalendarTv.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cn.ralvitor.ecalendarTv.R;
import cn.ralvitor.ecalendarTv.manager.UtilsManager;

import java.util.Date;

public class UpdateUtils {
	private PackageInfo pi;
	private Context ctx;
	private UpdateBean ub;
	private ProgressDialog pdialog = null;
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs
	 * UpdateUtils, and the dialogs run there.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				pdialog = new ProgressDialog(ctx);
				pdialog.setMessage("正在检查更新...");
				pdialog.show();
				break;
			}
			case 1: {
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.cancel();
				}
				String str = "";
				// The text includes whichever of the installed package info and the server record
				// is present: current version name first, then the new name and its description.
				if (pi != null) {
					str += (ctx.getString(R.string.settingsActivity_1) + pi.versionName + "\n");
				}
				if (ub != null) {
					str += (ctx.getString(R.string.settingsActivity_2) + ub.versionname + "\n" + ctx
							.getString(R.string.describe) + ":" + ub.versiondescription);
				}
				try {
					AlertDialog.Builder b = new AlertDialog.Builder(ctx);
					b.setTitle(ctx.getString(R.string.settingsActivity_4));
					b.setMessage(str);
					b.setPositiveButton(ctx.getString(R.string.settingsActivity_5), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the server's resource URL in whatever activity handles a view
							// intent for it.
							Uri uri = Uri.parse(ub.resoucreurl);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							ctx.startActivity(it);
						}
					});
					b.setNeutralButton(ctx.getString(R.string.nowarn), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stores the offered code so later checks stay quiet until the server
							// reports a higher one: skipping 12 hides 12 but not 13.
							UpdatePreferences.getInstance(ctx).setDoNotNoticeServerVersionCode(ub.vesioncode);
						}
					});
					b.setNegativeButton(ctx.getString(R.string.settingsActivity_6), null);
					AlertDialog dialog = b.create();
					// The system-alert window type lets the dialog appear without an activity
					// context, and a failure to show it is caught below.
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 2:
			{
				// Sent only when fromWhere is 1, after progress message 0.
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.cancel();
				}
				UtilsManager.Toast(ctx, "当前版本已经是最新，无需升级！");
				break;
			}
			}
		}

	};

	/**
	 * fromWhere 1 shows progress and reports the no-update case. 0 runs silently and may be
	 * throttled. Any other value checks silently, with no throttle and no time update.
	 */
	public void CheckUpdate(final Context ctx, final int fromWhere) {
		this.ctx = ctx;
		new Thread() {
			public void run() {
					UpdatePreferences pre = UpdatePreferences.getInstance(ctx);
					long nowTime = new Date().getTime();
					if (fromWhere == 1) {
						handler.sendEmptyMessage(0);
						pre.setUpdateTime(nowTime);
					}
					else if (fromWhere == 0) {
						// 无需主动检测时，距上次检测不足6小时则跳过
						if(!pre.getIsNeedCheckUpdate()){
							// A check at 10:00 followed by one at 14:00 gives four hours, under
							// 21,600,000 ms, so the worker returns without posting anything.
							if(nowTime - pre.getUpdateTime() < 6*60*60*1000){
								return;
							}
						}
						pre.setUpdateTime(nowTime);
					}
					try {
						PackageManager pm = ctx.getPackageManager();
						// Reads the installed version name and code for the comparison and the
						// dialog.
						pi = pm.getPackageInfo(ctx.getPackageName(), 0);
						UpdateSax us = new UpdateSax();
						us.parserXml(ctx, pi.packageName);
						ub = us.getResult();
						// The server code must exceed both the installed code and the skipped
						// code. After a failed fetch the bean's code is 0, so this is false and a
						// check with fromWhere 1 reports no update.
						if (ub.vesioncode > pi.versionCode && ub.vesioncode > pre.getDoNotNoticeServerVersionCode()) {
							// The pending flag lifts the six-hour throttle for the next check with
							// fromWhere 0.
							pre.setIsNeedCheckUpdate(true);
							handler.sendEmptyMessage(1);
						} else {
							pre.setIsNeedCheckUpdate(false);
							if (fromWhere == 1) {
								handler.sendEmptyMessage(2);
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
			}
		}.start();
	}
}
