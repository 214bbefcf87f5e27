/*
 * Validates passwords and names against fixed regular expressions, compiling the pattern on each
 * call.
 */
package com.easemob.alading.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckString {
    /**
     * Passwords: only ASCII letters and digits, 6 to 15 characters.
     */
    static String chPass = "^[A-Za-z0-9]{6,15}$";
    /**
     * Names: letters, digits and CJK characters U+4E00 to U+9FA5, of any length including empty.
     */
    static String chName = "^[A-Za-z0-9\\u4E00-\\u9FA5]*$";

    /**
     * 检查密码
     */
    public static boolean checkPassword(String password) {
        Pattern p = Pattern.compile(chPass);
        Matcher m = p.matcher(password);
        if (!m.matches()) {
            return false;
        }
        return true;
    }

    public static boolean checkName(String name) {
        Pattern p = Pattern.compile(chName);
        Matcher m = p.matcher(name);
        if (!m.matches()) {
            return false;
        }
        return true;
    }
}
