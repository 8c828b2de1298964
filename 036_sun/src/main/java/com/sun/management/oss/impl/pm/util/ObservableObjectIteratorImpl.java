package com.sun.management.oss.impl.pm.util;

public class ObservableObjectIteratorImpl implements com.sun.management.oss.pm.util.ObservableObjectIterator {
}
