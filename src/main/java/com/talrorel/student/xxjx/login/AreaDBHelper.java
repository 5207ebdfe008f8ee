/*
 * Stores area records in one SQLite table in arealist.db and reads them back as Province objects.
 * One shared instance comes from getInstance; its constructor opens the database, enabling
 * write-ahead logging from Honeycomb on, and keeps it in mDb for query and the instance insert.
 * The static insert and the select methods run against the database of whatever SQLiteOpenHelper
 * they are given, and selectData and the static insert close it afterwards unless isHeldOpen finds
 * it is the one kept in mDb. Cursor reads use fixed column positions, so they depend on the order
 * in NAME_TABLE_CREATE.
 */
package com.talrorel.student.xxjx.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.bean.Province;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaDBHelper extends SQLiteOpenHelper {

    /**
     * Column names; each string is spelled like its constant, and NAME_TABLE_CREATE and the static
     * insert list them in this order.
     */
    public static final String ggrphyCd = "ggrphyCd";
    public static final String ggrphyLvl = "ggrphyLvl";
    public static final String prvnc = "prvnc";
    public static final String prvncAbbr = "prvncAbbr";
    public static final String city = "city";
    public static final String cityAbbr = "cityAbbr";
    public static final String cnty = "cnty";
    public static final String abbr = "abbr";// 缩写名称
    public static final String insrtTmstmp = "insrtTmstmp";// 插入系统日期
    public static final String updtTmstmp = "updtTmstmp";// 更新系统日期
    public static final String insrtUsr = "insrtUsr";// 插入用户ID
    public static final String updtUsr = "updtUsr";// 更新用户ID

    public static final String ID = "_id";
    public static final String TABLE_NAME = "worklist_date";
    public static final String DATABASE_NAME = "arealist.db";

    /**
     * Positions follow this order: _id 0, ggrphyCd 1, ggrphyLvl 2, prvnc 3, prvncAbbr 4, city 5,
     * cityAbbr 6, cnty 7, abbr 8, then timestamps and users at 9 to 12. No column declares a type,
     * so SQLite keeps each value in the type it was bound with.
     */
    public static final String NAME_TABLE_CREATE =
            "create table " + TABLE_NAME + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + "," + ggrphyCd
                    + "," + ggrphyLvl
                    + "," + prvnc
                    + "," + prvncAbbr
                    + "," + city
                    + "," + cityAbbr
                    + "," + cnty
                    + "," + abbr
                    + "," + insrtTmstmp// 插入系统日期
                    + "," + updtTmstmp// 更新系统日期
                    + "," + insrtUsr// 插入用户ID
                    + "," + updtUsr + ");";

    public final static String[] projectionSelect = new String[0];

    public final static String[] projectionInsert = new String[0];

    /**
     * Database opened by the constructor and kept for the helper's lifetime; isHeldOpen compares
     * against it so selectData and the static insert leave it open.
     */
    SQLiteDatabase mDb = null;
    private static final int FIRST_DATABASE_VERSION = 1000;
    private static final int DATABASE_VERSION = 1005;
    /**
     * Shared instance; getInstance is synchronized so concurrent first calls cannot build two
     * helpers.
     */
    public static AreaDBHelper mInstance = null;
    Context mContext = null;

    public AreaDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening writable first runs onCreate or onUpgrade before mDb is taken; write-ahead
        // logging lets reads go on while a write is in progress.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWritableDatabase().enableWriteAheadLogging();
        }
        mDb = getReadableDatabase();
        mContext = context;
    }

    public synchronized static AreaDBHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new AreaDBHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(Constant.TAG,"--SQLiteDatabase->" + NAME_TABLE_CREATE);
        db.execSQL(NAME_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Walks each version step from oldVersion to newVersion minus one; going from 1004 to 1005
        // visits i = 1004 once and, with no cases in the switch, runs no statement, so the table
        // and its rows stay as they were.
        for (int i = oldVersion; i < newVersion; i++)
            switch (i) {

            }
    }

    /**
     * Returns every column of every row through mDb; the caller owns the cursor and has to close
     * it.
     */
    public Cursor query() {
        String[] columns = null;
        Cursor c = mDb.query(TABLE_NAME, columns, null, null, null, null, null);
        return c;
    }

    public void update(String tablename, String[] key, String[] date) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < key.length; i++) {
            if ("orderid".equals(key[i])) {
                String id = date[i];
            } else
                values.put(key[i], date[i]);

        }

    }

    /**
     * Reads every row but fills only the level of each Province, from column 2; the cursor is
     * closed, the database is left open.
     */
    public List<Province> selectList(SQLiteOpenHelper openHelper) {
        List<Province> list = new ArrayList<Province>();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                Province areaData = new Province();
                Long wCol_ggrphyLvl = cursor.getLong(2);
                // Long to String to int: a level of 3 becomes "3" and then 3; a stored value
                // outside the int range makes parseInt throw NumberFormatException.
                areaData.setGgrphyLvl(Integer.parseInt(String.valueOf(wCol_ggrphyLvl)));
                list.add(areaData);
            }
        }
        if(null != cursor){
            cursor.close();
        }
        Log.e(Constant.TAG,"--list-->" + list.size());
        return list;
    }

    /**
     * When several rows share the code, the last one read wins. No match returns an empty
     * Province, not null. The database is closed before returning, unless it is the one the
     * helper keeps open in mDb.
     */
    public Province selectData(SQLiteOpenHelper openHelper, String code){
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // The code is passed as a bound argument rather than spliced into the SQL text.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where ggrphyCd=?", new String[]{code});
        Province province = new Province();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // Positions follow NAME_TABLE_CREATE: 1 code, 2 level, 3 province, 4 province
                // abbreviation, 8 abbreviation; city and county columns are not read.
                Long wCol_ggrphyLvl = cursor.getLong(2);
                String wCol_prvnc = cursor.getString(3);
                String wCol_prvncAbbr = cursor.getString(4);
                String wCol_ggrphyCd = cursor.getString(1);
                String wCol_abbr = cursor.getString(8);
                province.setGgrphyCd(wCol_ggrphyCd);
                province.setPrvnc(wCol_prvnc);
                province.setAbbr(wCol_abbr);
                province.setPrvncAbbr(wCol_prvncAbbr);
                province.setGgrphyLvl(Integer.parseInt(String.valueOf(wCol_ggrphyLvl)));
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        // Closing mDb here would break query and the instance insert, which go on using it.
        if (db != null && !isHeldOpen(openHelper, db)) {
            db.close();
        }
        return province;
    }

    /**
     * Returns false without opening anything when the helper is null or the list is null or empty;
     * otherwise all rows go in under one transaction, so either all are committed or none.
     */
    public static boolean insert(SQLiteOpenHelper openHelper, List<Province> list) {
        if (null != openHelper && null != list && list.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = openHelper.getWritableDatabase();
                String sql = "insert into " + TABLE_NAME + "(" + ggrphyCd + "," + ggrphyLvl + ","
                        + prvnc + "," + prvncAbbr + "," + city + "," + cityAbbr + ","
                        + cnty + "," + abbr + "," + insrtTmstmp + "," + updtTmstmp + ","
                        + insrtUsr + "," + updtUsr + ")"
                        + " values(?,?,?,?,?,?,?,?,?,?,?,?)";
                // Compiled once and rebound per row; all twelve parameters are set on every pass,
                // and binding NULL for a missing field keeps the previous row's value from
                // carrying over.
                SQLiteStatement stat = db.compileStatement(sql);
                db.beginTransaction();
                for (Province areaData : list) {
                    if (null != areaData.getGgrphyCd()) {
                        stat.bindString(1, areaData.getGgrphyCd());
                    } else {
                        stat.bindNull(1);
                    }

                    stat.bindLong(2, areaData.getGgrphyLvl());

                    if (null != areaData.getPrvnc()) {
                        stat.bindString(3, areaData.getPrvnc());
                    } else {
                        stat.bindNull(3);
                    }

                    if (null != areaData.getPrvncAbbr()) {
                        stat.bindString(4, areaData.getPrvncAbbr());
                    } else {
                        stat.bindNull(4);
                    }

                    if (null != areaData.getCity()) {
                        stat.bindString(5, areaData.getCity());
                    } else {
                        stat.bindNull(5);
                    }

                    if (null != areaData.getCityAbbr()) {
                        stat.bindString(6, areaData.getCityAbbr());
                    } else {
                        stat.bindNull(6);
                    }

                    if (null != areaData.getCnty()) {
                        stat.bindString(7, areaData.getCnty());
                    } else {
                        stat.bindNull(7);
                    }

                    if (null != areaData.getAbbr()) {
                        stat.bindString(8, areaData.getAbbr());
                    } else {
                        stat.bindNull(8);
                    }

                    if (null != areaData.getInsrtTmstmp()) {
                        stat.bindString(9, areaData.getInsrtTmstmp());
                    } else {
                        stat.bindNull(9);
                    }

                    if (null != areaData.getUpdtTmstmp()) {
                        stat.bindString(10, areaData.getUpdtTmstmp());
                    } else {
                        stat.bindNull(10);
                    }

                    if (null != areaData.getInsrtUsr()) {
                        stat.bindString(11, areaData.getInsrtUsr());
                    } else {
                        stat.bindNull(11);
                    }

                    if (null != areaData.getUpdtUsr()) {
                        stat.bindString(12, areaData.getUpdtUsr());
                    } else {
                        stat.bindNull(12);
                    }

                    // A failed row returns before setTransactionSuccessful, so endTransaction in
                    // finally rolls back every row inserted so far; with three rows and a failure
                    // on the second, none is stored.
                    if (stat.executeInsert() < 0) {
                        return false;
                    }
                }
                db.setTransactionSuccessful();
                Log.e(Constant.TAG,"------insert------");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // endTransaction commits only when setTransactionSuccessful was reached; errors
                // while ending or closing are printed and swallowed so the return value stands.
                if (db != null) {
                    try {
                        db.endTransaction();
                        if (!isHeldOpen(openHelper, db)) {
                            db.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * key and date are parallel: key[i] is written with date[i], so date needs at least key.length
     * entries, and a repeated key keeps its last value.
     */
    public void insert(String tablename, String[] key, String[] date) {

        ContentValues values = new ContentValues();
        for (int i = 0; i < key.length; i++) {
            values.put(key[i], date[i]);
        }
        mDb.insert(tablename, null, values);
    }

    /**
     * True when db is the database that the given helper keeps open in mDb.
     */
    private static boolean isHeldOpen(SQLiteOpenHelper openHelper, SQLiteDatabase db) {
        return openHelper instanceof AreaDBHelper && ((AreaDBHelper) openHelper).mDb == db;
    }

}
