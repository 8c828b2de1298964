/*
 * Pages through observable object class names, up to howMany per getNext call.
 */
package com.sun.management.oss.pm.util;

public interface ObservableObjectClassIterator extends java.io.Serializable {
    public String[] getNext(int howMany);

    public void remove();
}
