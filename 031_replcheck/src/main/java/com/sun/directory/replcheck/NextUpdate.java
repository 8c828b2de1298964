/*
 * Holds the result of Host.findNextUpdate: whether the server judged the given CSN valid, plus the
 * CSN, unique id and DN of the next update. All fields start as false or null and change only
 * through the setters.
 */
package com.sun.directory.replcheck;

public class NextUpdate {

    private boolean isValidCSN = false;
    private Csn NextCSN = null;
    private String NextUniqueid = null;
    private String NextDn = null;

    public boolean getIsValidCSN() { return isValidCSN; }
    public String getNextDn() { return NextDn; }
    public Csn getNextCSN() { return NextCSN; }
    public String getNextUniqueid() { return NextUniqueid; }

    public void setIsValidCSN(boolean value) { isValidCSN = value; }
    public void setNextDn(String value) { NextDn = value; }

    /**
     * Returns 0 after storing csn, or 1 when csn.isValidCsn() is false, which leaves the previous
     * NextCSN (null by default) in place. A null csn throws NullPointerException.
     */
    public int setNextCSN(Csn csn) { 

	//Check if csn is valid before setting it
	if (csn.isValidCsn()) {
	    NextCSN = csn; 
	} else {
	    return 1;
	}

	return 0;
    }

    public void setNextUniqueid(String value) { NextUniqueid = value; }

    public void logit(Csn brokenCsn) {

	if (brokenCsn != null) {
	    Logging.displayMsg(Logging.DISPLAY_LOGFILE, "brokenCsn               = " + brokenCsn.getCsn() + "\n");
	}
	if (NextCSN != null) {
	    Logging.displayMsg(Logging.DISPLAY_LOGFILE, "NextUpdate.NextCsn      = " + NextCSN.getCsn() + "\n");
	}
	// NextDn is printed under the NextCSN test, so a DN with no stored CSN is not logged.
	if (NextCSN != null) {
	    Logging.displayMsg(Logging.DISPLAY_LOGFILE, "NextUpdate.NextDn       = " + NextDn + "\n");
	}
	if (NextUniqueid != null) {
	    Logging.displayMsg(Logging.DISPLAY_LOGFILE, "NextUpdate.NextUniqueid = " + NextUniqueid + "\n");
	}
    }
}
