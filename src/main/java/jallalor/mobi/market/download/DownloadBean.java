/*
 * Holds one queued download task, both its settings and its progress state, shared between
 * DownloadMarketService's handler and its worker threads.
 */
package jallalor.mobi.market.download;

import android.app.Notification;

/*
 * 下载任务的bean
 */
public class DownloadBean {
	
	/**
	 * 1 means a plain file task and 2 an APK task; the retry dialog picks the matching entry point
	 * from it.
	 */
	public int doorflag = 0; //入口
		
	int taskId = 3; //任务ID
	public String name = ""; //下载后的文件名
	public String downloadUrl = ""; //下载地址
	public boolean isZipIsNeedExtend = false; //如果是zip的话，是否需要解压
	public String extendDir = ""; //如果是zip的话，解压地址

	public long apkid = 0;
	public String ad_rtp = "";
	
	int totalSize = 1;
	int downloadSize = 0;
	
	/**
	 * Values the service uses: 0 waiting, 1 downloading, 3 extracting, 404 no file after download.
	 */
	public int isDownloading = 0; //下载状态，404 为文件不存在
	
	public String flag = "";
	public String skinRootDir = "";
	
	Notification notification = null;
	
	public boolean isShowWaitDown = false;
}
