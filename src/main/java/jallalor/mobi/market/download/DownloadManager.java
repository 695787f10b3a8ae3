/*
 * Static download queue shared across the app. Beans are found and removed by download URL, and
 * task numbers come from a synchronized counter whose first id is 4.
 */
package jallalor.mobi.market.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * 下载队列
 */
public class DownloadManager {

	public static List<DownloadBean> downloadList = new CopyOnWriteArrayList<DownloadBean>();

	private static int lastTaskId = 3;

	public static synchronized int getTheNextTaskId() {
		return ++lastTaskId;
	}

	public static void addItem(DownloadBean bean) {
		downloadList.add(bean);
	}

	/** 按下载地址取下载项，没有时为 null */
	public static DownloadBean getItem(String downloadUrl) {
		// Returns the first match; the copy-on-write list lets this loop run while other threads
		// add or remove beans.
		for (DownloadBean b : downloadList) {
			if (b.downloadUrl.equals(downloadUrl)) {
				return b;
			}
		}
		return null;
	}

	public static void removeItem(String downloadUrl) {
		DownloadBean b = getItem(downloadUrl);
		if (b != null) {
			downloadList.remove(b);
		}
	}
}
