package com.evtevo.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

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

        // Throws a bare NullPointerException on null, otherwise returns the argument so the check
        // can wrap an expression inline.
        if(reference==null){
            throw new NullPointerException();
        }

        return reference;
    }

    /**
     * A null map or list counts as empty.
     */
    public static boolean checkMapNoEmpty(Map map){
        return map!=null && map.size()>0;
    }

    public static boolean checkListNoEmpty(List list){
        return list!=null && list.size()>0;
    }


    /**
     * Returns true, after toasting the message, when value is null or empty; returns false
     * otherwise.
     */
    public static boolean checkNoEmtryToast(Context context,String value,String message){
        boolean sucess = false ;

        if(TextUtils.isEmpty(value)){
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            sucess = true;
        }

        return sucess;
    }
}
