/*
 * Pages through observable object names, up to howMany per getNext call.
 */
package com.sun.management.oss.pm.util;

public interface ObservableObjectIterator extends java.io.Serializable {
    public javax.management.ObjectName[] getNext(int howMany);

    public void remove();
}
