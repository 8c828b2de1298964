package com.sun.management.oss.pm.util;

public interface ObservableObjectClassIterator {
}
