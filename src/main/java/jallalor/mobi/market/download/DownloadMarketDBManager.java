/*
 * Records market downloads in a SQLite table keyed by package name, written when a download is
 * recorded and stamped again when the package is installed. open() builds the single instance and
 * its writable database on first use, and every later caller shares that static connection.
 */
package jallalor.mobi.market.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 市场下载过的应用记录
 */
public class DownloadMarketDBManager {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "market_download.db";

	private static SQLiteDatabase mDb = null;
	private static DownloadMarketDBManager instance = null;

	private DownloadMarketDBManager(Context ctx) {
		// getWritableDatabase creates the table through DatabaseHelper.onCreate the first time the
		// file is made.
		mDb = new DatabaseHelper(ctx).getWritableDatabase();
	}

	public static synchronized DownloadMarketDBManager open(Context ctx) {
		if (instance == null) {
			instance = new DownloadMarketDBManager(ctx);
		}
		return instance;
	}

	/**
	 * Column names and the create statement; installTime defaults to 0 until
	 * updateInstallTimeToCache sets it.
	 */
	static class DownloadCache {
		public static final String TableName = "downloadCache";
		public static final String KEY_ROWId = "id";
		public static final String KEY_url = "url";
		public static final String KEY_packageName = "packageName";
		public static final String KEY_apkid = "apkid";
		public static final String KEY_adRtp = "ad_rtp";
		public static final String KEY_downloadTime = "downloadTime";
		public static final String KEY_installTime = "installTime";
		public static final String Create_table = "create table if not exists " + TableName + "(" + KEY_ROWId
				+ " integer primary key autoincrement, " + KEY_url + " text, " + KEY_packageName + " text not null, "
				+ KEY_apkid + " long, " + KEY_adRtp + " text, " + KEY_downloadTime + " long, " + KEY_installTime
				+ " long default 0);";
	}

	/**
	 * 有这个包名的记录就更新，没有就插入
	 */
	public void insertOrUpdateOneDataToCache(String url, String packageName, long apkid, String ad_rtp,
			long downloadTime, long installTime) {
		ContentValues cv = new ContentValues();
		cv.put(DownloadCache.KEY_url, url);
		cv.put(DownloadCache.KEY_packageName, packageName);
		cv.put(DownloadCache.KEY_apkid, apkid);
		cv.put(DownloadCache.KEY_adRtp, ad_rtp);
		cv.put(DownloadCache.KEY_downloadTime, downloadTime);
		cv.put(DownloadCache.KEY_installTime, installTime);
		// Updates first, keyed on the package name, and inserts a new row only when no row
		// matched, so repeated downloads of a package rewrite its row instead of adding another.
		int result = mDb.update(DownloadCache.TableName, cv, DownloadCache.KEY_packageName + "=?",
				new String[] { packageName });
		if (result <= 0) {
			mDb.insert(DownloadCache.TableName, null, cv);
		}
	}

	public void updateInstallTimeToCache(String packageName, long installTime) {
		ContentValues cv = new ContentValues();
		cv.put(DownloadCache.KEY_installTime, installTime);
		// A package with no row is left untouched: the update changes zero rows and nothing is
		// inserted.
		mDb.update(DownloadCache.TableName, cv, DownloadCache.KEY_packageName + "=?", new String[] { packageName });
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DownloadCache.Create_table);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and recreates it, so stored records are lost on
			// upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + DownloadCache.TableName);
			onCreate(db);
		}
	}
}
