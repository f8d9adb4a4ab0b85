/*
 * Null-tolerant helpers for arrays and lists: a length that treats null as empty, order-keeping
 * removal of duplicate strings, and joining list items with a separator.
 */
package com.teltatro.android.student.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public class ArrayUtil {

    // 取得数组的长度
    public static int getLength(Object[] array) {
        int result = 0;
        // A null array counts as length 0.
        if (array != null) {
            result = array.length;
        }
        return result;
    }

    //去重复
    public static ArrayList<String> deduplication(Collection<String> list) {
        // Null stays null and an empty input gives a new empty list. Otherwise LinkedHashSet keeps
        // the first occurrence of each value in order, so ["b","a","b"] becomes ["b","a"].
        if (list == null) {
            return null;
        }
        if (list.size() <= 0) {
            return new ArrayList<>(list);
        }
        LinkedHashSet<String> set = new LinkedHashSet<String>(list);
        return new ArrayList<>(set);
    }
    public static String join(ArrayList list, String tagSymbol) {
        // Each item goes through String.valueOf and the separator goes only between items, so
        // [1,2,3] with "-" gives "1-2-3". When Util.listNoEmpty rejects the list the result is "".
        StringBuffer sb = new StringBuffer();
        if (Util.listNoEmpty(list)) {
            int len = list.size();
            int lenLess = len - 1;
            for (int i = 0; i < len; i++) {
                sb.append(String.valueOf(list.get(i)));
                if (i < lenLess) {
                    sb.append(tagSymbol);
                }
            }
        }
        return sb.toString();
    }
}
