package com.sun.symon.base.utility;

import java.util.Vector;

/** Stand-in for the Sun Management Center server API (com.sun.symon): splits an agent's list value "{a} {b c} d" into its elements. */
public class UcListUtil {
    /** Puts the elements in result, in place of what it held (callers reuse one vector); false when the braces do
     * not match. */
    public static boolean decomposeList(String list, Vector result) {
        result.clear();
        int depth = 0;
        StringBuffer item = null;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (c == '{') {
                if (depth++ == 0) { item = new StringBuffer(); continue; }
            } else if (c == '}') {
                if (depth == 0) return false;
                if (--depth == 0) { result.add(item.toString()); item = null; continue; }
            } else if (depth == 0 && Character.isWhitespace(c)) {
                if (item != null) { result.add(item.toString()); item = null; }
                continue;
            }
            if (item == null) item = new StringBuffer();
            item.append(c);
        }
        if (depth != 0) return false;
        if (item != null) result.add(item.toString());
        return true;
    }
}
