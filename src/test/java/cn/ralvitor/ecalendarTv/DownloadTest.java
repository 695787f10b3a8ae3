/*
 * Exercises the market download service and SdcardManager.Download against the HTTP server that
 * AppTest installs as proxy, which answers from the temporary files folder. Each test queues work
 * through the service's static entry points and starts the service from the intent the app
 * requested. It then drives the main looper until the status listener, the queue or the stop flag
 * shows the outcome. Storage points at a temporary sdcard folder, and the static queue is emptied
 * first, since static state outlives a test.
 */
package cn.ralvitor.ecalendarTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import cn.ralvitor.ecalendarTv.common.GloableData;
import cn.ralvitor.ecalendarTv.manager.SdcardManager;

import jallalor.mobi.market.download.DownloadManager;
import jallalor.mobi.market.download.DownloadMarketService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadTest extends AppTest {
	private static final String HOST = "http://market.calendar.example";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> finished = new ArrayList<String>();
	private File served;

	@Before
	public void mountStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Downloads land under BasePath, so every test writes into its own temporary folder.
		GloableData.BasePath = folder.newFolder("sdcard").getPath() + "/";
		// This is the same folder AppTest gave the server, so files written here are what it
		// serves.
		served = new File(folder.getRoot(), "files");
		// The queue is static and would otherwise keep items from an earlier test.
		DownloadManager.downloadList.clear();
		// The listener records "url flag" for each finished download, and the tests read this
		// list.
		DownloadMarketService.setDownloadStatusListener((url, flag, dir) -> finished.add(url + " " + flag));
	}

	/** Starts the service the way the app asked for it, as the host would. */
	private DownloadMarketService startService() {
		// The app only asks for the service and Robolectric does not start it, so the test builds
		// it from that same intent and runs create and one start command.
		Intent asked = shadowOf(app).getNextStartedService();
		assertEquals(DownloadMarketService.class.getName(), asked.getComponent().getClassName());
		ServiceController<DownloadMarketService> c = Robolectric.buildService(DownloadMarketService.class, asked);
		return c.create().startCommand(0, 1).get();
	}

	/** Lets the service's queue refresh run (it ticks every two seconds) until the condition holds. */
	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Sleeping lets background threads work, and each round advances the main looper half
			// a second so the two-second refresh fires; 100 rounds give about 50 seconds of looper
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	@Test
	public void fileIsDownloadedUnpackedAndReported() throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "skin.zip")));
		zip.putNextEntry(new ZipEntry("skin/bg.txt"));
		zip.write("背景".getBytes(StandardCharsets.UTF_8));
		zip.close();
		String dir = folder.newFolder("skins").getPath() + "/";
		// The test expects the archive saved under BasePath, its entry unpacked into dir, and
		// skin1 reported as the flag.
		DownloadMarketService.DownloadTheFile(app, "skin.zip", true, dir, HOST + "/skin.zip", "skin1");
		DownloadMarketService service = startService();
		runUntil(() -> !finished.isEmpty());
		assertEquals(HOST + "/skin.zip skin1", finished.get(0));
		assertTrue(new File(GloableData.BasePath + "skin.zip").isFile());
		assertEquals("背景", new String(Files.readAllBytes(Paths.get(dir, "skin/bg.txt")), StandardCharsets.UTF_8));
		assertTrue(DownloadManager.downloadList.isEmpty());
		// The service should stop itself once its queue is empty.
		runUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void apkIsRecordedInstalledAndStampedOnInstall() throws Exception {
		// The build's resource archive serves as a real package file; the row checked below is
		// expected under the app's package name.
		Files.copy(Paths.get("target/resources.ap_"), new File(served, "cal.apk").toPath());
		DownloadMarketService.DownloadTheApk(app, 42, "banner", "cal.apk", HOST + "/cal.apk");
		DownloadMarketService service = startService();
		runUntil(() -> !finished.isEmpty());
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(GloableData.BasePath + "cal.apk")), install.getData());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("market_download.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		String query = "select url, apkid, ad_rtp, installTime from downloadCache where packageName=?";
		Cursor cur = db.rawQuery(query, new String[] { "cn.ralvitor.ecalendarTv" });
		assertTrue(cur.moveToFirst());
		assertEquals(HOST + "/cal.apk", cur.getString(0));
		assertEquals(42, cur.getLong(1));
		assertEquals("banner", cur.getString(2));
		// installTime is still 0 right after the download.
		assertEquals(0, cur.getLong(3));
		cur.close();

		// the system's package broadcast, to the receivers that the manifest gives for it
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:cn.ralvitor.ecalendarTv"));
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(added);
		assertEquals(1, receivers.size());
		// The manifest's one receiver is called directly with the package-added intent and should
		// stamp a nonzero install time on the row.
		receivers.get(0).onReceive(app, added);
		cur = db.rawQuery(query, new String[] { "cn.ralvitor.ecalendarTv" });
		assertTrue(cur.moveToFirst());
		assertTrue(cur.getLong(3) > 0);
		cur.close();
		db.close();
	}

	@Test
	public void missingFileIsOfferedAgainFromTheNotification() throws Exception {
		DownloadMarketService.DownloadTheFile(app, "late.txt", false, "", HOST + "/late.txt", "late");
		startService();
		// A missing file leaves the item queued with status 404 instead of removing it, so it can
		// be offered again.
		runUntil(() -> DownloadManager.getItem(HOST + "/late.txt").isDownloading == 404);
		assertFalse(new File(GloableData.BasePath + "late.txt").exists());

		Files.write(new File(served, "late.txt").toPath(), "来了".getBytes(StandardCharsets.UTF_8));
		// The notification click names the download by URL; for a failed item the app asks whether
		// to download it again.
		app.sendBroadcast(new Intent("jallalor.mobo.download.notificationclick").putExtra("netUrl", HOST + "/late.txt"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否重新下载?", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil(() -> !finished.isEmpty());
		assertEquals("来了", new String(Files.readAllBytes(Paths.get(GloableData.BasePath, "late.txt")), StandardCharsets.UTF_8));
	}

	@Test
	public void stopFromTheNotificationDropsTheDownload() throws Exception {
		DownloadMarketService.DownloadTheFile(app, "big.zip", false, "", HOST + "/big.zip", "big");
		DownloadMarketService service = startService();
		// Clicking an item that has not failed offers to stop it; accepting empties the queue, the
		// service stops itself and no completion is reported.
		app.sendBroadcast(new Intent("jallalor.mobo.download.notificationclick").putExtra("netUrl", HOST + "/big.zip"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否停止下载?", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DownloadManager.downloadList.isEmpty());
		runUntil(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(finished.isEmpty());
	}

	@Test
	public void sdcardDownloadNeedsMountedStorageAndAnAnswer() throws Exception {
		Files.write(new File(served, "a.txt").toPath(), "甲".getBytes(StandardCharsets.UTF_8));
		String path = GloableData.BasePath + "a.txt";
		// Makes three calls: first a URL the server lacks, then unmounted storage, then mounted
		// storage; only the last may write the file.
		SdcardManager.Download(app, HOST + "/missing.txt", path);
		assertFalse(new File(path).exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SdcardManager.Download(app, HOST + "/a.txt", path);
		assertFalse(new File(path).exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SdcardManager.Download(app, HOST + "/a.txt", path);
		assertEquals("甲", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}
}
