/*
 * Persists CacheOrderInfo rows in one SQLite table keyed by order id. Every call gets the database
 * through a single lazily built helper bound to the application context. toValues maps the fields
 * to columns, and then one insert, query or update runs. queryData rebuilds an order from the
 * first matching row or returns null. updateData rewrites every column of the row with the same
 * order id.
 */
package cn.evtelix.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 订单缓存 (SQLite)
 */
public class OrderDbUtils {

    private static final String DB_NAME = "evtelix_order.db";
    private static final String TABLE = "cache_order";

    private static OrderDbHelper helper;

    /**
     * Synchronized so two threads cannot each build a helper; the application context keeps the
     * static field from holding an activity.
     */
    private static synchronized SQLiteDatabase getDb(Context context) {
        if (helper == null) {
            helper = new OrderDbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static void insertData(Context context, CacheOrderInfo info) {
        // order_id is the primary key, so caching an id twice fails inside insert, which then
        // returns -1 (logged as row) instead of throwing.
        long row = getDb(context).insert(TABLE, null, toValues(info));
        Logger.i("cache order " + info + " row " + row);
    }

    /**
     * @return 缓存的订单，没有时为 null
     */
    public static CacheOrderInfo queryData(Context context, String orderId) {
        Cursor cursor = getDb(context).query(TABLE, null, "order_id = ?", new String[]{orderId},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CacheOrderInfo info = new CacheOrderInfo(orderId);
            info.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
            info.setIsReported(cursor.getInt(cursor.getColumnIndexOrThrow("is_reported")));
            info.setQueryCount(cursor.getInt(cursor.getColumnIndexOrThrow("query_count")));
            info.setLastQueryTime(cursor.getInt(cursor.getColumnIndexOrThrow("last_query_time")));
            return info;
        } finally {
            // finally closes the cursor on both the not-found path and the found path.
            cursor.close();
        }
    }

    public static void updateData(Context context, CacheOrderInfo info) {
        // An order that was never inserted gives 0 rows, and no row is created for it.
        int rows = getDb(context).update(TABLE, toValues(info), "order_id = ?",
                new String[]{info.getOrderId()});
        Logger.d("update order " + info.getOrderId() + " rows " + rows);
    }

    private static ContentValues toValues(CacheOrderInfo info) {
        ContentValues values = new ContentValues();
        values.put("order_id", info.getOrderId());
        values.put("status", info.getStatus());
        values.put("is_reported", info.getIsReported());
        values.put("query_count", info.getQueryCount());
        values.put("last_query_time", info.getLastQueryTime());
        return values;
    }

    private static class OrderDbHelper extends SQLiteOpenHelper {

        OrderDbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, status INTEGER,"
                    + " is_reported INTEGER, query_count INTEGER, last_query_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
