package com.sun.management.oss.fm.monitor;

public interface AlarmEvent extends com.sun.management.oss.util.IRPEvent {
}
