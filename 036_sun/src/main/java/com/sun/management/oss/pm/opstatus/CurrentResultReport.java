package com.sun.management.oss.pm.opstatus;

public interface CurrentResultReport {
}
