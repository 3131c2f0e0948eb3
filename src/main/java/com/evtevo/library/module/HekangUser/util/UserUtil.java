/*
 * Converts gender between the codes M/F and the Chinese characters 男/女 in both directions,
 * returning null for anything else.
 */
package com.evtevo.library.module.HekangUser.util;

import android.text.TextUtils;

public class UserUtil {
    //获取性别男女中文
    public static String getGenderMFChinese(String mf) {
        if (!TextUtils.isEmpty(mf)) {
            // Matching is case-sensitive, so "m" falls through to null, as do null and empty
            // input.
            if (mf.equals("M")){
                return "男";
            }else if (mf.equals("F")){
                return "女";
            }
        }
        return null;
    }

    //获取性别男女代码
    public static String getGenderMFCode(String mf) {
        if (!TextUtils.isEmpty(mf)) {
            if (mf.equals("男")){
                return "M";
            }else if (mf.equals("女")){
                return "F";
            }
        }
        return null;
    }
}
