package com.sun.management.oss.pm.opstatus;

public interface QueryByDNValue extends com.sun.management.oss.QueryValue {
}
