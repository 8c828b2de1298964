/*
 * Pairs a list of mods and labels with a section name, both set once in the constructor and only
 * read afterwards.
 */
package com.sun.web.admin.directory.dcc;

import java.util.ArrayList;

class SectionModsAndLabel {

    private ArrayList _modsAndLabels;
    private String _section;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public SectionModsAndLabel(ArrayList modsAndLabels, String section) {
        _modsAndLabels = modsAndLabels;
        _section = section;
    }

    public ArrayList getModsAndLabels() { 
        return _modsAndLabels;
    }

    public String getSection() { 
        return _section; 
    }

}
