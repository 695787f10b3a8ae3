/*
 * Keeps one shared SQLite database for the calendar: two cache tables keyed by string, a festival
 * table, a task table, user festivals and tasks, and two note tables. open builds a single
 * DBManager whose private SQLiteOpenHelper creates or upgrades the file, and every other method
 * works on the static mDb it opens, so open must run before any query and close shuts the database
 * for every holder. The nested classes hold table names, column lists and create statements, which
 * both the helper's onCreate and the query methods read. Query methods return open Cursors that
 * the caller must close.
 */
package cn.ralvitor.ecalendarTv.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ralvitor.ecalendarTv.common.FirstStartInit;
import cn.ralvitor.ecalendarTv.config.Preferences;

/**
 * 历史缓存数据库,我的 节日 任务数据库管理
 *
 */
public class DBManager {

    /**
     * Static, and assigned only by the constructor, which runs on the first open alone;
     * DatabaseHelper.onCreate reads it for the festival import and the Preferences call.
     */
    private static Context mCtx = null;
    /**
     * When this exceeds the version stored in an existing file, the next getWritableDatabase runs
     * onUpgrade, which rebuilds both cache tables empty.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "calendar.db";

    private static DatabaseHelper DBHelper = null;
    /**
     * Shared by every caller; each instance method dereferences it without a null or isOpen check,
     * so it relies on open having run since the last close.
     */
    private static SQLiteDatabase mDb = null;
    private static DBManager NotesDb = null;

    private DBManager(Context ctx){
        this.mCtx = ctx;
        DBHelper = new DatabaseHelper(this.mCtx);
    }

    /**
     * Only the first call builds the helper and opens the database, and its ctx is the one kept.
     * Later calls return the same instance whatever ctx they pass, and open the database again
     * when it was closed or the first open failed.
     */
    public static synchronized DBManager open(Context ctx)
            throws SQLException
    {

        if(NotesDb==null){

            NotesDb = new DBManager(ctx);
            // getWritableDatabase is where the helper runs onCreate or onUpgrade, and it runs
            // after the constructor so mCtx is already set when onCreate reads it.
            mDb = DBHelper.getWritableDatabase();

        }else if(mDb==null || !mDb.isOpen()){
            mDb = DBHelper.getWritableDatabase();
        }
        return NotesDb;
    }


    public void close()
    {
        // Closes the single shared database used by every caller holding this instance. NotesDb
        // stays set afterwards, and the next open opens the database again.
        mDb.close();
    }

    /**
     * IdKey has no unique constraint, so a second insertToCache with the same key adds another row
     * and getCache returns both; the create statement has no "if not exists" and relies on a fresh
     * file or on onUpgrade dropping this table first.
     */
    static class historyCache{
        //历史万年历 ，备忘录缓存
        public static final String TableName = "historyCache";
        public static final String KEY_ROWId = "id";
        public static final String KEY_IdKey = "IdKey";
        public static final String KEY_content = "content";
        public static final String KEY_date = "date";
        public static final String[] columns = new String[]{KEY_ROWId,KEY_IdKey,KEY_content,KEY_date};
        public static final String Create_table = "create table "+TableName+"("+KEY_ROWId+" integer primary key autoincrement, "
                +KEY_IdKey+" text not null , "
                +KEY_content+" text not null,"
                +KEY_date+" long not null );";
    }

    /**
     * Appends a row whatever rows already exist; the id column is filled by autoincrement.
     */
    public void insertToCache(String IdKey,String content,long date){
        ContentValues cv = new ContentValues();
        cv.put(historyCache.KEY_IdKey, IdKey);
        cv.put(historyCache.KEY_content, content);
        cv.put(historyCache.KEY_date, date);
        mDb.insert(historyCache.TableName, null, cv);
    }

    /**
     * Overwrites content and date on every row whose IdKey matches and never inserts, so an
     * unknown key changes nothing. The match uses SQLite LIKE, where % and _ in IdKey act as
     * wildcards and ASCII letters match regardless of case.
     */
    public void updateToCache(String IdKey, String content,long date){
        ContentValues cv = new ContentValues();
        cv.put(historyCache.KEY_IdKey, IdKey);
        cv.put(historyCache.KEY_content, content);
        cv.put(historyCache.KEY_date, date);
        mDb.update(historyCache.TableName, cv, historyCache.KEY_IdKey+" LIKE ? ", new String[]{IdKey});
    }

    /**
     * Returns every matching row with all four columns in unspecified order, an empty cursor when
     * none match; the same LIKE matching as updateToCache applies.
     */
    public synchronized Cursor getCache(String IdKey){
        Cursor cur = mDb.query(historyCache.TableName, historyCache.columns, historyCache.KEY_IdKey+" LIKE ? ", new String[]{IdKey}, null, null, null);
        return cur;
    }

    /**
     * Removes every row the LIKE pattern matches, which can be more than one when keys repeat.
     */
    public void deleteCache(String IdKey){
        mDb.delete(historyCache.TableName, historyCache.KEY_IdKey+" LIKE ? ", new String[]{IdKey});
    }

    /**
     * Reads the festival table, not MyFestivals, and keeps only rows whose festivalType equals 5.
     */
    public Cursor getAllPersonalFestivals(){
        Cursor mCursor=mDb.query(Festival.TableName, Festival.columns
                , Festival.KEY_festivalType+"=?", new String[]{String.valueOf(5)}, null, null, null, null);
        return mCursor;
    }

    public void deleteAllPersionalFestival(){
        // Only the personal (type 5) rows that getAllPersonalFestivals lists.
        mDb.delete(Festival.TableName, Festival.KEY_festivalType+"=?", new String[]{String.valueOf(5)});
    }


    /**
     * Its integer columns have fixed defaults, used only when an insert leaves a column out;
     * taskContent must be non-null.
     */
    static class Task{
        //任务表
        public static final String TableName="task";
        public static final String KEY_id="id";
        public static final String KEY_year="year";
        public static final String KEY_month="month";
        public static final String KEY_date="date";
        public static final String KEY_hour="hour";
        public static final String KEY_minutes="minutes";
        public static final String KEY_taskContent="taskContent";
        public static final String KEY_other="other";

        public static final String CreateTable="create table if not exists "+TableName
            +" ("+KEY_id+" integer primary key autoincrement, "
            +KEY_year+" integer default 2010, "
            +KEY_month+" integer default 12, "
            +KEY_date+" integer default 12, "
            +KEY_hour+" integer default 12, "
            +KEY_minutes+" integer default 12, "
            +KEY_taskContent+" text not null, "
            +KEY_other+" text);";

        public static String[] columns={KEY_id,KEY_year,KEY_month,KEY_date,KEY_hour,KEY_minutes,KEY_taskContent,KEY_other};

    }

    /**
     * Returns every task row with no filter or ordering.
     */
    public Cursor getAllPersonalTask(){
        Cursor mCursor=mDb.query(Task.TableName, Task.columns,null, null, null, null, null, null);
        return mCursor;
    }

    /**
     * A null where clause deletes all rows of the task table.
     */
    public void deleteAllPersionalTask(){
        mDb.delete(Task.TableName, null, null);
    }

    /**
     * Keyed like historyCache by a non-unique IdKey, with cityName as the only nullable column.
     */
    static class EcalendarWeatherCache{
        //城市天气缓存
        public static final String TableName = "EcalendarWeatherCache";
        public static final String KEY_ROWId = "id";
        public static final String KEY_IdKey = "IdKey";
        public static final String KEY_cityName = "cityName";
        public static final String KEY_content = "content";
        public static final String KEY_date = "date";
        public static final String[] columns = new String[]{KEY_ROWId,KEY_IdKey,KEY_cityName,KEY_content,KEY_date};
        public static final String Create_table = "create table if not exists "+TableName+"("+KEY_ROWId+" integer primary key autoincrement, "
                +KEY_IdKey+" text not null , "
                +KEY_cityName+" text, "
                +KEY_content+" text not null,"
                +KEY_date+" long not null );";
    }

    /**
     * Tries an update first and inserts only when no row matched. Example: the first call with key
     * "A" updates 0 rows and inserts one; a second call with "A" updates that row and inserts
     * nothing, so repeated calls keep one row per exact key.
     */
    public void insertToEcalendarWeahterCache(String IdKey,String cityName,String content,long date){
        ContentValues cv = new ContentValues();
        cv.put(EcalendarWeatherCache.KEY_IdKey, IdKey);
        cv.put(EcalendarWeatherCache.KEY_cityName, cityName);
        cv.put(EcalendarWeatherCache.KEY_content, content);
        cv.put(EcalendarWeatherCache.KEY_date, date);

        int result = mDb.update(EcalendarWeatherCache.TableName, cv, EcalendarWeatherCache.KEY_IdKey+" LIKE ? ", new String[]{IdKey});
        if (result <= 0) {
            mDb.insert(EcalendarWeatherCache.TableName, null, cv);
        }

    }

    /**
     * Returns how many rows the LIKE match rewrote, 0 when the key is absent; unlike
     * insertToEcalendarWeahterCache it never inserts.
     */
    public int updateToEcalendarWeatherCache(String IdKey,String cityName,String content,long date){
        ContentValues cv = new ContentValues();
        cv.put(EcalendarWeatherCache.KEY_IdKey, IdKey);
        cv.put(EcalendarWeatherCache.KEY_cityName, cityName);
        cv.put(EcalendarWeatherCache.KEY_content, content);
        cv.put(EcalendarWeatherCache.KEY_date, date);
        return mDb.update(EcalendarWeatherCache.TableName, cv, EcalendarWeatherCache.KEY_IdKey+" LIKE ? ", new String[]{IdKey});
    }

    /**
     * Changes only date, since IdKey is written back with the value it matched; cityName and
     * content stay. Returns the row count, 0 with no insert when nothing matched.
     */
    public int updateToEcalendarWeatherCacheModifyTime(String IdKey,long date){
        ContentValues cv = new ContentValues();
        cv.put(EcalendarWeatherCache.KEY_IdKey, IdKey);
        cv.put(EcalendarWeatherCache.KEY_date, date);
        return mDb.update(EcalendarWeatherCache.TableName, cv, EcalendarWeatherCache.KEY_IdKey+" LIKE ? ", new String[]{IdKey});
    }

    /**
     * Returns all matching rows with their five columns; the cursor is the caller's to close.
     */
    public synchronized Cursor getOneEcalendarWeatherCache(String IdKey){
        Cursor cur = mDb.query(EcalendarWeatherCache.TableName, EcalendarWeatherCache.columns, EcalendarWeatherCache.KEY_IdKey+" LIKE ? ", new String[]{IdKey}, null, null, null);
        return cur;
    }
    /**
     * Lists rows from the weather cache with all columns in unspecified order; the caller closes
     * the cursor.
     */
    public synchronized Cursor getAllEcalendarWeatherCache(){
        Cursor cur = mDb.query(EcalendarWeatherCache.TableName, EcalendarWeatherCache.columns, EcalendarWeatherCache.KEY_IdKey+" NOT LIKE ? ", new String[]{""}, null, null, null);
        return cur;
    }

    /**
     * Removes every row the LIKE pattern matches.
     */
    public void deleteOneEcalendarWeatherCache(String IdKey){
        mDb.delete(EcalendarWeatherCache.TableName, EcalendarWeatherCache.KEY_IdKey+" LIKE ? ", new String[]{IdKey});
    }


    /**
     * Every column except id is set explicitly, so no table default applies. Returns the new row
     * id, or -1 when SQLiteDatabase.insert fails, for example with a null festivalName against the
     * not-null column.
     */
    public long insertOneFestivalToMyFestival(int year, int month, int date, int normalOrChina, String festivalName, int type, int cycle, int hour, int minute, int rawType){
        ContentValues cv=new ContentValues();
        cv.put(MyFestivals.KEY_year, year);
        cv.put(MyFestivals.KEY_month, month);
        cv.put(MyFestivals.KEY_date, date);
        cv.put(MyFestivals.KEY_normalOrChina, normalOrChina);
        cv.put(MyFestivals.KEY_festivalName, festivalName);
        cv.put(MyFestivals.KEY_festivalType, type);
        cv.put(MyFestivals.KEY_festivalCycle, cycle);
        cv.put(MyFestivals.KEY_Hour, hour);
        cv.put(MyFestivals.KEY_Minute, minute);
        cv.put(MyFestivals.KEY_RawType, rawType);
        return mDb.insert(MyFestivals.TableName, null, cv);
    }

    /**
     * Rewrites all ten columns of the row with this id; an id with no row changes nothing and
     * reports nothing.
     */
    public void updateOneFestivalToMyFestaival(int id,int year, int month, int date, int normalOrChina, String festivalName, int type, int cycle, int hour, int minute,int rawType){
        ContentValues cv=new ContentValues();
        cv.put(MyFestivals.KEY_year, year);
        cv.put(MyFestivals.KEY_month, month);
        cv.put(MyFestivals.KEY_date, date);
        cv.put(MyFestivals.KEY_normalOrChina, normalOrChina);
        cv.put(MyFestivals.KEY_festivalName, festivalName);
        cv.put(MyFestivals.KEY_festivalType, type);
        cv.put(MyFestivals.KEY_festivalCycle,cycle);
        cv.put(MyFestivals.KEY_Hour, hour);
        cv.put(MyFestivals.KEY_Minute, minute);
        cv.put(MyFestivals.KEY_RawType, rawType);
        mDb.update(MyFestivals.TableName, cv, MyFestivals.KEY_id+"=?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns every row whose festivalType is not 1, unordered.
     */
    public Cursor getAllMyFestival(){
        return mDb.query(MyFestivals.TableName, MyFestivals.columns,MyFestivals.KEY_festivalType+"!=?",new String[]{"1"},null, null, null);
    }
    /**
     * The int is bound as a string, but festivalType has integer affinity, so SQLite compares it
     * numerically.
     */
    public Cursor getMyFestivalByType(int type){
        return mDb.query(MyFestivals.TableName, MyFestivals.columns, MyFestivals.KEY_festivalType+"=?", new String[]{String.valueOf(type)}, null, null, null);
    }



    /**
     * Arguments fill the nine ? in order ny, nm, nm, cy1, cm1, cy2, cm2, cm1, cm2. Rows with
     * normalOrChina=0 match as follows: cycle 0 needs year ny and month nm, cycle 1 needs month nm
     * in any year, and cycles 2 and 3 always match. Rows with normalOrChina=1 match with cycle 0
     * on either (cy1, cm1) or (cy2, cm2), and with cycle 1 on month cm1 or cm2; their other cycles
     * never match. Example: with nm=3, a normalOrChina=0 cycle-1 row stored under month 3 of any
     * year is returned.
     */
    public Cursor getMyFestivalAndTaskByMonth(int ny, int nm, int cy1, int cm1, int cy2, int cm2){
        //公历年月 + 该月所跨的两个农历年月

        return mDb.query(MyFestivals.TableName, MyFestivals.columns,
                "(normalOrChina=0 and ((festivalCycle=0 and year=? and month=?) or (festivalCycle=1 and month=?) " +
                        "or (festivalCycle=2 or festivalCycle=3))) or " +
                    "(normalOrChina=1 and ((festivalCycle=0 and ((year=? and month=?) or (year=? and month=?))) or (festivalCycle=1 and (month=? or month=?))))"
                , new String[]{String.valueOf(ny),String.valueOf(nm),String.valueOf(nm),
                    String.valueOf(cy1),String.valueOf(cm1),String.valueOf(cy2),String.valueOf(cm2),String.valueOf(cm1),String.valueOf(cm2)}
        , null, null, null);
    }
    /**
     * Only normalOrChina=0 rows with a nonzero rawType. Cycle 0 needs this year and month, cycle 1
     * this month, cycle 2 any month, and all three need date >= date; cycle 3 always matches. Hour
     * and minute are not compared, so earlier entries on the same day still match. The six
     * arguments bind in order year, month, date, month, date, date.
     */
    public Cursor getThisMonthFutrueTask(int year,int month,int date){

        return mDb.query(MyFestivals.TableName, MyFestivals.columns,
        "normalOrChina=0 and rawType!=0 and((festivalCycle=0 and year=? and month=? and date>=?) or (festivalCycle=1 and month=? and date>=?) or (festivalCycle=2 and date>=?) or (festivalCycle=3));",
        new String[]{String.valueOf(year),String.valueOf(month),String.valueOf(date),String.valueOf(month),String.valueOf(date),String.valueOf(date)},
        null, null, null);
    }
    /**
     * Keeps only normalOrChina=0, nonzero rawType, cycle 0 rows whose stored (year, month, date,
     * hour, minute) is at or before the given moment, compared field by field. Example: given hour
     * 9 and minute 30 on the same day, a row at 9:30 is returned because of minute<=, and a row at
     * 9:31 is not. The fifteen arguments repeat year, month, date and hour for each branch in that
     * order; integer affinity makes the string arguments compare as numbers, so 10 sorts after 9.
     */
    public Cursor getAllPastTask(int year, int month, int date, int hour, int minute){
        return mDb.query(MyFestivals.TableName, MyFestivals.columns,
"normalOrChina=0 and rawType!=0 and((festivalCycle=0 and year<?) or (festivalCycle=0 and year=? and month<?) " +
        "or (festivalCycle=0 and year=? and month=? and date<?) or (festivalCycle=0 and year=? and month=? and date=? and hour< ?)" +
        " or (festivalCycle=0 and year=? and month=? and date=? and hour=? and minute<=?))",
        new String[]{String.valueOf(year),String.valueOf(year),String.valueOf(month),String.valueOf(year),String.valueOf(month),
        String.valueOf(date),String.valueOf(year),String.valueOf(month),String.valueOf(date),String.valueOf(hour)
                    ,String.valueOf(year),String.valueOf(month),String.valueOf(date),String.valueOf(hour),String.valueOf(minute)}, null, null, null);
    }

    /**
     * At most one row, since id is the primary key; an unknown id gives an empty cursor.
     */
    public Cursor getOneFestivalOrTaskById(int rawId){
        return mDb.query(MyFestivals.TableName,MyFestivals.columns,MyFestivals.KEY_id+"=?", new String[]{String.valueOf(rawId)}, null, null, null);
    }
    /**
     * Deletes by primary key, so at most one row goes; an unknown id is a no-op.
     */
    public void deleteOneMyFestival(int id){
        mDb.delete(MyFestivals.TableName, MyFestivals.KEY_id+"=?", new String[]{String.valueOf(id)});
    }

    /**
     * The query methods above write column names such as normalOrChina, festivalCycle and rawType
     * directly in their selection strings, so renaming a KEY_ constant here also means editing
     * those strings.
     */
    static class MyFestivals{
        public static final String TableName="MyFestivals";
        public static final String KEY_id="id";
        public static final String KEY_year="year";
        public static final String KEY_month="month";
        public static final String KEY_date="date";
        public static final String KEY_normalOrChina="normalOrChina";
        public static final String KEY_festivalName="festivalName";
        public static final String KEY_festivalType="festivalType";
        public static final String KEY_festivalCycle="festivalCycle";
        public static final String KEY_Hour="hour";
        public static final String KEY_Minute="minute";
        public static final String KEY_RawType="rawType";
        /**
         * hour defaults to 8 and every other integer column to 0, but
         * insertOneFestivalToMyFestival always supplies them all.
         */
        public static final String CreateTable="create table if not exists "+TableName
                +" (id integer primary key autoincrement, "
                +KEY_year+" integer default 0, "
                +KEY_month+" integer default 0, "
                +KEY_date+" integer default 0, "
                +KEY_normalOrChina+" integer default 0, "
                +KEY_festivalName+" text not null, "
                +KEY_festivalType+" integer default 0, "
                +KEY_festivalCycle+" integer default 0,"
                +KEY_Hour+" integer default 8,"
                +KEY_Minute+" integer default 0,"
                +KEY_RawType+" integer default 0);";

        public static String[] columns={KEY_id,KEY_year,KEY_month,KEY_date,KEY_normalOrChina,KEY_festivalName,KEY_festivalType,KEY_festivalCycle,KEY_Hour,KEY_Minute,KEY_RawType};
    }


    /**
     * The UNIQUE constraint spans the two month and date pairs plus festivalName, so inserting a
     * row identical in those five columns to an existing one violates the constraint.
     */
    static class Festival{
        public static final String TableName="festival";
        public static final String KEY_id="id";
        public static final String KEY_normalMonth="normalMonth";
        public static final String KEY_normalDate="normalDate";
        public static final String KEY_chinaMonth="chinaMonth";
        public static final String KEY_chinaDate="chinaDate";
        public static final String KEY_festivalName="festivalName";
        public static final String KEY_festivalType="festivalType";
        public static final String KEY_other="other";
        public static final String CreateTable="create table if not exists "+TableName
                +" (id integer primary key autoincrement, "
                +KEY_normalMonth+" integer default 0, "
                +KEY_normalDate+" integer default 0, "
                +KEY_chinaMonth+" integer default 0, "
                +KEY_chinaDate+" integer default 0, "
                +KEY_festivalName+" text not null, "
                +KEY_festivalType+" integer default 0, "
                +KEY_other+" text"
                +",CONSTRAINT temp UNIQUE("+KEY_normalMonth+","+KEY_normalDate+","+KEY_chinaMonth+","+KEY_chinaDate+","+KEY_festivalName+"));";
        public static String[] columns={KEY_id,KEY_normalMonth,KEY_normalDate,KEY_chinaMonth,KEY_chinaDate,KEY_festivalName,KEY_festivalType,KEY_other};
    }

    /**
     * Created by onCreate; no method in this class reads or writes it.
     */
    static class NoteGroup{
        public static final String TableName="noteGroup";
        public static final String KEY_id="id";
        public static final String KEY_groupName="groupName";
        public static final String CreateTable="create table if not exists "+TableName
                +" (id integer primary key autoincrement, "
                +KEY_groupName+" text);";

        public static String[] columns={KEY_id,KEY_groupName};
    }

    /**
     * groupId defaults to -1 when an insert leaves it out; like noteGroup, no method here touches
     * this table.
     */
    static class NoteContent{

        public static final String TableName="noteContent";
        public static final String KEY_id="id";
        public static final String KEY_noteContent="noteContent";
        public static final String KEY_groupId="groupId";
        public static final String KEY_groupName="groupName";
        public static final String KEY_date="date";
        public static final String CreateTable="create table if not exists "+TableName
                +" (id integer primary key autoincrement, "
                +KEY_noteContent+" text, "
                +KEY_groupId+" integer default -1, "
                +KEY_groupName+" text,"
                +KEY_date+" long);";

        public static String[] columns={KEY_id,KEY_noteContent,KEY_groupId,KEY_groupName,KEY_date};
    }

    /**
     * Private and static, so it reaches mCtx only through DBManager's static field.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        /**
         * Runs inside getWritableDatabase before mDb is assigned, so every statement here must use
         * the db argument. The two cache tables are created first, then the remaining five; the
         * festival import and the Preferences flag follow only after all seven tables exist.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(historyCache.Create_table);
            db.execSQL(EcalendarWeatherCache.Create_table);


            //festival
            db.execSQL(Festival.CreateTable);
            //task
            db.execSQL(Task.CreateTable);
            //MyFestivals
            db.execSQL(MyFestivals.CreateTable);
            //noteGroup
            db.execSQL(NoteGroup.CreateTable);
            //noteContent
            db.execSQL(NoteContent.CreateTable);

            //需要导入 节日
            new FirstStartInit().ImportFestivals(mCtx, db);
            // Set in every onCreate run, which onUpgrade also triggers.
            Preferences.getInstance(mCtx).setIsCheckRecoveryWhenStart(true);
        }

        /**
         * Drops only the two cache tables, whose contents are lost. The other five use "if not
         * exists", so onCreate leaves them and their rows in place, but the festival import and
         * the Preferences flag run again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS "+historyCache.TableName);
            db.execSQL("DROP TABLE IF EXISTS "+EcalendarWeatherCache.TableName);
            // 重新创建新的表,对于新版本
            onCreate(db);
        }

    }

}
