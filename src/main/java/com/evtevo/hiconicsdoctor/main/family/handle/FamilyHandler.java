/*
 * Keeps the currently chosen family member in shared preferences and converts a measurement family
 * response into a Family model. cacheCurrentUserInfo writes the member's uuid, name, gender and
 * real name under fixed keys. The four getters read those same keys back and return an empty
 * string when nothing has been cached yet. measureFamily2Family builds a separate Family whose
 * entries and disease-history lists are new objects filled field by field.
 */
package com.evtevo.hiconicsdoctor.main.family.handle;

import android.content.Context;

import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.family.model.Family;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;

import java.util.ArrayList;
import java.util.List;

public class FamilyHandler {
    /**
     * The cast assumes the value stored under this key is a String.
     */
    public static String getMemberId(Context context) {
        return (String) SPUtils.get(context, "CurrentUserId", "");
    }

    public static String getMemberName(Context context) {
        return (String) SPUtils.get(context, "CurrentUserName", "");
    }

    public static String getMemberRealName(Context context) {
        return (String) SPUtils.get(context, "CurrentUserRealName", "");
    }

    public static String getMemberSex(Context context) {
        return (String) SPUtils.get(context, "CurrentUserSex", "");
    }
    public static void cacheCurrentUserInfo(Context context,
                                            List<MeasureFamily.ResultlistEntity> familylist, int postion) {
        // postion must be a valid index into familylist, and these keys must match the ones the
        // getters above read.
        SPUtils.put(context, "CurrentUserId", familylist.get(postion).getUuid());
        SPUtils.put(context, "CurrentUserName", familylist.get(postion).getName());
        SPUtils.put(context, "CurrentUserSex", familylist.get(postion).getGender());
        SPUtils.put(context, "CurrentUserRealName", familylist.get(postion).getRealName());
    }

    public static Family measureFamily2Family(MeasureFamily measureFamily) {
        Family family = new Family();
        family.setRet(measureFamily.getRet());
        family.setMsg(measureFamily.getMsg());
        family.setResultcount(measureFamily.getResultcount());
        family.setResultlist(new ArrayList<Family.ResultlistEntity>());
        // The source's result list and each entry's disease-history list must be non-null, since
        // both are iterated directly.
        for (MeasureFamily.ResultlistEntity item : measureFamily.getResultlist()) {
            Family.ResultlistEntity family_item = new Family.ResultlistEntity();
            family_item.setBirthdate(item.getBirthdate());
            family_item.setDiseaseHistory(new ArrayList<String>());
            // Copied item by item into a new list, so the new entry doesn't share its list with
            // the source entry.
            for (String history : item.getDiseaseHistory()) {
                family_item.getDiseaseHistory().add(history);
            }
            family_item.setGender(item.getGender());
            family_item.setGuarderPhone(item.getGuarderPhone());
            family_item.setHeight(item.getHeight());
            family_item.setIdNumber(item.getIdNumber());
            family_item.setName(item.getName());
            family_item.setMemberNumber(item.getMemberNumber());
            family_item.setPhone(item.getPhone());
            family_item.setPhotourl(item.getPhotourl());
            family_item.setRealName(item.getRealName());
            family_item.setUserno(item.getUserno());
            family_item.setUuid(item.getUuid());
            family_item.setWeight(item.getWeight());
            family.getResultlist().add(family_item);
        }
        return family;
    }
}
