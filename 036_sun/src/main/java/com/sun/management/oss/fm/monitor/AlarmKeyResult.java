/*
 * A per-alarm result whose getAlarmKey returns the key typed as an AlarmKey.
 */
package com.sun.management.oss.fm.monitor;

import com.sun.management.oss.ManagedEntityKeyResult;

public interface AlarmKeyResult extends ManagedEntityKeyResult {
    public AlarmKey getAlarmKey();
}
