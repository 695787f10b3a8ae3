/*
 * Records an install time for apps as the system reports them. For a package added, changed or
 * replaced broadcast, and for the "android.intent.action.PACKAGE_INSTALL" action string, it reads
 * the package name from the intent data. It then stores the current time for that package through
 * DownloadMarketDBManager. DownloadMarketService writes the matching row when it hands a
 * downloaded APK to the installer.
 */
package jallalor.mobi.market.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownLoadMarketReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();	
		//安装
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// Package broadcasts carry a data URI such as "package:com.example.app", whose
			// scheme-specific part is the bare package name "com.example.app", the key the cache
			// row is updated by.
			String pkg = intent.getData().getSchemeSpecificPart();
			DownloadMarketDBManager db_download = DownloadMarketDBManager.open(context);
			db_download.updateInstallTimeToCache(pkg, System.currentTimeMillis());
		} 
		else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
			String pkg = intent.getData().getSchemeSpecificPart();
			DownloadMarketDBManager db_download = DownloadMarketDBManager.open(context);
			db_download.updateInstallTimeToCache(pkg, System.currentTimeMillis());
		} 
		else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			String pkg = intent.getData().getSchemeSpecificPart();
			DownloadMarketDBManager db_download = DownloadMarketDBManager.open(context);
			db_download.updateInstallTimeToCache(pkg, System.currentTimeMillis());
		} 
		else if (action.equals("android.intent.action.PACKAGE_INSTALL")) { 
			String pkg = intent.getData().getSchemeSpecificPart();
			DownloadMarketDBManager db_download = DownloadMarketDBManager.open(context);
			db_download.updateInstallTimeToCache(pkg, System.currentTimeMillis());
		} 
				
	}

}
