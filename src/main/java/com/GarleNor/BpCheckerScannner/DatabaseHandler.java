/*
 * Keeps each blood pressure reading as one row of text columns in a single table. The table is
 * created the first time the database opens and is dropped and rebuilt when the version changes.
 * GetAllBpLogs turns every row into a BloodPressure in id order, and the two delete methods remove
 * one row by id or every row. The table and column constants are package-visible, so tests can
 * insert rows with ContentValues directly.
 */
package com.GarleNor.BpCheckerScannner;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite database that holds the blood pressure readings, one row a reading.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "bpManager";
    static final int DATABASE_VERSION = 1;
    static final String TABLE_BP = "bloodpressure";
    static final String KEY_ID = "id";
    static final String KEY_DATETIME = "datetime";
    static final String KEY_SYSTOLIC = "systolic";
    static final String KEY_DIASTOLIC = "diastolic";
    static final String KEY_HEARTRATE = "heartrate";
    static final String KEY_WEIGHT = "weight";
    static final String KEY_WEIGHTUNIT = "weightunit";
    static final String KEY_HEIGHT = "height";
    static final String KEY_HEIGHTUNIT = "heightunit";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value column is TEXT, so readings come back exactly as the strings that were
        // stored, for example "0.0" or a null height. AUTOINCREMENT never reuses the id of a
        // deleted row, so id order is insertion order.
        db.execSQL("CREATE TABLE " + TABLE_BP + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_DATETIME + " TEXT, " + KEY_SYSTOLIC + " TEXT, " + KEY_DIASTOLIC + " TEXT, "
                + KEY_HEARTRATE + " TEXT, " + KEY_WEIGHT + " TEXT, " + KEY_WEIGHTUNIT + " TEXT, "
                + KEY_HEIGHT + " TEXT, " + KEY_HEIGHTUNIT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with every stored reading before onCreate builds it
        // again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BP);
        onCreate(db);
    }

    public List<BloodPressure> GetAllBpLogs() {
        List<BloodPressure> bpLogs = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // A null column list selects every column, and ordering by KEY_ID returns the oldest
        // reading first.
        Cursor cursor = db.query(TABLE_BP, null, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            bpLogs.add(new BloodPressure(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATETIME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_SYSTOLIC)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_DIASTOLIC)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_HEARTRATE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_WEIGHT)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_WEIGHTUNIT)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_HEIGHT)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_HEIGHTUNIT))));
        }
        cursor.close();
        return bpLogs;
    }

    public void deleteBloodpressure(BloodPressure bp) {
        // Only the id is matched, so the BloodPressure must carry the id of a row read from this
        // table; its other fields play no part.
        getWritableDatabase().delete(TABLE_BP, KEY_ID + " = ?", new String[]{String.valueOf(bp.GetID())});
    }

    public void DeleteAllBpLogs() {
        getWritableDatabase().delete(TABLE_BP, null, null);
    }
}
