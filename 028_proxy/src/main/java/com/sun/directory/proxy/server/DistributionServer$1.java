/*
 * Holds a table indexed by DataViewDependencyCheckMode ordinal: FULL maps to 1, LIMITED to 2, and
 * other slots stay 0. Each catch of NoSuchFieldError leaves that slot 0 when the constant is
 * absent at runtime.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.util.Constants;

/**
 * Maps the data view dependency check modes to switch indexes.
 */
class DistributionServer$1 {
    static final int[] $SwitchMap$com$sun$directory$proxy$util$Constants$DataViewDependencyCheckMode = new int[Constants.DataViewDependencyCheckMode.values().length];

    static {
        try {
            $SwitchMap$com$sun$directory$proxy$util$Constants$DataViewDependencyCheckMode[Constants.DataViewDependencyCheckMode.FULL.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$util$Constants$DataViewDependencyCheckMode[Constants.DataViewDependencyCheckMode.LIMITED.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
    }
}
