package com.sun.management.oss.fm.monitor;

public interface QueryByFilterableAttributesValue extends com.sun.management.oss.QueryValue {
}
