/*
 * Decides whether newVer is newer than oldVer by comparing the first three dot-separated parts as
 * integers, in major, minor, patch order. It returns false for empty input, fewer than three
 * parts, or a version that is equal or older. Parts past the third are ignored.
 */
package com.evtevo.hiconicsdoctor.common.util;

import android.text.TextUtils;

/**
 * Description: 版本号比较
 */
public class VersionUtils {
    public static boolean isUpdata(String oldVer, String newVer) {

        boolean falg = false; //false 不需要更新

        if(TextUtils.isEmpty(oldVer) || TextUtils.isEmpty(newVer)){
            return falg;
        }

        String[] oldVers = oldVer.split("\\.");
        // The dot is escaped because split takes a regular expression.
        String[] newVers = newVer.split("\\.");

        if(oldVers.length>=3 && newVers.length>=3){

            // Integer.valueOf throws NumberFormatException for a non-numeric part such as
            // "3-beta". Equality uses equals because == would compare Integer objects.
            if(Integer.valueOf(oldVers[0]).equals(Integer.valueOf(newVers[0]))){
                if(Integer.valueOf(oldVers[1]).equals(Integer.valueOf(newVers[1]))){

                    if(Integer.valueOf(oldVers[2]).equals(Integer.valueOf(newVers[2]))){
                        falg = false;
                    }else if(Integer.valueOf(oldVers[2])>Integer.valueOf(newVers[2])){
                        falg = false;
                    }else{
                        falg = true;
                    }

                }else if(Integer.valueOf(oldVers[1])>Integer.valueOf(newVers[1])){
                    falg = false;
                }else{
                    // For example, "1.2.9" against "1.3.0": the majors match and minor 2 is below
                    // 3, so an update is reported.
                    falg = true;
                }

            }else if(Integer.valueOf(oldVers[0])>Integer.valueOf(newVers[0]))
                falg = false;
            else
                falg = true;

        }else{
            falg = false;
        }

        return falg;
    }
}
