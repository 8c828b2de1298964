/*
 * Describes OperationalStatusDataEvent as the five shared properties plus reportData, typed as
 * String.
 */
package com.sun.management.oss.impl.pm.opstatus;

public class OperationalStatusDataEventDescriptorImpl extends PmIRPEventPropertyDescriptorImpl {

    public OperationalStatusDataEventDescriptorImpl() {
        super("OperationalStatusDataEvent", new String[] {"reportData"}, new String[] {"java.lang.String"});
    }
}
