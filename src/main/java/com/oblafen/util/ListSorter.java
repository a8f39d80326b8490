/*
 * Sorts a list in place by the value of a named public no-arg getter, invoked by reflection on
 * every comparison, in ascending or descending order.
 */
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
                    // The getter is looked up on each element's runtime class, so mixed subclasses
                    // work as long as each exposes a public method of that name.
                    Method m1 = o1.getClass().getMethod(getterName);
                    Method m2 = o2.getClass().getMethod(getterName);
                    // Only the exact string "desc" reverses the order; null or any other value
                    // sorts ascending.
                    if (order != null && "desc".equals(order)) {// 倒序
                        return compareValues(m2.invoke(o2), m1.invoke(o1));
                    } else { // 正序
                        return compareValues(m1.invoke(o1), m2.invoke(o2));
                    }
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
                    // A missing or throwing getter makes the pair compare equal, so
                    // Collections.sort, being stable, keeps their relative order.
                    return 0;
                }
            }
        });

    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            // Nulls sort before non-nulls when ascending, e.g. [3, null, 1] becomes [null, 1, 3].
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        // Different or non-Comparable types fall back to string order, so Integer 9 against Long
        // 10 compares "9" with "10" and puts 10 first.
        return a.toString().compareTo(b.toString());
    }

}
