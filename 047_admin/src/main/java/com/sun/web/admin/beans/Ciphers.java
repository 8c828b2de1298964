/*
 * Parses a comma-separated cipher list into parallel lists of names and on/off flags. Callers can
 * query or flip a flag by name, and toString writes the list back out in the same order.
 */
package com.sun.web.admin.beans;

import java.util.ArrayList;

/**
 * A cipher list as server.xml keeps it, e.g. "-rc4,+rc2": each name is enabled (+) or disabled (-),
 * in the order written. toString gives the list back in that form.
 */
public class Ciphers {
    private ArrayList names = new ArrayList();
    private ArrayList enabled = new ArrayList();

    public Ciphers(String list) {
        if (list == null) {
            return;
        }
        String[] items = list.split(",");
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (item.length() == 0) {
                continue;
            }
            // Only a leading minus disables: "+rc2" and a bare "rc2" are both enabled, "-rc4" is
            // disabled, and the sign is then stripped.
            boolean on = item.charAt(0) != '-';
            if (item.charAt(0) == '+' || item.charAt(0) == '-') {
                item = item.substring(1);
            }
            // Duplicates are kept, but the indexOf lookups below only ever see the first
            // occurrence.
            names.add(item);
            enabled.add(Boolean.valueOf(on));
        }
    }

    public boolean isCipherKnown(String cipher) {
        return names.indexOf(cipher) >= 0;
    }

    public boolean isCipherEnabled(String cipher) {
        int i = names.indexOf(cipher);
        return i >= 0 && ((Boolean) enabled.get(i)).booleanValue();
    }

    public boolean isCipherDisabled(String cipher) {
        int i = names.indexOf(cipher);
        return i >= 0 && !((Boolean) enabled.get(i)).booleanValue();
    }

    public void enableCipher(String cipher) {
        set(cipher, true);
    }

    public void disableCipher(String cipher) {
        set(cipher, false);
    }

    private void set(String cipher, boolean on) {
        int i = names.indexOf(cipher);
        // An unknown cipher is appended at the end, so toString writes it last.
        if (i < 0) {
            names.add(cipher);
            enabled.add(Boolean.valueOf(on));
        } else {
            enabled.set(i, Boolean.valueOf(on));
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Every entry is written with a sign, so "rc2,-rc4" parses and prints back as
            // "+rc2,-rc4".
            sb.append(((Boolean) enabled.get(i)).booleanValue() ? '+' : '-').append(names.get(i));
        }
        return sb.toString();
    }
}
