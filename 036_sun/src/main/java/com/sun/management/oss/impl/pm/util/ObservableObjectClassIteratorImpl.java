package com.sun.management.oss.impl.pm.util;

public class ObservableObjectClassIteratorImpl implements com.sun.management.oss.pm.util.ObservableObjectClassIterator {
}
