package com.sun.directory.proxy.dpcfg.generic;

import java.util.regex.Pattern;

public class Version {
    private String _versionString;

    /**
     * -1 marks a part not yet parsed; parsed parts are never negative, since the parsed text holds
     * only digits.
     */
    private int _majorNum = -1;
    private int _minorNum = -1;
    private int _microNum = -1;
    private int _nanoNum = -1;

    public Version(String versionString) {
	_versionString = versionString;
    }

    public String getVersionNum() {
	return _versionString;
    }

    /**
     * Comparison following major - minor - micro - nano
     *
    */
    public int compareTo(Version anotherVersion) {
	// Returns the difference of the first unequal part, so only the sign is reliable: 7.1 against
	// 6.9 gives 1, and 7.1.2 against 7.1.5 gives -3.
	int majorDiff = getMajorVersionNum() - anotherVersion.getMajorVersionNum();

	if (majorDiff !=0) {
	    return majorDiff;
	}

	int minorDiff = getMinorVersionNum() - anotherVersion.getMinorVersionNum();
	if (minorDiff !=0) {
	    return minorDiff;
	}
	
	int microDiff = getMicroVersionNum() - anotherVersion.getMicroVersionNum();
	if (microDiff !=0) {
	    return microDiff;
	}

	int nanoDiff = getNanoVersionNum() - anotherVersion.getNanoVersionNum();
	if (nanoDiff !=0) {
	    return nanoDiff;
	}

	return 0;	
    }
    
    public static int compare(Version aVersion, Version anotherVersion) {
	int majorDiff = aVersion.getMajorVersionNum() - anotherVersion.getMajorVersionNum();

	if (majorDiff !=0) {
	    return majorDiff;
	}

	int minorDiff = aVersion.getMinorVersionNum() - anotherVersion.getMinorVersionNum();
	if (minorDiff !=0) {
	    return minorDiff;
	}
	
	int microDiff = aVersion.getMicroVersionNum() - anotherVersion.getMicroVersionNum();
	if (microDiff !=0) {
	    return microDiff;
	}

	int nanoDiff = aVersion.getNanoVersionNum() - anotherVersion.getNanoVersionNum();
	if (nanoDiff !=0) {
	    return nanoDiff;
	}

	return 0;	
    }

    private String getMajorVersion() {
	String versionNumOnly = extractOfficialVersionNumber(_versionString);
	String[] splited = versionNumOnly.split("\\.");
	return splited[0];
    }

    private String getMinorVersion() {
	String versionNumOnly = extractOfficialVersionNumber(_versionString);
	String[] splited = versionNumOnly.split("\\.");
	// A version with a single part, such as '7', reads as minor 0.
	if (splited.length == 1) {
	    return "0";
	}
	return splited[1];
    }

    /**
     *
     *	Extraction of the official version
     */
    protected static String extractOfficialVersionNumber(String vendorVersionValue) {
	if (vendorVersionValue == null) {
	    return vendorVersionValue;
	}
	// Example: '7.0 build 5' splits into '' and ' build 5', the remainder starts at index 3, and
	// '7.0' is returned. A string that is only digits and dots, or that starts with anything else,
	// is returned whole.
	Pattern pattern = Pattern.compile("^([0-9.]+)");
	String[] splited = pattern.split(vendorVersionValue);
	if (splited != null && splited.length >= 2) {
	    int pos = vendorVersionValue.indexOf(splited[1]);
	    return vendorVersionValue.substring(0, pos);
	} else {
	    return vendorVersionValue;
	}
    }

    private String getMicroVersion() {
	String versionNumOnly = extractOfficialVersionNumber(_versionString);
	String[] splited = versionNumOnly.split("\\.");
	if (splited.length > 2) {
	    String val = splited[2];
	    // An empty piece from consecutive dots, as in '7.0..1', counts as 0.
	    if (val.equals("")) {
		return "0";
	    } else {
		return val;
	    }
	} else {
	    return "0";
	}
    }

    private String getNanoVersion() {
	String versionNumOnly = extractOfficialVersionNumber(_versionString);
	String[] splited = versionNumOnly.split("\\.");
	if (splited.length > 3) {
	    String val = splited[3];
	    if (val.equals("")) {
		return "0";
	    } else {
		return val;
	    }
	} else {
	    return "0";
	}
    }

    public int getMajorVersionNum() {
	if (_majorNum == -1) {
	    String majorV = getMajorVersion();
	    // Integer.parseInt throws NumberFormatException when the text has no leading number, for
	    // example 'build 5'.
	    _majorNum = Integer.parseInt(majorV);
	}
	
	return _majorNum;
    }

    public int getMinorVersionNum() {
	if (_minorNum == -1) {
	    String minorNum = getMinorVersion();
	    _minorNum = Integer.parseInt(minorNum);
	}
	
	return _minorNum;
    }

    public int getMicroVersionNum() {
	if (_microNum == -1) {
	    String microV = getMicroVersion();
	    _microNum = Integer.parseInt(microV);
	}
	
	return _microNum;
    }

    public int getNanoVersionNum() {
	if (_nanoNum == -1) {
	    String nanoV = getNanoVersion();
	    _nanoNum = Integer.parseInt(nanoV);
	}
	
	return _nanoNum;
    }

    public boolean isAMajor() {
	// Compares text, so '7' and '7.0' count as a major but '7.00' does not.
	return getMinorVersion().equals("0");
    }

    public boolean isAMinor() {
	// Example: '7.1.0' is a minor, while '7.1.2' is not, because its micro part is '2'.
	return !isAMajor() && getMicroVersion().equals("0");
    }

    public boolean isAMicro() {
	return !isAMajor() && !isAMinor() && getNanoVersion().equals("0");
    }

    public boolean isANano() {
	// True only when the version is neither a major, a minor nor a micro release.
	return !isAMajor() && !isAMinor() && !isAMicro();
    }
}
