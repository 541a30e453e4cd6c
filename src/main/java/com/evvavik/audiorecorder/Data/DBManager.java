/*
 * Keeps the recordings table in an SQLite database and answers the screens' queries. open must run
 * first, because every other method goes through the database handle it stores. The single-row
 * methods read and write by _id. The list methods return open cursors whose column positions
 * follow the CREATE TABLE order, and the caller must close them.
 */
package com.evvavik.audiorecorder.Data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The recordings database. Its readers take the columns by position:
 * 0 id, 1 date (yyyy-MM-dd), 2 duration in seconds, 3 size, 4 title, 5 subject, 6 path.
 */
@SuppressLint("SimpleDateFormat")
public class DBManager extends SQLiteOpenHelper {

    private static final String TABLE = "record";
    /**
     * Newest day first: recDate is yyyy-MM-dd text, so string order equals date order, and _id
     * breaks ties within a day. Rows Call (id 1, yesterday), Lecture (2, today) and Idea (3,
     * yesterday) come back as Lecture, Idea, Call.
     */
    private static final String NEWEST_FIRST = " ORDER BY recDate DESC, _id DESC";

    private SQLiteDatabase m_db;

    public DBManager(Context context) {
        super(context, "record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getRecFile and the cursor readers take columns by position in this order, so a new
        // column belongs at the end.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, recDate TEXT, recTime INTEGER,"
                + " size REAL, rName TEXT, sName TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DBManager open() {
        // Until this runs, m_db is null and every other method throws a NullPointerException.
        m_db = getWritableDatabase();
        return this;
    }

    public void addRecFile(RecordFileInfo info) {
        ContentValues values = new ContentValues();
        values.put("recDate", info.getRecDate());
        values.put("recTime", info.getRecTime());
        values.put("size", info.getSize());
        values.put("rName", info.getrName());
        values.put("sName", info.getsName());
        values.put("path", info.getPath());
        m_db.insert(TABLE, null, values);
    }

    public RecordFileInfo getRecFile(int id) {
        Cursor cursor = m_db.rawQuery("SELECT * FROM " + TABLE + " WHERE _id = ?", new String[]{String.valueOf(id)});
        RecordFileInfo info = new RecordFileInfo();
        // When no row has this id, the returned info keeps its fields unset; MainActivityTest
        // reads a null path to confirm a delete.
        if (cursor.moveToFirst()) {
            info.setRId(cursor.getInt(0));
            info.setRecDate(cursor.getString(1));
            info.setRecTime(cursor.getInt(2));
            info.setSize(cursor.getDouble(3));
            info.setrName(cursor.getString(4));
            info.setsName(cursor.getString(5));
            info.setPath(cursor.getString(6));
        }
        cursor.close();
        return info;
    }

    public void deleteRecFile(int id) {
        m_db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void updateName(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("rName", name);
        m_db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    // 해당 날짜의 녹음들
    public Cursor getRecByDate(Date date) {
        // The pattern must match the stored recDate text, and the formatter's default time zone
        // decides which day a Date falls on.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        return m_db.rawQuery("SELECT * FROM " + TABLE + " WHERE recDate = ? ORDER BY _id", new String[]{day});
    }

    // 녹음이 있는 날짜들 (column 0)
    public Cursor getAllDate() {
        // DISTINCT leaves one row per recorded day, in no promised order.
        return m_db.rawQuery("SELECT DISTINCT recDate FROM " + TABLE, null);
    }

    public Cursor getAllItem() {
        return m_db.rawQuery("SELECT * FROM " + TABLE + NEWEST_FIRST, null);
    }

    // 제목에 검색어가 들어 있는 녹음들
    public Cursor getRecBySearch(String text) {
        // instr is a case-sensitive substring test with the text bound as a parameter, so the text
        // needs no escaping; "Ca" finds "Call" but not "Lecture".
        return m_db.rawQuery("SELECT * FROM " + TABLE + " WHERE instr(rName, ?) > 0" + NEWEST_FIRST, new String[]{text});
    }
}
