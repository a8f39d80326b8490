package com.oblafen.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListSorter<E> {

    public void sortByGetter(List<E> data, final String getterName, final String order) {
        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                try {
                    Method m1 = o1.getClass().getMethod(getterName);
                    Method m2 = o2.getClass().getMethod(getterName);
                    if (order != null && "desc".equals(order)) {// 倒序
                        return m2.invoke(o2).toString().compareTo(
                                m1.invoke(o1).toString());
                    } else { // 正序
                        return m1.invoke(o1).toString().compareTo(
                                m2.invoke(o2).toString());
                    }
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
                    return 0;
                }
            }
        });

    }

}
