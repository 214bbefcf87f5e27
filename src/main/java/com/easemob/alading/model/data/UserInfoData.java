/*
 * Plain public fields with a few getters; fromCursor fills only the password, nickname, image path
 * and global id from the columns DBHelper creates for the account table, and leaves every other
 * field as it was.
 */
package com.easemob.alading.model.data;

import android.database.Cursor;

import com.easemob.alading.xxdd;

/**
 * 登录用户信息：由登录返回的 body 解析而来，也是本地保存账号表 DBHelper.USER_NAME_TABLE 的一行。
 */
public class UserInfoData {
    public String globalId;
    public String ticketId;
    public String nickName;
    public String phone;
    public String userPwd;
    public String imagePath;
    public String roleId;
    public String roleName;
    public String money;
    public String agencyMoney;
    public int level;
    public String city;
    public String className;
    public String schoolName;
    public String grade;

    public String getGlobalId() {
        return globalId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * 只在传入一个游标时读取，游标须已移到要读的行。
     */
    public void fromCursor(Cursor... cursors) {
        // A null array, no cursor or more than one cursor leaves the object unchanged.
        if (cursors == null || cursors.length != 1) {
            return;
        }
        Cursor c = cursors[0];
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, which
        // can leave fields read before it already overwritten.
        userPwd = c.getString(c.getColumnIndexOrThrow(xxdd.USER_TABLE_PASSWORD));
        nickName = c.getString(c.getColumnIndexOrThrow(xxdd.USER_TABLE_NICKNAME));
        imagePath = c.getString(c.getColumnIndexOrThrow(xxdd.USER_TABLE_IMAGEURL));
        globalId = c.getString(c.getColumnIndexOrThrow(xxdd.USER_TABLE_GLOBALID));
    }
}
