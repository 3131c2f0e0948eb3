/*
 * Static checks for input values. Some throw or return a boolean on null or empty input, one shows
 * a toast when text is empty, one matches a mobile-number pattern, and one validates an identity
 * card number, returning an error message or an empty string. None of the methods keeps state, so
 * they can be called in any order.
 */
package com.evtevo.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CheckUtils {

    /**
     * 1. Check Object is not null
     *
     * @param reference Object
     * @param <T>       Generic
     * @return reference
     */
    public static <T> T checkNoNull(T reference) {

        // No message is attached, and the same reference is returned so the check can wrap an
        // expression inline.
        if(reference==null){
            throw new NullPointerException();
        }

        return reference;
    }

    public static boolean checkMapNoEmpty(Map map){
        // True only for a non-null map with at least one entry.
        return map!=null && map.size()>0;
    }

    public static boolean checkListNoEmpty(List list){
        return list!=null && list.size()>0;
    }


    /**
     * Returns true when the value is null or "" (whitespace counts as text), after showing the
     * message. True therefore means the check failed.
     */
    public static boolean checkNoEmtryToast(Context context,String value,String message){
        boolean sucess = false ;

        if(TextUtils.isEmpty(value)){
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            sucess = true;
        }

        return sucess;
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isMobileNO(String mobiles) {
        // matches() must cover the whole string, so longer strings fail. A null argument throws
        // NullPointerException.
        return mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * Checks a resident ID card number of 15 or 18 characters: digits, province code, birth date
     * and, for 18 characters, the check character. Returns "" when it is valid, else the reason.
     */
    public static String IDCardValidate(String IDStr) {
        String id = IDStr.toUpperCase();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // A 15-character number is widened to 17 digits by inserting "19" after the sixth
        // character, giving it the same layout as an 18-character one. For example,
        // 110105800101123 becomes 11010519800101123, whose birth part is 19800101.
        String digits = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
        if (!digits.matches("\\d{17}")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        int province = Integer.parseInt(digits.substring(0, 2));
        if (province < 11 || province > 91) {
            return "身份证地区编码错误";
        }
        String birth = digits.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // With lenient parsing off, a day such as 19800230 makes parse return null instead of
        // rolling over into March.
        format.setLenient(false);
        Date date = format.parse(birth, new ParsePosition(0));
        if (date == null || date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
            return "身份证生日无效";
        }
        if (id.length() == 18) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (digits.charAt(i) - '0') * weights[i];
            }
            // Each of the 17 digits is multiplied by its weight and the sum is taken mod 11. The
            // result indexes the check string: a sum of 110 gives 0, which must match '1'. The
            // earlier toUpperCase lets a lowercase x pass.
            if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
