/*
 * Opens a read-write SQLite database file under GloableData.huangliPath and answers lookups
 * against it: almanac good/bad activities for a day, a province → district → city hierarchy, a
 * stored version number and a three-level dream table. The connection is opened once in the
 * constructor, and only if the file already exists; otherwise db stays null and every method falls
 * back to a placeholder, an empty value or a null Cursor. searchAlmanac alone recovers from a
 * corrupt file by re-extracting it from the bundled asset zip and reopening it. Methods that
 * return a Cursor leave closing it to the caller, and close() releases the connection.
 */
package cn.ralvitor.ecalendarTv.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import cn.ralvitor.ecalendarTv.bean.AlmanacBean;
import cn.ralvitor.ecalendarTv.common.GloableData;
import cn.ralvitor.ecalendarTv.common.ZipManager;

import java.io.File;
import java.io.IOException;

public class OtherDataDBManager {
    private SQLiteDatabase db;
    private Context ctx;
    public String S_jianxi = "jx";
    public String S_ganzhi = "gz";
    public String S_yi = "yi";
    public String S_ji = "ji";

    /**
     * Order matters: searchAlmanac reads index 2 as ji and index 3 as yi, so reordering this array
     * swaps the two texts.
     */
    private String[] columns = {S_jianxi, S_ganzhi, S_ji, S_yi};

    private String proTableName = "prov";
    private String proId = "id";
    private String proName = "provName";
    private String proSort = "sort";
    private String[] proColumns = {proId, proName, proSort};

    private String districtTableName = "district";
    private String districtId = "id";
    private String districtName = "districtName";
    private String districtKey = "districtKey";
    private String districtProId = "proId";
    private String districtSort = "sort";
    private String[] districtColumns = {districtId, districtName, districtKey, districtProId, districtSort};

    private String cityTableName = "city";
    private String cityId = "id";
    private String cityName = "cityName";
    private String cityKey = "cityKey";
    private String cityDistrictId = "districtId";
    private String citySort = "sort";
    private String cityIsHot = "isHotCity";
    private String[] cityColumns = {cityId, cityName, cityKey, cityDistrictId, citySort, cityIsHot};

    private String versionTableName = "version";
    private String versionId = "id";
    private String versionCode = "versioncode";
    private String[] versionColumns = {versionId, versionCode};

    public OtherDataDBManager(Context ctx){
        this.ctx = ctx;

        // If the file is missing, db is never assigned, which is why each query method tests db
        // for null first.
        File f = new File(GloableData.huangliPath+"/"+"etouch_ecalendar.db");
        if (f.exists()) {

            db = SQLiteDatabase.openDatabase(GloableData.huangliPath+"/"+"etouch_ecalendar.db", null, SQLiteDatabase.OPEN_READWRITE);

        }
    }

    public void close() {
        if (db != null)
            db.close();
    }

    public AlmanacBean searchAlmanac(int month, int num) {
        AlmanacBean alma = null;

        Cursor cursor = null;
        try {

            alma = new AlmanacBean();
            // jx (jianxing) depends on month and day number, gz (ganzhi) on the 60-day cycle
            int monthTemp = (month - 2) % 12;
            // Example: month 5 and num 20 give monthTemp 3, jianxing 17 % 12 = 5 and ganzhi 20.
            // Java's remainder keeps the sign of the dividend, so month 1 gives monthTemp -1, and
            // num below monthTemp gives a negative jianxing.
            int jianxing = (num - monthTemp) % 12;
            int ganzhi = num % 60;
            if (db != null) {
                // Both values are ints, so concatenating them into the selection needs no quoting.
                // Only the first matching row is read.
                cursor = db.query("huangli2012", columns, " jx = " + jianxing
                        + " and gz=" + ganzhi, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    alma.ji = cursor.getString(2);
                    alma.yi = cursor.getString(3);
                } else {
                    // No row for this jx/gz pair: the bean is filled by InitWithNoData rather than
                    // left with null texts.
                    alma.InitWithNoData();
                }
                if (cursor != null)
                    cursor.close();
                else
                    alma.InitWithNoData();
            } else {
                // Without a database, both texts get the same placeholder instead of calling
                // InitWithNoData.
                alma.ji = "暂无数据";
                alma.yi = "暂无数据";
            }
        } catch (SQLiteDatabaseCorruptException e) {
            // Corrupt database: restore it from the bundled zip and retry
            if (cursor != null)
                cursor.close();
            // The corrupt file is deleted before extraction so that the zip contents replace it.
            File f = new File(GloableData.huangliPath+"/"+"etouch_ecalendar.db");
            if (f.exists()) {
                f.delete();
            }
            try {
                // Extraction failures are only printed, so the reopen below still runs whether or
                // not the file was restored.
                ZipManager.extnativeZipFileList(ctx.getResources().getAssets().open("etouch_ecalendar.zip"), GloableData.huangliPath+"/");
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            db = SQLiteDatabase.openDatabase(GloableData.huangliPath+"/"+"etouch_ecalendar.db", null, SQLiteDatabase.OPEN_READWRITE);

            // Repeats the whole lookup on the new connection and returns that result in place of
            // the empty bean built above.
            alma = searchAlmanac(month, num);
        }
        return alma;
    }

    public String getCityKeyByCityName(String cityName){
        String cityKey = "";
        Cursor cursor = null;
        if(db != null){
            // The name is bound as an argument and no wildcards are added, so LIKE matches the
            // whole name, ignoring case for ASCII letters. Index 2 is cityKey; an empty string is
            // returned when nothing matches or db is null.
            cursor = db.query(cityTableName, cityColumns, this.cityName + " like ?", new String[]{String.valueOf(cityName)}, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                cityKey = cursor.getString(2);
            }
            if(cursor != null){
                cursor.close();
            }
        }
        return cityKey;
    }

    public Cursor getProvList(){
        // Sorted by sort descending. Returns null without a database; callers must check for null
        // and close the Cursor.
        return db!=null?db.query(proTableName, proColumns, null, null, null, null, proSort+" DESC"):null;
    }

    public Cursor getDistrictListByProId(int proId){
        // Districts of one province, ordered by their key rather than by the sort column.
        return db!=null?db.query(districtTableName, districtColumns, districtProId+"=?", new String[]{String.valueOf(proId)},null, null, districtKey+" ASC"):null;
    }

    public Cursor getCityListByDistrictId(int districtId){
        return db!=null?db.query(cityTableName, cityColumns, cityDistrictId+"=?", new String[]{String.valueOf(districtId)},null, null, cityKey+" ASC"):null;
    }

    public Cursor getHotCityList(){
        // A city counts as hot when isHotCity is anything other than "0".
        return db!=null?db.query(cityTableName, cityColumns, cityIsHot+"!=?", new String[]{"0"},null, null, citySort+" DESC"):null;
    }

    public int getDbVersion(){
        int dbVersion = 0;
        Cursor cursor = null;
        if(db != null){
            cursor = db.query(versionTableName, versionColumns, null, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                // Index 1 is versioncode from the first row; 0 is returned for an empty table or a
                // missing database.
                dbVersion = cursor.getInt(1);
            }
            if(cursor != null){
                cursor.close();
            }
        }
        return dbVersion;
    }

    public Cursor getDreamFirstGroup() {
        // Top-level dream groups are the rows with step 1 and parentId 0; the next two methods go
        // down one step each, using the parent's id.
        return db != null ? db.query(Dream.TableName, Dream.columns,Dream.KEY_step+"=? and "+Dream.KEY_parentId+"=?",new String[]{"1","0"},null,null,Dream.KEY_sort+" DESC") : null;
    }

    public Cursor getDreamSecondGroup(int firstGroupId) {
        return db != null ? db.query(Dream.TableName, Dream.columns,Dream.KEY_step+"=? and "+Dream.KEY_parentId+"=?",new String[]{"2",firstGroupId+""},null,null,Dream.KEY_sort+" DESC") : null;
    }

    public Cursor getDreamContent(int secondGroupId) {
        return db != null ? db.query(Dream.TableName, Dream.columns,Dream.KEY_step+"=? and "+Dream.KEY_parentId+"=?",new String[]{"3",secondGroupId+""},null,null,Dream.KEY_sort+" DESC") : null;
    }

    /**
     * Example: 2012, 3, 7 gives "20120307"; month and day are padded to two digits, and the year
     * is not padded.
     */
    public static String changeDateForm(int year, int month, int day) {
        String my_year = String.valueOf(year);
        String my_month = String.valueOf(month);
        String my_day = String.valueOf(day);
        if (month < 10) {
            my_month = "0" + month;
        }
        if (day < 10) {
            my_day = "0" + my_day;
        }
        String date = my_year + my_month + my_day;
        return date;
    }

    /**
     * Table and column names for the dream table; columns fixes the Cursor column order as id,
     * step, name, parentId, sort.
     */
    static class Dream{
        public static final String TableName = "dream";
        public static final String KEY_id = "id";
        public static final String KEY_step = "step";
        public static final String KEY_name = "name";
        public static final String KEY_parentId = "parentId";
        public static final String KEY_sort = "sort";
        public static final String[] columns = {KEY_id, KEY_step, KEY_name, KEY_parentId, KEY_sort};
    }
}
