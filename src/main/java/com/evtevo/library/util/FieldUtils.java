/*
 * Finds fields by reflection, walking from a class up through its superclasses, either gathering
 * all declared fields or looking one up by name.
 */
package com.evtevo.library.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FieldUtils {
    public static List<Field> getFields(Class clazz) {

        List<Field> fields = new ArrayList<>();
        getFields(clazz, fields);
        return fields;
    }

    /**
     * Adds the subclass's fields first, including private ones. A field name that is declared
     * again in a superclass appears once per class. Recursion stops when getSuperclass returns
     * null.
     */
    public static void getFields(Class clazz, Collection<Field> container) {

        Field[] fields = clazz.getDeclaredFields();
        container.addAll(Arrays.asList(fields));

        Class superClazz = clazz.getSuperclass();
        if (superClazz != null) {
            getFields(superClazz, container);
        }
    }

    public static Field getField(Class clazz,String name){
        Field field = null;

        try {
            field = clazz.getDeclaredField(name);
        }catch (Exception e){
            Class superClazz = clazz.getSuperclass();
            if(superClazz!=null){
                field = getField(superClazz,name);
            }
        }

        return field;
    }
}
