package com.sun.management.oss.impl.pm.opstatus;

public class QueryByDNValueImpl implements com.sun.management.oss.pm.opstatus.QueryByDNValue {
}
