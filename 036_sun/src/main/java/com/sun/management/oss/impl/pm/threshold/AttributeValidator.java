/*
 * Static checks that return false instead of throwing, one for an alarm config and one for a
 * threshold definition.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdDirection;

/**
 * Checks the parts of a threshold job the session takes from its caller.
 */
public class AttributeValidator {

    public static boolean isValidAlarmConfig(AlarmConfig alarmConfig) {
        // Only the alarm type must be present; severity, cause and specific problem are not
        // checked.
        return alarmConfig != null && alarmConfig.getAlarmType() != null;
    }

    public static boolean isValidThresholdDefinition(ThresholdDefinition definition) {
        // Requires a descriptor with a name, a value, and a direction equal to RISING or FALLING.
        // The offset may be null.
        return definition != null && definition.getAttributeDescriptor() != null
            && definition.getAttributeDescriptor().getName() != null && definition.getValue() != null
            && (definition.getDirection() == ThresholdDirection.RISING
                || definition.getDirection() == ThresholdDirection.FALLING);
    }
}
