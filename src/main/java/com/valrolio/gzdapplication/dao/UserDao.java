/*
 * Stores chat users' nickname and avatar keyed by userId in the user table and turns rows back
 * into EaseUser objects. Writes use update-then-insert so each userId keeps one row, while the
 * static helpers build a fresh instance from a Context for one-off edits. EaseUI profile lookups
 * reach getUserById through UserProviderImpl.
 */
package com.valrolio.gzdapplication.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    public static final String TABLE_NAME = "user";

    private SQLiteDatabase db;

    public UserDao(Context context) {
        ContactsOpenHelper dbHelper = ContactsOpenHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }

    public int saveUser(String userId, String nick, String avatar) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("nickname", nick);
        values.put("avatar", avatar);
        // Returns the count of updated rows, so a caller gets 0 when the user was newly inserted
        // and 1 when one matching row already existed.
        int result = db.update(TABLE_NAME, values, "userId=?", new String[]{userId});
        if (result == 0) {
            db.insert(TABLE_NAME, null, values);
        }
        return result;
    }

    public int updateUserAvatar(String userId, String avatar) {
        ContentValues values = new ContentValues();
        values.put("avatar", avatar);
        // Changes only the avatar column; returns 0 and inserts nothing when the userId is not yet
        // stored.
        return db.update(TABLE_NAME, values, "userId=?", new String[]{userId});
    }

    public int updateUserNick(String userId, String nick) {
        ContentValues values = new ContentValues();
        values.put("nickname", nick);
        // Same rule as the avatar update: an unknown userId gives 0 and no new row.
        return db.update(TABLE_NAME, values, "userId=?", new String[]{userId});
    }

    /**
     * 修改用户环信名称
     *
     * @param context
     * @param userId
     * @param nickname
     */
    public static void updateNickname(Context context, String userId, String nickname) {
        // Each call opens a new UserDao, and the updated row count is dropped.
        UserDao userDao = new UserDao(context);
        userDao.updateUserNick(userId, nickname);
    }

    /**
     * 修改用户环信头像
     *
     * @param context
     * @param userId
     * @param url
     */
    public static void updateAvatar(Context context, String userId, String url) {
        UserDao userDao = new UserDao(context);
        userDao.updateUserAvatar(userId, url);
    }

    /**
     * 保存用户环信名称和头像
     *
     * @param context
     * @param userId
     * @param nickname
     * @param url
     */
    public static void saveUser(Context context, String userId, String nickname, String url) {
        UserDao userDao = new UserDao(context);
        // The update-or-insert result is discarded here, so callers cannot tell a new user from an
        // existing one.
        userDao.saveUser(userId, nickname, url);
    }

    public List<EaseUser> searchUser(String search) {
        // Substring match: the search text is wrapped in % wildcards and bound as a parameter, so
        // an empty search matches every row with a non-null nickname.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where nickname like ?", new String[]{"%" + search + "%"});
        List<EaseUser> list = new ArrayList<EaseUser>();
        while (cursor.moveToNext()) {
            EaseUser userBean = new EaseUser(cursor.getString(cursor.getColumnIndex("userId")));
            userBean.setNick(cursor.getString(cursor.getColumnIndex("nickname")));
            userBean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            list.add(userBean);
        }
        cursor.close();
        return list;
    }

    public EaseUser getUserById(String userId) {
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where userId=?", new String[]{userId});
        EaseUser userBean = null;
        // If several rows share the userId, the last one read wins; with none, the method returns
        // null.
        while (cursor.moveToNext()) {
            userBean = new EaseUser(cursor.getString(cursor.getColumnIndex("userId")));
            userBean.setNick(cursor.getString(cursor.getColumnIndex("nickname")));
            userBean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        }
        cursor.close();
        return userBean;
    }

    public List<String> removeAllUsers() {
        db.delete(TABLE_NAME, null, null);
        // Returns an empty list to match the cleared table.
        return new ArrayList<String>();
    }

}
