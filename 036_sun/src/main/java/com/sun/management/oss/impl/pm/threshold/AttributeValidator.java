package com.sun.management.oss.impl.pm.threshold;

public class AttributeValidator {
}
