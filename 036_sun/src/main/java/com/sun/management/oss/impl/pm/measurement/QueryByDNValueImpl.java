package com.sun.management.oss.impl.pm.measurement;

public class QueryByDNValueImpl implements com.sun.management.oss.pm.measurement.QueryByDNValue {
}
