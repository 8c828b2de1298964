package com.sun.management.oss.fm.monitor;

public interface AlarmKeyResult extends com.sun.management.oss.ManagedEntityKeyResult {
}
