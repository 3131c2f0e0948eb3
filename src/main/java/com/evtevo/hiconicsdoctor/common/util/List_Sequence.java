/*
 * Sorts doctor tariff package entries by ascending price: each argument is cast to the package
 * entry type, its price string is parsed as a double, and the two doubles are compared.
 */
package com.evtevo.hiconicsdoctor.common.util;

import com.evtevo.hiconicsdoctor.doctor.model.Doctor;

import java.util.Comparator;

/**
 * Description: 按价格对套餐列表进行升序排列
 */
public class List_Sequence implements Comparator{

    @Override
    public int compare(Object arg0, Object arg1) {
        Doctor.TariffPkgListEntity ajg0=(Doctor.TariffPkgListEntity)arg0;
        Doctor.TariffPkgListEntity ajg1=(Doctor.TariffPkgListEntity)arg1;
        // A price string that is not a number throws NumberFormatException out of the sort call.
        Double num = Double.parseDouble(ajg0.getPrice());
        Double num2 = Double.parseDouble(ajg1.getPrice());
        return num.compareTo(num2);
    }
}
