/*
 * Answers EaseUI profile lookups from the local user table through one UserDao built in the
 * constructor.
 */
package com.valrolio.gzdapplication.controller;

import android.content.Context;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.valrolio.gzdapplication.dao.UserDao;

public class UserProviderImpl implements EaseUI.EaseUserProfileProvider {

    UserDao userDao;

    public UserProviderImpl(Context context) {
        userDao = new UserDao(context);
    }

    @Override
    public EaseUser getUser(String username) {
        // Returns null when no stored row matches the username.
        return userDao.getUserById(username);
    }
}
