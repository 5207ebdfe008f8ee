package com.talrorel.student.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区数据库zipArea.db的查询（启动时由IoUtils.copyAssetDatabase从assets拷入数据库目录）
 */
public class Db {

    public static final String NAME = "zipArea.db";

    /**
     * 执行查询，每行为列名到值（文本）的map
     */
    public static List<Map<String, Object>> select(String sql, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = String.valueOf(args[i]);
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(StudentApplication.getAppContext().getDatabasePath(NAME).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor cursor = db.rawQuery(sql, params);
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return rows;
    }
}
