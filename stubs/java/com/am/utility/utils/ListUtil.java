// Stand-in for com.am.utility's ListUtil (library not served): collection helpers written for this project.
package com.am.utility.utils;

import java.util.Collection;

public class ListUtil {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }
}
