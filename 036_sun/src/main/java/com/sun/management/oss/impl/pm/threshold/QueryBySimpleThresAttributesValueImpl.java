package com.sun.management.oss.impl.pm.threshold;

public class QueryBySimpleThresAttributesValueImpl implements com.sun.management.oss.pm.threshold.QueryBySimpleThresAttributesValue {
}
