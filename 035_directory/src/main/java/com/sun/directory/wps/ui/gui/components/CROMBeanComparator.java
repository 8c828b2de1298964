package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.registry.model.CROMBean;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparator for CROMBeans; currently treats all beans as equal.
 */
public class CROMBeanComparator implements Comparator {


    /**
     * Both arguments are cast, so anything not a CROMBean throws ClassCastException.
     */
    public int compare(Object o1, Object o2) {

        CROMBean c1 = (CROMBean)o1;
        CROMBean c2 = (CROMBean)o2;

        Collator collator = Collator.getInstance();



        // Always 0, so a stable sort keeps the input order.
        return 0;

    }

}
