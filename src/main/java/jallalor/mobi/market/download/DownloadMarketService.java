/*
 * Runs a download queue kept in DownloadManager.downloadList. DownloadTheFile and DownloadTheApk
 * build a DownloadBean, add it to that list and start the service. Once created, the service has
 * NotificationRefreshHandler post code 81 to handler about every 2 s; each tick starts a worker
 * thread for every waiting bean, and the service stops itself once the list is empty. Worker
 * threads report success by posting code 82, which removes the bean, hands APK files to the
 * installer, records them for DownLoadMarketReceiver and calls the static listener. A
 * notification-click broadcast (code 90) opens a system dialog to stop a task or retry a failed
 * one.
 */
package jallalor.mobi.market.download;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import cn.ralvitor.ecalendarTv.common.GloableData;
import cn.ralvitor.ecalendarTv.common.ZipManager;
import cn.ralvitor.ecalendarTv.manager.SdcardManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DownloadMarketService extends Service {

	/**
	 * 刷新当前任务的handler
	 */
	private RefreshHandler mRedrawHandler;

	/**
	 * 通知 刷新handler
	 */
	private NotificationRefreshHandler notificationRefreshHandler;

	public int nowPosition = 0;

	public long songTitleSize = 1;

	public long songDownloadedSize = 0;

	public String songName = "";

	private NotificationReceiver notificationReceiver;

	/**
	 * Static, so it outlives any one service instance; each call to setDownloadStatusListener
	 * replaces the previous listener.
	 */
	private static onDownloadStatusListener onstatusListener = null;
	private boolean isStopDownload = false; //是否停止下载

	/**
	 * 文件下载
	 * @param mContext
	 */
	public static void DownloadTheFile(Context mContext, String name, boolean isZipIsNeedExtend, String extendDir,
			String downloadUrl, String flag) {

		DownloadBean bean = new DownloadBean();

		// Marks a plain file task so the retry dialog re-queues it through DownloadTheFile with
		// the same arguments.
		bean.doorflag = 1;

		// Also used as the notification id that hideOneNotification cancels.
		bean.taskId = DownloadManager.getTheNextTaskId();

		bean.name = name;
		bean.downloadUrl = downloadUrl;
		bean.isZipIsNeedExtend = isZipIsNeedExtend;
		bean.extendDir = extendDir;
		bean.flag = flag;

		DownloadManager.addItem(bean);

		Intent in = new Intent(mContext, DownloadMarketService.class);
		// If the service is already running, Android does not create it again, so onCreate is
		// skipped and the running refresh loop picks up the new bean within about 2 s.
		mContext.startService(in);

	}

	/**
	 * 普通安装下载
	 * @param mContext
	 */
	public static void DownloadTheApk(Context mContext, long apkid, String ad_RTP, String name, String downloadUrl) {

		DownloadBean bean = new DownloadBean();


		bean.doorflag = 2;

		bean.taskId = DownloadManager.getTheNextTaskId();

		bean.name = name;
		bean.downloadUrl = downloadUrl;
		bean.isZipIsNeedExtend = false;
		bean.extendDir = "";
		bean.flag = "";

		// apkid and ad_rtp are kept so that the success case can store them with the APK's package
		// name.
		bean.apkid = apkid;
		bean.ad_rtp = ad_RTP;

		DownloadManager.addItem(bean);

		Intent in = new Intent(mContext, DownloadMarketService.class);
		mContext.startService(in);
	}


	/**
	 * 下载监听
	 * @param listener
	 */
	public static void setDownloadStatusListener(onDownloadStatusListener listener) {
		onstatusListener = listener;
	}

	public interface onDownloadStatusListener {
		/**
		 * 下载完成
		 * @param downloadUrl
		 * @param skinName
		 * @param skinRootDir
		 */
		public void onDownloadFinished(String downloadUrl, String skinName, String skinRootDir);
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mRedrawHandler = new RefreshHandler();
		notificationRefreshHandler = new NotificationRefreshHandler();
		// The first queue tick fires 1 s after creation; later ticks are scheduled from case 81.
		notificationRefreshHandler.sleep(1000);
		
		notificationReceiver = new NotificationReceiver(); //广播注册
		IntentFilter filter = new IntentFilter(action_notificationclick);
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(notificationReceiver, filter);
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Worker threads that have already started are not affected by this.
		notificationRefreshHandler.removeMessages(0); // ends the queue refresh loop
		
		if(notificationReceiver!=null){
			this.unregisterReceiver(notificationReceiver);
		}
		
	}

	private final String action_notificationclick = "jallalor.mobo.download.notificationclick";

	class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(action_notificationclick)) {

				// The download URL is the key that tasks are looked up by in DownloadManager; a
				// broadcast without it is ignored.
				String netUrl = intent.getStringExtra("netUrl");
				if (netUrl == null) {
					return;
				}

				Message msg = new Message();
				msg.arg1 = 90;
				msg.obj = netUrl;
				handler.sendMessage(msg);

			}
		}
	}

	public interface OnDownloadChangeListener {
		void onDownloadError(String netUrl);

		void onDownloadProgressChange(int nowDownloadSize, int totalSize, String netUrl);

		void onDownloadStart(String netUrl);

		void onDownloadSuccess(String localPath, String netUrl);

		void onStartExtend(String netUrl);

		void onStopDownload(int taskId, String netUrl);
	}

	/**
	 * Only the stop and success callbacks act. They post to handler, so list removal and UI work
	 * happen on handler's thread rather than on the worker thread that calls them.
	 */
	private OnDownloadChangeListener downloadListener = new OnDownloadChangeListener() {

		@Override
		public void onDownloadStart(String netUrl) {

		}

		@Override
		public void onDownloadProgressChange(int nowDownloadSize, int totalSize, String netUrl) {

		}
		
		@Override
		public void onStopDownload(int mtaskId, String netUrl) {
			Message msg = new Message();
			msg.arg1 = 83;
			Bundle b = new Bundle();
			b.putInt("taskId", mtaskId);
			b.putString("netUrl", netUrl);
			msg.setData(b);
			handler.sendMessage(msg);

		}

		@Override
		public void onDownloadSuccess(String localPath, String netUrl) {

			Message msg = new Message();
			// Code 82 is the success case; the bundle carries the URL to look up the bean and the
			// saved file path.
			msg.arg1 = 82;
			Bundle b = new Bundle();
			b.putString("netUrl", netUrl);
			b.putString("localPath", localPath);
			msg.setData(b);
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadError(String netUrl) {

		}

		//开始解压过程 通知
		@Override
		public void onStartExtend(String netUrl) {

		}

	};

	/**
	 * Dispatches on msg.arg1, not msg.what: 80 stops the service, 81 refreshes the queue, 82
	 * finishes a download, 83 removes a stopped task, and 90 shows the notification dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.arg1) {

			//完全停止下载
			case 80: {
				DownloadMarketService.this.stopSelf();
			}
			break;

			//刷新队列
			case 81: {

				boolean isHaveDownload = false;

				for (DownloadBean b : DownloadManager.downloadList) {

					if (b.isDownloading == 1 || b.isDownloading == 3) {

					} else {

						isHaveDownload = true;
						break;
					}

				}
				// An empty list posts 80 and breaks before rescheduling, so the loop ends. A later
				// DownloadTheFile or DownloadTheApk call starts the service, and with it the loop,
				// again.
				if (DownloadManager.downloadList.isEmpty()) {
					Message stop = new Message();
					stop.arg1 = 80;
					handler.sendMessage(stop);
					break;
				}
				for (final DownloadBean b : DownloadManager.downloadList) {
					if (b.isDownloading == 0) {
						// Setting 1 before the thread starts keeps the next tick, 2 s later, from
						// starting a second thread for the same bean.
						b.isDownloading = 1;
						new Thread() {
							public void run() {
								// The name must carry the extension, since case 82 checks the path
								// for ".apk"; for example "a.apk" is saved under BasePath as
								// "a.apk".
								String localPath = GloableData.BasePath + b.name;
								new File(localPath).delete(); // only a file that comes now counts
								SdcardManager.Download(DownloadMarketService.this, b.downloadUrl, localPath);
								if (!new File(localPath).exists()) {
									// A 404 bean stays in the list and is never restarted by later
									// ticks, which only start 0 beans; the notification dialog
									// then offers a retry.
									b.isDownloading = 404;
									return;
								}
								if (b.isZipIsNeedExtend) {
									b.isDownloading = 3;
									try {
										ZipManager.extnativeZipFileList(new FileInputStream(localPath), b.extendDir);
									} catch (IOException e) {
										// A failed extraction is only printed; the task is still
										// reported as a success.
										e.printStackTrace();
									}
								}
								downloadListener.onDownloadSuccess(localPath, b.downloadUrl);
							}
						}.start();
					}
				}

				// Because sleep first clears any pending tick, only one tick is queued at a time.
				notificationRefreshHandler.sleep(1000 * 2);
			}
			break;

			//停止后
			case 83: {
				Bundle data = msg.getData();
				String nUrl = data.getString("netUrl");

				int theTaskId = data.getInt("taskId");
				//删除下载项
				DownloadManager.removeItem(nUrl);
				
				hideOneNotification(theTaskId);

			
			}
			break;

			//下载完成
			case 82: {
				Bundle data = msg.getData();
				String nUrl = data.getString("netUrl");

				// The bean is read before removeItem, because its taskId, apkid, ad_rtp and flag
				// are still needed after it leaves the list.
				DownloadBean theBean = DownloadManager.getItem(nUrl);
				hideOneNotification(theBean.taskId);
				
				//删除下载项
				DownloadManager.removeItem(nUrl);

				String filePath = data.getString("localPath");
				// The check ignores case, so "App.APK" is also handed to the installer.
				if (filePath.toLowerCase().endsWith(".apk")) { //如果是Apk文件的话
					//****自动安装****//
					Uri uri = Uri.fromFile(new File(filePath));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Needed because the activity is started from a Service context, not from an
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(intent);

					PackageManager pmg = DownloadMarketService.this.getPackageManager();
					int QUERY_FLAGS = PackageManager.GET_ACTIVITIES;
					// Reads the package name from the archive itself; if the file cannot be parsed
					// the result is null and no cache row is written.
					PackageInfo packinfo = pmg.getPackageArchiveInfo(filePath, QUERY_FLAGS);

					if (packinfo != null) {
						DownloadMarketDBManager db = DownloadMarketDBManager.open(DownloadMarketService.this);
						// The row ties the download URL and apkid to the package name.
						// DownLoadMarketReceiver later updates it by that package name when the
						// install broadcast arrives.
						db.insertOrUpdateOneDataToCache(nUrl, packinfo.packageName, theBean.apkid, theBean.ad_rtp,
								System.currentTimeMillis(), 0);
					}

				}

				if (onstatusListener != null) {
					// The bean's flag is passed in the skinName position.
					onstatusListener.onDownloadFinished(theBean.downloadUrl, theBean.flag, theBean.skinRootDir);
				}

			}
			break;

			case 90: {

				final String netUrl = (String)msg.obj;
				final DownloadBean db = netUrl == null ? null : DownloadManager.getItem(netUrl);
				if (db == null) {
					// A task that already finished or was removed has no bean, so no dialog
					// appears.
					break;
				}
				AlertDialog alertDialog = new AlertDialog.Builder(DownloadMarketService.this).create();
				// A system alert window type lets a Service, which has no activity window, show a
				// dialog.
				alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alertDialog.setTitle("提示");
				alertDialog.setMessage(db.isDownloading != 404 ? "是否停止下载?" : "是否重新下载?");
				alertDialog.setButton(db.isDownloading != 404 ? "停止下载" : "重新下载",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removing the bean means later ticks no longer see it; a worker
								// thread that is already downloading is not touched here.
								if (db.isDownloading != 404) {
									//删除下载项
									DownloadManager.removeItem(db.downloadUrl);
									hideOneNotification(db.taskId);
								} else {
									//删除下载项
									DownloadManager.removeItem(db.downloadUrl);
									hideOneNotification(db.taskId);
									// Retry goes through the entry point that matches doorflag,
									// which gives the task a new taskId. A bean whose doorflag is
									// still 0 is only removed.
									if (db.doorflag == 1) {
										DownloadTheFile(DownloadMarketService.this, db.name, db.isZipIsNeedExtend, db.extendDir,
												db.downloadUrl, db.flag);
									} else if (db.doorflag == 2) {
										DownloadTheApk(DownloadMarketService.this, db.apkid, db.ad_rtp, db.name, db.downloadUrl);
									}
								}
							}
						});

				alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel cleans up only failed tasks; a running one stays queued.
						if (db.isDownloading == 404) {
							//删除下载项
							DownloadManager.removeItem(db.downloadUrl);
							hideOneNotification(db.taskId);
						}
					}
				});

				WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();

				WindowManager wmg = (WindowManager)DownloadMarketService.this.getSystemService(WINDOW_SERVICE);
				Display d = wmg.getDefaultDisplay();

				// Portrait screens get a full-width dialog and landscape screens get half width,
				// e.g. 960 px on a 1920x1080 landscape display.
				if (d.getHeight() > d.getWidth()) { //当屏幕为竖屏时
					lp.width = (int)(d.getWidth() * 1.0);
				} else {
					lp.width = (int)(d.getWidth() * 0.5);
				}

				alertDialog.getWindow().setAttributes(lp);

				alertDialog.show();

			}
			break;

			}
		}
	};

	private void hideOneNotification(int taskId) {

		NotificationManager mnotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Uses the bean's taskId as the notification id; cancelling an id that has no notification
		// does nothing.
		mnotificationManager.cancel(taskId);

	}

	/**
	 * Serves as the timer of the queue loop: each delayed message it receives becomes one code 81
	 * tick on handler.
	 */
	class NotificationRefreshHandler extends Handler {

		//刷新的时候，循环的方法
		@Override
		public void handleMessage(Message msg) {

			Message msgfor = new Message();
			msgfor.arg1 = 81;
			handler.sendMessage(msgfor);

		}

		/**
		 * 循环断点
		 * @param delayMillis
		 */
		public void sleep(long delayMillis) {
			// Clearing the pending message first keeps at most one delayed tick queued, however
			// often sleep is called.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * 刷新 handler
	 */
	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

		}

		/**
		 * 循环断点
		 * @param delayMillis
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);

		}
	}

}
