/*
 * Keeps a local SQLite copy of patient records in one table keyed by username, with six more text
 * columns. The constructor opens a writable database, and every method uses that one handle.
 * getInstance hands out a shared instance built on the application context. A full list from the
 * server goes through insertConsumeList, which swaps the whole table inside one transaction.
 * updateConsume upserts a single record, and getInfoByUsername reads one back as a Consume object.
 */
package com.hyphenate.easeui.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hyphenate.easeui.domain.Consume;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "consume.db";
    public static final String TABLE_NAME = "consume";

    /**
     * Raising this number makes onUpgrade drop and recreate the table, so every stored row is
     * lost.
     */
    private static final int version = 1;
    /**
     * Set only by getInstance; objects made through the public constructor do not share it.
     */
    public static DatabaseHelper sInstance;
    private SQLiteDatabase db;
    /**
     * Only insertConsumeList takes this lock; the other methods write to the database without it.
     */
    private Object lock = new Object();

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, version);
        // Opening the database here runs onCreate on first use, so the table exists before any
        // other method runs.
        db = getWritableDatabase();
    }

    public static DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context, so that the instance keeps no activity alive.
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql());
    }

    private static String createTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // As the primary key, username allows one row per user; a second plain insert with the
        // same username fails.
        builder.append("username text primary key,");
        builder.append("nick text,");
        builder.append("avatar text,");
        builder.append("gender text,");
        builder.append("idcard text,");
        builder.append("tel text,");
        builder.append("age text");
        builder.append(")");
        return builder.toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // This also removes all rows, and the new table starts empty.
            db.execSQL("DROP TABLE " + TABLE_NAME);
            db.execSQL(createTableSql());
        }
    }

    public long insert(ContentValues cv) {
        // Returns the new row id, or -1 when the insert fails, for example on a duplicate
        // username.
        return db.insert(TABLE_NAME, null, cv);
    }

    public int delete(String selection, String[] selectionArgs) {
        // With a null selection every row is deleted; the return value is the number of rows
        // removed.
        return db.delete(TABLE_NAME, selection, selectionArgs);
    }

    public int update(ContentValues cv, String selection, String[] selectionArgs) {
        return db.update(TABLE_NAME, cv, selection, selectionArgs);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor query(String sql, String[] selectionArgs) {
        // The caller gets an open cursor and must close it.
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Replaces the whole table with the list. The delete runs inside the transaction, so it rolls
     * back with the inserts.
     */
    public void insertConsumeList(List<Consume> list) {
        synchronized (lock) {
            db.beginTransaction();
            try {
                // With a null selection every row is removed. On an empty list the commit leaves
                // the table empty, and a null list throws, so the old rows are rolled back.
                int count = delete(null, null);
                Log.d("db", "delete-count=" + count);
                for (int i = 0; i < list.size(); i++) {
                    Consume bean = list.get(i);
                    String username = bean.getUsername();
                    String nick = bean.getNick();
                    String avatar = bean.getAvatar();
                    String gender = bean.getGender();
                    String idcard = bean.getIdcard();
                    String tel = bean.getTel();
                    String age = bean.getAge();
                    ContentValues c = new ContentValues();
                    c.put("username", username);
                    c.put("nick", nick);
                    c.put("avatar", avatar);
                    c.put("gender", gender);
                    c.put("idcard", idcard);
                    c.put("tel", tel);
                    c.put("age", age);
                    // The result is ignored, so when the list holds the same username twice the
                    // second insert returns -1, is skipped, and the rest still commits.
                    insert(c);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {

            }
            // Without setTransactionSuccessful, this rolls back the delete and every insert.
            db.endTransaction();
        }
    }

    /**
     * With username "u1" already stored, the old row is replaced as a whole; otherwise a new row
     * is added.
     */
    public void updateConsume(Consume bean) {
        String username = bean.getUsername();
        String nick = bean.getNick();
        String avatar = bean.getAvatar();
        String gender = bean.getGender();
        String age = bean.getAge();
        ContentValues c = new ContentValues();
        c.put("username", username);
        c.put("nick", nick);
        c.put("avatar", avatar);
        c.put("gender", gender);
        c.put("idcard", bean.getIdcard());
        c.put("tel", bean.getTel());
        c.put("age", age);
        // REPLACE deletes the old row and writes a new one with every column.
        db.insertWithOnConflict(TABLE_NAME, null, c, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 据username获得患者
     */
    public Consume getInfoByUsername(String username) {
        // The username is bound through the placeholder rather than joined into the SQL text.
        String sql = "select * from " + TABLE_NAME + " where username=?";
        Cursor cursor = db.rawQuery(sql, new String[]{username});
        Consume consume = null;
        // Returns null when no row matches.
        if (cursor.getCount() > 0){
            // The object takes the username argument, not the stored column value.
            consume = new Consume(username);
            try {
                if (cursor.moveToFirst()) {
                    // Since username is the primary key, at most one row matches and the loop runs
                    // once.
                    do {
                        consume.setNick(cursor.getString(cursor.getColumnIndex("nick")));
                        consume.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                        consume.setAge(cursor.getString(cursor.getColumnIndex("age")));
                        consume.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                        consume.setIdcard(cursor.getString(cursor.getColumnIndex("idcard")));
                        consume.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        // If reading a column throws, the partly filled object is still returned.
        return consume;
    }
}
