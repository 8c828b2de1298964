package com.sun.management.oss.pm.threshold;

public interface QueryBySimpleThresAttributesValue extends com.sun.management.oss.QueryValue {
}
