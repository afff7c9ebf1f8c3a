// Stand-in for the zaze util library's list sorting: sorts a list in place by the value of a named getter.
package com.zaze.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtil {

    /**
     * Sorts the list in place by what the no-argument method [methodName] returns on each item (Comparable values;
     * null first), ascending for "asc" and descending otherwise. Items whose method cannot be called keep their order
     * relative to each other.
     */
    public static <T> void sortList(List<T> list, final String methodName, final String order) {
        if (list == null || list.size() < 2) {
            return;
        }
        final boolean asc = "asc".equalsIgnoreCase(order);
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T o1, T o2) {
                Comparable v1 = value(o1, methodName);
                Comparable v2 = value(o2, methodName);
                int result;
                if (v1 == null || v2 == null) {
                    result = v1 == v2 ? 0 : (v1 == null ? -1 : 1);
                } else {
                    result = v1.compareTo(v2);
                }
                return asc ? result : -result;
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private static Comparable value(Object item, String methodName) {
        if (item == null) {
            return null;
        }
        try {
            Method method = item.getClass().getMethod(methodName);
            Object value = method.invoke(item);
            return value instanceof Comparable ? (Comparable) value : null;
        } catch (Exception e) {
            return null;
        }
    }
}
