/*
 * Describes OperationalStatusDataAvailableEvent as the five shared properties plus
 * reportInformation, typed as ReportInfo, six in all.
 */
package com.sun.management.oss.impl.pm.opstatus;

public class OperationalStatusDataAvailableEventDescriptorImpl extends PmIRPEventPropertyDescriptorImpl {

    public OperationalStatusDataAvailableEventDescriptorImpl() {
        super("OperationalStatusDataAvailableEvent", new String[] {"reportInformation"}, new String[] {"com.sun.management.oss.pm.opstatus.ReportInfo"});
    }
}
