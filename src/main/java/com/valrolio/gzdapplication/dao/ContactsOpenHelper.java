/*
 * Opens contacts.db through one shared SQLiteOpenHelper. getInstance creates the helper lazily on
 * its first call. onCreate builds both tables when the database file is first created.
 */
package com.valrolio.gzdapplication.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: the search history (SearchDao) and the chat users' nicknames and
 * avatars (UserDao). One instance for the whole app.
 */
public class ContactsOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "contacts.db";
    private static final int DATABASE_VERSION = 1;

    private static ContactsOpenHelper instance;

    private ContactsOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized, so two threads racing on the first call cannot create two helpers. Only the
     * application context is kept, so the singleton holds no activity.
     */
    public static synchronized ContactsOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table names come from the two DAOs' constants. Changing one only affects new installs,
        // because onCreate runs only when the file does not exist yet.
        db.execSQL("CREATE TABLE " + SearchDao.TABLE_NAME + " (key TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (userId TEXT, nickname TEXT, avatar TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
