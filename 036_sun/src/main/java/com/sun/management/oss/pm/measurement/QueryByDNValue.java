package com.sun.management.oss.pm.measurement;

public interface QueryByDNValue extends com.sun.management.oss.QueryValue {
}
