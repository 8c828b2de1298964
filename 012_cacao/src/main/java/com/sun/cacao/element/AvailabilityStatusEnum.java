/*
 * Values that can sit together in an element's availability status set, each built with its
 * display string.
 */
package com.sun.cacao.element;

public class AvailabilityStatusEnum extends com.sun.cacao.Enum {

    private AvailabilityStatusEnum(String name) { super(name); }

    public static final AvailabilityStatusEnum FAILED = new AvailabilityStatusEnum("failed");

    public static final AvailabilityStatusEnum OFF_LINE = new AvailabilityStatusEnum("off line");

    public static final AvailabilityStatusEnum DEPENDENCY = new AvailabilityStatusEnum("dependency");

}
