/*
 * Opens the app's SQLite database through ORMLite's open helper under a fixed name and version. It
 * creates the user and class tables when the database is first made, and it moves older schemas
 * forward one version at a time on upgrade. The version checks in onUpgrade are chained, so a
 * database at version 1 runs every later step in a single pass. checkColumnExist lets each column
 * addition be skipped when the column is already there.
 */
package com.talrorel.student.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class OrmDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = OrmDBHelper.class.getSimpleName();
    /**
     * 数据库名
     */
    public static final String DB_NAME = "stay4it";
    /**
     * 数据库版本
     */
    public static final int DB_VERSION = 4;

    public OrmDBHelper(Context context, String databaseName,
                       SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        // The databaseName and databaseVersion arguments are ignored, and DB_NAME and DB_VERSION
        // are always used.
        super(context, DB_NAME, factory, DB_VERSION);
    }

    public OrmDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {
        try {
            // The two message tables are not made here; on a fresh install the getDao methods of
            // XGCustomMsgController and XGNotificationController create them when first used.
            TableUtils.createTable(connectionSource, UserInfoBean.class);
            TableUtils.createTable(connectionSource, ClassBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // each step only advances the version when it succeeded, so a failure stops later steps
        if (oldVersion == 1) {
            try {
                // The check keeps the ALTER from failing on a database that already has the
                // column.
                if (!checkColumnExist(sqLiteDatabase, "tb_user", "uuid")) {
                    getDao(UserInfoBean.class).executeRaw("ALTER TABLE `tb_user`" +
                            " ADD COLUMN uuid CHAR(32);");
                }
                oldVersion = 2;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion == 2) {
            try {
            	TableUtils.createTableIfNotExists(connectionSource, XGCustomMessageData.class);
            	TableUtils.createTableIfNotExists(connectionSource, XGNotificationData.class);
                oldVersion = 3;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The last step does not change oldVersion because no step follows it. For example, an
        // upgrade from 1 to 4 adds uuid to tb_user, creates both message tables, and then adds
        // yellow with a default of 0.
        if (oldVersion == 3) {
            try {
            	 if (!checkColumnExist(sqLiteDatabase, "tb_message", "yellow")) {
                     getDao(XGCustomMessageData.class).executeRaw("ALTER TABLE `tb_message`" +
                             " ADD COLUMN yellow INT DEFAULT 0;");
                 }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    private boolean checkColumnExist(SQLiteDatabase db, String tableName,
                                     String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // query no rows, only the column layout
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
                    null);
            // getColumnIndex() not -1 return true
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
            // On any error, such as a missing table, result stays false, so the caller goes on to
            // try adding the column.
            Log.e(TAG, "checkColumnExists1..." + e.getMessage());
        } finally {

            // The cursor is closed in finally so it is released both on success and on error.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return result;
    }
}
