package com.sun.web.admin.scm.ZoneWizard;

/**
 * A page of the zone wizard: the error of its input (null when none) and the branch to go on with.
 */
public interface SCMZonePageletInterface {

    public String getErrorMsg();

    public int getNextBranch();
}
