package com.sun.management.oss.fm.monitor;

public interface AlarmKey extends com.sun.management.oss.ManagedEntityKey {
}
