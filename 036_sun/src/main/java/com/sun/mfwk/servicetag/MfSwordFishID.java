package com.sun.mfwk.servicetag;

/**
 * The Class MfSwordFishID is a helper class which gives an
 * association between :
 * - A sword fish 16 bytes ID (swID) for a specific product release version.
 * - The release version of the installed product.
 * For instance a sword fishID "urn:uuid:6e9306d1-d457-11da-a217-080020b6b2dd"
 * can be associated to the version "1.0.0"
 */
public class MfSwordFishID {

    /**
     * Stores the release version first, then the ID, matching the argument order.
     */
    public MfSwordFishID(String version, String id) {
	releaseVersion = version;
	swordFishID = id;
    }

    public String getReleaseVersion() {
	return releaseVersion;
    }

    public String getSwordFishID() {
	return swordFishID;
    }

    /**
     * Only the "urn:uuid:" prefix is checked, so any string with that prefix qualifies and null
     * never does.
     */
    public static boolean isASwordFidhId(String swId) {

	if (swId == null) {
	    return false;
	} else if (swId.startsWith("urn:uuid:")) {
	    return true;
	} else {
	    return false;
	}
    }

    private String releaseVersion;
    private String swordFishID;
}
