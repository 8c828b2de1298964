package com.sun.directory.wps.config;

/**
 * Named text parameters, such as those of an element read from a
 * configuration file (its qualified name under PARAM_QNAME).
 */
public interface Parameters {

    /** The parameter holding an element's qualified name. */
    String PARAM_QNAME = "qname";

    /** The parameter's value, or defaultValue when it has none. */
    String getStringParameter(String name, String defaultValue);
}
