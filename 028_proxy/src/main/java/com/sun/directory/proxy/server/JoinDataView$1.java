/*
 * Maps the ordinal of each Flow and EnumRoutingStatus constant to a small case number, which
 * switch statements on those enums in the join view use to pick a branch.
 */
package com.sun.directory.proxy.server;

class JoinDataView$1 {
    static final int[] $SwitchMap$com$sun$directory$proxy$server$EnumRoutingStatus;
    /**
     * The array is sized to the enum's current constant count; a slot that no try block fills
     * stays 0, which matches no case.
     */
    static final int[] $SwitchMap$com$sun$directory$proxy$server$Flow = new int[Flow.values().length];

    static {
        // Each assignment sits in its own try block, so a constant missing at run time raises
        // NoSuchFieldError for that slot only and the class still initializes; for example,
        // without OUT, IN still maps to 1.
        try {
            $SwitchMap$com$sun$directory$proxy$server$Flow[Flow.IN.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$server$Flow[Flow.OUT.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        $SwitchMap$com$sun$directory$proxy$server$EnumRoutingStatus = new int[EnumRoutingStatus.values().length];
        try {
            $SwitchMap$com$sun$directory$proxy$server$EnumRoutingStatus[EnumRoutingStatus.ALLOW.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$server$EnumRoutingStatus[EnumRoutingStatus.UNDEFINED.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$sun$directory$proxy$server$EnumRoutingStatus[EnumRoutingStatus.DENY.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
    }
}
