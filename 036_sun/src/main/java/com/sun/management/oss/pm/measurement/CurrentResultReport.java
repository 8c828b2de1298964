package com.sun.management.oss.pm.measurement;

public interface CurrentResultReport {
}
