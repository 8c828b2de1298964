package com.sun.management.oss.impl.pm.measurement;

public class PerformanceAttributeDescriptorImpl implements com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor {
}
