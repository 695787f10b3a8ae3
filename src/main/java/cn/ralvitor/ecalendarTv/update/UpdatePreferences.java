/*
 * Persists update-check state in a private shared-preferences store: when the last check ran,
 * whether a newer version is pending, whether automatic checks are on, a last-result string and a
 * version code to stay quiet about. One lazily created instance is reused, so all callers share
 * one editor, and each setter commits synchronously before returning.
 */
package cn.ralvitor.ecalendarTv.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePreferences {
	private Context context;
	private String DB_NAME = "Update.db";
	SharedPreferences settings;
	SharedPreferences.Editor editor;

	private UpdatePreferences(Context context) {
		this.context = context;
		settings = this.context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	private static UpdatePreferences instance = null;

	/* 单例模式 */
	public static UpdatePreferences getInstance(Context context) {
		// The first caller's context is kept in the static instance, and later calls ignore their
		// argument.
		if (instance == null) {
			instance = new UpdatePreferences(context);
		}
		return instance;
	}

	/** 更新当前时间 **/
	public void setUpdateTime(long time) {
		if (settings.contains("updateTime"))// 是否包含
		{
			// The remove and the following put go through the same editor and land in one commit.
			editor.remove("updateTime");
		}
		editor.putLong("updateTime", time);
		editor.commit();
	}

	/** 获得上次更新时间 **/
	public long getUpdateTime() {
		// Returns 0 when no check was ever recorded, so the first elapsed-time comparison is large
		// and never throttles.
		return settings.getLong("updateTime", 0);
	}

	/** 设定是否需要主动检测更新 **/
	public void setIsNeedCheckUpdate(boolean IsNeedCheckUpdate) {
		if (settings.contains("IsNeedCheckUpdate"))// 是否包含
		{
			editor.remove("IsNeedCheckUpdate");
		}
		editor.putBoolean("IsNeedCheckUpdate", IsNeedCheckUpdate);
		editor.commit();
	}

	/** 获取是否需要主动检测更新 **/
	public boolean getIsNeedCheckUpdate() {
		// Defaults to false, so until a check finds an update the six-hour throttle applies.
		return settings.getBoolean("IsNeedCheckUpdate", false);
	}

	/** 设定是否自动检测更新 **/
	public void setIsAutoCheckUpdate(boolean isAuto) {
		if (settings.contains("IsAutoCheckUpdate"))// 是否包含
		{
			editor.remove("IsAutoCheckUpdate");
		}
		editor.putBoolean("IsAutoCheckUpdate", isAuto);
		editor.commit();
	}

	/** 获取是否自动检测更新 **/
	public boolean getIsAutoCheckUpdate() {
		// Defaults to true when never set.
		return settings.getBoolean("IsAutoCheckUpdate", true);
	}

	/** 设定最近更新后的结果 **/
	public void setLastUpdateResult(String LastUpdateResult) {
		if (settings.contains("LastUpdateResult"))// 是否包含
		{
			editor.remove("LastUpdateResult");
		}
		editor.putString("LastUpdateResult", LastUpdateResult);
		editor.commit();
	}

	/** 获取最近更新后的结果 **/
	public String getLastUpdateResult() {
		return settings.getString("LastUpdateResult", "");
	}
	
	/**设定不在提醒的版本号**/
	public void setDoNotNoticeServerVersionCode(int code){
		editor.putInt("DoNotNoticeServerVersionCode", code);
		editor.commit();
	}
	
	/**获取不在提醒的版本号**/
	public int getDoNotNoticeServerVersionCode(){
		// Returns 0 when nothing was skipped, so any positive server code passes the skip
		// comparison in UpdateUtils.
		return settings.getInt("DoNotNoticeServerVersionCode", 0);
	}
 }
