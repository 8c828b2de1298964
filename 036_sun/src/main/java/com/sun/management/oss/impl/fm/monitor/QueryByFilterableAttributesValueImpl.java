package com.sun.management.oss.impl.fm.monitor;

public class QueryByFilterableAttributesValueImpl implements com.sun.management.oss.fm.monitor.QueryByFilterableAttributesValue {
}
